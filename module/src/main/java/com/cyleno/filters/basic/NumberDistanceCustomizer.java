/*
 * Swing editor for the number-distance filter. It shows a table with one row per main number plus
 * one extra row, where each row has a use checkbox and a min and max distance, and below it two
 * spinners for minToPass and maxToPass. The inner Model owns the row arrays and converts them to
 * and from the settings' parallel arrays of positions, minimums and maximums, storing the extra
 * row as Integer.MAX_VALUE. A model listener reports every table edit as a filter change, and
 * toggling a checkbox calls updateMinMax, which keeps the spinner maximum equal to the number of
 * used rows. validate, applyChanges and createFilters all read the current table and spinner
 * state.
 */
package com.cyleno.filters.basic;

import com.cyleno.core.api.TicketFilter;
import com.cyleno.filtering.api.FilterCustomizer;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.ui.api.NumberSpinnerPair;
import com.cyleno.ui.impl.ExtendedTable;
import com.cyleno.ui.impl.ExtendedTableModel;
import com.cyleno.ui.impl.Utilities;

import java.util.Arrays;

import javax.swing.JTable;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.openide.util.NbBundle;

class NumberDistanceCustomizer extends FilterCustomizer<NumberDistanceSettings, TicketFilter> {

    /**
     * model holds the row state. modelMin and modelMax are the spinner models, cached once after
     * initComponents.
     */
    private final Model model;
    private final Table table;
    private final SpinnerNumberModel modelMin;
    private final SpinnerNumberModel modelMax;

    public NumberDistanceCustomizer(NumberDistanceSettings filterSettings) {
        super(filterSettings);
        initComponents();

        modelMin = (SpinnerNumberModel) spinMinToPass.getModel();
        modelMax = (SpinnerNumberModel) spinMaxToPass.getModel();
        // Model reads the ticket configuration in its own constructor, so it is built only after
        // super has run.
        model = new Model(filterSettings);

        table = new Table(model);
        table.setCellSelectionEnabled(true);
        jScrollPane1.setViewportView(table);

        // The row count given for sizing is capped at 15, so a 20-row table is sized as if it had
        // 15 rows.
        Utilities.adjustPreferredSize(jScrollPane1, table, Math.min(model.getRowCount(), 15));

        // Every table model event, including each checkbox, min or max edit, is reported as a
        // filter change.
        model.addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                fireFilterChanged();
            }
        });
        // Runs before the stored spinner values are applied, so the maximum read next is already
        // the used-row count. With no used rows, updateMinMax returns early and the initial
        // maximum of 5 remains.
        updateMinMax();
        // The clamp bound is the spinner maximum, which is the used-row count once any row is
        // used. For example, 6 numbers with 2 rows used gives 2.
        int posCount = ((Number) modelMax.getMaximum()).intValue();

        // Stored values are only capped. With 2 used rows, a stored maxToPass of 4 shows as 2.
        modelMin.setValue(Math.min(filterSettings.getMinToPass(), posCount));
        modelMax.setValue(Math.min(filterSettings.getMaxToPass(), posCount));
        NumberSpinnerPair.integerPair(modelMin, modelMax);

        trackChangesIn(modelMin);
        trackChangesIn(modelMax);
    }

    /**
     * BorderLayout with a 10 pixel vertical gap: the table's scroll pane fills the center, and a
     * panel with the labels and both spinners sits at the bottom.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jScrollPane1 = new javax.swing.JScrollPane();
        jPanel1 = new javax.swing.JPanel();
        lblAtLeast = new javax.swing.JLabel();
        spinMinToPass = spinMinToPass = ControlsFactory.createSpinner();
        lblTo = new javax.swing.JLabel();
        spinMaxToPass = spinMaxToPass = ControlsFactory.createSpinner();
        lblMustPass = new javax.swing.JLabel();

        setLayout(new java.awt.BorderLayout(0, 10));
        add(jScrollPane1, java.awt.BorderLayout.CENTER);

        lblAtLeast.setText(org.openide.util.NbBundle.getMessage(NumberDistanceCustomizer.class, "NumberDistanceCustomizer.lblAtLeast.text")); // NOI18N
        jPanel1.add(lblAtLeast);

        // Initial bounds only. Once any row is used, updateMinMax replaces the maximum of both
        // spinners.
        spinMinToPass.setModel(new javax.swing.SpinnerNumberModel(1, 0, 5, 1));
        jPanel1.add(spinMinToPass);

        lblTo.setText(org.openide.util.NbBundle.getMessage(NumberDistanceCustomizer.class, "NumberDistanceCustomizer.lblTo.text")); // NOI18N
        jPanel1.add(lblTo);

        spinMaxToPass.setModel(new javax.swing.SpinnerNumberModel(1, 1, 5, 1));
        jPanel1.add(spinMaxToPass);

        lblMustPass.setText(org.openide.util.NbBundle.getMessage(NumberDistanceCustomizer.class, "NumberDistanceCustomizer.lblMustPass.text")); // NOI18N
        jPanel1.add(lblMustPass);

        add(jPanel1, java.awt.BorderLayout.SOUTH);
    }//GEN-END:initComponents

    @Override
    public void validate(FilterValidationResult fvr) {
        // Only used rows reach validation, so the min and max values of unchecked rows are
        // ignored.
        NumberDistanceSettings.validate(fvr, model.getPositions(), model.getMin(), model.getMax(),
                modelMin.getNumber().intValue(), modelMax.getNumber().intValue());
    }

    @Override
    public void applyChanges() {
        NumberDistanceSettings settings = getFilterSettings();
        // Positions, minimums and maximums come from the same used rows in the same ascending
        // order, so index i in each settings array refers to the same row.
        settings.setPositions(model.getPositions());
        settings.setMinDistance(model.getMin());
        settings.setMaxDistance(model.getMax());
        settings.setMinToPass(modelMin.getNumber().intValue());
        settings.setMaxToPass(modelMax.getNumber().intValue());
    }

    @Override
    public TicketFilter[] createFilters(int filterCount) {
        return NumberDistanceSettings.createFilters(filterCount, model.getPositions(), model.getMin(), model.getMax(),
                modelMin.getNumber().intValue(), modelMax.getNumber().intValue());
    }

    /**
     * Never raises a value; it only lowers values above the new row count. Unchecking from 4 used
     * rows to 2 turns min 3 and max 4 into 2 and 2. With zero used rows nothing changes, so the
     * previous maximum and values stay.
     */
    private void updateMinMax() {
        int posCount = model.getPositions().length;
        if (posCount == 0) {
            return;
        }
        modelMin.setMaximum(posCount);
        modelMax.setMaximum(posCount);

        int value = modelMin.getNumber().intValue();
        if (value > posCount) {
            modelMin.setValue(posCount);
        }
        value = modelMax.getNumber().intValue();
        if (value > posCount) {
            modelMax.setValue(posCount);
        }
    }

    /**
     * Holds one slot per main number plus a final special slot. use, min and max are indexed by
     * row, and unchecking a row keeps its min and max, so checking it again restores them.
     */
    private class Model extends ExtendedTableModel {

        private final int[] min;
        private final int[] max;
        private final boolean[] use;

        private Model(NumberDistanceSettings settings) {
            // With 6 main numbers the arrays get 7 slots, and index 6 is the row saved as
            // Integer.MAX_VALUE.
            int numCount = NumberDistanceCustomizer.this.getTicketConfig().getMainNumberCount();
            min = new int[numCount + 1];
            max = new int[numCount + 1];
            use = new boolean[numCount + 1];

            int[] pos = settings.getPositions();
            int[] filterMin = settings.getMinDistance();
            int[] filterMax = settings.getMaxDistance();
            Arrays.fill(use, false);
            Arrays.fill(min, 0);
            // Rows without stored settings start at 0 to getNumberRange(), the widest range
            // setValueAt accepts.
            Arrays.fill(max, NumberDistanceCustomizer.this.getTicketConfig().getNumberRange());

            // The stored arrays are read in parallel: filterMin[i] and filterMax[i] belong to
            // pos[i]. Integer.MAX_VALUE goes to the last row, and any other position indexes its
            // row directly.
            for (int i = 0; i < pos.length; i++) {
                if (pos[i] == Integer.MAX_VALUE) {
                    use[use.length - 1] = true;
                    min[min.length - 1] = filterMin[i];
                    max[max.length - 1] = filterMax[i];
                } else {
                    if (pos[i] >= use.length) {
                        continue;    //stored settings may hold positions out of range
                    }

                    use[pos[i]] = true;
                    min[pos[i]] = filterMin[i];
                    max[pos[i]] = filterMax[i];
                }
            }
        }

        /**
         * Two passes: count the used rows to size the result, then copy their indexes in ascending
         * order. With 6 numbers and rows 0, 2 and 6 used, the result is [0, 2, Integer.MAX_VALUE].
         */
        private int[] getPositions() {
            int count = 0;
            for (boolean b : use) {
                if (b) {
                    count++;
                }
            }

            int[] res = new int[count];
            int index = 0;
            for (int i = 0; i < use.length; i++) {
                if (use[i]) {
                    int pos = i;
                    //last (special) position is stored as Integer.MAX_VALUE
                    if (i == use.length - 1) {
                        pos = Integer.MAX_VALUE;
                    }
                    res[index++] = pos;
                }
            }

            return res;
        }

        private int[] getMin() {
            // getPositions is called only for its length. The loop walks the same use flags in the
            // same order, so result i matches position i; getMax works the same way.
            int[] res = new int[getPositions().length];
            int index = 0;
            for (int i = 0; i < min.length; i++) {
                if (use[i]) {
                    res[index++] = min[i];
                }
            }
            return res;
        }

        private int[] getMax() {
            int[] res = new int[getPositions().length];
            int index = 0;
            for (int i = 0; i < max.length; i++) {
                if (use[i]) {
                    res[index++] = max[i];
                }
            }
            return res;
        }

        @Override
        public int getRowCount() {
            return min.length;
        }

        @Override
        public int getColumnCount() {
            return 4;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            switch (columnIndex) {
                case 0:
                    return use[rowIndex];
                case 1:
                    // Row labels: with 6 numbers, row 0 shows "1 - 0", row 5 shows "6 - 5" and the
                    // last row, 6, shows "6 - 1".
                    if (rowIndex == use.length - 1) {
                        return rowIndex + " - 1";
                    }
                    return (rowIndex + 1) + " - " + rowIndex;
                case 2:
                    return min[rowIndex];
                case 3:
                    return max[rowIndex];
                default:
                    return null;
            }
        }

        public boolean isColumnResizable(int columnIndex) {
            return false;
        }

        @Override
        public int getPreferredColumnWidth(int columnIndex) {
            // The checkbox column is sized to the row height of a freshly created JTable.
            if (0 == columnIndex) {
                return new JTable().getRowHeight();
            }
            return super.getPreferredColumnWidth(columnIndex);
        }

        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            switch (columnIndex) {
                case 0:
                    if (aValue instanceof Boolean) {
                        use[rowIndex] = (Boolean) aValue;
                        fireTableCellUpdated(rowIndex, columnIndex);
                        // Only checkbox edits change the used-row count, so only they call
                        // updateMinMax, after the cell event has been fired.
                        updateMinMax();
                    }
                    break;
                case 2:
                    if (aValue instanceof Integer) {
                        int num = (Integer) aValue;
                        if (num >= 0 && num <= NumberDistanceCustomizer.this.getTicketConfig().getNumberRange()) {
                            min[rowIndex] = num;
                            fireTableCellUpdated(rowIndex, columnIndex);
                        }
                    }
                    break;
                case 3:
                    if (aValue instanceof Integer) {
                        int num = (Integer) aValue;
                        if (num >= 0 && num <= NumberDistanceCustomizer.this.getTicketConfig().getNumberRange()) {
                            max[rowIndex] = num;
                            fireTableCellUpdated(rowIndex, columnIndex);
                        }
                    }
                    break;
            }
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Column 1 holds computed labels and cannot be edited.
            return 0 == columnIndex || 2 == columnIndex || 3 == columnIndex;
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            switch (columnIndex) {
                case 0:
                    // Declaring Boolean lets JTable use its standard checkbox renderer and editor
                    // for column 0.
                    return Boolean.class;
                case 2:
                case 3:
                    return Integer.class;
                default:
                    return super.getColumnClass(columnIndex);
            }
        }

        @Override
        public String getColumnName(int column) {
            switch (column) {
                case 0:
                    return ""; //NOI18N
                case 1:
                    return NbBundle.getMessage(NumberDistanceCustomizer.class, "Col_POSITIONS");
                case 2:
                    return NbBundle.getMessage(NumberDistanceCustomizer.class, "Col_MIN_DISTANCE");
                case 3:
                    return NbBundle.getMessage(NumberDistanceCustomizer.class, "Col_MAX_DISTANCE");
                default:
                    return super.getColumnName(column);
            }
        }
    }

    private class Table extends ExtendedTable {

        public Table(Model model) {
            super(model);
        }

        //update value for all selected rows (multirow selection)
        @Override
        public void setValueAt(Object aValue, int row, int column) {
            // Fans out only for a checkbox value on a row that belongs to a multi-row selection.
            // The edited row is among the selected rows, so the loop sets it too, and each row
            // fires its own event and updateMinMax call.
            if (column == 0 && isRowSelected(row) && getSelectedRowCount() > 1 && aValue instanceof Boolean) {
                int[] selRows = getSelectedRows();
                for (int selRow : selRows) {
                    getModel().setValueAt(aValue, selRow, column);
                }
                return;
            }
            super.setValueAt(aValue, row, column);
        }

        //disable row selection if clicked on check box at first column
        @Override
        public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend) {
            if (0 == columnIndex) {
                // Returning without calling super keeps the current selection, which lets a
                // checkbox click on a selected row reach all selected rows in setValueAt.
                return;
            }
            super.changeSelection(rowIndex, columnIndex, toggle, extend);
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JLabel lblAtLeast;
    private javax.swing.JLabel lblMustPass;
    private javax.swing.JLabel lblTo;
    private javax.swing.JSpinner spinMaxToPass;
    private javax.swing.JSpinner spinMinToPass;
    // End of variables declaration//GEN-END:variables

}
