/*
 * Builds the settings panel for the match-result filter, a table listing every match result that
 * the settings' DrawMatcher can produce, each with a checkbox and an optional minimum and maximum
 * count. The constructor seeds a MatchTableModel from the settings and sizes the scroll viewport.
 * Every model edit fires a table event, which this panel forwards through fireFilterChanged.
 * createFilters, validate and applyChanges all pass on the model's selected results together with
 * their min and max arrays, which the model returns in matching row order.
 */
package com.cyleno.filters.basic.wn;

import com.cyleno.core.api.MatchResult;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawMatcher;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.filtering.api.WnFilterCustomizer;
import com.cyleno.ui.impl.Utilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import org.openide.util.NbBundle;

class MatchWnCustomizer extends WnFilterCustomizer<MatchWnSettings, MatchWnFilter> {

    private final List<MatchResult> allMatchResults;
    private final MatchTableModel model;

    /** Creates a new instance of MatchWnCustomizer */
    public MatchWnCustomizer(final MatchWnSettings filterSettings) {
        super(filterSettings);
        DrawMatcher dm = filterSettings.createDrawMatcher();
        // Copies every possible result in the matcher's order, which fixes the row order of the
        // table.
        allMatchResults = new ArrayList<MatchResult>(dm.getAllMatchResults());
        model = new MatchTableModel(allMatchResults,
                filterSettings.getMatchResults(),
                filterSettings.getMin(),
                filterSettings.getMax());
        // Any cell edit, including a checkbox toggle, reaches fireFilterChanged through this
        // listener.
        model.addTableModelListener(new TableModelListener() {

            public void tableChanged(TableModelEvent e) {
                fireFilterChanged();
            }
        });
        initComponents();
        tableMatch.setModel(model);
        tableMatch.setRowSelectionAllowed(false);
        tableMatch.setColumnSelectionAllowed(false);
        tableMatch.setCellSelectionEnabled(true);
        tableMatch.getTableHeader().setResizingAllowed(false);
        tableMatch.getTableHeader().setReorderingAllowed(false);
        // Column 0 holds the checkbox, so it is fixed to a square one row height wide.
        TableColumn tc = tableMatch.getColumnModel().getColumn(0);
        tc.setMinWidth(tableMatch.getRowHeight());
        tc.setMaxWidth(tableMatch.getRowHeight());
        tc.setPreferredWidth(tableMatch.getRowHeight());
        tc.setWidth(tableMatch.getRowHeight());
        Dimension d = tableMatch.getPreferredSize();
        // The viewport shows at most 15 rows. With 20 rows the height is 15 row heights and the
        // width grows by a vertical scroll bar's preferred width, so the columns keep their width
        // once the bar appears. With 5 rows the height is 5 row heights and no width is added.
        int rowCount = Math.min(15, tableMatch.getRowCount());
        if (tableMatch.getRowCount() > rowCount) {
            JScrollBar bar = new JScrollBar(JScrollBar.VERTICAL);
            d.width += bar.getPreferredSize().width;
        }
        d.height = rowCount * tableMatch.getRowHeight();
        scrollTable.getViewport().setPreferredSize(d);
    }

    private JScrollPane scrollTable;
    private JTable tableMatch;

    private void initComponents() {
        scrollTable = new JScrollPane();
        tableMatch = Utilities.createMultiCheckTable(0);

        setLayout(new BorderLayout());

        tableMatch.setCellSelectionEnabled(true);
        scrollTable.setViewportView(tableMatch);

        add(scrollTable, BorderLayout.CENTER);

    }

    /**
     * The table content comes from the settings' matcher and not from the selected draws, so
     * nothing changes here.
     */
    protected void onDrawSelectionChange(List<? extends Draw> selectedDraws) {
        //do nothing here
    }

    @Override
    public MatchWnFilter[] createFilters(int count) {
        return MatchWnSettings.createFilters(count,
                getDrawFilter(),
                model.getSelection(),
                model.getMin(),
                model.getMax());
    }

    public void validate(FilterValidationResult fvr) {
        MatchWnSettings.validate(fvr, model.getSelection(), model.getMin(), model.getMax());
    }

    public void applyChanges() {
        getFilterSettings().set(model.getSelection(),
                model.getMin(),
                model.getMax());
    }

    /**
     * Keeps three arrays parallel to results: a checkbox flag and a minimum and maximum for each
     * row. The values -1 and Integer.MAX_VALUE mean no bound and are shown as empty cells.
     */
    private static class MatchTableModel extends AbstractTableModel {

        private final List<MatchResult> results;
        private final boolean[] selection;
        private final int[] min;
        private final int[] max;

        public MatchTableModel(List<MatchResult> allResults,
                List<MatchResult> selResults,
                int[] min, int[] max) {
            results = new ArrayList<MatchResult>(allResults);
            selection = new boolean[results.size()];
            this.min = new int[results.size()];
            Arrays.fill(this.min, -1);
            this.max = new int[results.size()];
            Arrays.fill(this.max, Integer.MAX_VALUE);
            for (int i = 0; i < results.size(); i++) {
                // The incoming min and max arrays are indexed by position in selResults, so each
                // row takes its bounds from the index of its result there; when an entry is
                // duplicated, indexOf picks the first.
                selection[i] = selResults.contains(results.get(i));
                int index = selResults.indexOf(results.get(i));
                if (index >= 0) {
                    this.min[i] = min[index];
                    this.max[i] = max[index];
                }
            }
        }

        public int getRowCount() {
            return selection.length;
        }

        public int getColumnCount() {
            return 4;
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            if (columnIndex == 0) {
                return selection[rowIndex];
            } else if (columnIndex == 1) {
                return results.get(rowIndex).toString();
            } else if (columnIndex == 2) {
                if (min[rowIndex] < 0) {
                    return "";
                }
                return min[rowIndex];
            } else if (columnIndex == 3) {
                if (max[rowIndex] == Integer.MAX_VALUE) {
                    return "";
                }
                return max[rowIndex];
            }
            return null;
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            if (0 == columnIndex) {
                return Boolean.class;
            } else if (1 == columnIndex) {
                return String.class;
            }
            return Integer.class;
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Every column except the result name is editable, meaning the checkbox and both
            // bounds.
            return columnIndex != 1;
        }

        @Override
        public String getColumnName(int column) {
            if (column == 0) {
                return "";
            }
            if (column == 1) {
                return NbBundle.getMessage(MatchWnCustomizer.class, "LBL_MATCH");
            }
            if (column == 2) {
                return NbBundle.getMessage(MatchWnCustomizer.class, "LBL_MIN");
            }
            if (column == 3) {
                return NbBundle.getMessage(MatchWnCustomizer.class, "LBL_MAX");
            }
            return super.getColumnName(column);
        }

        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            if (0 == columnIndex) {
                // Column 0 expects a Boolean value.
                selection[rowIndex] = (Boolean) aValue;
            }
            if (2 == columnIndex) {
                try {
                    // Any value that fails to parse, such as empty text, "abc" or null, resets the
                    // bound to its sentinel, so the cell shows empty again.
                    min[rowIndex] = Integer.parseInt(aValue.toString());
                } catch (Throwable t) {
                    min[rowIndex] = -1;
                }
            }
            if (3 == columnIndex) {
                try {
                    max[rowIndex] = Integer.parseInt(aValue.toString());
                } catch (Throwable t) {
                    max[rowIndex] = Integer.MAX_VALUE;
                }
            }
            // Notifies the listeners, which makes the panel fire its filter-changed event.
            fireTableCellUpdated(rowIndex, columnIndex);
        }

        /**
         * Walks the rows in order, so entry k of this list matches entry k of getMin and getMax;
         * with rows A, B and C where A and C are ticked, the result is [A, C].
         */
        List<MatchResult> getSelection() {
            ArrayList<MatchResult> res = new ArrayList<MatchResult>(selection.length);
            for (int i = 0; i < selection.length; i++) {
                if (selection[i]) {
                    res.add(results.get(i));
                }
            }
            return res;
        }

        int[] getMin() {
            // Sized by the number of selected rows and filled with the ticked rows' minimums in
            // row order; with A at 1 and C unbounded, the result is [1, -1].
            int[] res = new int[getSelection().size()];
            int index = 0;
            for (int i = 0; i < selection.length; i++) {
                if (selection[i]) {
                    res[index++] = min[i];
                }
            }
            return res;
        }

        int[] getMax() {
            // Mirrors getMin for the maximums, with Integer.MAX_VALUE standing for an empty cell.
            int[] res = new int[getSelection().size()];
            int index = 0;
            for (int i = 0; i < selection.length; i++) {
                if (selection[i]) {
                    res[index++] = max[i];
                }
            }
            return res;
        }
    }
}
