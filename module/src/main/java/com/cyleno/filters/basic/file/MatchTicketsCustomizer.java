/*
 * Builds the settings panel for the match-tickets filter: a ticket file selector on top and a
 * check table with one row per match result that the default TicketMatcher reports, each row with
 * optional minimum and maximum counts. The constructor seeds the table model from the given
 * settings, and both table edits and file choices call fireFilterChanged. validate, applyChanges
 * and createFilters all read the same live state, the chosen file descriptor and the model's
 * selection with its bounds, and pass them to MatchTicketsSettings. Only applyChanges writes that
 * state back into the settings object.
 */
package com.cyleno.filters.basic.file;

import com.cyleno.core.api.MatchResult;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.TicketMatcher;
import com.cyleno.core.api.io.TicketFileDescriptor;
import com.cyleno.core.api.io.TicketFileManager;
import com.cyleno.filtering.api.FilterCustomizer;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.ui.impl.Utilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import org.openide.util.NbBundle;

class MatchTicketsCustomizer extends FilterCustomizer<MatchTicketsSettings, TicketFilter> {

    /**
     * Descriptor of the file chosen in the selector, or null while no file is set or the settings'
     * file name could not be turned into a descriptor.
     */
    private TicketFileDescriptor currentFile;
    private final List<MatchResult> allMatchResults;
    private final MatchTableModel model;

    /** Creates new form MatchTicketsCustomizer */
    public MatchTicketsCustomizer(MatchTicketsSettings filterSettings) {
        super(filterSettings);
        initComponents();
        
        TicketMatcher tm = TicketMatcher.createDefault();
        // The full list of match results fixes the row order of the table; the model keeps its own
        // copy of it.
        allMatchResults = new ArrayList<MatchResult>(tm.getAllMatchResults());
        // The model gets the settings' selected results and their bounds, which are aligned by
        // position with each other, and maps them onto rows of the full list.
        model = new MatchTableModel(allMatchResults, filterSettings.getSelectedMatches(), filterSettings.getMinMatch(), filterSettings.getMaxMatch());
        // Any cell edit in the model, whether a check box or a bound, is reported to the filter
        // framework as a filter change.
        model.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                fireFilterChanged();
            }
        });
        
        String fileName = filterSettings.getMatchFile();
        if (null != fileName) {
            TicketFileManager tfm = TicketFileManager.getDefault();
            // MatchTicketsSettings.validate reports a null descriptor as an unknown format, so
            // currentFile can stay null here even though a file name was saved.
            currentFile = tfm.toTicketFileDescriptor(new File(fileName));
        }
        JComponent fileSelector = ControlsFactory.createTicketFileSelector(true, currentFile, NbBundle.getMessage(MatchTicketsCustomizer.class, "LBL_MatchFile"), 
                NbBundle.getMessage(MatchTicketsCustomizer.class, "Title_SelectFile"), false);
        add(fileSelector, BorderLayout.NORTH);

        tableMatch.setModel(model);
        tableMatch.setRowSelectionAllowed(false);
        tableMatch.setColumnSelectionAllowed(false);
        tableMatch.setCellSelectionEnabled(true);
        
        tableMatch.getTableHeader().setResizingAllowed(false);
        tableMatch.getTableHeader().setReorderingAllowed(false);
        
        // The check-box column gets the row height as its minimum, maximum, preferred and current
        // width, so it stays square and cannot be stretched.
        TableColumn tc = tableMatch.getColumnModel().getColumn(0);
        tc.setMinWidth(tableMatch.getRowHeight());
        tc.setMaxWidth(tableMatch.getRowHeight());
        tc.setPreferredWidth(tableMatch.getRowHeight());
        tc.setWidth(tableMatch.getRowHeight());
        
        Dimension d = tableMatch.getPreferredSize();
        
        // The viewport shows at most 15 rows; with 20 results rowCount is 15, so a vertical scroll
        // bar's width is added to keep the table from being clipped, and the height becomes 15 row
        // heights.
        int rowCount = Math.min(15, tableMatch.getRowCount());
        if (rowCount < tableMatch.getRowCount()) {
            javax.swing.JScrollBar bar = new javax.swing.JScrollBar(javax.swing.JScrollBar.VERTICAL);
            d.width += bar.getPreferredSize().width;
        }
        d.height = rowCount * tableMatch.getRowHeight();
        
        scrollTable.getViewport().setPreferredSize(d);

        // Picking another file replaces currentFile and signals a filter change; the new value may
        // be null if the selector clears it.
        fileSelector.addPropertyChangeListener("selectedTicketFile", new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                currentFile = (TicketFileDescriptor) evt.getNewValue();
                fireFilterChanged();
            }
        });
    }

    /** Creates the table inside its scroll pane and sets the layout. */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        scrollTable = new javax.swing.JScrollPane();
        tableMatch = Utilities.createMultiCheckTable(0);

        setLayout(new java.awt.BorderLayout(0, 10));

        scrollTable.setViewportView(tableMatch);

        add(scrollTable, java.awt.BorderLayout.CENTER);

    }



    /**
     * The absolute path is passed, or null when no file is chosen, which validation reports as a
     * missing file before it checks anything else.
     */
    public void validate(FilterValidationResult fvr) {
        String fileName = null;
        if (null != currentFile) fileName = currentFile.getFile().getAbsolutePath();
        MatchTicketsSettings.validate(fvr, fileName, model.getSelection(), model.getMin(), model.getMax());
    }

    /**
     * Stores the file path and the checked rows with their bounds; nothing is written to the
     * settings before this call.
     */
    public void applyChanges() {
        String fileName = null;
        if (null != currentFile) fileName = currentFile.getFile().getAbsolutePath();
        getFilterSettings().setMatchFile(fileName);
        getFilterSettings().setMatch(model.getSelection(), model.getMin(), model.getMax());
    }

    /**
     * The file name passed here is never null, because checkFileExists builds a File from it; the
     * filters receive the model's current selection and bounds.
     */
    public TicketFilter[] createFilters(int filterCount) {
        String fileName = "";
        if (null != currentFile) fileName = currentFile.getFile().getAbsolutePath();
        return MatchTicketsSettings.createFilters(filterCount, fileName, model.getSelection(), model.getMin(), model.getMax());
    }

    /**
     * Table model with four columns: check box, match result text, minimum and maximum. It keeps
     * parallel arrays indexed by row, where -1 in min and Integer.MAX_VALUE in max mean that no
     * bound is set.
     */
    private static class MatchTableModel extends AbstractTableModel {

        private final List<MatchResult> results;
        private final boolean[] selection;
        private final int[] min, max;

        /**
         * Example: rows [A, B, C], selected [C, A] with min [2, 0] gives row A min 0 and row C min
         * 2, both checked, while row B stays unchecked with no bounds.
         */
        public MatchTableModel(List<MatchResult> allResults, List<MatchResult> selResults, int[] min, int[] max) {
            results = new ArrayList<MatchResult>(allResults);
            selection = new boolean[results.size()];
            
            this.min = new int[results.size()];
            Arrays.fill(this.min, -1);
            
            this.max = new int[results.size()];
            Arrays.fill(this.max, Integer.MAX_VALUE);
            
            for (int i=0; i<results.size(); i++) {
                // contains and indexOf rely on MatchResult equality, so a selected result that is
                // missing from the full list is dropped without notice.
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

        /**
         * Bounds that still hold their sentinel values are shown as empty cells instead of -1 or
         * Integer.MAX_VALUE.
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            if (columnIndex == 0) {
                return selection[rowIndex];
            }
            if (columnIndex == 1) {
                return results.get(rowIndex).toString();
            }
            if (columnIndex == 2) {
                if (min[rowIndex] < 0) return "";
                return min[rowIndex];
            }
            if (columnIndex == 3) {
                if (max[rowIndex] == Integer.MAX_VALUE) return "";
                return max[rowIndex];
            }
            return null;
        }

        public Class<?> getColumnClass(int columnIndex) {
            if (0 == columnIndex) {
                return Boolean.class;
            }
            if (1 == columnIndex) {
                return String.class;
            }
            return Integer.class;
        }

        /**
         * Only the result text column is read-only; the check box, min and max can be edited.
         */
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return (columnIndex != 1);
        }

        @Override
        public String getColumnName(int column) {
            if (column == 0) {
                return "";
            }
            if (column == 1) {
                return NbBundle.getMessage(MatchTicketsCustomizer.class, "LBL_MATCH");
            }
            if (column == 2) {
                return NbBundle.getMessage(MatchTicketsCustomizer.class, "LBL_MIN");
            }
            if (column == 3) {
                return NbBundle.getMessage(MatchTicketsCustomizer.class, "LBL_MAX");
            }
            return super.getColumnName(column);
        }

        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            if (0 == columnIndex) {
                selection[rowIndex] = (Boolean) aValue;
            }
            if (2 == columnIndex) {
                try {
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
            fireTableCellUpdated(rowIndex, columnIndex);
        }

        /**
         * Returns the checked results in row order; getMin and getMax walk the rows in the same
         * order, so the three results line up index by index.
         */
        List<MatchResult> getSelection() {
            ArrayList<MatchResult> res = new ArrayList<MatchResult>(selection.length);
            for (int i=0; i<selection.length; i++) {
                if (selection[i]) res.add(results.get(i));
            }
            return res;
        }

        /**
         * Builds a compact array of the checked rows' minimums; for example, checked rows 0 and 2
         * with min [-1, 5, 3] give [-1, 3].
         */
        int[] getMin() {
            int[] res = new int[getSelection().size()];
            int index = 0;
            for (int i=0; i<selection.length; i++) {
                if (selection[i]) {
                    res[index++] = min[i];
                }
            }
            return res;
        }

        int[] getMax() {
            int[] res = new int[getSelection().size()];
            int index = 0;
            for (int i=0; i<selection.length; i++) {
                if (selection[i]) {
                    res[index++] = max[i];
                }
            }
            return res;
        }
    }

    private javax.swing.JScrollPane scrollTable;
    private javax.swing.JTable tableMatch;

}
