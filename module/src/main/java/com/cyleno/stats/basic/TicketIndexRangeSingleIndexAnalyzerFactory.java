/*
 * Offers the index-range analyzer and creates one TicketIndexRangeIndexAnalyzer for each
 * configuration.
 */
package com.cyleno.stats.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.stats.api.IndexAnalyzer;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.ui.support.TicketIndexCalculator;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class TicketIndexRangeSingleIndexAnalyzerFactory extends IndexAnalyzerFactory{

	public TicketIndexRangeSingleIndexAnalyzerFactory() {
		super(NbBundle.getMessage(TicketIndexRangeSingleIndexAnalyzerFactory.class, "LBL_TicketIndexRangeSingleIndexAnalyzerFactory"), 
			NbBundle.getMessage(TicketIndexRangeSingleIndexAnalyzerFactory.class, "Descr_TicketIndexRangeSingleIndexAnalyzerFactory"), 
			new HelpCtx("com.cyleno.stats.basic.TicketIndexRangeSingleIndexAnalyzerFactory"));
	}

	@Override
	public IndexAnalyzer createAnalyzer(TicketConfig config) {
		return new TicketIndexRangeIndexAnalyzer(this, config);
	}

	@Override
	public boolean isSupported(TicketConfig config) {
		// A single pool with unsorted numbers is refused. Otherwise a highest index of at least
		// 2000 keeps the 1000-bucket width at 2 or more, so the division in the analyzer's index
		// method never divides by zero.
		if(config.isSingleMainPool() && !config.numbersAreSorted()) {
			return false;
		}
		return TicketIndexCalculator.getMaxIndex(config) >= 2000;
	}
}
