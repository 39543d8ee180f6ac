/*
 * Swing panel that edits a MatchDigitsSettings. It shows a table with one row per match count (a
 * checkbox, the count, and an optional min and max), a read-only field for the numbers file that
 * is filled through a file chooser, and two toggle buttons that choose first or last digit. Each
 * table edit raises a table-model event, and the constructor's listener passes it on as
 * fireFilterChanged. validate and createFilters read the text field, the table model and the
 * toggle directly, so they see edits that are not yet applied. applyChanges writes the file name,
 * the three arrays and the digit choice back to the settings.
 */
package com.cyleno.filters.basic.file;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.filtering.api.FilterCustomizer;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.ui.impl.Utilities;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JScrollBar;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import org.openide.filesystems.FileChooserBuilder;
import org.openide.util.NbBundle;

class MatchDigitsCustomizer extends FilterCustomizer<MatchDigitsSettings, TicketFilter> {
   /**
    * Holds the selection and min/max arrays that the table edits. The settings only receive them
    * when applyChanges runs.
    */
   private final MatchTableModel model;

   public MatchDigitsCustomizer (MatchDigitsSettings filterSettings) {
      super(filterSettings);
      // Must run first, because it creates tableMatch, txtFileName, the toggles and the other
      // widgets used below. Moving it later would cause a NullPointerException.
      initComponents();
      model = new MatchTableModel(filterSettings.getSelectedMatches(), filterSettings.getMinMatch(), filterSettings.getMaxMatch());
      model.addTableModelListener(new TableModelListener() {
         @Override
         public void tableChanged (TableModelEvent e) {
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
      // Column 0 is the checkbox column. Fixing every width to the row height makes it a square
      // cell, so with a row height of 16 the column is always 16 pixels wide.
      TableColumn tc = tableMatch.getColumnModel().getColumn(0);
      tc.setMinWidth(tableMatch.getRowHeight());
      tc.setMaxWidth(tableMatch.getRowHeight());
      tc.setPreferredWidth(tableMatch.getRowHeight());
      tc.setWidth(tableMatch.getRowHeight());

      Dimension d = tableMatch.getPreferredSize();
      // Shows at most 15 rows. A 6-number ticket gives 7 rows, so the height is 7 × rowHeight and
      // no scroll bar width is added. With 20 rows the height is 15 × rowHeight and the width
      // grows by one scroll bar.
      int rowCount = Math.min(15, tableMatch.getRowCount());
      if (tableMatch.getRowCount() > rowCount) {
         // leave room for the vertical scroll bar when not all rows fit
         JScrollBar bar = new JScrollBar(JScrollBar.VERTICAL);
         d.width += bar.getPreferredSize().width;         
      }
      d.height = rowCount * tableMatch.getRowHeight();
      scrollTable.getViewport().setPreferredSize(d);
      
      // The button only opens the chooser. browseFile fires the change itself once a file is
      // picked.
      btnSelectFile.addActionListener( new ActionListener() {
         @Override
         public void actionPerformed (ActionEvent e) {
            browseFile();
         }
      });
      // The two toggles share buttonGroup1, so one of them always stays selected. When
      // isFirstDigit is false, which is the default after initialize, "last digits" is selected.
      toggleFirstDigits.setSelected(filterSettings.isFirstDigit());
      toggleLastDigits.setSelected (!filterSettings.isFirstDigit());
   }

   @SuppressWarnings("unchecked")
   // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
   private void initComponents() {
      java.awt.GridBagConstraints gridBagConstraints;

      buttonGroup1 = new javax.swing.ButtonGroup();
      scrollTable = new javax.swing.JScrollPane();
      tableMatch = Utilities.createMultiCheckTable(0);
      panelTop = new javax.swing.JPanel();
      lblMatchFile = new javax.swing.JLabel();
      txtFileName = new javax.swing.JTextField();
      btnSelectFile = new javax.swing.JButton();
      jPanel1 = new javax.swing.JPanel();
      toggleFirstDigits = new javax.swing.JToggleButton();
      toggleLastDigits = new javax.swing.JToggleButton();

      // The 10-pixel vertical gap separates the top panel from the table.
      setLayout(new java.awt.BorderLayout(0, 10));

      scrollTable.setViewportView(tableMatch);

      add(scrollTable, java.awt.BorderLayout.CENTER);

      panelTop.setLayout(new java.awt.GridBagLayout());

      lblMatchFile.setText(org.openide.util.NbBundle.getMessage(MatchDigitsCustomizer.class, "MatchNumbersCustomizer.lblMatchFile.text")); // NOI18N
      gridBagConstraints = new java.awt.GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      panelTop.add(lblMatchFile, gridBagConstraints);

      txtFileName.setEditable(false);
      gridBagConstraints = new java.awt.GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
      gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
      panelTop.add(txtFileName, gridBagConstraints);

      btnSelectFile.setText(org.openide.util.NbBundle.getMessage(MatchDigitsCustomizer.class, "MatchNumbersCustomizer.btnSelectFile.text")); // NOI18N
      gridBagConstraints = new java.awt.GridBagConstraints();
      gridBagConstraints.gridx = 2;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
      panelTop.add(btnSelectFile, gridBagConstraints);

      // Putting both toggles in the same ButtonGroup makes selecting one deselect the other.
      buttonGroup1.add(toggleFirstDigits);
      toggleFirstDigits.setText(org.openide.util.NbBundle.getMessage(MatchDigitsCustomizer.class, "MatchDigitsCustomizer.toggleFirstDigits.text", new Object[0])); // NOI18N
      jPanel1.add(toggleFirstDigits);

      buttonGroup1.add(toggleLastDigits);
      toggleLastDigits.setText(org.openide.util.NbBundle.getMessage(MatchDigitsCustomizer.class, "MatchDigitsCustomizer.toggleLastDigits.text", new Object[0])); // NOI18N
      jPanel1.add(toggleLastDigits);

      gridBagConstraints = new java.awt.GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
      gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
      gridBagConstraints.insets = new java.awt.Insets(10, 0, 2, 0);
      panelTop.add(jPanel1, gridBagConstraints);

      add(panelTop, java.awt.BorderLayout.NORTH);
   }// </editor-fold>//GEN-END:initComponents

   @Override
   public void validate (FilterValidationResult fvr) {
      // Checks the values currently in the panel rather than the stored settings, so errors show
      // before the user applies them.
      MatchDigitsSettings.validate(fvr, txtFileName.getText(), model.getSelection(), model.getMin(), model.getMax());
   }


   @Override
   public void applyChanges () {
      getFilterSettings().setMatchFile(txtFileName.getText());
      getFilterSettings().setMatch(model.getSelection(), model.getMin(), model.getMax());
      // The last-digit choice is stored as firstDigit == false, so only the first toggle is read.
      getFilterSettings().setFirstDigit(toggleFirstDigits.isSelected());
   }

   @Override
   public TicketFilter[] createFilters (int filterCount) {
      // Builds filters from the unapplied panel state, which can differ from what the settings
      // hold.
      return MatchDigitsSettings.createFilters(filterCount, txtFileName.getText(), model.getSelection(), model.getMin(), model.getMax(), toggleFirstDigits.isSelected());
   }
   
   /**
    * The chooser starts in the current lottery's directory. On cancel, showOpenDialog returns null
    * and nothing changes.
    */
   private void browseFile () {
      FileChooserBuilder fcb = new FileChooserBuilder("numberFiles");
      fcb.setDefaultWorkingDirectory(Lottery.getCurrent().getLotteryDir());
      fcb.setFilesOnly(true);
      fcb.setTitle(NbBundle.getMessage(MatchDigitsCustomizer.class, "LBL_SelectDigitsFile"));
      // Directories are accepted so the user can browse into them. Files are matched
      // case-insensitively on .txt or .csv, so "Draws.CSV" is allowed.
      fcb.addFileFilter(new FileFilter() {
         public boolean accept (File f) {
            if (f.isDirectory()) {
               return true;
            }
            String name = f.getName().toLowerCase();
            return name.endsWith(".txt") || name.endsWith(".csv");
         }

         public String getDescription () {
            return NbBundle.getMessage(MatchDigitsCustomizer.class, "LBL_TextFiles");
         }
      });
      File file = fcb.showOpenDialog();
      if (null != file) {
         txtFileName.setText(file.getAbsolutePath());
         // Setting the field's text does not notify anyone, so the change is fired here.
         fireFilterChanged();
      }
   }
   
   /**
    * Model rows are indexed by match count: index i holds the settings for exactly i matches. The
    * display shows them in reverse order.
    */
   private static class MatchTableModel extends AbstractTableModel {
      private final boolean[] selection;
      private final int[] min;
      private final int[] max;

      public MatchTableModel (boolean[] selMatches, int[] min, int[] max) {
         selection = Utilities.copyArray(selMatches);
         this.min = Utilities.copyArray(min);
         this.max = Utilities.copyArray(max);
      }

      public int getRowCount () {
         return selection.length;
      }

      public int getColumnCount () {
         // The four columns are checkbox, match count, min and max.
         return 4;
      }

      public Object getValueAt (int rowIndex, int columnIndex) {
         // reverse rows, so highest values are on top
         rowIndex = getRowCount() - rowIndex - 1;
         if (columnIndex == 0) {
            return selection[rowIndex];
         } else if (columnIndex == 1) {
            return rowIndex;
         } else if (columnIndex == 2) {
            // A negative min, such as the default -1 or a typed -5, means "no minimum" and is
            // shown blank.
            if (min[rowIndex] < 0) {
               return "";
            }
            return min[rowIndex];
         } else if (columnIndex == 3) {
            // Integer.MAX_VALUE is the "no maximum" value and is shown blank.
            if (max[rowIndex] == Integer.MAX_VALUE) {
               return "";
            }
            return max[rowIndex];
         }
         return null;
      }

      public @Override Class< ? > getColumnClass (int columnIndex) {
         if (0 == columnIndex) {
            return Boolean.class;
         }
         if (1 == columnIndex) {
            return String.class;
         }
         return Integer.class;
      }

      public @Override boolean isCellEditable (int rowIndex, int columnIndex) {
         // Only the match-count column is read-only.
         return columnIndex != 1;
      }

      public @Override String getColumnName (int column) {
         if (column == 0) {
            return "";
         } else if (column == 1) {
            return NbBundle.getMessage(MatchDigitsCustomizer.class, "LBL_MATCH");
         } else if (column == 2) {
            return NbBundle.getMessage(MatchDigitsCustomizer.class, "LBL_MIN");
         } else if (column == 3) {
            return NbBundle.getMessage(MatchDigitsCustomizer.class, "LBL_MAX");
         }
         return super.getColumnName(column);
      }

      public @Override void setValueAt (Object aValue, int rowIndex, int columnIndex) {
         // reverse rows, so highest values are on top
         rowIndex = getRowCount() - rowIndex - 1;
         if (0 == columnIndex) {
            selection[rowIndex] = (Boolean) aValue;
         }
         if (2 == columnIndex) {
            // Blank or unparsable input falls back to the "no bound" value: -1 for min,
            // Integer.MAX_VALUE for max. Typing "abc" into min therefore stores -1, which displays
            // as blank.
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
         // Maps the index back to the view row before firing, so with 7 rows, model index 6
         // refreshes view row 0. The event reaches the constructor's listener and so
         // fireFilterChanged.
         fireTableCellUpdated(getRowCount() - rowIndex - 1, columnIndex);
      }

      boolean[] getSelection () {
         return Utilities.copyArray(selection);
      }

      int[] getMin () {
         return Utilities.copyArray(min);
      }

      int[] getMax () {
         return Utilities.copyArray(max);
      }
   }
   // Variables declaration - do not modify//GEN-BEGIN:variables
   private javax.swing.ButtonGroup buttonGroup1;
   private javax.swing.JButton btnSelectFile;
   private javax.swing.JPanel jPanel1;
   private javax.swing.JLabel lblMatchFile;
   private javax.swing.JPanel panelTop;
   private javax.swing.JScrollPane scrollTable;
   private javax.swing.JTable tableMatch;
   private javax.swing.JToggleButton toggleFirstDigits;
   private javax.swing.JToggleButton toggleLastDigits;
   private javax.swing.JTextField txtFileName;
   // End of variables declaration//GEN-END:variables
}
