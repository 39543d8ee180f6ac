/*
 * Lets the user choose which match outcomes of a lottery pay a prize, give each paying outcome a
 * prize label and set their order. State lives in three parallel arrays: match and winning are
 * indexed by data position, and order maps each displayed row to a data position. The inner Model
 * reads and writes through order. initSettings builds a new list for the lottery type.
 * loadSettings rebuilds only when the bet or win-number ticket config has changed since the last
 * build, or fills from the stored list on the editor's first load. storeSettings writes the rows,
 * in displayed order, into both configs.
 */
package com.cyleno.newlottery.ui;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.newlottery.JackpotMatchingData;
import com.cyleno.newlottery.LotteryData;
import com.cyleno.newlottery.MatchingData;
import com.cyleno.newlottery.Pick34MatchingData;
import com.cyleno.newlottery.Pick5PlusMatchingData;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;

import org.openide.awt.Mnemonics;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * Panel to maintain the matches to winning labels.
 * 
 */
class MatchingPanel extends AbstractPanel {

  /**
   * Match rows in build order; the array itself is never reordered and is reached through order.
   */
  private MatchingData[] match;

  /**
   * order[row] is the index into match and winning for a displayed row, a permutation of 0..n-1
   * changed only by the move buttons.
   */
  private int[] order;

  /**
   * Per data index, whether the outcome pays; starts true wherever the row already has a win
   * label.
   */
  private boolean[] winning;

  /**
   * Snapshots taken at the last rebuild; loadSettings compares them with the current ticket
   * configs to detect a changed game.
   */
  private TicketConfig lastBetConfig;

  private TicketConfig lastWnConfig;

  private JButton btnMoveDown;

  private JButton btnMoveUp;

  private JScrollPane scrollTable;

  private JTable table;

  /** Creates new form MatchingPanel */

  public MatchingPanel(LotteryData config, boolean isEditor, HelpCtx helpCtx) {
    super(config, isEditor, helpCtx);
    initComponents();

    // Re-applies the bundle text through Mnemonics so a mnemonic marker in it becomes the button's
    // mnemonic.
    Mnemonics.setLocalizedText(this.btnMoveDown, this.btnMoveDown.getText());
    Mnemonics.setLocalizedText(this.btnMoveUp, this.btnMoveUp.getText());

    // Every selection change decides again which move buttons can be used.
    this.table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      @Override
      public void valueChanged(ListSelectionEvent e) {
        enableButtons();
      }
    });
  }

  // GEN-BEGIN:initComponents
  // <editor-fold defaultstate="collapsed" desc="Generated Code">
  private void initComponents() {
    scrollTable = new JScrollPane();
    table = new JTable();
    btnMoveUp = new JButton();
    btnMoveDown = new JButton();

    setLayout(new GridBagLayout());

    scrollTable.setPreferredSize(new Dimension(100, 100));

    // Replaced by Model in initSettings or in the editor branch of loadSettings.
    table.setModel(new DefaultTableModel(
      new Object [][] {
        {null, null, null, null},
        {null, null, null, null},
        {null, null, null, null},
        {null, null, null, null}
      },
      new String [] {
        "Title 1", "Title 2", "Title 3", "Title 4"
      }
    ));
    // Single selection suits the move buttons, which act on getSelectedRow alone.
    table.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
    scrollTable.setViewportView(table);

    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridheight = 3;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new Insets(0, 0, 0, 5);
    add(scrollTable, gridBagConstraints);

    btnMoveUp.setText(NbBundle.getMessage(MatchingPanel.class, "MatchingPanel.btnMoveUp.text")); // NOI18N
    btnMoveUp.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        btnMoveUpActionPerformed(evt);
      }
    });
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    add(btnMoveUp, gridBagConstraints);

    btnMoveDown.setText(NbBundle.getMessage(MatchingPanel.class, "MatchingPanel.btnMoveDown.text")); // NOI18N
    btnMoveDown.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        btnMoveDownActionPerformed(evt);
      }
    });
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.insets = new Insets(5, 0, 0, 0);
    add(btnMoveDown, gridBagConstraints);
  }// </editor-fold>
  // GEN-END:initComponents

  private void btnMoveUpActionPerformed(ActionEvent evt) {// GEN-FIRST:event_btnMoveUpActionPerformed
    // Swaps two order entries rather than the data: order {0,1,2} with row 2 selected becomes
    // {0,2,1}. The selection then follows the moved row. Row 0 has nothing above it, so it returns
    // early.
    int selRow = this.table.getSelectedRow();
    if (selRow < 1) {
      return;
    }
    int current = this.order[selRow];
    this.order[selRow] = this.order[selRow - 1];
    this.order[selRow - 1] = current;
    ((AbstractTableModel) this.table.getModel()).fireTableRowsUpdated(selRow - 1, selRow);
    this.table.getSelectionModel().setSelectionInterval(selRow - 1, selRow - 1);
  }// GEN-LAST:event_btnMoveUpActionPerformed

  private void btnMoveDownActionPerformed(ActionEvent evt) {// GEN-FIRST:event_btnMoveDownActionPerformed
    // Only a missing selection is checked here; enableButtons disables this button on the last
    // row, which keeps selRow + 1 inside the array.
    int selRow = this.table.getSelectedRow();
    if (selRow < 0) {
      return;
    }
    int current = this.order[selRow];
    this.order[selRow] = this.order[selRow + 1];
    this.order[selRow + 1] = current;
    ((AbstractTableModel) this.table.getModel()).fireTableRowsUpdated(selRow, selRow + 1);
    this.table.getSelectionModel().setSelectionInterval(selRow + 1, selRow + 1);
  }// GEN-LAST:event_btnMoveDownActionPerformed

  @Override
  protected boolean isInputValid() {
    // Needs at least one paying row, then a non-blank label on every paying row. Rows are walked
    // in displayed order, so the error names the first such row the user sees.
    boolean atLeastOneWinningCombination = false;
    for (int i = 0; i < this.winning.length; i++) {
      if (this.winning[i]) {
        atLeastOneWinningCombination = true;
        break;
      }
    }
    if (!atLeastOneWinningCombination) {
      setError(NbBundle.getMessage(MatchingPanel.class, "Err_SelectAWinCombo"));
      return false;
    }

    for (int i = 0; i < this.match.length; i++) {
      int index = this.order[i];
      if (this.winning[index]) {
        String winLabel = this.match[index].getWinLabel();
        if (null == winLabel || winLabel.trim().isEmpty()) {
          setError(NbBundle.getMessage(MatchingPanel.class, "Err_MissingLabelFor", this.match[index].getMatch()));
          return false;
        }
      }
    }
    // Clears any error left by an earlier failed check.
    setError(null);
    return true;
  }

  @Override
  protected void loadSettings() {
    // A different bet or win-number ticket config means the old list may not fit the game, so it
    // is rebuilt from scratch and earlier choices are dropped.
    if (null != this.lastBetConfig && !this.lastBetConfig.equals(this.config.getBetConfig().getTicketConfig())) {
      initSettings();
    }
    else if (null != this.lastWnConfig && !this.lastWnConfig.equals(this.config.getWnConfig().getTicketConfig())) {
      initSettings();
    }
    else if (isEditor() && null == this.lastWnConfig && null == this.lastBetConfig) {
      this.lastBetConfig = this.config.getBetConfig().getTicketConfig();
      this.lastWnConfig = this.config.getWnConfig().getTicketConfig();

      List<MatchingData> matchList = this.config.getWnConfig().getMatchConfig();
      this.match = matchList.toArray(new MatchingData[matchList.size()]);
      this.order = new int[this.match.length];
      for (int i = 0; i < this.order.length; i++) {
        this.order[i] = i;
      }
      this.winning = new boolean[this.match.length];
      for (int i = 0; i < this.winning.length; i++) {
        this.winning[i] = this.match[i].getWinLabel() != null;
      }

      // A fresh Model is set after the arrays are replaced, so the table's row count matches the
      // new list.
      this.table.setModel(new Model());
      this.table.getTableHeader().setReorderingAllowed(false);
      enableButtons();
    }
  }

  @Override
  protected void storeSettings() {
    // Non-winning rows lose their label. Only rows that support bet matching go into the bet
    // config, in displayed order.
    List<MatchingData> matching = new ArrayList<>(this.match.length);
    for (int i = 0; i < this.match.length; i++) {
      int index = this.order[i];
      if (!this.winning[index]) {
        this.match[index].setWinLabel(null);
      }
      if (this.match[index].supportsBetMatching()) {
        matching.add(this.match[index]);
      }
    }
    this.config.getBetConfig().setMatchConfig(matching);

    // The win-number config gets every row, paying or not, in displayed order.
    matching = new ArrayList<>(this.match.length);
    for (int i = 0; i < this.match.length; i++) {
      int index = this.order[i];
      matching.add(this.match[index]);
    }
    this.config.getWnConfig().setMatchConfig(matching);

    ((AbstractTableModel) this.table.getModel()).fireTableDataChanged();
  }

  @Override
  protected void initSettings() {
    this.lastBetConfig = this.config.getBetConfig().getTicketConfig();
    this.lastWnConfig = this.config.getWnConfig().getTicketConfig();

    // The lottery type picks the builder; any type not named here, including "Keno" and "Jackpot"
    // as set by JackpotPoolsPanel, gets the jackpot list.
    String type = this.config.getLotteryType();

    if ("Pick3".equals(type)) {
      this.match = Pick34MatchingData.buildPick3MatchList();
    }
    else if ("Pick4".equals(type)) {
      this.match = Pick34MatchingData.buildPick4MatchList();
    }
    else if ("PickN".equals(type)) {
      this.match = Pick5PlusMatchingData.buildMatchList(this.config);
    }
    else if ("Powerball".equals(type)) {
      this.match = JackpotMatchingData.buildPowerballMatchList(this.config);
    }
    else {
      this.match = JackpotMatchingData.buildJackpotMatchList(this.config);
    }
    // Display order starts equal to build order.
    this.order = new int[this.match.length];
    for (int i = 0; i < this.order.length; i++) {
      this.order[i] = i;
    }
    this.winning = new boolean[this.match.length];
    for (int i = 0; i < this.winning.length; i++) {
      this.winning[i] = this.match[i].getWinLabel() != null;
    }

    this.table.setModel(new Model());
    this.table.getTableHeader().setReorderingAllowed(false);
    enableButtons();
  }

  private void enableButtons() {
    // Both buttons stay off unless exactly one row is selected. With one row, up needs a row above
    // and down a row below, e.g. with 5 rows and row 4 selected only up is enabled.
    if (this.table.getSelectedRowCount() != 1) {
      this.btnMoveDown.setEnabled(false);
      this.btnMoveUp.setEnabled(false);
      return;
    }
    int selRow = this.table.getSelectedRow();
    this.btnMoveDown.setEnabled(selRow < match.length - 1);
    this.btnMoveUp.setEnabled(selRow > 0);
  }

  /**
   * Table view of the arrays: column 0 is the match text, column 1 the paying check box and column
   * 2 the prize label.
   */
  private class Model extends AbstractTableModel {

    @Override
    public int getRowCount() {
      return MatchingPanel.this.match.length;
    }

    @Override
    public int getColumnCount() {
      return 3;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
      // The displayed row is mapped to its data index before any array is read.
      rowIndex = MatchingPanel.this.order[rowIndex];
      switch (columnIndex) {
        case 0:
          return MatchingPanel.this.match[rowIndex].getMatch();
        case 1:
          return MatchingPanel.this.winning[rowIndex];
        case 2:
          return MatchingPanel.this.match[rowIndex].getWinLabel();
        default:
          return null;
      }
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
      // Returning Boolean for column 1 makes JTable draw and edit it as a check box.
      if (columnIndex == 1) {
        return Boolean.class;
      }
      return super.getColumnClass(columnIndex);
    }

    @Override
    public String getColumnName(int column) {
      switch (column) {
        case 0:
          return NbBundle.getMessage(MatchingPanel.class, "Col_MATCH");
        case 1:
          return NbBundle.getMessage(MatchingPanel.class, "Col_IS_WINNING");
        case 2:
          return NbBundle.getMessage(MatchingPanel.class, "Col_PRIZE");
        default:
          return super.getColumnName(column);
      }
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
      if (columnIndex == 1) {
        return true;
      }
      if (columnIndex == 2) {
        // A prize label can only be edited on a paying row.
        return MatchingPanel.this.winning[MatchingPanel.this.order[rowIndex]];
      }
      return false;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
      // rowIndex is the displayed row, index the position in the data arrays
      int index = MatchingPanel.this.order[rowIndex];
      if (columnIndex == 1 && aValue instanceof Boolean) {
        // Toggling keeps the label, so unticking and ticking again brings it back until
        // storeSettings clears labels on non-paying rows.
        MatchingPanel.this.winning[index] = ((Boolean) aValue).booleanValue();
        fireTableCellUpdated(rowIndex, columnIndex);
        // Reports the change so the page is checked again, e.g. whether any row still pays.
        MatchingPanel.this.fireChange();
      }
      else if (columnIndex == 2 && null != aValue) {
        String label = aValue.toString();
        // Blank input is ignored, which leaves the old label in place.
        if (label.trim().isEmpty()) {
          return;
        }
        MatchingPanel.this.match[index].setWinLabel(label);
        fireTableCellUpdated(rowIndex, columnIndex);
        MatchingPanel.this.fireChange();
      }
    }
  }
}
