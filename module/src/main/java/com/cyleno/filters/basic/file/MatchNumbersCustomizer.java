/*
 * Swing panel that edits the match-numbers filter. A read-only field with a browse button picks
 * the numbers file, and a checkbox table lists each match count with an optional minimum and
 * maximum. Settings values are loaded into a private table model at construction. Edits stay in
 * the model and text field until applyChanges writes them back, while validate and createFilters
 * work straight from this unapplied state through the static helpers of MatchNumbersSettings.
 * Every model edit and every chosen file calls fireFilterChanged so the host can react.
 */
package com.cyleno.filters.basic.file;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.filtering.api.FilterCustomizer;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.ui.impl.Utilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import org.openide.filesystems.FileChooserBuilder;
import org.openide.util.NbBundle;

class MatchNumbersCustomizer extends FilterCustomizer<MatchNumbersSettings, TicketFilter> {

    /**
     * Holds the edited selection and bounds; it is created after initComponents and supplies the
     * values passed to validate, applyChanges and createFilters.
     */
    private final MatchTableModel model;

    private JButton btnSelectFile;
    private JLabel lblMatchFile;
    private JPanel panelTop;
    private JScrollPane scrollTable;
    private JTable tableMatch;
    private JTextField txtFileName;

    public MatchNumbersCustomizer(MatchNumbersSettings filterSettings) {
        super(filterSettings);
        // initComponents must run first because the code below configures tableMatch, txtFileName
        // and btnSelectFile, which it creates.
        initComponents();
        model = new MatchTableModel(filterSettings.getSelectedMatches(),
                filterSettings.getMinMatch(), filterSettings.getMaxMatch());
        // Any cell edit, whether checkbox, minimum or maximum, reaches the host through
        // fireFilterChanged.
        model.addTableModelListener(new TableModelListener() {

            @Override
            public void tableChanged(TableModelEvent e) {
                fireFilterChanged();
            }
        });
        txtFileName.setText(filterSettings.getMatchFile());
        tableMatch.setModel(model);
        tableMatch.setRowSelectionAllowed(false);
        tableMatch.setColumnSelectionAllowed(false);
        tableMatch.setCellSelectionEnabled(true);
        tableMatch.getTableHeader().setResizingAllowed(false);
        tableMatch.getTableHeader().setReorderingAllowed(false);

        // Column 0 holds the checkbox; pinning all four widths to the row height keeps it a square
        // column that cannot be stretched.
        TableColumn tc = tableMatch.getColumnModel().getColumn(0);
        tc.setMinWidth(tableMatch.getRowHeight());
        tc.setMaxWidth(tableMatch.getRowHeight());
        tc.setPreferredWidth(tableMatch.getRowHeight());
        tc.setWidth(tableMatch.getRowHeight());
        Dimension d = tableMatch.getPreferredSize();
        // Shows at most 15 rows; with 20 rows, for example, the viewport is 15 row heights tall,
        // and with 10 rows it is exactly 10 tall with no scroll bar allowance.
        int rowCount = Math.min(15, tableMatch.getRowCount());
        // leave room for the vertical scroll bar when not all rows fit
        if (tableMatch.getRowCount() > rowCount) {
            JScrollBar bar = new JScrollBar(JScrollBar.VERTICAL);
            d.width += bar.getPreferredSize().width;
        }
        d.height = rowCount * tableMatch.getRowHeight();
        scrollTable.getViewport().setPreferredSize(d);
        btnSelectFile.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                browseFile();
            }
        });
    }

    @Override
    public void validate(FilterValidationResult fvr) {
        // Checks the values currently shown rather than the stored settings, so errors reflect
        // edits that are not yet applied.
        MatchNumbersSettings.validate(fvr, txtFileName.getText(), model.getSelection(), model.getMin(), model.getMax());
    }

    @Override
    public void applyChanges() {
        getFilterSettings().setMatchFile(txtFileName.getText());
        getFilterSettings().setMatch(model.getSelection(), model.getMin(), model.getMax());
    }

    @Override
    public TicketFilter[] createFilters(int filterCount) {
        // Builds filters from the current field and model values without writing them into the
        // stored settings.
        return MatchNumbersSettings.createFilters(filterCount, txtFileName.getText(), model.getSelection(), model.getMin(), model.getMax());
    }

    private void browseFile() {
        // The lottery directory is given as the default starting folder for the chooser.
        FileChooserBuilder fcb = new FileChooserBuilder("numberFiles");
        fcb.setDefaultWorkingDirectory(Lottery.getCurrent().getLotteryDir());
        fcb.setFilesOnly(true);
        fcb.setTitle(NbBundle.getMessage(MatchNumbersCustomizer.class, "LBL_SelectNumbersFile"));
        // Directories pass so the user can navigate; files pass only with a .txt or .csv suffix,
        // compared case-insensitively through the lower-cased name.
        fcb.addFileFilter(new FileFilter() {

            @Override
            public boolean accept(File f) {
                if (f.isDirectory()) {
                    return true;
                }
                String name = f.getName().toLowerCase();
                return name.endsWith(".txt") || name.endsWith(".csv");
            }

            @Override
            public String getDescription() {
                return NbBundle.getMessage(MatchNumbersCustomizer.class, "LBL_TextFiles");
            }
        });
        File file = fcb.showOpenDialog();
        // A cancelled dialog returns null and keeps the previous file name. The field is not
        // editable, so this is the only path that changes it, and because it bypasses the table
        // model the change must be announced here.
        if (null != file) {
            txtFileName.setText(file.getAbsolutePath());
            fireFilterChanged();
        }
    }

    /**
     * Puts the file row (label, stretching text field, button) at the top of a BorderLayout and
     * the scrolling table in the centre; the table has no real model until the constructor sets
     * one.
     */
    private void initComponents() {
        scrollTable = new JScrollPane();
        tableMatch = Utilities.createMultiCheckTable(0);
        panelTop = new JPanel();
        lblMatchFile = new JLabel();
        txtFileName = new JTextField();
        btnSelectFile = new JButton();

        setLayout(new BorderLayout(0, 10));

        scrollTable.setViewportView(tableMatch);

        add(scrollTable, BorderLayout.CENTER);

        panelTop.setLayout(new GridBagLayout());

        lblMatchFile.setText(NbBundle.getMessage(MatchNumbersCustomizer.class, "MatchNumbersCustomizer.lblMatchFile.text"));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        panelTop.add(lblMatchFile, gridBagConstraints);

        txtFileName.setEditable(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        panelTop.add(txtFileName, gridBagConstraints);

        btnSelectFile.setText(NbBundle.getMessage(MatchNumbersCustomizer.class, "MatchNumbersCustomizer.btnSelectFile.text"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        panelTop.add(btnSelectFile, gridBagConstraints);

        add(panelTop, BorderLayout.NORTH);
    }

    /**
     * Table over three parallel arrays indexed by match count, shown in reverse so the highest
     * match count is the first row. A negative minimum and an Integer.MAX_VALUE maximum mean no
     * bound and display as blank cells.
     */
    private static class MatchTableModel extends AbstractTableModel {

        private final boolean[] selection;
        private final int[] min;
        private final int[] max;

        public MatchTableModel(boolean[] selMatches, int[] min, int[] max) {
            selection = Utilities.copyArray(selMatches);
            this.min = Utilities.copyArray(min);
            this.max = Utilities.copyArray(max);
        }

        @Override
        public int getRowCount() {
            return selection.length;
        }

        @Override
        public int getColumnCount() {
            return 4;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            // Maps the view row to a match count: with 7 rows, view row 0 reads index 6 and view
            // row 6 reads index 0.
            rowIndex = getRowCount() - rowIndex - 1;
            if (columnIndex == 0) {
                return selection[rowIndex];
            } else if (columnIndex == 1) {
                // The match count shown is the data index itself.
                return rowIndex;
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
            }
            if (1 == columnIndex) {
                return String.class;
            }
            return Integer.class;
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Column 1 is the match count label and stays read-only; the checkbox and both bounds
            // can be edited.
            return columnIndex != 1;
        }

        @Override
        public String getColumnName(int column) {
            if (column == 0) {
                return "";
            }
            if (column == 1) {
                return NbBundle.getMessage(MatchNumbersCustomizer.class, "LBL_MATCH");
            }
            if (column == 2) {
                return NbBundle.getMessage(MatchNumbersCustomizer.class, "LBL_MIN");
            }
            if (column == 3) {
                return NbBundle.getMessage(MatchNumbersCustomizer.class, "LBL_MAX");
            }
            return super.getColumnName(column);
        }

        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            // Uses the same reversal as getValueAt so an edit lands on the match count shown in
            // that row.
            rowIndex = getRowCount() - rowIndex - 1;
            if (0 == columnIndex) {
                selection[rowIndex] = (Boolean) aValue;
            }
            if (2 == columnIndex) {
                try {
                    // Text that does not parse as an integer, such as a cleared cell, falls back
                    // to the no-bound value -1, which then displays as blank.
                    min[rowIndex] = Integer.parseInt(aValue.toString());
                } catch (Throwable t) {
                    min[rowIndex] = -1;
                }
            }
            if (3 == columnIndex) {
                try {
                    max[rowIndex] = Integer.parseInt(aValue.toString());
                } catch (Throwable t) {
                    // Likewise an unparseable maximum becomes Integer.MAX_VALUE, meaning no upper
                    // bound.
                    max[rowIndex] = Integer.MAX_VALUE;
                }
            }
            // notify using the view row, not the reversed data index
            fireTableCellUpdated(getRowCount() - rowIndex - 1, columnIndex);
        }

        boolean[] getSelection() {
            return Utilities.copyArray(selection);
        }

        int[] getMin() {
            return Utilities.copyArray(min);
        }

        int[] getMax() {
            return Utilities.copyArray(max);
        }
    }
}
