/*
 * Buckets each fully unmasked ticket by its position in the ticket enumeration from
 * TicketIndexCalculator, reporting several bucketings of that one index at once. Property slot i
 * has a bucket count propSizes[i] and a bucket width chunks[i]. index divides the ticket index by
 * each width and clamps the result to the last bucket. Slot 0 holds fixed buckets of 100000
 * indexes and is used only when that gives a workable bucket count. firstChunkIndex shifts the
 * slots so the property numbers seen by callers always start at 0.
 */
package com.cyleno.stats.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.stats.api.IndexAnalyzer;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.stats.api.IndexTranslator;
import com.cyleno.ui.api.PresentationHints;
import com.cyleno.ui.api.ValueSupport;
import com.cyleno.ui.support.TicketIndexCalculator;

import java.io.IOException;

import org.openide.util.NbBundle;

class TicketIndexRangeIndexAnalyzer extends IndexAnalyzer{
	private static final int RANGE=100000;
	private final TicketIndexCalculator indexer;
	private final int[] propSizes;
	private final int[] chunks;
	private final int firstChunkIndex;
	private final long MAX_INDEX;
	
	public TicketIndexRangeIndexAnalyzer(IndexAnalyzerFactory factory, TicketConfig config) {
		super(factory, config);
		this.indexer = TicketIndexCalculator.create(config);
		// Stored as the count of indexes, one more than the highest index.
		this.MAX_INDEX = TicketIndexCalculator.getMaxIndex(config)+1L;
		
		this.propSizes = new int[6];
		chunks = new int[propSizes.length];
		// Ceiling division: 250000 indexes give 2 full ranges plus a remainder, so size 3.
		long size = MAX_INDEX / RANGE;
		if(MAX_INDEX % RANGE > 0)
			++size;
		// the fixed-range property is only offered when it yields a usable number of buckets
		if(size > 1 &&  size < Integer.MAX_VALUE) {
			firstChunkIndex = 0;
			propSizes[firstChunkIndex] = (int)size;
			chunks[firstChunkIndex] = RANGE;
		} else {
			firstChunkIndex = 1;
		}
		propSizes[1] = 10;
		propSizes[2] = 20;
		propSizes[3] = 50;
		propSizes[4] = 100;
		propSizes[5] = 1000;
		
		// Starts at 1 because slot 0 is either set above or not used. Widths round down, so any
		// remainder of MAX_INDEX falls past the last bucket and is folded in by the clamp in
		// index; with 250000 indexes and 1000 buckets the width is 250.
		for (int i = 1; i < chunks.length; i++) {
			chunks[i] = (int)(MAX_INDEX / (long)propSizes[i]);
		}
	}
	@Override
	protected int getPropertyCount() {
		return propSizes.length - firstChunkIndex;
	}

	@Override
	protected int getPropertySize(int propertyIndex) {
		return propSizes[propertyIndex + firstChunkIndex];
	}

	@Override
	protected int getValuesPerTicket(int propertyIndex) {
		return 1;
	}

	@Override
	protected String getPropertyLabel(int propertyIndex) {
		// The fixed-range property has a fixed label; the others show their bucket count in
		// brackets.
		if(firstChunkIndex==0 && propertyIndex == 0) {
			return "100k";
		} else {
			return "["+propSizes[propertyIndex + firstChunkIndex]+"]";
		}
	}

	protected IndexTranslator createTranslator(int propertyIndex) throws IOException {
		if(firstChunkIndex==0 && propertyIndex == 0) {
			return new IndexTranslatorImpl();
		} else {
			propertyIndex+=firstChunkIndex;
			return new ChunkIndexTranslator(chunks[propertyIndex], propSizes[propertyIndex] - 1, MAX_INDEX);
		}
	}
	protected void index(TicketNumbers tn) throws IOException {
		int size = tn.getMainNumberCount();
		// If any main number is masked, the method returns without adding an index for any
		// property.
		for (int i = 0; i < size; i++) {
			if(tn.isMaskedAt(i))
				return;
		}
		long ticketIndex = indexer.toIndex(tn);
		for (int i = firstChunkIndex; i < chunks.length; i++) {
			int valueIndex = (int)(ticketIndex / (long)chunks[i]);
			// Clamping example: with 2500 indexes and 1000 buckets the width is 2, so index 2499
			// computes 1249 and is placed in bucket 999.
			valueIndex = Math.min(valueIndex, propSizes[i] - 1);
			addIndex(i - firstChunkIndex, valueIndex);
		}
	}
	/**
	 * Labels fixed-range bucket n with its upper bound, (n + 1) * 100000.
	 */
	private static class IndexTranslatorImpl extends IndexTranslator{
		private final PresentationHints hints = PresentationHints.create();
		public IndexTranslatorImpl() {
			super(NbBundle.getMessage(TicketIndexRangeIndexAnalyzer.class, "LBL_TicketIndexRangeSingleIndexAnalyzerFactoryTitle"));
		}
		@Override
		public Comparable index2value(int valueIndex) {
			return (valueIndex + 1L) * RANGE;
		}
		@Override
		public PresentationHints getPresentationHints() {
			return hints;
		}
		
	}
	private static class ChunkIndexTranslator extends IndexTranslator{
		private final PresentationHints hints = PresentationHints.create();
		private final int chunk;
		private final long maxIndex;
		private final int maxValue;
		public ChunkIndexTranslator(int chunk, int maxValue, long maxIndex) {
			super(NbBundle.getMessage(TicketIndexRangeIndexAnalyzer.class, "LBL_TicketIndexRangeSingleIndexAnalyzerFactoryTitle"));
			this.chunk = chunk;
			this.maxIndex = maxIndex;
			this.maxValue = maxValue;
			hints.setHint("hint_horizontal_alignment", javax.swing.SwingConstants.RIGHT);
		}
		@Override
		public Comparable index2value(int valueIndex) {
			String str = (valueIndex+1)+" [";
			// The last bucket also holds the remainder, so its label shows MAX_INDEX rather than
			// (n + 1) * chunk.
			long chunkRange = valueIndex == maxValue ? maxIndex : (valueIndex + 1L) * chunk;
			str += ValueSupport.integer(chunkRange) + "]";
			return new ChunkValue(valueIndex, str);
		}
		@Override
		public PresentationHints getPresentationHints() {
			return hints;
		}		
	}
	/**
	 * Ordering by valueIndex keeps buckets in numeric order rather than label order, in which "10
	 * [" would sort before "2 [".
	 */
	private static class ChunkValue implements Comparable<ChunkValue>{
		private final int valueIndex;
		private final String title;
		public ChunkValue(int valueIndex, String title) {
			this.valueIndex = valueIndex;
			this.title = title;
		}
		@Override
		public int compareTo(ChunkValue o) {
			return valueIndex - o.valueIndex;
		}
		@Override
		public String toString() {
			return title;
		}
		
	}
}
