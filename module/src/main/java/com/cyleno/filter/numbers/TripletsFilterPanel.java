package com.cyleno.filter.numbers;

import com.cyleno.filter.AbstractFilterModule;

/** The numbers panel for triplets: each box stands for 3 successive numbers. */
class TripletsFilterPanel extends NumbersFilterPanel {
	AbstractFilterModule module() {
		return new TripletsFilterModule();
	}

	NumbersFilterParameters createParameters() {
		return new TripletsFilterParameters();
	}

	int span() {
		return 3;
	}
}
