package com.cyleno.filter;

/**
 * A kind of ticket filter, as the filters menu offers it: its name and its panel.
 */
public interface FilterModule {

	String getDisplayName();

	boolean canOpenFilterDialog();

	AbstractFilterPanel createFilterPanel();
}
