/*
 * Creates one PositionsIndexEvaluator per decimal digit of the largest one-based index. The same
 * factory is exposed either directly or wrapped as an index analyzer factory through
 * EvaluatorAnalyzerFactory. The constructor is private, so instances come only from the two static
 * methods.
 */
package com.cyleno.stats.basic.ticketindex;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.stats.api.EvaluatorAnalyzerFactory;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.stats.api.IndexEvaluator;
import com.cyleno.ui.support.TicketIndexCalculator;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class PositionsIndexEvaluatorFactory extends EvaluatorFactory<IndexEvaluator> {

	private PositionsIndexEvaluatorFactory() {
		super(
				NbBundle.getMessage(PositionsIndexEvaluatorFactory.class, "LBL_PositionsIndexEvaluatorFactory"),
				NbBundle.getMessage(PositionsIndexEvaluatorFactory.class, "Descr_PositionsIndexEvaluatorFactory"),
				new HelpCtx(PositionsIndexEvaluatorFactory.class)
		);
	}

	public IndexEvaluator[] createEvaluators(TicketConfig config) {
		// For example, a largest index of 999 becomes 1000, which has 4 digits, so four evaluators
		// are built for positions 0 to 3.
		long maxIndex = TicketIndexCalculator.getMaxIndex(config) + 1;
		int posCount = String.valueOf(maxIndex).length();
		IndexEvaluator res[] = new IndexEvaluator[posCount];

		for (int i = 0; i < res.length; i++) {
			res[i] = new PositionsIndexEvaluator(this, config, i);
		}
		return res;
	}

	/**
	 * Support is probed by trying to build a calculator: any Throwable means unsupported, except
	 * ThreadDeath, which is rethrown so a stopping thread is not swallowed. After that, only a
	 * single main pool with sorted numbers qualifies.
	 */
	public boolean isSupported(TicketConfig config) {
		try {
			TicketIndexCalculator.create(config);
		} catch (ThreadDeath td) {
			throw td;
		} catch (Throwable err) {
			return false;
		}

		return config.isSingleMainPool() && config.numbersAreSorted();
	}

	public static EvaluatorFactory<IndexEvaluator> createEvaluatorFactory() {
		return new PositionsIndexEvaluatorFactory();
	}

	public static IndexAnalyzerFactory createAnalyzerFactory() {
		return EvaluatorAnalyzerFactory.create(new PositionsIndexEvaluatorFactory());
	}
}
