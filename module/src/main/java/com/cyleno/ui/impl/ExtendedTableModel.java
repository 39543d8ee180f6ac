package com.cyleno.ui.impl;

import com.cyleno.ui.api.PresentationHints;
import com.cyleno.ui.api.TableModelExtension;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

/**
 * Table model of an {@link ExtendedTable}: besides the data it tells the table how wide each
 * column should be, whether it can be resized and how its values are aligned.
 */
public abstract class ExtendedTableModel extends AbstractTableModel {

    /** A model without rows and columns. */
    public static final ExtendedTableModel EMPTY = new ExtendedTableModel() {
        public int getRowCount() {
            return 0;
        }

        public int getColumnCount() {
            return 0;
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            return null;
        }
    };

    /** Widest a column is made by default; a longer prototype gets a header tooltip. */
    private static final int MAX_COLUMN_WIDTH = 200;

    private final String id;
    private boolean lazy;

    public ExtendedTableModel() {
        this(null);
    }

    /** @param id names the model, e.g. for stored column settings */
    public ExtendedTableModel(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /** A lazy model computes its values in the background and fires updates when they are ready. */
    public boolean isLazy() {
        return lazy;
    }

    public void setLazy(boolean lazy) {
        this.lazy = lazy;
    }

    public boolean isColumnResizable(int columnIndex) {
        return true;
    }

    /** @return one of the SwingConstants alignments; numbers go to the right */
    public int getHorizontalTextAlignment(int columnIndex) {
        return Number.class.isAssignableFrom(getColumnClass(columnIndex)) ? SwingConstants.RIGHT : SwingConstants.LEFT;
    }

    /** @return the widest text the column is expected to show, or null for the column name */
    protected String getPrototypeValue(int columnIndex) {
        return null;
    }

    /** @return hints on how to show the column's values, or null */
    protected PresentationHints getPresentationHints(int columnIndex) {
        return null;
    }

    /** @return the width the column's prototype value and name need, or -1 for no preference */
    public int getPreferredColumnWidth(int columnIndex) {
        String prototype = getPrototypeValue(columnIndex);
        int width = new JLabel(getColumnName(columnIndex)).getPreferredSize().width;
        if (null != prototype) {
            width = Math.max(width, new JLabel(prototype).getPreferredSize().width);
        }
        return width + 10;
    }

    /** @return the width the table gives the column: its preferred width up to a maximum, or -1 */
    public int getColumnWidth(int columnIndex) {
        int width = getPreferredColumnWidth(columnIndex);
        return width < 0 ? width : Math.min(width, MAX_COLUMN_WIDTH);
    }

    /**
     * @return a model showing the columns of model followed by the columns of each extension,
     * one extension row per model row
     */
    public static ExtendedTableModel create(final ExtendedTableModel model, final TableModelExtension... extensions) {
        return new ExtendedTableModel(model.getId()) {

            {
                model.addTableModelListener(new TableModelListener() {
                    public void tableChanged(TableModelEvent e) {
                        if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
                            fireTableStructureChanged();
                        } else {
                            fireTableChanged(new TableModelEvent(getThis(), e.getFirstRow(), e.getLastRow(),
                                    e.getColumn(), e.getType()));
                        }
                    }
                });
            }

            private ExtendedTableModel getThis() {
                return this;
            }

            public int getRowCount() {
                return model.getRowCount();
            }

            public int getColumnCount() {
                int res = model.getColumnCount();
                for (TableModelExtension e : extensions) {
                    res += e.getColumnCount();
                }
                return res;
            }

            public Object getValueAt(int rowIndex, int columnIndex) {
                if (columnIndex < model.getColumnCount()) {
                    return model.getValueAt(rowIndex, columnIndex);
                }
                columnIndex -= model.getColumnCount();
                for (TableModelExtension e : extensions) {
                    if (columnIndex < e.getColumnCount()) {
                        return e.getValueAt(rowIndex, columnIndex);
                    }
                    columnIndex -= e.getColumnCount();
                }
                return null;
            }

            @Override
            public String getColumnName(int columnIndex) {
                if (columnIndex < model.getColumnCount()) {
                    return model.getColumnName(columnIndex);
                }
                columnIndex -= model.getColumnCount();
                for (TableModelExtension e : extensions) {
                    if (columnIndex < e.getColumnCount()) {
                        return e.getColumnName(columnIndex);
                    }
                    columnIndex -= e.getColumnCount();
                }
                return super.getColumnName(columnIndex);
            }

            @Override
            public Class<?> getColumnClass(int columnIndex) {
                if (columnIndex < model.getColumnCount()) {
                    return model.getColumnClass(columnIndex);
                }
                columnIndex -= model.getColumnCount();
                for (TableModelExtension e : extensions) {
                    if (columnIndex < e.getColumnCount()) {
                        return e.getColumnClass(columnIndex);
                    }
                    columnIndex -= e.getColumnCount();
                }
                return Object.class;
            }

            @Override
            public boolean isLazy() {
                return model.isLazy();
            }

            @Override
            public boolean isColumnResizable(int columnIndex) {
                return columnIndex < model.getColumnCount() ? model.isColumnResizable(columnIndex) : true;
            }

            @Override
            public int getHorizontalTextAlignment(int columnIndex) {
                return columnIndex < model.getColumnCount() ? model.getHorizontalTextAlignment(columnIndex) : super.getHorizontalTextAlignment(columnIndex);
            }

            @Override
            protected String getPrototypeValue(int columnIndex) {
                return columnIndex < model.getColumnCount() ? model.getPrototypeValue(columnIndex) : null;
            }

            @Override
            protected PresentationHints getPresentationHints(int columnIndex) {
                return columnIndex < model.getColumnCount() ? model.getPresentationHints(columnIndex) : null;
            }

            @Override
            public int getPreferredColumnWidth(int columnIndex) {
                return columnIndex < model.getColumnCount() ? model.getPreferredColumnWidth(columnIndex) : super.getPreferredColumnWidth(columnIndex);
            }

            @Override
            public int getColumnWidth(int columnIndex) {
                return columnIndex < model.getColumnCount() ? model.getColumnWidth(columnIndex) : super.getColumnWidth(columnIndex);
            }
        };
    }
}
