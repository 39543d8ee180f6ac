/*
 * Writes the one-based ticket index in decimal and reports the digit at a fixed position counted
 * from the left. Every ticket is treated as zero-padded to the width of the largest one-based
 * index. The superclass is given 10 value slots, one for each digit 0 to 9.
 */
package com.cyleno.stats.basic.ticketindex;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.IndexEvaluator;
import com.cyleno.ui.api.PresentationHints;
import com.cyleno.ui.support.TicketIndexCalculator;

import org.openide.util.NbBundle;

class PositionsIndexEvaluator extends IndexEvaluator {

	private final PresentationHints hints = PresentationHints.create();
	private final int position;
	private final TicketIndexCalculator calc;
	private final int maxIndexLength;

	public PositionsIndexEvaluator(EvaluatorFactory factory, TicketConfig config, int position) {
		super(
				factory,
				NbBundle.getMessage(PositionsIndexEvaluator.class, "LBL_PositionsIndexEvaluator", position + 1),
				config,
				10);
		this.position = position;
		this.calc = TicketIndexCalculator.create(config);
		// The number of decimal digits in the largest one-based index, used as the padded width
		// for every ticket.
		this.maxIndexLength = String.valueOf(TicketIndexCalculator.getMaxIndex(config) + 1).length();
	}

	@Override
	protected int toIndex(TicketNumbers tn) {
		long ticketIndex = calc.toIndex(tn);
		if (ticketIndex < 0) {
			return -1;
		}

		String strIndex = String.valueOf(ticketIndex + 1);
		// For example, if the largest one-based index is 1000 (4 digits) and the ticket index is
		// 41, strIndex is "42", which lacks 2 leading zeros. Positions 0 and 1 return 0, position
		// 2 gives '4' and position 3 gives '2'.
		int missingLeadingZeros = maxIndexLength - strIndex.length();
		int positionToUse = position - missingLeadingZeros;
		if (positionToUse < 0) {
			return 0;
		}

		int digit = strIndex.charAt(positionToUse) - '0';
		return digit;
	}

	@Override
	protected Comparable toValue(int valueIndex) {
		return valueIndex;
	}

	@Override
	public PresentationHints getPresentationHints() {
		return hints;
	}
}
