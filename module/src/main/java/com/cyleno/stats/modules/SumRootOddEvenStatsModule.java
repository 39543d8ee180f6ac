package com.cyleno.stats.modules;

/**
 * Hit-and-skip statistics of the sum roots (the sum's digits added up to one digit) of each ticket's odd
 * numbers and of its even numbers.
 */
public class SumRootOddEvenStatsModule extends SumsStatsModule {

	protected int getStatsCount() {
		return 2;
	}

	protected int getValueCount() {
		return 10;
	}

	protected boolean isFirstPart(int number) {
		return number % 2 != 0;
	}

	protected void computeValues(int[] numbers, int[] values) {
		values[0] = values[1] = 0;
		for (int i = 0; i < numbers.length; i++)
			values[isFirstPart(numbers[i]) ? 0 : 1] += numbers[i];
		for (int i = 0; i < 2; i++)
			while (values[i] > 9)
				values[i] = values[i] / 10 + values[i] % 10;
	}

	protected String getComboName(int statsIndex) {
		return statsIndex == 0 ? "Odd" : "Even";
	}

	public String getDisplayName() {
		return "Sum Root Odd/Even";
	}
}
