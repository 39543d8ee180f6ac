/*
 * Builds chart data sets from a hit-and-skip statistics provider. createDataSets asks the provider
 * for its statistics and formats, pairs each statistics with a format and wraps each pair through
 * the overridable createDataSet. updateDataSets discards the old sets and rebuilds the whole array
 * from the provider's current state.
 */
package com.cyleno.stats.modules;

import com.cyleno.stats.AbstractChartDisplayer;
import com.cyleno.stats.HitAndSkipStats;
import com.cyleno.stats.HitAndSkipStatsDataSet;
import com.cyleno.stats.HitAndSkipStatsFormat;
import com.cyleno.stats.HitAndSkipStatsProvider;
import com.cyleno.ui.chart.DataSet;

/**
 * Charts the hit counts of a hit-and-skip statistics provider: one data set per statistics of the provider,
 * the chart counterpart of <code>DefaultTableDisplayer</code>.
 */
public class DefaultChartDisplayer extends AbstractChartDisplayer {

	protected HitAndSkipStatsProvider provider;
	protected String helpId;

	public DefaultChartDisplayer(HitAndSkipStatsProvider provider, String displayName, String helpId) {
		this.provider = provider;
		// The id is the provider's id with the suffix "Chart" appended.
		id = provider.getId() + "Chart";
		this.displayName = displayName;
		this.helpId = helpId;
	}

	protected DataSet[] createDataSets() {
		HitAndSkipStats[] stats = provider.getStats();
		HitAndSkipStatsFormat[] format = provider.getFormat();
		DataSet[] dataSets = new DataSet[stats.length];
		for (int i = 0; i < stats.length; i++)
			dataSets[i] = createDataSet(displayName, stats[i], HitAndSkipStatsDataSet.DST_VALUE, format[Math.min(i, format.length - 1)]);
		return dataSets;
	}

	protected DataSet[] updateDataSets(DataSet[] dataSets) {
		// The passed data sets are ignored, and a fresh array is built from the provider.
		return createDataSets();
	}

	protected DataSet createDataSet(String title, HitAndSkipStats stats, int hitMode, HitAndSkipStatsFormat format) {
		return new HitAndSkipStatsDataSet(title, stats, hitMode, format);
	}

	protected String getHelpId() {
		return helpId;
	}
}
