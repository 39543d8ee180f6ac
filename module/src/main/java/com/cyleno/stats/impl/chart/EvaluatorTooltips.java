/*
 * Builds HTML tooltips for an evaluator chart. Each shows the point's Y value converted back to
 * the evaluator's own value form, with the evaluator's display name, followed by the date of the
 * matching draw.
 */
package com.cyleno.stats.impl.chart;

import com.cyleno.core.api.wn.Draw;
import com.cyleno.stats.api.NumberEvaluator;
import com.cyleno.stats.impl.ApiAccessor;

import java.util.List;

import org.jfree.chart.labels.XYToolTipGenerator;
import org.jfree.data.xy.XYDataset;

class EvaluatorTooltips implements XYToolTipGenerator {
    
    private final List<? extends Draw> draws;
    private final NumberEvaluator evaluator;

    public EvaluatorTooltips(List<? extends Draw> draws, NumberEvaluator evaluator) {
        this.draws = draws;
        this.evaluator = evaluator;
    }

    public String generateToolTip(XYDataset set, int series, int item) {
        StringBuilder buffer = new StringBuilder(50);

        buffer.append("<html>"); // NOI18N

        Number value = set.getY(series, item);
        buffer.append(ApiAccessor.DEFAULT.toValue(evaluator, value).toString());
        buffer.append(" - "); // NOI18N
        buffer.append(evaluator.getDisplayName());
        buffer.append("<br>"); // NOI18N

        // X is used as an index into draws, so the dataset's X must be the draw position.
        int index = set.getX(series, item).intValue();
        buffer.append(draws.get(index).getDate());

        return buffer.toString();
    }

}
