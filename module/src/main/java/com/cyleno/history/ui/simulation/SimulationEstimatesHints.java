/*
 * Two shared holders, one for the overview simulator and one for the segmentation simulator, each
 * keep the latest Results set on them; getResults returns null until setResults has been called.
 */
package com.cyleno.history.ui.simulation;

/** The latest simulation results of the overview and of the segmentation simulator. */
final class SimulationEstimatesHints {

    private static final SimulationEstimatesHints OVERVIEW = new SimulationEstimatesHints();
    private static final SimulationEstimatesHints SEGMENTATION = new SimulationEstimatesHints();

    private Results results;

    static SimulationEstimatesHints getOverviewHints() {
        return OVERVIEW;
    }

    static SimulationEstimatesHints getSegmentationHints() {
        return SEGMENTATION;
    }

    void setResults(Results results) {
        this.results = results;
    }

    Results getResults() {
        return results;
    }
}
