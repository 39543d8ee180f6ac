/*
 * Marks the stats row that holds predictions and supplies that row's tooltips. Both overrides get
 * the shared predictions cache and map the view row to a model row of the ticket table's draw
 * model. They act only when the cache is available and that draw is the prediction draw. The
 * column is then mapped to a model index to find its evaluator, which is used to look up that cell
 * in the cache.
 */
package com.cyleno.stats.impl;

import com.cyleno.core.api.wn.Draw;
import com.cyleno.predictor.api.PredictorOutput;
import com.cyleno.predictor.support.PredictionsCache;
import com.cyleno.stats.impl.predictions.PredictionSupport;
import com.cyleno.ui.impl.TicketTable;
import com.cyleno.wn.ui.DrawTableModel;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.ToolTipManager;
import javax.swing.table.TableCellRenderer;

/**
 * <code>StatsTable</code> customized to display predictions column.
 */
@SuppressWarnings("unchecked")
class WnStatsTable extends StatsTable {

    /**
     * Registering with the shared tooltip manager makes Swing ask this table for tooltips, so the
     * getToolTipText override below is consulted.
     */
    public WnStatsTable(StatsTableModel model, TicketTable ticketTable) {
        super(model, ticketTable);
        ToolTipManager.sharedInstance().registerComponent(this);
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        PredictionsCache cache = PredictionSupport.getCache();
        Component res = super.prepareRenderer(renderer, row, column);
        if (cache.isAvailable()) {
            // fetch ticket number of row
            DrawTableModel drawModel = (DrawTableModel) ticketTable.getModel();
            // The row is converted with this table's own sorter but then used as an index into the
            // ticket table's model, so the lookup relies on both tables listing the same draws in
            // the same model order.
            row = convertRowIndexToModel(row);
            Draw d = drawModel.getDrawAt(row);
            // mark prediction column if row is prediction row
            if (PredictionsCache.isPredictionDraw(d)) {
                column = convertColumnIndexToModel(column);
                // For prediction cells, the component returned by the cache replaces the one
                // prepared by the superclass.
                res = cache.prepareRenderer(res, ((StatsTableModel) getModel()).getEvaluator(column));
            }
        }
        return res;
    }

    @Override
    public String getToolTipText(MouseEvent e) {
        PredictionsCache cache = PredictionSupport.getCache();
        if (cache.isAvailable()) {
            // fetch ticket number of row
            Point p = e.getPoint();
            // rowAtPoint gives -1 below the last row, so the check below sends empty area straight
            // to the default tooltip.
            int row = rowAtPoint(p);
            if (row >= 0) {
                DrawTableModel drawModel = (DrawTableModel) ticketTable.getModel();
                row = convertRowIndexToModel(row);
                Draw d = drawModel.getDrawAt(row);
                // get tooltip for prediction column
                if (PredictionsCache.isPredictionDraw(d)) {
                    int column = columnAtPoint(p);
                    if (column >= 0) {
                        column = convertColumnIndexToModel(column);
                        // A missing output or missing details falls through to the superclass
                        // tooltip at the end.
                        PredictorOutput output = cache.getValue(((StatsTableModel) getModel()).getEvaluator(column));
                        if (null != output) {
                            Object details = output.getDetails();
                            if (null != details) {
                                return details.toString();
                            }
                        }
                    }
                }
            }
        }
        return super.getToolTipText(e);
    }
}
