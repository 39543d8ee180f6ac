package com.cyleno.predictor;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders a predicted value in a table cell, its hit rate, sample count and pattern size in the tool tip,
 * dimmed when the value is not valid.
 */
class PredictionTableRenderer extends DefaultTableCellRenderer {

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        setForeground(null);
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        PredictedValue predicted = (PredictedValue) value;
        setToolTipText(predicted.getExtraInfo());
        if (!isSelected && !predicted.isValueValid()) {
            setForeground(UIManager.getColor("Label.disabledForeground"));
        }
        return this;
    }
}
