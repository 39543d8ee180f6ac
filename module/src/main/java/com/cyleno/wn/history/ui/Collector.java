package com.cyleno.wn.history.ui;

import com.cyleno.wn.history.DrawWnHistory;

/** Takes the history of the draws, then the history of each simulated ticket, then is told it is done. */
interface Collector {

	void init(DrawWnHistory history);

	void addSimulation(DrawWnHistory history);

	void finish();
}
