/*
 * Shows a compound filter's rows in a Swing table. In the first column, below the first row, cells
 * are drawn and edited as an AND/OR operator combo; every other cell uses a renderer that marks
 * invalid filter parameters in red. getCellEditor and getCellRenderer pick the editor and renderer
 * for each cell, and the constructor builds one editor and one instance of each renderer that
 * serve every cell. Colours and the focus border come from UIManager, using key names held in
 * static arrays that each renderer class builds once when it is loaded.
 */
package com.cyleno.filter.compound;

import com.cyleno.filter.FilterParameters;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

class CompoundFilterTable extends JTable {
    /**
     * Editing component for operator cells, kept apart from the renderer's combo so that painting
     * other cells cannot change the selection of an edit in progress.
     */
    JComboBox operatorCombo;
    TableCellEditor comboEditor;

    OperatorComboRenderer comboRenderer;
    ParameterCellRenderer parameterRenderer;

    public CompoundFilterTable(CompoundFilterTableModel model) {
        super(model);

        setColumnSelectionAllowed(false);
        getTableHeader().setReorderingAllowed(false);

        operatorCombo = new JComboBox(new Object[]{CompoundFilterTableModel.AND_VALUE, CompoundFilterTableModel.OR_VALUE});
        operatorCombo.setBorder(BorderFactory.createEmptyBorder());
        operatorCombo.setEditable(false);
        comboEditor = new DefaultCellEditor(operatorCombo);
        comboRenderer = new OperatorComboRenderer();
        parameterRenderer = new ParameterCellRenderer();

        // Column 0 is sized to fit its header. Column 1 gets a preferred width of 200 pixels only
        // when the model supplies a second column, so a one-column model never hits a
        // missing-column lookup.
        getColumnModel().getColumn(0).sizeWidthToFit();
        if (getColumnCount() > 1)
            getColumnModel().getColumn(1).setPreferredWidth(200);
    }

    /**
     * Renderer for operator cells. It returns the same combo for every cell it paints, so each
     * call must reset the selected item, both colours and the border, or the look of the last
     * painted cell would carry over.
     */
    static class OperatorComboRenderer implements TableCellRenderer {
        private JComboBox combo;
        /**
         * Built once, at class load, and shared by all instances; the indexes used below pick the
         * background and foreground for selected and unselected cells and the border for the
         * focused cell.
         */
        private static String[] uiKeys = decodeKeys();

        // XOR key applied to the stored UI key strings, cycling every five characters
        private static int xorKey(int index) {
            switch (index % 5) {
                case 0:
                    return 17;
                case 1:
                    return 60;
                case 2:
                    return 125;
                case 3:
                    return 104;
                default:
                    return 57;
            }
        }

        /**
         * Each of the five stored strings is XORed character by character with xorKey of its
         * position and then interned; the results fill the array in order.
         */
        private static String[] decodeKeys() {
            String[] k = new String[5];
            String d0 = "";
            char[] o0 = d0.toCharArray();
            for (int i0 = 0, l0 = o0.length; i0 < l0; i0++) {
                o0[i0] ^= xorKey(i0);
            }
            k[0] = new String(o0).intern();
            String d1 = "";
            char[] o1 = d1.toCharArray();
            for (int i1 = 0, l1 = o1.length; i1 < l1; i1++) {
                o1[i1] ^= xorKey(i1);
            }
            k[1] = new String(o1).intern();
            String d2 = "";
            char[] o2 = d2.toCharArray();
            for (int i2 = 0, l2 = o2.length; i2 < l2; i2++) {
                o2[i2] ^= xorKey(i2);
            }
            k[2] = new String(o2).intern();
            String d3 = "";
            char[] o3 = d3.toCharArray();
            for (int i3 = 0, l3 = o3.length; i3 < l3; i3++) {
                o3[i3] ^= xorKey(i3);
            }
            k[3] = new String(o3).intern();
            String d4 = "";
            char[] o4 = d4.toCharArray();
            for (int i4 = 0, l4 = o4.length; i4 < l4; i4++) {
                o4[i4] ^= xorKey(i4);
            }
            k[4] = new String(o4).intern();
            return k;
        }

        public OperatorComboRenderer() {
            combo = new JComboBox(new Object[]{CompoundFilterTableModel.AND_VALUE, CompoundFilterTableModel.OR_VALUE});
            combo.setBorder(BorderFactory.createEmptyBorder());
            combo.setEditable(false);
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // Selecting value shows the row's operator; on this non-editable combo, a value that
            // is not one of its two items leaves the previous selection in place.
            combo.setSelectedItem(value);
            if (isSelected) {
                combo.setBackground(UIManager.getColor(uiKeys[1]));
                combo.setForeground(UIManager.getColor(uiKeys[4]));
            } else {
                combo.setBackground(UIManager.getColor(uiKeys[0]));
                combo.setForeground(UIManager.getColor(uiKeys[3]));
            }
            if (hasFocus) {
                combo.setBorder(UIManager.getBorder(uiKeys[2]));
            } else {
                combo.setBorder(BorderFactory.createEmptyBorder());
            }
            return combo;
        }
    }

    /**
     * Renderer for parameter cells and for column 0 of the first row. DefaultTableCellRenderer
     * returns itself, so the tooltip set here lands on the component that is returned.
     */
    static class ParameterCellRenderer extends DefaultTableCellRenderer {
        /**
         * Four keys, built once at class load like the operator renderer's: keys 3 and 1 colour
         * selected cells, and keys 2 and 0 colour unselected ones.
         */
        private static String[] uiKeys = decodeKeys();

        // XOR key applied to the stored UI key strings, cycling every five characters
        private static int xorKey(int index) {
            switch (index % 5) {
                case 0:
                    return 107;
                case 1:
                    return 107;
                case 2:
                    return 90;
                case 3:
                    return 106;
                default:
                    return 16;
            }
        }

        /**
         * Same scheme as the operator renderer, but with this class's own key cycle and four
         * strings.
         */
        private static String[] decodeKeys() {
            String[] k = new String[4];
            String d0 = "";
            char[] o0 = d0.toCharArray();
            for (int i0 = 0, l0 = o0.length; i0 < l0; i0++) {
                o0[i0] ^= xorKey(i0);
            }
            k[0] = new String(o0).intern();
            String d1 = "";
            char[] o1 = d1.toCharArray();
            for (int i1 = 0, l1 = o1.length; i1 < l1; i1++) {
                o1[i1] ^= xorKey(i1);
            }
            k[1] = new String(o1).intern();
            String d2 = "";
            char[] o2 = d2.toCharArray();
            for (int i2 = 0, l2 = o2.length; i2 < l2; i2++) {
                o2[i2] ^= xorKey(i2);
            }
            k[2] = new String(o2).intern();
            String d3 = "";
            char[] o3 = d3.toCharArray();
            for (int i3 = 0, l3 = o3.length; i3 < l3; i3++) {
                o3[i3] ^= xorKey(i3);
            }
            k[3] = new String(o3).intern();
            return k;
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            if (isSelected) {
                c.setBackground(UIManager.getColor(uiKeys[3]));
                c.setForeground(UIManager.getColor(uiKeys[1]));
            } else {
                c.setBackground(UIManager.getColor(uiKeys[2]));
                c.setForeground(UIManager.getColor(uiKeys[0]));

                // Red marking for parameters whose validate() fails is applied only to unselected
                // cells, so a selected invalid row shows the normal selection colours.
                if (value instanceof FilterParameters) {
                    FilterParameters params = (FilterParameters) value;
                    if (!params.validate())
                        c.setForeground(Color.RED);
                }
            }
            setToolTipText(value.toString());

            return c;
        }
    }

    /**
     * Column 0 from row 1 onward is edited through the operator combo. Row 0 and every other
     * column fall back to JTable's default editor for the cell's class.
     */
    public TableCellEditor getCellEditor(int row, int column) {
        if (column == 0 && row > 0) {
            return comboEditor;
        }
        return super.getCellEditor(row, column);
    }

    /**
     * Mirrors getCellEditor for the operator cells, but every remaining cell, row 0 of column 0
     * included, is painted by the parameter renderer instead of JTable's per-class default.
     */
    public TableCellRenderer getCellRenderer(int row, int column) {
        if (column == 0 && row > 0) {
            return comboRenderer;
        }
        return parameterRenderer;
    }
}
