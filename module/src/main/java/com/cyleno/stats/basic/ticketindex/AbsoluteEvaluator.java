/*
 * Maps each ticket to its one-based position in the ordering that TicketIndexCalculator defines
 * for the ticket configuration, and shows it right-aligned as a grouped integer. The calculator is
 * created in prepare, so toNumber depends on prepare having run first.
 */
package com.cyleno.stats.basic.ticketindex;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.NumberEvaluator;
import com.cyleno.ui.api.PresentationHints;
import com.cyleno.ui.support.TicketIndexCalculator;

import java.io.IOException;
import java.text.NumberFormat;

import javax.swing.SwingConstants;

import org.openide.util.Lookup;
import org.openide.util.NbBundle;

class AbsoluteEvaluator extends NumberEvaluator<Long> {

	private TicketIndexCalculator calculator;
	private final PresentationHints hints = PresentationHints.create();

	public AbsoluteEvaluator(EvaluatorFactory factory, TicketConfig config) {
		super(factory, NbBundle.getMessage(AbsoluteEvaluator.class, "LBL_AbsoluteEvaluatorFactory"), config);

		hints.setHint("hint_horizontal_alignment", SwingConstants.RIGHT);
	}

	public void prepare(Lookup lkp) throws IOException {
		super.prepare(lkp);

		calculator = TicketIndexCalculator.create(getTicketConfig());
	}

	protected Long toNumber(TicketNumbers tn) {
		long index = calculator.toIndex(tn);
		// A negative index means the calculator could not place this ticket, and null tells the
		// caller there is no value for it.
		if (index < 0) {
			return null;
		}
		// the calculator index is zero based, the shown value one based
		return index + 1;
	}

	protected Comparable toValue(Number value) {
		// Uses the default locale's integer format and returns a String, so in an English locale
		// 1234567 becomes "1,234,567".
		return NumberFormat.getIntegerInstance().format(value);
	}

	public PresentationHints getPresentationHints() {
		return hints;
	}
}
