/*
 * For each ticket, compares its calculator index with the index of the latest draw before it and
 * returns the distance as a fraction of the whole index range. prepare must run first: it creates
 * the calculator, caches the largest index and fetches the DrawAccessor from the lookup.
 */
package com.cyleno.stats.basic.ticketindex;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.stats.api.DrawAccessor;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.NumberEvaluator;
import com.cyleno.ui.api.PresentationHints;
import com.cyleno.ui.api.ValueSupport;
import com.cyleno.ui.support.TicketIndexCalculator;

import java.io.IOException;
import java.util.List;

import javax.swing.SwingConstants;

import org.openide.util.Lookup;
import org.openide.util.NbBundle;

/**
 * Calculates the movement between the ticket index and the previous draw. The
 * movement is the absolute difference in index, divided by the total number
 * of indices.
 */
class MovementEvaluator extends NumberEvaluator<Double> {

	private DrawAccessor drawAccessor;
	private TicketIndexCalculator calculator;
	/**
	 * Held as a double so the division in toNumber is done in floating point.
	 */
	private double maxIndex;
	private final PresentationHints hints = PresentationHints.create();

	public MovementEvaluator(EvaluatorFactory factory, TicketConfig config) {
		super(factory, NbBundle.getMessage(MovementEvaluator.class, "LBL_MovementEvaluatorFactory"), config);

		hints.setHint("hint_horizontal_alignment", SwingConstants.RIGHT);
	}

	public void prepare(Lookup lkp) throws IOException {
		super.prepare(lkp);

		calculator = TicketIndexCalculator.create(getTicketConfig());
		maxIndex = TicketIndexCalculator.getMaxIndex(getTicketConfig());

		drawAccessor = lkp.lookup(DrawAccessor.class);
	}

	protected Double toNumber(TicketNumbers tn) {
		long thisIndex = calculator.toIndex(tn);
		if (thisIndex < 0) {
			return null;
		}

		List<? extends Draw> prevDraws = drawAccessor.getDrawsBefore(tn);
		if (prevDraws.isEmpty()) {
			return null;
		}
		// The last element of the returned list is taken as the draw to compare against.
		Draw prevDraw = prevDraws.get(prevDraws.size() - 1);
		// A draw with a different main number count cannot be indexed by this ticket calculator,
		// so no value is produced.
		if (prevDraw.getMainNumberCount() != tn.getMainNumberCount()) {
			return null;
		}
		long prevIndex = calculator.toIndex(prevDraw.getNumbers(null));
		if (prevIndex < 0) {
			return null;
		}
		// Indices run from 0 to maxIndex, so dividing by maxIndex + 1 keeps the result below 1;
		// with maxIndex 99 and indices 10 and 60 this gives 50 / 100 = 0.5.
		return Math.abs(thisIndex - prevIndex) / (maxIndex + 1.0);
	}

	protected Comparable toValue(Number value) {
		// The value is formatted through ValueSupport.decimal and returned as its String form.
		return ValueSupport.decimal(value.doubleValue()).toString();
	}

	public PresentationHints getPresentationHints() {
		return hints;
	}
}
