/*
 * Offers exactly one AbsoluteEvaluator per ticket configuration and decides which configurations
 * the absolute ticket index can be shown for.
 */
package com.cyleno.stats.basic.ticketindex;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.NumberEvaluator;
import com.cyleno.ui.support.TicketIndexCalculator;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class AbsoluteEvaluatorFactory extends EvaluatorFactory<NumberEvaluator> {

	public AbsoluteEvaluatorFactory() {
		super(
				NbBundle.getMessage(AbsoluteEvaluatorFactory.class, "LBL_AbsoluteEvaluatorFactory"),
				NbBundle.getMessage(AbsoluteEvaluatorFactory.class, "Descr_AbsoluteEvaluatorFactory"),
				new HelpCtx("com.cyleno.stats.basic.ticketindex.AbsoluteEvaluatorFactory")
		);
	}

	public NumberEvaluator[] createEvaluators(TicketConfig config) {
		return new NumberEvaluator[]{new AbsoluteEvaluator(this, config)};
	}

	/**
	 * Rejects configurations whose largest index exceeds Integer.MAX_VALUE, or where the ticket or
	 * draw configuration has a single main pool with unsorted numbers. It then requires the ticket
	 * and the current lottery's draws to have the same main number count; for example, 6 ticket
	 * numbers against 5 drawn returns false.
	 */
	public boolean isSupported(TicketConfig config) {
		if (TicketIndexCalculator.getMaxIndex(config) > Integer.MAX_VALUE) {
			return false;
		}

		if (config.isSingleMainPool() && !config.numbersAreSorted()) {
			return false;
		}
		TicketConfig wnConfig = Lottery.getCurrent().getDrawConfig();
		if (wnConfig.isSingleMainPool() && !wnConfig.numbersAreSorted()) {
			return false;
		}

		return config.getMainNumberCount() == wnConfig.getMainNumberCount();
	}

}
