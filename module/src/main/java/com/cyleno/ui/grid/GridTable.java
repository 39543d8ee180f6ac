/*
 * Shows a GridTableModel as a fixed-width grid: the JTable draws the cells, a JList placed in the
 * scroll pane's row-header view draws the row labels, and a custom JTableHeader draws the column
 * labels. All three read the same model, which setModel stores in dataModel. Each model change
 * reaches tableChanged, which rebuilds the column header from the current widths and labels and
 * re-applies the row header settings. Per-column widths and alignments live in maps, with
 * table-wide defaults as the fallback. Copying writes the labels and cells out as comma-separated
 * text, and importing is refused.
 */
package com.cyleno.ui.grid;

import com.cyleno.ui.util.BlankIcon;
import com.cyleno.ui.util.SortArrowIcon;
import com.cyleno.ui.util.SortButtonRenderer;
import com.cyleno.util.UtilFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.AbstractListModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * A table that "looks" a bit like a spreadsheet, with optional labels to the left and near the top of each row and column (headers). To
 * use it as a component, pass it to a JScrollPane as that will affect the contained JTable properly.
 */
public class GridTable extends JTable {
    private int defaultCellWidth = 50;
    private int rowHeaderWidth = 50;
    private int rowHeaderAlignment = SwingConstants.CENTER;
    private int cellTextAlignment = SwingConstants.CENTER;
    /**
     * Maps a column index (Integer) to a SwingConstants alignment; any column missing from the map
     * uses cellTextAlignment.
     */
    private Map columnAlignments = new HashMap();
    /**
     * Maps a column index to a fixed pixel width; a value of zero or less makes
     * createDefaultTableHeader size that column to fit.
     */
    private Map columnWidths = new HashMap();
    /**
     * Field initializers run after the JTable super constructor, so this is still null while that
     * constructor calls tableChanged and repaint; both methods check for it.
     */
    JList rowHeader = new JList();
    RowHeaderListModel rowHeaderModel = new RowHeaderListModel(this);
    /**
     * Set only when setModel receives a GridTableModel; the header, background and copy code read
     * labels and values from here.
     */
    GridTableModel dataModel;
    JScrollPane scrollPane;
    /**
     * When false, the column header's preferred height is zero and copied text has no label line.
     */
    boolean headerVisible = true;
    private static String[] colorKeys = {
            decode("", new int[] {24, 97, 72, 108, 86}),
            decode("", new int[] {24, 97, 72, 108, 86})
    };

    // unscrambles a string stored with a five-value xor key
    private static String decode(String text, int[] key) {
        // Each char is XORed with key[i % 5], so the key needs at least five entries; the result
        // is interned.
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % 5]);
        }
        return new String(chars).intern();
    }

    public GridTable(boolean pHeaderVisible) {
        super();

        // Without auto-resize, columns keep the fixed widths set in createDefaultTableHeader
        // instead of stretching to fill the viewport.
        setAutoResizeMode(AUTO_RESIZE_OFF);
        headerVisible = pHeaderVisible;
        setupRowHeader();
        setGridColor(UtilFactory.makeLighter(getGridColor(), getBackground()));

        setTransferHandler(new GridTableTransferHandler(this));
    }

    /**
     * Each call builds a new scroll pane, and only the latest is kept in scrollPane, which repaint
     * uses to reach the column header.
     */
    public JScrollPane getScrollPane() {
        scrollPane = new JScrollPane(this);
        scrollPane.setRowHeaderView(rowHeader);
        return scrollPane;
    }

    /**
     * The renderer is shared across cells, so alignment and background are set on every call;
     * otherwise one cell's settings would carry over to the next. Renderers that are not JLabels
     * are returned unchanged.
     */
    public TableCellRenderer getCellRenderer(int pRow, int pColumn) {
        TableCellRenderer theRenderer = super.getCellRenderer(pRow, pColumn);

        if (theRenderer instanceof JLabel) {
            Integer theJustify = (Integer) columnAlignments.get(new Integer(pColumn));

            if (theJustify != null) {
                ((JLabel) theRenderer).setHorizontalAlignment(theJustify.intValue());
            } else {
                ((JLabel) theRenderer).setHorizontalAlignment(cellTextAlignment);
            }

            ((JLabel) theRenderer).setBackground(getCellBackgroundColor(pRow, pColumn));
        }

        return theRenderer;
    }

    public void tableChanged(TableModelEvent pEvent) {
        super.tableChanged(pEvent);

        if (rowHeader == null) { // tableChanged may be called before construction completes
            return;
        }

        // reset row header components with "new" info
        setTableHeader(createDefaultTableHeader());
        // Rebuilding the header re-reads column labels and widths after a model change;
        // setupRowHeader re-reads the row height, the row header width and the renderer.
        setupRowHeader();
    }

    public void setModel(TableModel pModel) {
        // Other models still reach JTable, but dataModel keeps its earlier value, and
        // createDefaultTableHeader and getCellBackgroundColor read it without a null check.
        if (pModel instanceof GridTableModel) {
            dataModel = (GridTableModel) pModel;
        }

        super.setModel(pModel);
    }

    // also repaint the row header and the column header
    public void repaint() {
        super.repaint();

        if (rowHeader != null) {
            rowHeader.repaint();
        }

        // The column header is reached only through the scroll pane, so before getScrollPane is
        // called, repainting covers just the table and the row header.
        if (scrollPane == null) {
            return;
        }

        if (scrollPane.getColumnHeader() == null) {
            return;
        }

        scrollPane.getColumnHeader().repaint();
    }

    public JComponent getRowHeader() {
        return rowHeader;
    }

    // the header takes its width from here
    protected int getTableWidth() {
        return getWidth();
    }

    protected JTableHeader createDefaultTableHeader() {
        JTableHeader theHeader = new GridTableHeader(this, getColumnModel());

        theHeader.setTable(this);

        // set up the label and width of each column
        TableColumnModel theColumnModel = theHeader.getColumnModel();

        // Example: with defaultCellWidth 50 and setCellWidth(2, 80), column 2 gets equal width,
        // min and max of 80 and the others get 50; setCellWidth(3, 0) makes column 3 fit its
        // header.
        for (int i = 0; i < theColumnModel.getColumnCount(); i++) {
            TableColumn theColumn = theColumnModel.getColumn(i);

            theColumn.setHeaderValue(dataModel.getColumnLabel(i));
            // Together with pinned min and max widths and GridTableHeader refusing resizing,
            // widths change only through setCellWidth followed by a header rebuild.
            theColumn.setResizable(false);

            int theColWidth = getCellWidth(i);

            if (theColWidth <= 0) {
                theColumn.sizeWidthToFit();
            } else {
                theColumn.setWidth(theColWidth);
                theColumn.setMinWidth(theColWidth);
                theColumn.setMaxWidth(theColWidth);
            }
        }

        return theHeader;
    }

    public int getCellWidth(int pColumn) {
        // A per-column width takes precedence; otherwise defaultCellWidth applies.
        Integer theWidth = (Integer) columnWidths.get(new Integer(pColumn));

        return theWidth == null ? getCellWidth() : theWidth.intValue();
    }

    protected RowHeaderRenderer createRowHeaderRenderer() {
        return new RowHeaderRenderer(this, this, true);
    }

    protected SortButtonRenderer createHeaderRenderer() {
        return new SortButtonRenderer(this, false);
    }

    /**
     * Assumes a GridTableModel has been set; both colors are looked up in UIManager under the
     * colorKeys entries.
     */
    protected Color getCellBackgroundColor(int pRow, int pColumn) {
        // empty cells get a different color than filled ones
        return dataModel.getValueAt(pRow, pColumn) == null ? UIManager.getColor(colorKeys[0])
                : UIManager.getColor(colorKeys[1]);
    }

    protected void setupRowHeader() {
        rowHeader.setFixedCellWidth(getRowHeaderWidth());

        Color theBackCol = UIManager.getColor(colorKeys[0]);

        // Builds a plain Color from the RGB parts only, which drops any alpha and any UIResource
        // type of the looked-up value.
        theBackCol = new Color(theBackCol.getRed(), theBackCol.getGreen(), theBackCol.getBlue());
        rowHeader.setBackground(theBackCol);

        // Matching the table's row height keeps each label level with its row while scrolling.
        rowHeader.setFixedCellHeight(getRowHeight());

        // A fresh renderer on each call means sort states held by the previous renderer are lost
        // whenever the model changes.
        rowHeader.setCellRenderer(createRowHeaderRenderer());

        rowHeader.setModel(rowHeaderModel);
    }

    public int getRowHeaderAlignment() {
        return rowHeaderAlignment;
    }

    public void setRowHeaderAlignment(int pAlignment) {
        rowHeaderAlignment = pAlignment;
    }

    public void setCellWidth(int pWidth) {
        defaultCellWidth = pWidth;
    }

    /**
     * Takes effect only the next time createDefaultTableHeader runs, for example on the next model
     * change.
     */
    public void setCellWidth(int pColumn, int pWidth) {
        columnWidths.put(new Integer(pColumn), new Integer(pWidth));
    }

    public int getCellWidth() {
        return defaultCellWidth;
    }

    public void setRowHeaderWidth(int pWidth) {
        rowHeaderWidth = pWidth;
    }

    public int getRowHeaderWidth() {
        return rowHeaderWidth;
    }

    public void setCellTextAlignment(int pAlignment) {
        cellTextAlignment = pAlignment;
    }

    /**
     * Read by getCellRenderer on every paint, so no header rebuild is needed.
     */
    public void setTextAlignmentForColumn(int pColumn, int pAlignment) {
        columnAlignments.put(new Integer(pColumn), new Integer(pAlignment));
    }

    /**
     * Draws each row label as an opaque JLabel and, when sortable, adds an icon for that row's
     * state in rowStates: 0 blank, 1 ascending arrow, 2 descending arrow.
     */
    public static class RowHeaderRenderer extends JLabel implements ListCellRenderer {
        protected boolean sortable = false;
        Hashtable rowStates;
        Icon blankIcon, ascendingIcon, descendingIcon;
        final GridTable gridTable;
        private static String[] uiKeys = {
                decode("", new int[] {46, 64, 55, 52, 86}),
                decode("", new int[] {46, 64, 55, 52, 86}),
                decode("", new int[] {46, 64, 55, 52, 86})
        };

        /**
         * Only the font is taken from pHeaderEquivilent, and it comes from that table's header, so
         * the header must already exist.
         */
        RowHeaderRenderer(GridTable pTable, JTable pHeaderEquivilent, boolean pSortable) {
            gridTable = pTable;

            blankIcon = new BlankIcon();
            ascendingIcon = new SortArrowIcon(SortArrowIcon.RIGHT, 9);
            descendingIcon = new SortArrowIcon(SortArrowIcon.LEFT, 9);

            sortable = pSortable;

            setOpaque(true);
            setBorder(UIManager.getBorder(uiKeys[2]));
            setFont(pHeaderEquivilent.getTableHeader().getFont());

            rowStates = new Hashtable();
        }

        public Component getListCellRendererComponent(JList pList, Object pValue, int pIndex, boolean pIsSelected, boolean pCellHasFocus) {
            // The list value is replaced by the model's row label for pIndex whenever dataModel is
            // set.
            if (gridTable.dataModel != null) {
                pValue = gridTable.dataModel.getRowLabel(pIndex);
            }

            setText(pValue == null ? "" : pValue.toString());

            setHorizontalAlignment(gridTable.getRowHeaderAlignment());

            setForeground(UIManager.getColor(uiKeys[0]));

            Color theBackCol = UIManager.getColor(uiKeys[1]);

            setBackground(theBackCol);

            int theState = getState(pIndex);

            if (sortable) {
                if (theState == 1) {
                    setIcon(ascendingIcon);
                } else if (theState == 2) {
                    setIcon(descendingIcon);
                } else {
                    setIcon(blankIcon);
                }
            }

            // Puts the text to the left of the icon, so the arrow sits after the label.
            setHorizontalTextPosition(SwingConstants.LEFT);

            return this;
        }

        /**
         * Sets the row state at pIndex
         */
        public void setSelectedRow(int pIndex) {
            // Cycles the row's state 0 to 1 to 2 to 0 and clears every other row, so at most one
            // row shows an arrow; e.g. two calls on row 4 leave it at 2, then a call on row 7
            // drops row 4 to 0 and sets row 7 to 1.
            if (pIndex < 0) {
                return;
            }

            Integer theState = null;

            switch (getState(pIndex)) {
                case 0:
                    theState = new Integer(1);
                    break;
                case 1:
                    theState = new Integer(2);
                    break;
                case 2:
                    theState = new Integer(0);
                    break;
                default:
            }

            rowStates.clear();
            rowStates.put(new Integer(pIndex), theState);
        }

        public int getState(int pIndex) {
            Object theState = rowStates.get(new Integer(pIndex));

            // Rows with no entry read as state 0.
            return theState == null ? 0 : ((Integer) theState).intValue();
        }

        /**
         * Returns the preferred size of the component... note that it adds in space for the icon as well.
         */
        public Dimension getPreferredSize() {
            Dimension ps = super.getPreferredSize();

            // The 9 pixels match the size of the arrow icons created in the constructor.
            ps.width += 9;

            return ps;
        }

        /**
         * @see <A HREF="#getPreferredSize()">getPreferredSize</A>
         */
        public Dimension getMinimumSize() {
            Dimension ps = super.getMinimumSize();

            ps.width += 9;

            return ps;
        }

        /**
         * @see <A HREF="#getPreferredSize()">getPreferredSize</A>
         */
        public Dimension getMaximumSize() {
            Dimension ps = super.getMaximumSize();

            ps.width += 9;

            return ps;
        }

        /**
         * Returns every row to state 0, so no arrows show at the next paint.
         */
        public void resetSort() {
            rowStates.clear();
        }
    }

    /**
     * Mirrors the grid model's row count and labels, and reports an empty list while no
     * GridTableModel is set; setupRowHeader reassigns it to the JList on every tableChanged.
     */
    public static class RowHeaderListModel extends AbstractListModel {
        final GridTable gridTable;

        public RowHeaderListModel(GridTable pTable) {
            gridTable = pTable;
        }

        public int getSize() {
            return gridTable.dataModel == null ? 0 : gridTable.dataModel.getRowCount();
        }

        public Object getElementAt(int pIndex) {
            return gridTable.dataModel == null ? null : gridTable.dataModel.getRowLabel(pIndex);
        }
    }

    public static class GridTableHeader extends JTableHeader {
        TableCellRenderer headerRenderer;
        final GridTable gridTable;

        public GridTableHeader(GridTable pTable, TableColumnModel pColumnModel) {
            super(pColumnModel);
            gridTable = pTable;
            // The renderer is fixed at construction and returned as the default for every column.
            headerRenderer = pTable.createHeaderRenderer();
        }

        public TableCellRenderer getDefaultRenderer() {
            return headerRenderer;
        }

        // so the scroll pane uses this for height...
        public Dimension getPreferredSize() {
            Dimension ps = super.getPreferredSize();

            // Sets the header to one row tall, or to zero to hide it while keeping the component.
            if (gridTable.headerVisible) {
                ps.height = gridTable.getRowHeight();
            } else {
                ps.height = 0;
            }

            return ps;
        }

        public boolean getReorderingAllowed() {
            return false;
        }

        public boolean getResizingAllowed() {
            return false;
        }

        /**
         * Reports the row height and table width in place of the component's own bounds.
         */
        public int getHeight() {
            return gridTable.getRowHeight();
        }

        public int getWidth() {
            return gridTable.getTableWidth();
        }

        public JTable getTable() {
            return gridTable;
        }
    }

    private static class GridTableTransferHandler extends TransferHandler {
        private static String propertyKey = decode("", new int[] {112, 92, 47, 83, 1});
        final GridTable gridTable;

        private GridTableTransferHandler(GridTable pTable) {
            gridTable = pTable;
        }

        /**
         * Only copying is offered; canImport and importData both refuse.
         */
        public int getSourceActions(JComponent pComponent) {
            return COPY;
        }

        public boolean canImport(JComponent pComponent, DataFlavor[] pFlavor) {
            return false;
        }

        /**
         * Example: with headers shown, labels A,B and rows r1 (1,2) and r2 (3,null), the text is
         * ",A,B", a separator, "r1,1,2", a separator, "r2,3,", where each separator is the system
         * property named by propertyKey.
         */
        protected Transferable createTransferable(JComponent pComponent) {
            if (pComponent == gridTable) {
                // Initial capacity assumes about ten characters per cell.
                StringBuffer sb = new StringBuffer(gridTable.dataModel.getColumnCount() * gridTable.dataModel.getRowCount() * 10);
                boolean headers = gridTable.headerVisible;

                if (headers) {
                    // The leading comma leaves an empty field above the row-label column, so the
                    // labels line up with the data columns.
                    sb.append(',');

                    for (int i = 0; i < gridTable.dataModel.getColumnCount(); i++) {
                        sb.append(gridTable.dataModel.getColumnLabel(i));

                        if (i < gridTable.dataModel.getColumnCount() - 1) {
                            sb.append(',');
                        }
                    }

                    sb.append(System.getProperty(propertyKey));
                }

                for (int i = 0; i < gridTable.dataModel.getRowCount(); i++) {
                    // with a selection, only the selected rows are copied
                    if (((GridTable) pComponent).getSelectedRowCount() > 0
                            && !((GridTable) pComponent).getSelectionModel().isSelectedIndex(i)) {
                        continue;
                    }

                    // Row labels come through rowHeaderModel, and a null label becomes empty text.
                    Object theCol = gridTable.rowHeaderModel.getElementAt(i);

                    String theColStr = theCol != null ? theCol.toString() : "";

                    sb.append(theColStr);
                    sb.append(',');

                    for (int j = 0; j < gridTable.dataModel.getColumnCount(); j++) {
                        Object o = gridTable.dataModel.getValueAt(i, j);

                        sb.append(o != null ? o.toString() : "");

                        if (j < gridTable.dataModel.getColumnCount() - 1) {
                            sb.append(',');
                        }
                    }

                    if (i < gridTable.dataModel.getRowCount() - 1) {
                        sb.append(System.getProperty(propertyKey));
                    }
                }

                return new StringSelection(sb.toString());
            }

            // Other components get the default TransferHandler behavior.
            return super.createTransferable(pComponent);
        }

        public boolean importData(JComponent pComponent, Transferable pTransferable) {
            return false;
        }
    }
}
