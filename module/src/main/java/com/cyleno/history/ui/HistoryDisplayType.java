package com.cyleno.history.ui;

/** How a history cell shows the history value and its difference to the previous level. */
enum HistoryDisplayType {
    HistoryOnly, HistoryAndDifference, DifferenceAndHistory, DifferenceOnly
}
