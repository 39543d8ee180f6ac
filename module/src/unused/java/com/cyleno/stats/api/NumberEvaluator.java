package com.cyleno.stats.api;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.ui.api.ValueSupport;

/**
 * An evaluator that computes a single number for a given ticket.
 * 
 */
public abstract class NumberEvaluator<T extends Number> extends Evaluator {

	private final boolean supportsPackageFiltering;
	
	/**
	 * 
	 * @param displayName the display name shown to the user
	 * @param config the TicketConfig, required to create translations
	 * @see #toNumber(TicketNumbers) 
	 */
	protected NumberEvaluator(EvaluatorFactory factory, String displayName, TicketConfig config) {
		// Package filtering is supported by default.
		this(factory, displayName, config, true);
	}
	/**
	 * 
	 * @param displayName the display name shown to the user
	 * @param config the TicketConfig, required to create translations
	 * @param supportPackageFiltering whether package filtering is supported or not. If
	 * not, all tickets of a package appear the same with this evaluator.
	 * @see #toNumber(TicketNumbers) 
	 */
	protected NumberEvaluator(EvaluatorFactory factory, String displayName, TicketConfig config, boolean supportPackageFiltering) {
		super(factory, displayName, config);
		this.supportsPackageFiltering = supportPackageFiltering;

	}

	/**
	 * This is final; subclasses customize through toNumber and toValue. The package-private
	 * _evaluate lets IndexEvaluator add its range check.
	 */
	@Override
	final public Comparable evaluate(TicketNumbers tn) {
		return _evaluate(tn);
	}

	/**
	 * A null from toNumber becomes ValueSupport.NA. Any other result goes through toValue.
	 */
	Comparable _evaluate (TicketNumbers tn) {
		T result = toNumber(tn);
		if (null == result) {
			return ValueSupport.NA;
		}
		return toValue(result);
	}
	
	/**
	 * Returns the value for the given ticket.
	 *
         * @param tn
         * @return a number for the TicketNumbers, or null if the evaluator
         * cannot convert the TicketNumbers to a number
	 */
	protected abstract T toNumber(TicketNumbers tn);
	
	/**
	 * Converts the TicketNumbers representation to the given value.
         * <br/><b>If PresentationHints.getExpectedType() is non-null, this
         * method MUST return a value that has been created from the same 
         * representation that has been published via PresentationHints (using the given type).</b><br/>
         * <p>Default implementation returns <code>number</code>
	 * @param number
	 * @return the value for the number, must be of the same type expected by
	 * {@link PresentationHints#getExpectedType() } of the presentation hints,
	 * otherwise sorting will fail later.
         * @see PresentationHints
	 */
	protected Comparable toValue(Number number) {
		// The cast holds for the standard boxed numbers such as Integer or Double, which implement
		// Comparable.
		return (Comparable) number;
	}

	final boolean isPackageFilteringSupported() {
		return supportsPackageFiltering;
	}

}
