package com.cyleno.filter;

/**
 * The settings of one ticket filter: its name, whether it is reversed, what it supports, its panel and
 * the filter it makes.
 */
public interface FilterParameters {

	String getDisplayName();

	void setDisplayName(String displayName);

	boolean isReversed();
	void setReversed(boolean reversed);

	FilterNature getNature();

	TicketFilter getFilter();

	AbstractFilterPanel createCustomizerPanel();

	boolean validate();

	FilterParameters copy();

	String format();
}
