package com.cyleno.filter.numbers;

import com.cyleno.filter.AbstractFilterModule;

/** The numbers panel for pairs: each box stands for 2 successive numbers. */
class PairsFilterPanel extends NumbersFilterPanel {
	AbstractFilterModule module() {
		return new PairsFilterModule();
	}

	NumbersFilterParameters createParameters() {
		return new PairsFilterParameters();
	}

	int span() {
		return 2;
	}
}
