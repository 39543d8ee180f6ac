/*
 * Swing copy support for one JTable that offers only COPY. When a copy starts, the selected rows
 * are read once and turned into model indexes, labels and tab-separated text. The returned
 * Transferable holds that snapshot, so later selection changes do not alter it. Filter settings
 * are built only when a target asks for that flavor.
 */
package com.cyleno.stats.impl.analyzer;

import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.stats.api.IndexAnalyzer;
import com.cyleno.stats.api.IndexTranslator;
import com.cyleno.stats.impl.filter.OccurrenceFilterSettings;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.TransferHandler;

/**
 * Copies the selected rows of an analyzer table: as text (one row a line, cells separated by
 * tabs) and as an occurrence filter of the selected values, to be pasted into a filter.
 */
class TableTransferHandler extends TransferHandler {

    /**
     * A paste target must ask for exactly this flavor, whose representation class is
     * FilterSettings, to get the filter form.
     */
    static final DataFlavor FILTER_SETTINGS_FLAVOR = new DataFlavor(FilterSettings.class, "Filter");

    private final IndexAnalyzer analyzer;
    private final int counterIndex;
    private final IndexTranslator translator;
    private final JTable table;

    public TableTransferHandler(IndexAnalyzer analyzer, int counterIndex, IndexTranslator translator, JTable table) {
        this.analyzer = analyzer;
        this.counterIndex = counterIndex;
        this.translator = translator;
        this.table = table;
    }

    @Override
    public int getSourceActions(JComponent c) {
        return COPY;
    }

    @Override
    protected Transferable createTransferable(JComponent c) {
        int[] rows = table.getSelectedRows();
        // With no selection, returning null makes TransferHandler export nothing.
        if (rows.length == 0) {
            return null;
        }
        final int[] indexes = new int[rows.length];
        final String[] labels = new String[rows.length];
        final StringBuilder text = new StringBuilder();
        for (int i = 0; i < rows.length; i++) {
            // The selected rows are view rows, which differ from model rows once the table is
            // sorted or filtered. For example, view row 0 of a descending sort may be model row 5,
            // and the translator and filter need the model index.
            indexes[i] = table.convertRowIndexToModel(rows[i]);
            labels[i] = String.valueOf(translator.index2value(indexes[i]));
            for (int col = 0; col < table.getColumnCount(); col++) {
                if (col > 0) {
                    text.append('\t');
                }
                // getValueAt takes view row and column, so the text matches what is shown; a null
                // cell appends "null".
                text.append(table.getValueAt(rows[i], col));
            }
            text.append('\n');
        }
        return new Transferable() {

            @Override
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[]{FILTER_SETTINGS_FLAVOR, DataFlavor.stringFlavor};
            }

            @Override
            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return FILTER_SETTINGS_FLAVOR.equals(flavor) || DataFlavor.stringFlavor.equals(flavor);
            }

            @Override
            public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
                if (FILTER_SETTINGS_FLAVOR.equals(flavor)) {
                    // Called on each request, so every paste builds a new settings object from the
                    // captured arrays.
                    return OccurrenceFilterSettings.create(analyzer, counterIndex, indexes, labels);
                }
                if (DataFlavor.stringFlavor.equals(flavor)) {
                    return text.toString();
                }
                throw new UnsupportedFlavorException(flavor);
            }
        };
    }
}
