package com.cyleno.predictor;

import com.cyleno.WorkerController;

/**
 * Predicts the value following the input series: for each pattern size and weight of the settings, the trend
 * windows of the last validation positions are matched with their best earlier window and scored
 * ({@link PatternScore}); the best scoring pattern predicts the next value from its best match.
 */
class FallbackSearch implements Runnable {

    private WorkerController controller;
    private InputHandler input;
    private SettingsHandler settings;
    private OutputHandler output;

    FallbackSearch(WorkerController controller, InputHandler input, SettingsHandler settings, OutputHandler output) {
        this.controller = controller;
        this.input = input;
        this.settings = settings;
        this.output = output;
    }

    public void run() {
        int last = input.getSize() - 1;
        int validations = settings.getValidationCount();
        PatternScore best = null;
        for (int size = settings.getMinPatternSize(); size <= settings.getMaxPatternSize(); size++) {
            // the earliest validated window needs an earlier window of the same size to match
            if (last - validations - 1 < size) {
                break;
            }
            for (double weight = settings.getWeightMin(); weight <= settings.getWeightMax() + 1e-9;
                    weight += settings.getWeightStep()) {
                if (controller.isCancelRequested()) {
                    return;
                }
                PatternScore score = new PatternScore(size, weight);
                for (int marker = last - validations; marker < last; marker++) {
                    TrendWindow window = window(size, weight, marker);
                    score.update(window, bestMatch(window));
                }
                score.finished();
                if (best == null || score.compareTo(best) < 0) {
                    best = score;
                }
                if (settings.getWeightStep() <= 0.) {
                    break;
                }
            }
        }
        if (best == null) {
            output.add(PredictedValue.getEmptyValue());
            return;
        }
        TrendWindow window = window(best.patternSize(), best.score(), last);
        TrendWindow match = bestMatch(window);
        double value = window.getPredictedValue(match) - input.getZeroNormalization();
        output.add(new PredictedValue(new SearchStrategy(value, match.getNextTrend(), true, best.trendHits(),
                best.sampleCount(), best.patternSize()), output.getConverter()));
    }

    private TrendWindow window(int size, double weight, int marker) {
        TrendWindow window = new TrendWindow(input, weight, settings.getWeightDecreaseStep());
        window.setSize(size);
        window.setMarker(marker);
        return window;
    }

    /** The earlier window (whose next value lies at or before this window's marker) that matches it best. */
    private TrendWindow bestMatch(TrendWindow window) {
        TrendWindow best = null;
        double bestError = 0.;
        for (int marker = window.getSize(); marker < window.getMarker(); marker++) {
            TrendWindow other = window(window.getSize(), window.getWeight(), marker);
            double error = window.getMatchError(other);
            if (best == null || error < bestError) {
                best = other;
                bestError = error;
            }
        }
        return best;
    }
}
