package com.cyleno.stats.api;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.ui.api.ValueSupport;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * An evaluator that returns an index value for certain properties within
 * a range that is known in advance.
 * 
 */
public abstract class IndexEvaluator extends NumberEvaluator<Integer> {

	/**
	 * The number of valid indices. toIndex results must lie in 0..indexSize-1.
	 */
	private final int indexSize;
	
	/**
	 * 
	 * @param displayName the display name shown to the user
	 * @param config the TicketConfig, required to create translations
	 * @param indexSize the size of the index computed by {@link #toIndex(TicketNumbers) }
	 * @see #toIndex(TicketNumbers)
	 */
	protected IndexEvaluator(EvaluatorFactory factory, String displayName, TicketConfig config, int indexSize) {
		// Package filtering is supported by default.
		this(factory, displayName, config, indexSize, true);
	}
	
	/**
	 * 
	 * @param displayName the display name shown to the user
	 * @param config the TicketConfig, required to create translations
	 * @param indexSize the size of the index computed by {@link #toIndex(TicketNumbers) }. 
	 * @param supportPackageFiltering whether package filtering is supported or not. If
	 * not, all tickets of a package appear the same with this evaluator.
	 * @see #toIndex(TicketNumbers) 
	 */
	protected IndexEvaluator(EvaluatorFactory factory, String displayName, TicketConfig config, int indexSize, boolean supportPackageFiltering) {
		super(factory, displayName, config, supportPackageFiltering);
		this.indexSize = indexSize;

	}
	
	/**
	 * A negative index yields NA without logging. An index at or beyond indexSize is logged at
	 * INFO and also yields NA. For example, with indexSize 5, index 4 is valid and index 5 gives
	 * NA.
	 */
	@Override
	Comparable _evaluate(TicketNumbers tn) {
		int index = toIndex (tn);
		if (index < 0) {
			return ValueSupport.NA;
		}
		if (index >= indexSize) {
			Logger.getLogger(IndexEvaluator.class.getName()).log(Level.INFO,
					"Invalid evaluation index: {0} (count={1})", new Object[]{index, indexSize});
			return ValueSupport.NA;
		}
		return toValue(index);
	}
	
	/**
	 * Applies the same range check as _evaluate but returns null, which NumberEvaluator maps to
	 * NA.
	 */
	@Override
	final protected Integer toNumber(TicketNumbers tn) {
		int index = toIndex (tn);
		if (index < 0) {
			return null;
		}
		if (index >= indexSize) {
			Logger.getLogger(IndexEvaluator.class.getName()).log(Level.INFO,
					"Invalid evaluation index: {0} (count={1})", new Object[]{index, indexSize});
			return null;
		}
		return index;
	}

	/**
	 * Routes the Number overload to the int variant that subclasses implement.
	 */
	@Override
	protected Comparable toValue(Number index) {
		return toValue(index.intValue());
	}

	/**
	 * Returns the index for the given tn.
	 * 
	 * @param tn
	 * @return the index between 0 and index count, or negative if tn cannot be processed
	 */
	protected abstract int toIndex(TicketNumbers tn);

	/**
	 * Returns the value for the given index.
	 * @param index the index between 0 and index count.
	 * @return the value for the index, must be of the same type expected by
	 * {@link PresentationHints#getExpectedType() } of the presentation hints,
	 * otherwise sorting will fail later.
	 * @see PresentationHints#getExpectedType() 
	 */
	abstract protected Comparable toValue(int index);

	/**
	 * The size of the index returned by {@link #toIndex(TicketNumbers) }. 
	 * @return the index size.
	 */
	final protected int getIndexSize() {
		return indexSize;
	}
}
