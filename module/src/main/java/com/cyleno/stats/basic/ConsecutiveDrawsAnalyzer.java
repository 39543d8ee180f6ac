/*
 * For every main number, tallies runs of consecutive draws in which it appears, bucketed by run
 * length from 2 to 10 or more draws. analyze must be fed draws in sequence: it compares each draw
 * with prevNumbers from the one before and extends per-number run counts in repeats. Once a number
 * misses a draw, its finished run is recorded in counters, and finish closes runs still open after
 * the last draw. PresenterImpl shows counters as a sortable grid with a row header of numbers,
 * read through ModelImpl and RowHeaderModel.
 */
package com.cyleno.stats.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.stats.api.Analyzer;
import com.cyleno.stats.api.AnalyzerFactory;
import com.cyleno.stats.api.Presenter;
import com.cyleno.ui.api.ExportsSupport;
import com.cyleno.ui.impl.ExtendedTable;
import com.cyleno.ui.impl.ExtendedTableModel;
import com.cyleno.ui.impl.Utilities;

import java.awt.Component;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;
import javax.swing.table.TableRowSorter;

import org.openide.util.HelpCtx;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;

/**
 * Stats, for each number, how many times it was drawn in runs of consecutive draws of each length
 * 
 */
class ConsecutiveDrawsAnalyzer extends Analyzer {
    /**
     * Repeats beyond this cap, meaning runs of 10 or more draws, share the last column.
     */
    private final int maxRepeat = 9;
    /**
     * counters[number - minNumber][repeats - 1] counts finished runs; the rows cover the whole
     * number range.
     */
    private final int[][] counters;
    /**
     * For each number, how many draws in a row have repeated it so far; 0 means no open run.
     */
    private final int[] repeats;
    /**
     * Holds the unmasked numbers of the previous draw; it is empty before the first draw, so the
     * first draw starts no runs.
     */
    private final Set<Integer> prevNumbers;
    private final int minNumber;
    
    public ConsecutiveDrawsAnalyzer(AnalyzerFactory parent, TicketConfig cfg) {
        super(parent, cfg);

        counters = new int[cfg.getNumberRange()][maxRepeat];
        repeats = new int[cfg.getNumberRange()];
        prevNumbers = new HashSet<Integer>(cfg.getMainNumberCount());
        this.minNumber = cfg.getMinNumber();
    }
    
    @Override
    public void prepare(Lookup context) throws IOException {
    }

    @Override
    public void analyze(TicketNumbers tn) throws IOException {
        int size = tn.getMainNumberCount();
        
        for (int i = 0; i < size; i ++) {
            if (tn.isMaskedAt(i)) continue;
            
            int num = tn.getNumberAt(i);
            // A repeat from the previous draw extends the run; a number drawn in three draws in a
            // row reaches repeats 2.
            if (prevNumbers.contains(num)) {
                repeats[num - minNumber] ++;
            }
        }
        
        // prevNumbers is rebuilt only after the repeat check, since that check needs the previous
        // draw's numbers.
        prevNumbers.clear();
        for (int i = 0; i < size; i ++) {
            if (tn.isMaskedAt(i)) continue;
            prevNumbers.add(tn.getNumberAt(i));
        }
        
        // A number with an open run that is absent from this draw has ended its run: repeats 2
        // (three draws) goes to column index 1, shown as "3", and the run resets.
        for (int i = 0; i < repeats.length; i ++) {
            if (repeats[i] > 0  
                    && !prevNumbers.contains(i + minNumber)) {
                int r = Math.min(repeats[i], maxRepeat);
                counters[i][r - 1] ++;
                repeats[i] = 0;
            }
        }
    }

    @Override
    public void finish() {
        // Flushes runs still open at the last draw, with the same cap, since analyze only closes a
        // run when the number goes missing.
        for (int i = 0; i < repeats.length; i ++) {
            if (repeats[i] > 0) {
                int r = Math.min(repeats[i], maxRepeat);
                counters[i][r - 1] ++;
                repeats[i] = 0;
            }
        }
    }

    @Override
    public void dispose() {
    }

    @Override
    public Presenter[] createPresenters() throws IOException {
        return new Presenter[] { new PresenterImpl() };
    }

    private class PresenterImpl extends Presenter {
        private final JScrollPane scroll;
        
        public PresenterImpl() {
            super(NbBundle.getMessage(ConsecutiveDrawsAnalyzer.class, "Lbl_CONSECUTIVE_DRAWS"),  //NOI18N
                  new HelpCtx("com.cyleno.stats.basic.ConsecutiveDrawsAnalyzerFactory"));  //NOI18N

            ModelImpl model = new ModelImpl();
            final JTable tableMain = new ExtendedTable(model);
            tableMain.getTableHeader().setReorderingAllowed(false);
            
            // The row header maps view rows through the main table's sorter so its numbers stay
            // aligned with the sorted counter rows.
            final JTable rowHeader = new ExtendedTable(new RowHeaderModel(minNumber, getTicketConfig().getNumberRange())) {
                public @Override int convertRowIndexToModel(int viewRowIndex) {
                    return tableMain.convertRowIndexToModel(viewRowIndex);
                }
            };

            tableMain.setRowSorter(new TableRowSorter<ModelImpl>(model) {
                @Override
                public void toggleSortOrder(int column) {
                    if (!isSortable(column)) {
                        return;
                    }
                    
                    // The row header is repainted later, after the sort has reordered rows, since
                    // it reads positions from the main table.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            rowHeader.repaint();
                        }
                    });

                    // Clicking a column that is already sorted descending clears sorting, giving a
                    // cycle of ascending, descending and unsorted.
                    List<? extends RowSorter.SortKey> keys = getSortKeys();
                    for (RowSorter.SortKey key : keys) {
                        if (key.getColumn() == column
                                && key.getSortOrder() == SortOrder.DESCENDING) {
                            List<RowSorter.SortKey> empty = Collections.emptyList();
                            setSortKeys(empty);
                            return;
                        }
                    }
                    super.toggleSortOrder(column);
                }
            });
            
            scroll = Utilities.createGrid(tableMain, rowHeader);
            
            // Only the counter table is registered for export, not the row header.
            ExportsSupport.makeExportable(  
                    NbBundle.getMessage(ConsecutiveDrawsAnalyzer.class, "Export_CONSECUTIVE_DRAWS"),  //NOI18N
                    tableMain);

            scroll.setBorder(BorderFactory.createEmptyBorder());
        }

        public Component getComponent() {
            return scroll;
        }
    }
    
    private class ModelImpl extends ExtendedTableModel {

        public int getRowCount() {
            return counters.length;
        }

        public int getColumnCount() {
            return counters[0].length;
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            int repeat = counters[rowIndex][columnIndex];
            // Zero counts return null so empty cells stay blank.
            if (repeat > 0) {
                return Integer.valueOf(repeat);
            } else {
                return null;
            }
        }

        public @Override Class<?> getColumnClass(int columnIndex) {
            return Integer.class;
        }

        public @Override String getColumnName(int column) {
            // Column 0 holds runs of 2 draws, so the names run from "2" to "10".
            return String.valueOf(column + 2);
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }

        public @Override int getHorizontalTextAlignment(int columnIndex) {
            return JLabel.CENTER;
        }

        protected @Override String getPrototypeValue(int columnIndex) {
            return "99";
        }
    }
    
    private static class RowHeaderModel extends ExtendedTableModel {
        private final int minNumber;
        private final int numberRange;
        
        public RowHeaderModel(int minNumber, int numberRange) {
            this.minNumber = minNumber;
            this.numberRange = numberRange;
        }
        
        public int getRowCount() {
            return numberRange;
        }

        public int getColumnCount() {
            return 1;
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            // Row index r shows number r + minNumber, matching the counter rows.
            return Integer.valueOf(rowIndex + minNumber);
        }

        public @Override Class<?> getColumnClass(int columnIndex) {
            return String.class;
        }

        public @Override String getColumnName(int column) {
            return NbBundle.getMessage(ConsecutiveDrawsAnalyzer.class, "Col_NUMBER");  //NOI18N
        }

        public @Override int getHorizontalTextAlignment(int columnIndex) {
            return JLabel.CENTER;
        }
    }
}
