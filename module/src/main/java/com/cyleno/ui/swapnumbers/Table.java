package com.cyleno.ui.swapnumbers;

import java.awt.Component;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;

/**
 * The swap table: the replacement column is edited with a list of the numbers still free for
 * the row, plus {@link Model#MASK_LABEL} where masking is allowed.
 */
class Table extends JTable {

    Table() {
        setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                    boolean hasFocus, int row, int column) {
                // a masked position without a chosen number shows nothing
                if (value instanceof Integer && ((Integer) value) < 0)
                    value = null;
                return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            }
        });
    }

    @Override
    public TableCellEditor getCellEditor(int row, int column) {
        if (getModel() instanceof Model) {
            Model model = (Model) getModel();
            NumberWithPool number = model.getNumberAt(convertRowIndexToModel(row));
            if (null != number) {
                JComboBox combo = new JComboBox();
                if (number.isMaskingAllowed())
                    combo.addItem(Model.MASK_LABEL);
                List<Integer> replacements = model.getPossibleReplacementsFor(number);
                for (Integer i : replacements)
                    combo.addItem(i);
                return new DefaultCellEditor(combo);
            }
        }
        return super.getCellEditor(row, column);
    }
}
