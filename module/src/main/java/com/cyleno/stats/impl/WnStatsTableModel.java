package com.cyleno.stats.impl;

import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.predictor.support.PredictionsCache;
import com.cyleno.stats.impl.predictions.PredictionSupport;
import com.cyleno.ui.impl.AbstractTicketTableModel;
import com.cyleno.wn.ui.DrawTableModel;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Table model used for the stats table. It displays stats for each Evaluator.
 */
@SuppressWarnings("unchecked")
class WnStatsTableModel extends StatsTableModel implements ChangeListener {

    // the model containing the draws supporting the stats
    private DrawTableModel drawModel;

    public WnStatsTableModel(DrawTableModel drawModel, DrawFilter drawFilter, EvaluatorSelector evalSelector) {
        super(drawModel, drawFilter, evalSelector);
        this.drawModel = drawModel;
        PredictionsCache pc = PredictionSupport.getCache();
        // The cache keeps a reference to this model until dispose removes the listener.
        pc.addChangeListener(this);
    }

    @Override
    void setTicketModel(AbstractTicketTableModel model, DrawFilter drawFilter) {
        // Assigned before the super call, so getValueAt and getCacheKey, which read drawModel,
        // already use the new model if the super call reaches them.
        drawModel = (DrawTableModel) model;
        super.setTicketModel(model, drawFilter);
    }

    /**
     * Overrides <code>getValueAt(int, int)</code> to compute
     * predictions.
     *
     * @param rowIndex index of row
     * @param columnIndex index of column
     * @return stat value for the cell having the specified indexes
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        Draw d = drawModel.getDrawAt(rowIndex);
        // The prediction row shows the predictor's output for the column's evaluator instead of a
        // computed stat.
        if (PredictionsCache.isPredictionDraw(d)) {
            return PredictionSupport.getPrediction(getEvaluator(columnIndex));
        }
        return super.getValueAt(rowIndex, columnIndex);
    }

    @Override
    public void dispose() {
        PredictionSupport.getCache().removeChangeListener(this);
        super.dispose();
    }

    // listen for predictions cache changes to recompute predictions
    @Override
    public void stateChanged(ChangeEvent e) {
        PredictionsCache pc = PredictionSupport.getCache();
        if (pc.isAvailable()) {
            // addOrReplace keeps at most one prediction row in the draw model. When predictions
            // become unavailable, that row is removed.
            drawModel.addOrReplace(PredictionsCache.getPredictionDraw());
            int rowCount = getRowCount();
            fireTableRowsUpdated(rowCount - 1, rowCount - 1);
        } else {
            drawModel.remove(PredictionsCache.getPredictionDraw());
        }
    }

    // key used by the internal cache
    @Override
    protected Object getCacheKey(int rowIndex) {
        // Keyed by the draw itself rather than the row index, so a cached value stays with its
        // draw when rows are added or removed.
        return drawModel.getDrawAt(rowIndex);
    }
}
