/*
 * Supplies two evaluators per configuration, MovementEvaluator followed by
 * SignedMovementEvaluator, both sharing this factory.
 */
package com.cyleno.stats.basic.ticketindex;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.stats.api.Evaluator;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.ui.support.TicketIndexCalculator;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class MovementEvaluatorFactory extends EvaluatorFactory<Evaluator> {

	public MovementEvaluatorFactory() {
		super(
				NbBundle.getMessage(MovementEvaluatorFactory.class, "LBL_MovementEvaluatorFactory"),
				NbBundle.getMessage(MovementEvaluatorFactory.class, "Descr_MovementEvaluatorFactory"),
				new HelpCtx("com.cyleno.stats.basic.ticketindex.MovementEvaluatorFactory")
		);
	}

	public Evaluator[] createEvaluators(TicketConfig config) {
		return new Evaluator[]{new MovementEvaluator(this, config), new SignedMovementEvaluator(this, config)};
	}

	/**
	 * The support rules match the absolute index factory. The largest index must fit in an int,
	 * neither the ticket nor the draw configuration may be a single unsorted main pool, and the
	 * main number counts must be equal; for example, 5 against 5 passes the last check.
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
