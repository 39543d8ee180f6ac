/*
 * Reduces IndexAnalyzer to a single property: the count is fixed at 1, and each method that takes
 * an index ignores it and forwards to a no-argument variant that subclasses supply.
 */
package com.cyleno.stats.api;

import com.cyleno.core.api.TicketConfig;

import java.io.IOException;

/**
 * A helper class to implement IndexAnalyzer with a single property.
 * 
 */
public abstract class SingleIndexAnalyzer extends IndexAnalyzer {

	protected SingleIndexAnalyzer(IndexAnalyzerFactory factory, TicketConfig config) {
		super(factory, config);
	}

	@Override
	final protected int getPropertyCount() {
		return 1;
	}

	@Override
	final protected int getPropertySize(int index) {
		return getPropertySize();
	}

	/**
	 * See {@link #getPropertySize(int)}.
	 */
	abstract protected int getPropertySize();

	@Override
	protected String getPropertyLabel(int index) {
		return getFactory().getDisplayName();
	}

	@Override
	final protected int getValuesPerTicket(int index) {
		return getValuesPerTicket();
	}

	protected abstract int getValuesPerTicket();

	@Override
	final protected IndexTranslator createTranslator(int index) throws IOException {
		return createTranslator();
	}

	protected abstract IndexTranslator createTranslator () throws IOException;

	/**
	 * Add an index for the single property
	 * @param valueIndex
	 */
	final protected void addIndex (int valueIndex) {
		// Always targets property 0, the only counter.
		addIndex (0, valueIndex);
	}
	
	@Override
	public final Category[] createPropertyCategories() {
		// Returning null makes createPresenters use its flat loop instead of categories; being
		// final, subclasses cannot add categories.
		return null;
	}
}
