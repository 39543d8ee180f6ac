/*
 * Shows a two-column, headerless table: a checkbox column and a text column whose text comes from
 * a Convertor applied to each value. Check state lives in the Model, and the table's getters read
 * it back as indexes, values or a boolean mask. Checking one of several selected rows checks all
 * of them, because clicks in the check column leave the selection alone. A transfer handler copies
 * rows as text lines marked "X" when checked, and pastes text back by reading only the check
 * marks.
 */
package com.cyleno.ui.support;

import com.cyleno.core.api.io.TicketOutputStream;
import com.cyleno.ui.impl.Utilities;

import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.ToolTipManager;
import javax.swing.TransferHandler;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import org.openide.util.NbPreferences;

/** 
 * Table that represent list of checkable objects.
 * Example - active/inactive sets
 */
public final class ChecksTable<T> extends JTable {
    
    /** Creates a new instance of ChecksTable */
    private ChecksTable(Model<T> model) {
        super(model);
        initTable();
    }
    
    /**
     * Uses the private no-argument Model, which has no values, so the table starts with zero rows.
     */
    public static<T> ChecksTable<T> create() {
        return new ChecksTable<T>(new Model<T>());
    }

    public static<T> ChecksTable<T> create(Model<T> model) {
        return new ChecksTable<T>(model);
    }

    public static<T> ChecksTable<T> create(T[] values, boolean[] checks, Convertor<T> convertor) {
        return new ChecksTable<T>(new Model<T>(values, checks, convertor));
    }

    /**
     * Uses a convertor that shows each value's toString, and null for a null value.
     */
    public static<T> ChecksTable<T> create(T[] values, boolean[] checks) {
        return create(values, checks, new Convertor<T>() {
            public String toString(T obj) {
                return null == obj ? null : obj.toString();
            }
        });
    }

    /**
     * Column 0 is fixed to a square as wide as a row is tall, and the text column takes the
     * remaining width under AUTO_RESIZE_LAST_COLUMN. setModel calls this again because replacing
     * the model rebuilds the columns, which loses these settings.
     */
    private void initTable() {
        setTableHeader(null);
        setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        TableColumnModel tcm = getColumnModel();
        tcm.getColumn(0).setWidth(getRowHeight());
        tcm.getColumn(0).setMinWidth(getRowHeight());
        tcm.getColumn(0).setMaxWidth(getRowHeight());
        tcm.getColumn(0).setPreferredWidth(getRowHeight());
        tcm.getColumn(0).setResizable(false);
        tcm.getColumn(1).setResizable(false);
        ToolTipManager.sharedInstance().registerComponent(this);
        setTransferHandler(new MyTransferHandler());
    }

    @Override()
    public void setModel(TableModel dataModel) {
        // Any model other than ChecksTable.Model is rejected, because the getters below cast
        // getModel() to Model.
        if(false == (dataModel instanceof Model))
            throw new IllegalArgumentException();
        super.setModel(dataModel);
        initTable();
    }

    @Override()
    public void setValueAt(Object aValue, int row, int column) {
        // checking/unchecking one of several selected rows applies to all selected rows
        if(0 == column && isRowSelected(row) && getSelectedRowCount() > 1 && aValue instanceof Boolean) {
            // Each selected row gets the same Boolean, and the model fires an update only for rows
            // whose state actually changes.
            int[] selRows = getSelectedRows();
            for(int selRow : selRows)
                getModel().setValueAt(aValue, selRow, column);
            return;
        }
        super.setValueAt(aValue, row, column);
    }

    @Override()
    public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend) {
        // Keeping the selection unchanged here is what lets the multi-row check in setValueAt
        // work.
        if(0 == columnIndex)
            return; // clicks in the check column don't change the selection
        super.changeSelection(rowIndex, columnIndex, toggle, extend);
    }

    public boolean[] getChecks() {
        // Returns the model's getChecks result, which is an empty array when the model has no
        // checks.
        Model m = (Model)getModel();
        return m.getChecks();
    }

    public void setChecks(boolean[] newChecks) {
        Model m = (Model)getModel();
        m.setChecks(newChecks);
    }

    public int[] getCheckedIndexes() {
        // Counts first so the result array has the exact size. For example, checks {true, false,
        // true} give a count of 2 and the result {0, 2}.
        boolean[] checks = getChecks();
        // get size
        int count = 0;
        for(int i = 0; i < checks.length; i++)
            if(checks[i])
                count++;
        // fill array
        int[] res = new int[count];
        int index = 0;
        for(int i = 0; i < checks.length; i++)
            if(checks[i]) 
                res[index++] = i;
        return res;
    }

    public List<T> getCheckedValues() {
        boolean[] checks = getChecks();
        List<T> res = new ArrayList<T>(checks.length);
        // Walks the model's rows and keeps the values whose check is set, in row order.
        Model<T> m = (Model<T>)getModel();
        for(int i = 0; i < m.getRowCount(); i++)
            if(checks[i])
                res.add(m.values[i]);
        return res;
    }

    public List<T> getUncheckedValues() {
        boolean[] checks = getChecks();
        List<T> res = new ArrayList<T>(checks.length);
        Model<T> m = (Model<T>)getModel();
        for(int i = 0; i < m.getRowCount(); i++)
            if(!checks[i])
                res.add(m.values[i]);
        return res;
    }
    
    public List<T> getValues() {
        Model<T> m = (Model<T>)getModel();
        List<T> res = new ArrayList<T>(m.getRowCount());
        for(int i = 0; i < m.getRowCount(); i++)
            res.add(m.values[i]);
        return res;
    }

    @Override()
    public String getToolTipText(MouseEvent event) {
        Point p = event.getPoint();
        int hitColumnIndex = columnAtPoint(p);
        int  hitRowIndex = rowAtPoint(p);
        if(hitColumnIndex != 1)
            return null;
        Model<T> m = (Model<T>)getModel();
        if(hitRowIndex >= 0 && hitRowIndex < m.values.length) {
            T value = m.values[hitRowIndex];
            if(null == value)
                return null;
            return m.convertor.getTooltip(value);
        }
        return null;
    }

    /**
     * toString gives the text shown in column 1 and is also the text put in copied rows;
     * getTooltip is optional.
     */
    public abstract static class Convertor< T > {
        abstract public String toString(T obj);

        public String getTooltip(T obj) {
            return null;
        }
    }
    
    public static <V> Model<V> createModel(V[] values, int[] checkedIndexes) {
        // Builds the check mask from indexes and skips any index outside 0..length-1; a repeated
        // index just sets the same flag again. For example, 3 values with indexes {2, 5, -1, 2}
        // give {false, false, true}.
        boolean[] checks = new boolean[values.length];
        Arrays.fill(checks, false);
        for(int i = 0; i < checkedIndexes.length; i++) {
            int index = checkedIndexes[i];
            if(index < 0 || index >= checks.length)
                continue;
            checks[index] = true;
        }
        return new Model<V>(values, checks);
    }

    /**
     * Builds the same mask as the two-argument overload but passes the given convertor instead of
     * the default toString one.
     */
    public static <V> Model<V> createModel(V[] values, int[] checkedIndexes, Convertor<V> convertor) {
        boolean[] checks = new boolean[values.length];
        Arrays.fill(checks, false);
        for(int i = 0; i < checkedIndexes.length; i++) {
            int index = checkedIndexes[i];
            if(index < 0 || index >= checks.length)
                continue;
            checks[index] = true;
        }
        return new Model<V>(values, checks, convertor);
    }

    /**
     * Holds the values, one check flag per value, and the convertor. The table reads and changes
     * the checks only through this class, and only column 0 can be edited.
     */
    public final static class Model<T> extends AbstractTableModel {
        
        private final T[] values;
        
        private final boolean[] checks;

        private final Convertor<T> convertor;

        /** Creates a new instance of Model */
        private Model() { 
            // All three fields are null; getRowCount then reports 0 and getChecks returns an empty
            // array.
            values = null; 
            checks = null; 
            convertor = null;
        }

        public Model(T[] sets, boolean[] active, Convertor<T> convertor) { 
            this.values = sets; 
            this.checks = Utilities.copyArray(active); 
            this.convertor = convertor;
        }

        public Model(T[] sets, boolean[] active) {
            this(sets, active, new Convertor<T>() {
                public String toString(T obj) {
                    return null == obj ? null : obj.toString();
                }
                });
        }

        public int getRowCount() {
            return null == values ? 0 : values.length;
        }

        public int getColumnCount() {
            return 2;
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            // Column 0 returns the check as a Boolean, which JTable draws as a checkbox; any other
            // column returns the convertor's text.
            return columnIndex == 0 ? Boolean.valueOf(checks[rowIndex]) : convertor.toString(values[rowIndex]);
        }

        @Override()
        public Class<?> getColumnClass(int columnIndex) {
            if (0 == columnIndex)
                return Boolean.class;
            return String.class;
        }

        @Override()
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return columnIndex == 0;
        }

        @Override()
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            // Values that are not Boolean, and any column other than 0, are ignored, and no event
            // fires when the flag does not change.
            if(columnIndex == 0 && aValue instanceof Boolean) {
                boolean oldValue = checks[rowIndex];
                checks[rowIndex] = ((Boolean)aValue).booleanValue();
                if(oldValue != checks[rowIndex])
                    fireTableCellUpdated(rowIndex, columnIndex);
            }
        }
        
        private boolean[] getChecks() {
            if(null == checks)
                return new boolean[0];
            return Utilities.copyArray(checks);
        }

        private void setChecks(boolean[] newChecks) {
            if(null == newChecks)
                return;
            // Copies checks.length entries, so newChecks must be at least that long; extra entries
            // are ignored, and a null argument leaves the checks unchanged.
            System.arraycopy(newChecks, 0, checks, 0, checks.length);
            fireTableDataChanged();
        }
        
        private boolean importString(String data) {
            // Splits the text into lines. A single line is read as a list of check marks, and
            // multi-line text is read as one row per line, using the first field of each line. A
            // mark counts as checked only if it is "true" or "x" in any case; anything else
            // unchecks the row. Rows beyond the data, and data beyond the rows, are left alone.
            // For example, "x,false,TRUE" checks rows 0 and 2 and unchecks row 1.
            String[] rows = data.split("\n|\r\n");
            if(rows.length == 1) {
                // one line is considered as column of values
                String[] cols = rows[0].split("\\s+|,|;|:");
                for(int i = 0; i < getRowCount() && i < cols.length; i++) {
                    String val = cols[i].trim().toLowerCase();
                    checks[i] = "true".equals(val) || "x".equals(val);
                }
            } else if(rows.length >= 2) {
                for(int i = 0; i < rows.length && i < getRowCount(); i++) {
                    // Copied text starts each line with "X" or with the separator, so an unchecked
                    // line has an empty first field and reads as false. This lets pasted text
                    // restore the checks whenever the separator is a tab, comma, semicolon or
                    // space.
                    String[] cols = rows[i].split("\t|,|;| ");
                    if(cols.length > 0) {
                        String val = cols[0].trim().toLowerCase();
                        checks[i] = "true".equals(val) || "x".equals(val);
                    }
                }
            }
            fireTableDataChanged();
            return true;
        }

    }

    /** 
     * Transfer handler used to export/import data
     */
    private class MyTransferHandler extends TransferHandler {

        /** 
         * This method returns true if the component allows the specified
         * {@code DataFlavor}s.
         *
         * @param comp the component to receive the transfer
         * @param transferFlavors the data formats available
         * @return true if the data subsequently can be transferred
         */
        @Override
        public boolean canImport(JComponent comp, DataFlavor[] transferFlavors) {
            // Only plain text can be pasted; other flavors make importData beep.
            for (int i = 0; i < transferFlavors.length; i++) {
                if (DataFlavor.stringFlavor.equals(transferFlavors[i])) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Indicates whether a component will allow an exportToClipboard operation
         * to export a representation of its internal data.
         * Copy is only allowed.
         */
        @Override
        public int getSourceActions(JComponent c) {
            return TransferHandler.COPY;
        }

        /**
         * Imports data.
         *
         * @param comp the component to receive the transfer
         * @param t the data to import
         * @return true if the data was inserted into the component
         */
        @Override
        public boolean importData(JComponent comp, Transferable t) {
            // A paste that cannot be read beeps and returns false; otherwise the text is handed to
            // Model.importString.
            if (canImport(comp, t.getTransferDataFlavors())) {
                try {
                    return ((Model)getModel()).importString((String)t.getTransferData(DataFlavor.stringFlavor));
                }
                catch (UnsupportedFlavorException ufe) {
                }
                catch (IOException ieo) {
                }
            }
            Toolkit.getDefaultToolkit().beep();
            return false;
        }

        /**
         * Create a Transferable to use as the source for a data transfer.
         *
         * @param c The component holding the data to be transfered.  This
         *  argument is provided to enable sharing of TransferHandlers by
         *  multiple components.
         * @return  The representation of the data to be transfered.
         */
        @Override
        protected Transferable createTransferable(JComponent c) {
            // The field separator is read from the module preferences under
            // textFileOutputFieldSeparator, with "," as the default.
            String separator = 
                NbPreferences.forModule(TicketOutputStream.class).get("textFileOutputFieldSeparator", ","); //NOI18N
            if(c == ChecksTable.this) {
                // Writes one line per row: "X" if the row is checked, then the separator and the
                // column 1 text when it is not null, with no line break after the last row. For
                // example, Alpha checked and Beta unchecked give "X,Alpha" and ",Beta".
                StringBuilder buffer = new StringBuilder(ChecksTable.this.getColumnCount() * ChecksTable.this.getRowCount() * 10);
                boolean[] checks = ChecksTable.this.getChecks();
                for(int i = 0; i < checks.length; i++) {
                    if(checks[i])
                        buffer.append("X"); //NOI18N
                    Object value = ChecksTable.this.getModel().getValueAt(i, 1);
                    if(null != value ) {
                        buffer.append(separator);
                        buffer.append(value.toString());
                    }
                    if(i < checks.length -1)
                        buffer.append(System.getProperty("line.separator")); //NOI18N
                }
                return new StringSelection(buffer.toString());
            }
            return super.createTransferable(c);
        }

        /**
         * Set cell value when importing data.
         * Will accept only numbers as values.
         */
        protected void setValue(int row, int col, String value) {
            // Trims the text and parses it as an integer; null or non-numeric text throws
            // NumberFormatException and is ignored.
            if(null != value)
                value = value.trim();
            try {
                int num = Integer.parseInt(value);
                ChecksTable.this.setValueAt(num, row, col);
            } catch (NumberFormatException e) {
            }
        }
        
    }
    
}
