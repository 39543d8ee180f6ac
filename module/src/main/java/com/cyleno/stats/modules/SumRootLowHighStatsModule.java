package com.cyleno.stats.modules;

/**
 * Hit-and-skip statistics of the sum roots of each ticket's low numbers (up to the middle of the range)
 * and of its high numbers.
 */
public class SumRootLowHighStatsModule extends SumRootOddEvenStatsModule {

	protected boolean isFirstPart(int number) {
		return number <= (minNumber + maxNumber) / 2;
	}

	protected String getComboName(int statsIndex) {
		return statsIndex == 0 ? "Low" : "High";
	}

	public String getDisplayName() {
		return "Sum Root Low/High";
	}
}
