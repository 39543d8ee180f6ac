/*
 * Shows, for each count from the shared NumberColorer, which lottery numbers have that count, and
 * lets the user print or export the table. The nested model reads the counts once when it is
 * built, putting number j + min number into row i when its count is i; the last row also takes
 * every higher count. The panel builds one model in buildUi, and updateTable swaps in a new one so
 * the grid shows the colorer's current counts.
 */
package com.cyleno.ui.panel;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.print.TablePrinter;
import com.cyleno.ui.NumberColorer;
import com.cyleno.ui.grid.GridTable;
import com.cyleno.ui.grid.GridTableModel;
import com.cyleno.ui.util.ButtonFactory;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.util.UtilFactory;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

/**
 * Grid cell colored tables
 */
class NumberGridPanel extends JPanel {
    GridTable table;
    NumberTableModel model;
    NumberColorer colorer = NumberColorer.get();

    JButton printButton;
    JButton exportButton;

    /** Message key of the print title. */
    private static String printTitleKey;

    static {
        printTitleKey = decode("", new int[] {112, 8, 95, 116, 108});
    }

    /**
     * Strings are stored masked with a repeating XOR key.
     */
    static String decode(String masked, int[] key) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % key.length]);
        }
        return new String(chars).intern();
    }
    
    public NumberGridPanel() {
        super();
        buildUi();
    }

    /**
     * Lays out a grid bag: the table spans columns 0 to 2 in row 0, the buttons sit in row 1, and
     * an empty label in column 0 of row 2 takes all spare width and height.
     */
    void buildUi() {
        setLayout(new GridBagLayout());
        model = new NumberTableModel(this, colorer);

        table = new GridTable(false);
        table.setRowHeaderAlignment(SwingConstants.LEFT);
        table.setModel(model);
        table.setCellWidth(25);
        table.setRowHeaderWidth(70);
        // Signals a structure change only after the model and cell sizes are set on the table.
        model.fireTableStructureChanged();

        JScrollPane scroll = table.getScrollPane();
        scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        // No vertical scroll bar is shown, so the viewport is made exactly rowCount * rowHeight
        // high to fit every row.
        scroll.getViewport().setPreferredSize(new Dimension(250, table.getRowCount()*table.getRowHeight()));
        add(scroll, new GridBagConstraints(0, 0, 3, 1, 1.0, 0, GridBagConstraints.NORTHWEST, 
                GridBagConstraints.BOTH, InsetsFactory.get(5, 5, 5, 5), 0, 0));

        printButton = ButtonFactory.createPrintButton();
        exportButton = ButtonFactory.createExportButton();

        // Its weights of 1.0 push the buttons to the right and the grid up.
        add(new JLabel(), new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, 
                GridBagConstraints.BOTH, InsetsFactory.emptyInsets(), 0, 0));

        add(printButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, 
                GridBagConstraints.NONE, InsetsFactory.get(5, 5, 5, 1), 0, 0));
        add(exportButton, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, 
                GridBagConstraints.NONE, InsetsFactory.get(5, 1, 5, 5), 0, 0));

        printButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                printTable();
            }
        });

        exportButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                exportTable();
            }
        });
    }

    protected void updateTable() {
        // A new model is built rather than the old one refreshed, because counts are only read in
        // the constructor.
        model = new NumberTableModel(this, colorer);
        table.setModel(model);
    }

    void printTable() {
        TablePrinter.getDefault().print(Messages.getString(printTitleKey), table, table.getRowHeader());
    }

    void exportTable() {
		UtilFactory.exportTable(table);
    }

    /**
     * Row i holds the numbers whose count equals i, and columnCount is the longest row, so shorter
     * rows leave cells empty.
     */
    static class NumberTableModel extends GridTableModel {
        int rowCount;
        int columnCount;
        List[] rowNumbers;
        final NumberGridPanel owner;

        /** Row label pieces: [0] is appended last, [1] follows the row index. */
        private static String[] labelParts;

        static {
            String[] parts = new String[2];
            parts[0] = decode("", new int[] {98, 23, 103, 23, 29});
            parts[1] = decode("", new int[] {98, 23, 103, 23, 29});
            labelParts = parts;
        }

        public NumberTableModel(NumberGridPanel owner, NumberColorer colorer) {
            super();
            this.owner = owner;
            // With colorCount 3 there are rows 0 to 3, and a number counted 5 lands in row 3.
            rowCount = colorer.getColorCount() + 1;
            columnCount = 0;
            rowNumbers = new List[rowCount];
            
            long[] numbers = colorer.getNumberCount();
            for(int i = 0; i < rowCount; i++) {
                rowNumbers[i] = new ArrayList();
                for(int j = 0; j < numbers.length; j++) {
                    // the last row also collects every number with a higher count
                    if ((numbers[j] == i) || ((i == rowCount-1) && (numbers[j] >= i))) {
                        // Index j is offset by the lottery's minimum number, so with a minimum of
                        // 1 index 0 shows as 1.
                        rowNumbers[i].add(new Integer(j + Lottery.get().getMinNumber()));
                    }
                }
                columnCount = Math.max(columnCount, rowNumbers[i].size());
            }
        }

        public int getColumnCount() {
            return columnCount;
        }

        public int getRowCount() {
            return rowCount;
        }

        public Object getValueAt(int row, int column) {
            // Rows shorter than columnCount return null past their end, which leaves those cells
            // blank.
            if (column >= rowNumbers[row].size()) {
                return null;
            }
            return rowNumbers[row].get(column);
        }

        public Object getRowLabel(int row) {
            // Joins the row index, labelParts[1], the number of entries in the row, then
            // labelParts[0].
            return row + labelParts[1] + rowNumbers[row].size() + labelParts[0];
        }

        public boolean isCellEditable(int row, int column) {
            return false;
        }

        public Object getColumnLabel(int column) {
            // Columns are labelled from 1, not 0.
            return String.valueOf(column + 1);
        }
    }
}
