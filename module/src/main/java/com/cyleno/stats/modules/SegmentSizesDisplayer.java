package com.cyleno.stats.modules;

import com.cyleno.stats.StatsDisplayer;

/**
 * The segment size statistics of the winning number history: their table and their chart.
 */
public class SegmentSizesDisplayer extends MultipageStatsDisplayer {

	public SegmentSizesDisplayer(WNHSegmentSizesStatsModule module) {
		super(module.getId() + "Sizes", module.getDisplayName(), new StatsDisplayer[] {
				new DefaultTableDisplayer(module, module.getDisplayName(), null),
				new DefaultChartDisplayer(module, module.getDisplayName(), null) });
	}
}
