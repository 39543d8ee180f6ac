/*
 * Shows, for one selected winning ticket from a StatsCalculator, how often each lottery number
 * occurred, as a sortable table with a summary label beside it. When there is no data or no
 * selection, a message label is shown instead. dataChanged and drawSelected only record state and
 * set needsRefresh; activate checks that state and calls refreshTable, which rebuilds the rows
 * only when needed. Selecting table rows colors those numbers in the shared NumberColorer, and
 * color changes made elsewhere clear the table selection. The shared updatingColors flag stops
 * these two directions from triggering each other. initialize must run before activate or
 * showMessage, because both use the labels and the model it creates.
 */
package com.cyleno.filter.stats;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.exception.ApplicationException;
import com.cyleno.print.TablePrinter;
import com.cyleno.ui.NumberColorListener;
import com.cyleno.ui.NumberColorer;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.ui.util.SortableTable;
import com.cyleno.ui.util.SortableTableModel;
import com.cyleno.util.UtilFactory;
import com.cyleno.wn.WnTicket;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * The component holds one child at a time, either messageLabel or tablePanel, each added under the
 * same BorderLayout constraint strings[0].
 */
class FilterStatsTablePanel extends JComponent 
  implements FilterStatsPage.FilterStatsComponent, TableStatsComponent.StatsListener {
  
  JLabel messageLabel;
  JPanel tablePanel;
  SortableTable table;
  private StatsCalculator calculator;
  /**
   * A value of -1 means no ticket is chosen: activate then shows a message, and canPrint and
   * canExport return false.
   */
  private int selectedIndex=-1;
  SortableTableModel tableModel;
  /**
   * Records which child is installed, so showMessage and refreshTable swap children only when the
   * view actually flips.
   */
  private boolean panelShown=false;
  /**
   * Set by drawSelected and dataChanged; while it is false, activate reuses the existing rows
   * instead of recomputing them.
   */
  private boolean needsRefresh=false;
  JLabel summaryLabel;

  public String getName() {
    return Messages.getString(strings[8]);
  }

  public String getDescription() {
    return null;
  }

  public Component getComponent() {
    return this;
  }

  public String getId() {
    return strings[6];
  }
  
  /**
   * The calculator check comes before the selection check, so with no data the user sees the
   * strings[5] message even if an index was once set.
   */
  public void activate(){
    if(calculator==null){
      showMessage(Messages.getString(strings[5]));
      return;
    }
    
    if(selectedIndex<0){
      showMessage(Messages.getString(strings[7]));
      return;
    }
    
    refreshTable();   
  }

  /**
   * The text is updated even when the message is already showing; children are swapped only when
   * the table was showing.
   */
  void showMessage(String msg) {
    messageLabel.setText(msg);
    if(panelShown){
      removeAll();
      add(messageLabel,strings[0]);
      panelShown=false;
    }
  }
  
  /**
   * Builds one row per number from minNumber to maxNumber. For example, with 1..80 there are 80
   * rows and row 0 holds number 1. The occurrence array is indexed by the number itself, not by
   * the row.
   */
  void refreshTable() {
    if(needsRefresh){
      try {
        // The finally block restores the cursor even if the calculator throws; needsRefresh then
        // stays true, so the next activation tries again.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        WnTicket combination=calculator.getWnTicket(selectedIndex);
        final long [] ocurrencies = calculator.getNumberOcurrencies(combination);
        final double passCount=calculator.getPassCount(combination);
        final long totalCount=calculator.getTotalCount(combination);
        final int minNumber=Lottery.get().getMinNumber();
        final int maxNumber=Lottery.get().getMaxNumber();
        Object[] columns = {
            Messages.getString(strings[1]),
            Messages.getString(strings[3]),
            Messages.getString(strings[4])};
        Object[][]data=new Object[maxNumber-minNumber+1][3];
        
        for (int number = minNumber; number <= maxNumber; number++) {
          data[number-minNumber][0]=new Integer(number);
          data[number-minNumber][1]=new Long(ocurrencies[number]);
          // Percentage is occurrences divided by passes, so 25 of 100 passes formats 0.25. A zero
          // passCount would give NaN or infinity, so a fixed NaN percentage is used instead.
          if(passCount>0){
            data[number-minNumber][2]=UtilFactory.percentageFormat(ocurrencies[number]/passCount);
          }else{
            data[number-minNumber][2]=UtilFactory.getNANPercentage();
          }
        }  
        tableModel.setDataVector(data, columns);
        // passCount is a double; casting it to long drops any fraction in the summary.
        summaryLabel.setText(Messages.format(strings[2],
            String.valueOf((long)passCount), new Long(totalCount)));
        needsRefresh=false;
      } finally {
        setCursor(Cursor.getDefaultCursor());
      }
    }
    // This swap runs even when no rebuild was needed, so a re-activated panel always ends up
    // showing the table.
    if(!panelShown){
      removeAll();
      add(tablePanel,strings[0]);
      panelShown=true;
    }
  }

  public void deactivate() {
    
  }
  
  public boolean isApplicable() {
    return true;
  }

  public void initialize() throws ApplicationException {
    // The panel starts on the message view, which matches panelShown being false.
    setLayout(new BorderLayout());
    messageLabel=new JLabel(Messages.getString(strings[5]));
    messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
    messageLabel.setVerticalAlignment(SwingConstants.CENTER);
    add(messageLabel,strings[0]);
    tableModel=new SortableTableModel();
    table=new FilterStatsTable(this, tableModel);
    table.setShowGrid(true);
    // Lightens the grid color toward the table background.
    table.setGridColor(UtilFactory.makeLighter(table.getGridColor(), table.getBackground()));
    summaryLabel=new JLabel();
    JScrollPane scrollPanel=new JScrollPane(table);
    tablePanel=new JPanel(new GridBagLayout());
    // The scroll pane takes all extra space (weight 1); the summary column has weight 0 and sits
    // at the top left.
    tablePanel.add(scrollPanel,new GridBagConstraints(0, 0, 1, 1, 1, 1, 
        GridBagConstraints.WEST, GridBagConstraints.BOTH, InsetsFactory.get(1, 1, 1, 5), 0, 0));
    tablePanel.add(summaryLabel,new GridBagConstraints(1, 0, 1, 1, 0, 0, 
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, InsetsFactory.get(1, 5, 1, 1), 0, 0));    
    table.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
      public void valueChanged(ListSelectionEvent e) {
        // Skips intermediate events while a drag is in progress; a null event is treated as final.
        if(e==null || !e.getValueIsAdjusting()){
          showTableSelectionInPanelColors();
        }
      }
    });
    
    NumberColorer.get().addListener(new NumberColorListener(){
      public void colorsChanged() {
      }

      public void coloredNumbersChanged() {
        // A color change made elsewhere clears the selection; the flag stops that clearing from
        // writing colors back.
        if(updatingColors){
          return;
        }
        updatingColors=true;
        table.getSelectionModel().clearSelection();
        updatingColors=false;
      }
    });
  }

  /**
   * Only records the choice; the table is rebuilt on the next activate.
   */
  public void drawSelected(int selectedIndex) {
    this.selectedIndex = selectedIndex;
    this.needsRefresh=true;
  }

  public void dataChanged(StatsCalculator newCalculator) {
    this.calculator=newCalculator;
    this.selectedIndex=-1;
    this.needsRefresh=true;
    // A calculator that is not multi-pass gets index 0 selected automatically; multi-pass data
    // waits for drawSelected.
    if(!newCalculator.isMultiPassCalculator()){
      drawSelected(0);
    }
    // When hidden, the refresh is deferred until the page is activated.
    if(isShowing()){
      activate();
      revalidate();
      repaint();         
    }
  }
  
  /**
   * Shared by the panel, its listeners and FilterStatsTable. It is set around any change to the
   * NumberColorer or the selection, so callbacks fired by that change return early.
   */
  boolean updatingColors=false;
  /**
   * Maps selected view rows to numbers through the model's indexes. Each selected number gets
   * getColorCount() and every other entry is zeroed in the array the colorer returned. The array
   * is then passed back, which notifies the colorer's listeners.
   */
  protected void showTableSelectionInPanelColors() {
    if(updatingColors){
      return;
    }
    NumberColorer colorer=NumberColorer.get();
    int [] selectedRows = table.getSelectedRows();
    if(selectedRows==null||selectedRows.length==0){
      colorer.clear();
    } else {
      long [] coloredNumbers=colorer.getNumberCount();
      Arrays.fill(coloredNumbers, 0);
      int [] indexes=tableModel.getIndexes();
      for(int i=0;i<selectedRows.length;i++){
        int number=indexes[selectedRows[i]];
        coloredNumbers[number]=colorer.getColorCount();
      }      
      updatingColors=true;
      colorer.setNumberCount(coloredNumbers);
      updatingColors=false;
    }
  }
  
  /**
   * Colors the number column by NumberColorer and puts the 1-based row position in the tooltip
   * (row 0 shows "1"). Numbers in the selected ticket are shown in bold.
   */
  private static class NumberCellRenderer extends DefaultTableCellRenderer {
    final FilterStatsTablePanel panel;

    private NumberCellRenderer(FilterStatsTablePanel panel) {
      this.panel = panel;
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
        boolean isSelected, boolean hasFocus, int row, int column) {
      Component cellComp=super.getTableCellRendererComponent(table, value,
          isSelected, hasFocus, row, column);
      if(cellComp instanceof JLabel && column==0 && value!=null && value instanceof Integer){
        JLabel label=(JLabel)cellComp;
        int number=((Integer)value).intValue();
        Color color=NumberColorer.get().getColorForNumber(number);
        label.setBackground(color);
        label.setToolTipText(String.valueOf(row+1));
        // The font is only changed when a ticket is selected; both fonts come from a new JLabel's
        // default font.
        if(panel.selectedIndex>=0){
          WnTicket combination = panel.calculator.getWnTicket(panel.selectedIndex);
          if(combination.hasNumber(number)){
            label.setFont(new JLabel().getFont().deriveFont(Font.BOLD));
          }else{
            label.setFont(new JLabel().getFont());
          }
        }
      }
      return cellComp;
    }
  }
  
  private static class FilterStatsTable extends SortableTable implements NumberColorListener{
    final FilterStatsTablePanel panel;
    private TableCellRenderer numberRenderer;
    /**
     * Starts true, so the first selection event does not push colors. Every later event pushes
     * colors unless updatingColors is set, because the flag is reset to false at the end of each
     * call.
     */
    private boolean selectionHandled = true;

    public FilterStatsTable(FilterStatsTablePanel panel, SortableTableModel tableModel) {
      super(tableModel);
      this.panel = panel;
      this.numberRenderer = new NumberCellRenderer(panel);
      NumberColorer.get().addListener(this);
    }

    public void valueChanged(ListSelectionEvent e) {
      super.valueChanged(e);
      // Guards against events that arrive while panel is still unset.
      if(panel==null){
        return;
      }
      if(panel.updatingColors){
        selectionHandled=false;
        return;
      }
      if(!selectionHandled) {
        NumberColorer colorer = NumberColorer.get();
        int [] selectedRows = getSelectedRows();
        if(selectedRows==null||selectedRows.length==0){
          panel.updatingColors=true;
          colorer.clear();
          panel.updatingColors=false;
        }else{        
          long [] coloredNumbers=colorer.getNumberCount();
          Arrays.fill(coloredNumbers, 0);
          fillColoredNumbers(coloredNumbers, selectedRows);
          panel.updatingColors=true;
          colorer.setNumberCount(coloredNumbers);
          panel.updatingColors=false;
        }
     }
     selectionHandled=false;
    }

    /**
     * Reads the number in column 0 of each given row and stores it at offset value-minNumber. For
     * example, with minNumber 1, number 5 lands at index 4. Values outside the array are skipped.
     */
    protected void fillColoredNumbers(long[] coloredNumbers, int []selectedRows) {
      final int minNumber=Lottery.get().getMinNumber();
      //Find the colored numbers
      NumberColorer colorer=NumberColorer.get();
      for(int i=0;i<selectedRows.length;i++){
        int row=selectedRows[i];
        int value=((Integer)getModel().getValueAt(row, 0)).intValue();
        if(value-minNumber>=0 && value-minNumber<coloredNumbers.length){
          coloredNumbers[value-minNumber] =  colorer.getColorCount();
        }
      }      
    }

    /**
     * Only the number column uses the coloring renderer; other columns use the table's default
     * renderer.
     */
    public TableCellRenderer getCellRenderer(int row, int column) {
      if(column==0){
        return numberRenderer;
      }else{
        return super.getCellRenderer(row, column);
      }
    }

    /**
     * An outside change to the colored numbers clears the selection under the guard. The table
     * always repaints so that backgrounds and bold fonts follow the new colors.
     */
    public void coloredNumbersChanged() {
      if(!panel.updatingColors){
        panel.updatingColors=true;
        getSelectionModel().clearSelection();
        panel.updatingColors=false;
      }
      repaint();
    }

    public void colorsChanged() {      
      repaint();         
    }
  }
  
  public boolean isPrintable() {
    return true;
  }
  
  public boolean isExportable(){
    return true;
  }
  
  /**
   * Printing and exporting need both data and a selected ticket, the same conditions activate uses
   * to show the table.
   */
  public boolean canPrint(){
    return calculator == null ? false : selectedIndex>=0;
  }

  public boolean canExport() {
    return calculator == null ? false : selectedIndex>=0;
  }
  
  public void print() {
    // Prints the table as currently sorted, titled with the page name.
    TablePrinter.getDefault().print(getName(), table,null,false);
  }

  public void export() {
    UtilFactory.exportTable(table);
  }
  
  FilterStatsTablePanel(){
    
  }
  
  /**
   * Filled by the static block below. Index 0 is the layout constraint, 6 the id, and the others
   * are message keys or format keys.
   */
  private static String [] strings;

  // Strings are stored XOR-encoded and decoded once when the class loads.
  static {
    String[] encoded = {"", "", "", "", "", "", "", "", ""};
    for (int n = 0; n < encoded.length; n++) {
      char[] chars = encoded[n].toCharArray();
      for (int i = 0; i < chars.length; i++) {
        int key;
        // The key repeats every five characters and is picked by the character's position in the
        // string.
        switch (i % 5) {
          case 0:
            key = 118;
            break;
          case 1:
            key = 51;
            break;
          case 2:
            key = 117;
            break;
          case 3:
            key = 120;
            break;
          default:
            key = 65;
            break;
        }
        chars[i] = (char) (chars[i] ^ key);
      }
      // Each decoded value is interned, so repeated use as an id or layout constraint shares one
      // instance.
      encoded[n] = new String(chars).intern();
    }
    strings = encoded;
  }

}
