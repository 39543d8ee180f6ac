/*
 * Runs as a background task that turns every draw into a number with a NumberEvaluator. It then
 * derives the mean, median, linear fit and moving averages of those numbers using JFreeChart
 * Statistics. Results are stored in fields and read through the getters once the task has
 * completed. Each stage checks for cancellation and skips its work when a cancel was requested.
 * Progress counts one step per draw plus one each for the median, the fit and the moving average.
 */
package com.cyleno.stats.impl.chart;

import com.cyleno.chart.support.ChartSettings;
import com.cyleno.core.api.TaskAccessor;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.core.impl.WnAccessor;
import com.cyleno.stats.api.NumberEvaluator;
import com.cyleno.stats.impl.ApiAccessor;
import com.cyleno.ui.api.ExtendedTaskExecutor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.jfree.data.statistics.Statistics;
import org.openide.util.NbBundle;
import org.openide.util.lookup.Lookups;

class EvaluatorTask extends ExtendedTaskExecutor<TaskAccessor> {

    private final NumberEvaluator evaluator;
    private final List<? extends Draw> draws;
    private final DrawFilter drawFilter;

    // Results
    private Number[] values;
    /**
     * Mean of the non-null evaluated values; it is 0.0 when no value was produced.
     */
    private double avgValue;
    private Double medianValue;
    private double[] linearFit;
    /**
     * One entry per configured moving-average interval; an entry stays null when its interval is
     * not below the number of non-null values.
     */
    private double[][][] movingAvg;

    public EvaluatorTask(NumberEvaluator evaluator, List<? extends Draw> draws, DrawFilter drawFilter, JPanel panelProgress) {
        super(
                NbBundle.getMessage(EvaluatorTask.class, "Task_CHART_ANALYZER"),
                panelProgress,
                true,
                NbBundle.getMessage(EvaluatorTask.class, "Progress_ANALYZING_DRAWS"),
                false
                );
        this.evaluator = evaluator;
        this.draws = draws;
        this.drawFilter = drawFilter;
    }

    protected void execute(TaskAccessor accessor) throws IOException {
        initProgress(draws.size() + 3); // plus median, linear fit and moving average

        ArrayList<Number> tmpValues = new ArrayList<Number>(draws.size());

        // Convert draws to numbers
        avgValue = 0.0d;
        int valueCount = 0;
        // The evaluator is prepared with the task accessor and a draw accessor over these draws
        // and the filter before any draw is converted.
        evaluator.prepare(Lookups.fixed(accessor, ApiAccessor.DEFAULT.createDrawAccessor(draws, drawFilter, draws)));
        for (Draw d : draws) {
            if (accessor.isCancelRequested()) {
                break;
            }
            TicketNumbers tn = WnAccessor.DEFAULT.draw2ticket(d);
            Number num = ApiAccessor.DEFAULT.toNumber(evaluator, tn);
            if (null != num) {
                avgValue += num.doubleValue();
                valueCount++;
            }
            // Nulls are kept so that each value stays at its draw's index.
            tmpValues.add(num);
            incrementProgress();
        }
        // Dividing only after a complete loop with at least one value avoids division by zero.
        if (!accessor.isCancelRequested() && valueCount > 0) {
            avgValue /= valueCount;
        }

        ArrayList<Number> nonNullValues = null;
        ArrayList<Integer> nonNullIndexes = null;

        // Median calculation
        if (!accessor.isCancelRequested()) {
            int size = tmpValues.size();
            nonNullValues = new ArrayList<Number>(size);
            nonNullIndexes = new ArrayList<Integer>(size);
            for (int i = 0; i < size; i++) {
                Number num = tmpValues.get(i);
                if (null != num) {
                    nonNullValues.add(num);
                    // Original draw positions become the x data, so null gaps do not shift the
                    // fit: values [3, null, 5] give y [3, 5] at x [0, 2].
                    nonNullIndexes.add(i);
                }
            }
            medianValue = Statistics.calculateMedian(nonNullValues);
            incrementProgress();
        }

        // Get the linear fit
        if (!accessor.isCancelRequested() && null != nonNullIndexes && null != nonNullValues) {
            Number[] arr = nonNullValues.toArray(new Number[nonNullValues.size()]);
            Number[] xData = nonNullIndexes.toArray(new Number[nonNullIndexes.size()]);
            // JFreeChart returns the intercept at index 0 and the slope at index 1.
            linearFit = Statistics.getLinearFit(xData, arr);
            incrementProgress();

            // Calc the moving average
            if (!accessor.isCancelRequested()) {
                ChartSettings settings = ChartSettings.getDefault();
                movingAvg = new double[settings.getMovingAverageCount()][][];
                for (int i = 0; i < movingAvg.length; i++) {
                    int interval = settings.getMovingAverage(i);
                    // With five non-null values, any interval of 5 or more is skipped.
                    if (interval < arr.length) {
                        movingAvg[i] = Statistics.getMovingAverage(xData, arr, interval);
                    }
                }
                incrementProgress();
            }
        }

        // Publish the values
        values = tmpValues.toArray(new Number[tmpValues.size()]);
        success(null);
    }

    protected void stateChanged(boolean isRunning) {
    }

    // ---------- Public API ----------

    public double getAvgValue() {
        return avgValue;
    }

    public Double getMedian() {
        return medianValue;
    }

    public Number[] getValues() {
        return values;
    }

    public double[] getLinearFit() {
        return linearFit;
    }

    public double[][][] getMovingAvg() {
        return movingAvg;
    }

}
