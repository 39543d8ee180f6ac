/*
 * Builds histograms of how far each ticket's index moved from the index of the latest earlier
 * draw. There are three properties of 100 buckets each: 0 counts every movement, 1 counts moves
 * where the ticket index is not lower than the previous one, and 2 counts moves where it is lower.
 * onPrepare must run before index(), because it sets the draw accessor, calculator and largest
 * index. Each indexed ticket adds one entry to property 0 and one to either property 1 or property
 * 2.
 */
package com.cyleno.stats.basic.ticketindex;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.stats.api.DrawAccessor;
import com.cyleno.stats.api.IndexAnalyzer;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.stats.api.IndexTranslator;
import com.cyleno.ui.api.PresentationHints;
import com.cyleno.ui.support.TicketIndexCalculator;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.List;

import org.openide.util.Lookup;
import org.openide.util.NbBundle;

class MovementIndexAnalyzer extends IndexAnalyzer {

	private TicketIndexCalculator calculator;
	private double maxIndex;

	public MovementIndexAnalyzer(IndexAnalyzerFactory factory, TicketConfig config) {
		super(factory, config);
	}

	protected int getPropertyCount() {
		return 3;
	}

	/**
	 * There are 100 buckets per property, each covering 0.01 of normalised movement.
	 */
	protected int getPropertySize(int propertyIndex) {
		return 100;
	}

	protected int getValuesPerTicket(int propertyIndex) {
		return 1;
	}

	protected String getPropertyLabel(int propertyIndex) {
		switch (propertyIndex) {
			case 0:
				return NbBundle.getMessage(MovementIndexAnalyzer.class, "Lbl_ABSOLUTE");
			case 1:
				return NbBundle.getMessage(MovementIndexAnalyzer.class, "Lbl_POSITIVE");
			case 2:
				return NbBundle.getMessage(MovementIndexAnalyzer.class, "Lbl_NEGATIVE");
		}
		return null;
	}

	private DrawAccessor drawAccessor;

	protected void onPrepare(Lookup context) throws IOException {
		super.onPrepare(context);

		drawAccessor = context.lookup(DrawAccessor.class);

		calculator = TicketIndexCalculator.create(getTicketConfig());
		maxIndex = TicketIndexCalculator.getMaxIndex(getTicketConfig());
	}
	/**
	 * This array is kept between index() calls and handed back to getNumbers, whose returned array
	 * is what gets indexed.
	 */
	private int[] mainNumbers;

	protected void index(TicketNumbers tn) throws IOException {
		// Stored as a double for the movement arithmetic; a negative value still means the ticket
		// could not be indexed.
		double ticketIndex = calculator.toIndex(tn);
		if (ticketIndex < 0) {
			return;
		}

		List<? extends Draw> prevDraws = drawAccessor.getDrawsBefore(tn);
		if (prevDraws.isEmpty()) {
			return;
		}
		Draw latestDraw = prevDraws.get(prevDraws.size() - 1);
		if (latestDraw.getMainNumberCount() != tn.getMainNumberCount()) {
			return;
		}
		mainNumbers = latestDraw.getNumbers(mainNumbers);
		double prevIndex = calculator.toIndex(mainNumbers);
		if (prevIndex < 0) {
			return;
		}
		// Movement is normalised to [0, 1) and truncated to buckets 0 to 99. For example, with
		// maxIndex 999, prev 250 and ticket 100, the movement is 150 / 1000 = 0.15, which lands in
		// bucket 15; because the ticket index is lower, it also goes to property 2.
		double movement = Math.abs(prevIndex - ticketIndex) / (maxIndex + 1);
		int index = (int) (100 * (movement));
		addIndex(0, index);

		// Equal indices fall to the else branch, so a zero move is counted under property 1,
		// bucket 0.
		if (ticketIndex < prevIndex) {
			addIndex(2, index);
		} else {
			addIndex(1, index);
		}
	}

	protected IndexTranslator createTranslator(int propertyIndex) throws IOException {
		return new IndexTranslatorImpl(propertyIndex);
	}

	private static class IndexTranslatorImpl extends IndexTranslator {

		private final PresentationHints hints = PresentationHints.create();

		public IndexTranslatorImpl(int propertyIndex) {
			// The title message receives the zero-based property index as its argument.
			super(NbBundle.getMessage(MovementIndexAnalyzer.class, "LBL_MovementIndexAnalyzerFactoryTitle", propertyIndex));
		}

		public Comparable index2value(int valueIndex) {
			// Labels a bucket with its movement range; for example, bucket 15 shows "0.15 -
			// 0.1599", using the locale's decimal separator.
			return MessageFormat.format("{0,number,0.00} - {1,number,0.0000}", valueIndex / 100.0, (valueIndex + 0.99) / 100.0);
		}

		public PresentationHints getPresentationHints() {
			return hints;
		}
	}
}
