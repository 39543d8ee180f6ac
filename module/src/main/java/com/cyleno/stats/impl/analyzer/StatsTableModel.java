/*
 * Read-only table model with one row per counter slot. Each row shows the slot's name from the
 * translator, its hit count and its share of the total. When the counter supplies interval
 * details, five more columns come from the IntervalCounter: latest, average, minimum and maximum
 * interval, and due. For these columns the row index is first mapped through
 * translator.convertIndex with the draw config, and a mapped index outside the interval counter's
 * range shows as NA.
 */
package com.cyleno.stats.impl.analyzer;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.stats.api.IndexTranslator;
import com.cyleno.stats.impl.counter.Counter;
import com.cyleno.stats.impl.counter.IntervalCounter;
import com.cyleno.ui.api.PresentationHints;
import com.cyleno.ui.api.ValueSupport;
import com.cyleno.ui.impl.ExtendedTableModel;

import javax.swing.SwingConstants;

import org.openide.util.NbBundle;

class StatsTableModel extends ExtendedTableModel {

    private final Counter counter;
    private final IndexTranslator translator;
    /**
     * Read once at construction; null means the counter has no interval details, and the table
     * then has only the first three columns.
     */
    private final IntervalCounter intervalCounter;
    /**
     * Used only to map row indexes into interval-counter indexes.
     */
    private final TicketConfig drawConfig;

    /**
     * Fixed column positions. Columns 3 to 7 exist only with interval details, so the column count
     * is either 3 or 8 (COL_DUE + 1).
     */
    protected static final int COL_NAME = 0;
    protected static final int COL_OCCURRENCE = 1;
    protected static final int COL_PERCENTAGE = 2;
    protected static final int COL_LATEST = 3;
    protected static final int COL_SKIP_AVG = 4;
    protected static final int COL_SKIP_MIN = 5;
    protected static final int COL_SKIP_MAX = 6;
    protected static final int COL_DUE = 7;

    /** Creates a new instance of StatsTableModel */
    public StatsTableModel(String id, Counter counter, IndexTranslator translator, TicketConfig drawConfig) {
        super(id);
        this.drawConfig = drawConfig;
        this.counter = counter;
        this.translator = translator;
        this.intervalCounter = counter.getIntervalDetails();
    }

    /**
     * Reports Number for every statistic column so JTable treats them numerically; the name column
     * and any other index fall back to the superclass.
     */
    @Override
    public Class<?> getColumnClass(int columnIndex) {
        switch (columnIndex) {
            case COL_OCCURRENCE:
            case COL_PERCENTAGE:
            case COL_LATEST:
            case COL_SKIP_AVG:
            case COL_SKIP_MIN:
            case COL_SKIP_MAX:
            case COL_DUE:
                return Number.class;
            default:
                return super.getColumnClass(columnIndex);
        }
    }

    /**
     * The name column is titled by the translator; the skip columns use the *_INTERVAL bundle
     * keys.
     */
    @Override
    public String getColumnName(int column) {
        switch (column) {
            case COL_NAME:
                return translator.getTitle();
            case COL_OCCURRENCE:
                return NbBundle.getMessage(StatsTableModel.class, "Col_OCCURRENCE");
            case COL_PERCENTAGE:
                return NbBundle.getMessage(StatsTableModel.class, "Col_PERCENTAGE");
            case COL_LATEST:
                return NbBundle.getMessage(StatsTableModel.class, "Col_LATEST");
            case COL_SKIP_AVG:
                return NbBundle.getMessage(StatsTableModel.class, "Col_AVG_INTERVAL");
            case COL_SKIP_MIN:
                return NbBundle.getMessage(StatsTableModel.class, "Col_MIN_INTERVAL");
            case COL_SKIP_MAX:
                return NbBundle.getMessage(StatsTableModel.class, "Col_MAX_INTERVAL");
            case COL_DUE:
                return NbBundle.getMessage(StatsTableModel.class, "Col_DUE");
            default:
                return super.getColumnName(column);
        }
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    /**
     * One row per counter slot; the first three columns read the counter directly with the row
     * index.
     */
    public int getRowCount() {
        return counter.getSize();
    }

    public int getColumnCount() {
        // 3 base columns, plus 4 interval columns and 1 due column, giving 8 when interval details
        // exist.
        int count = 3;
        if (null != intervalCounter) {
            count += 4;
            count++; // due column
        }
        return count;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        switch (columnIndex) {
            case COL_NAME:
                return translator.index2value(rowIndex);
            case COL_OCCURRENCE:
                return ValueSupport.integer(counter.getHits(rowIndex));
            case COL_PERCENTAGE:
                // The share comes from the raw hits and total, e.g. 25 hits out of a total of 200
                // are passed as 25 and 200 to ValueSupport.percentage.
                long total = counter.getTotal();
                long hits = counter.getHits(rowIndex);
                return ValueSupport.percentage(hits, total);
            default:
                // Any column past the percentage column yields NA without interval details,
                // although getColumnCount does not expose those columns in that case.
                if (null == intervalCounter) {
                    return ValueSupport.NA;
                }
                // The interval counter is indexed differently from the counter rows, so the row is
                // translated for this draw config. A negative or too-large result gives NA instead
                // of an out-of-range read. Reassigning the parameter affects only this call.
                rowIndex = translator.convertIndex(rowIndex, drawConfig);
                if (rowIndex >= 0 && rowIndex < intervalCounter.getSize()) {
                    switch (columnIndex) {
                        case COL_LATEST:
                            return intervalCounter.getLatestValue(rowIndex);
                        case COL_SKIP_AVG:
                            return intervalCounter.getAvgIntervalValue(rowIndex);
                        case COL_SKIP_MIN:
                            return intervalCounter.getMinIntervalValue(rowIndex);
                        case COL_SKIP_MAX:
                            return intervalCounter.getMaxIntervalValue(rowIndex);
                        case COL_DUE:
                            return intervalCounter.getDueValue(rowIndex);
                        default:
                            // Reached only for column indexes beyond COL_DUE.
                            return null;
                    }
                } else {
                    return ValueSupport.NA;
                }
        }
    }

    public boolean isColumnResizable(int columnIndex) {
        return true;
    }

    @Override
    public int getHorizontalTextAlignment(int columnIndex) {
        // Only the occurrence column is forced to the right; all other columns keep the superclass
        // alignment.
        if (COL_OCCURRENCE == columnIndex) {
            return SwingConstants.RIGHT;
        } else {
            return super.getHorizontalTextAlignment(columnIndex);
        }
    }

    @Override
    protected PresentationHints getPresentationHints(int columnIndex) {
        // The name column is formatted with hints from the translator; every other column uses the
        // superclass hints.
        if (COL_NAME == columnIndex) {
            return translator.getPresentationHints();
        } else {
            return super.getPresentationHints(columnIndex);
        }
    }
}
