package com.cyleno.filter;

/**
 * A kind of ticket filter, as the filters menu offers it: its id, name, panel and settings.
 */
public interface FilterModule {

	String getId();

	FilterParameters createParameters();

	String getDisplayName();

	boolean canOpenFilterDialog();

	AbstractFilterPanel createFilterPanel();
}
