package com.cyleno.filter;

/**
 * What a ticket filter supports: files, winning numbers, back-testing, compounding, preview, apply,
 * reversal and threads.
 */
public interface FilterNature {

	boolean canFilterFiles();

	boolean dependsOnWinningNumbers();

	boolean isBackTestingSupported();

	boolean isCompoundable();

	boolean isPreviewSupported();

	boolean isApplySupported();

	boolean isReversible();

	FilterParameters createBackTestParameters();

	boolean supportsMultiThreading();
}
