/*
 * Creates one MovementIndexAnalyzer per configuration and decides which configurations movement
 * histograms apply to.
 */
package com.cyleno.stats.basic.ticketindex;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.stats.api.IndexAnalyzer;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.ui.support.TicketIndexCalculator;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class MovementIndexAnalyzerFactory extends IndexAnalyzerFactory {

	public MovementIndexAnalyzerFactory() {
		super(
				NbBundle.getMessage(MovementIndexAnalyzerFactory.class, "LBL_MovementIndexAnalyzerFactory"),
				NbBundle.getMessage(MovementIndexAnalyzerFactory.class, "Descr_MovementIndexAnalyzerFactory"),
				new HelpCtx("com.cyleno.stats.basic.ticketindex.MovementIndexAnalyzerFactory")
		);
	}

	public IndexAnalyzer createAnalyzer(TicketConfig config) {
		return new MovementIndexAnalyzer(this, config);
	}

	/**
	 * These rules differ from the evaluator factories. The largest index only has to stay below
	 * Long.MAX_VALUE, compared as a double, rather than within int range, and that check runs
	 * after the sorted-pool checks. The main number counts must still match.
	 */
	public boolean isSupported(TicketConfig config) {
		if (config.isSingleMainPool() && !config.numbersAreSorted()) {
			return false;
		}

		TicketConfig wnConfig = Lottery.getCurrent().getDrawConfig();
		if (wnConfig.isSingleMainPool() && !wnConfig.numbersAreSorted()) {
			return false;
		}

		double maxIndex = TicketIndexCalculator.getMaxIndex(config);
		if (maxIndex >= Long.MAX_VALUE) {
			return false;
		}

		return config.getMainNumberCount() == wnConfig.getMainNumberCount();
	}
}
