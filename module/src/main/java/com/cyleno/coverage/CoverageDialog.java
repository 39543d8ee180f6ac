/*
 * Shows a modal dialog that reports how a ticket package covers the lottery numbers it uses.
 * create first runs calculateNumbers, which walks the package under a progress dialog and collects
 * into numberSwap each number in the lottery range that occurs at least once. That array seeds a
 * PackageCoverageCalculator whose table model backs the CoverageTable. The Update button passes
 * the spinner's hit count to the calculator, then resizes the table and enables Print and Export,
 * so those stay disabled until an update succeeds.
 */
package com.cyleno.coverage;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.exception.ApplicationException;
import ver4.com.cyleno.help.Help;
import com.cyleno.pkg.CountTicketNumbersVisitor;
import com.cyleno.pkg.TicketPackage;
import com.cyleno.print.TablePrinter;
import com.cyleno.ui.LottoDialog;
import com.cyleno.ui.MainWindow;
import com.cyleno.ui.ProgressDlg;
import com.cyleno.ui.util.ButtonFactory;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.ui.util.MessageBox;
import com.cyleno.ui.util.SortableTable;
import com.cyleno.ui.util.SortableTableModel;
import com.cyleno.ui.util.TableTransferHandler;
import ver4.com.cyleno.util.ErrorLogger;
import com.cyleno.util.UtilFactory;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

class CoverageDialog extends JDialog implements LottoDialog {
  protected JSpinner spinHitCount;
  protected JTextField txtTicketCount;
  protected SpinnerNumberModel hitCountSpinnerModel;
  protected PackageCoverageCalculator calculator;
  protected CoverageTable table;
  protected JScrollPane scroll;
  /**
   * Numbers found in the package, in ascending order; its length is the value shown in the
   * read-only text field.
   */
  protected int[] numberSwap;
  protected JPanel mainPanel;
  protected JButton btnPrint, btnExport;
  /**
   * Message keys for labels, title, help and errors, filled once by the static initializer and
   * read by index 0 to 9.
   */
  private static String[] strings;

  static {
    // Each of the ten entries goes through unscramble with the same key, and the finished array is
    // assigned to strings in one step.
    String[] scrambled = { "", "", "", "", "", "", "", "", "", "" };
    int[] key = { 46, 15, 79, 95, 3 };
    String[] ss = new String[10];
    for (int k = 0; k < ss.length; k++) {
      ss[k] = unscramble(scrambled[k], key);
    }
    strings = ss;
  }

  /* Reverses the XOR scrambling of the string constants, key cycling per character */
  static String unscramble(String text, int[] key) {
    char[] chars = text.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      // The key index wraps with i % key.length, so with five key values the sixth character uses
      // key[0] again.
      chars[i] = (char) (chars[i] ^ key[i % key.length]);
    }
    // Interning returns the canonical instance, so equal keys share one String object.
    return new String(chars).intern();
  }
  
  /**
   * Modal dialog owned by the main window, titled from strings[7].
   */
  public CoverageDialog() {
    super(MainWindow.get(), 
        Messages.getString(
            strings[7]), 
            true);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
  }
  
  /**
   * Order matters: calculator needs numberSwap from calculateNumbers, and createControls needs the
   * calculator's table model. On cancel or error the method returns without showing anything.
   */
  public void create() {
    if (!CoverageFilter.disabled) {
      if (!calculateNumbers()) {
        return;
      }
      calculator = new PackageCoverageCalculator(numberSwap);
      createControls();
      pack();
      setLocationRelativeTo(getParent());
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }
    // The dialog is modal, so this call blocks until it is closed.
    setVisible(true);
  }

  protected void createControls() {
    Help.enableHelpKey(getRootPane(), strings[5]);
    mainPanel = new JPanel(new GridBagLayout());
    /* Ticket count */
    txtTicketCount = new JTextField(3);
    txtTicketCount.setEditable(false);
    // For example, a package that uses 18 distinct numbers shows 18 here.
    txtTicketCount.setText(String.valueOf(numberSwap.length));
    btnPrint = ButtonFactory.createPrintButton();
    // Print and Export stay off until updateCoverage has filled the table.
    btnPrint.setEnabled(false);
    btnExport = ButtonFactory.createExportButton();
    btnExport.setEnabled(false);
    JPanel panel = new JPanel(new GridBagLayout());
    panel.add(
        new JLabel(Messages.getString(
            strings[1])), 
            new GridBagConstraints(0, 0, 
                1, 1, 0.0, 0.0, 
                GridBagConstraints.WEST, 
                GridBagConstraints.NONE, 
                InsetsFactory.get(10, 10, 10, 1), 
                0, 0));
    panel.add(txtTicketCount, 
        new GridBagConstraints(1, 0, 
            1, 1, 0.0, 0.0, 
            GridBagConstraints.WEST, 
            GridBagConstraints.NONE, 
            InsetsFactory.get(10, 1, 10, 1), 
            0, 0));
    panel.add(
        new JLabel(
            Messages.getString(
                strings[4])),
                new GridBagConstraints(2, 0, 
                    1, 1, 0.0, 0.0, 
                    GridBagConstraints.WEST, 
                    GridBagConstraints.NONE, 
                    InsetsFactory.get(10, 1, 10, 10), 
                    0, 0));
    // This empty label takes all extra width (weightx 1.0), keeping the cells before it packed to
    // the left.
    panel.add(new JLabel(), 
        new GridBagConstraints(3, 0, 
            1, 1, 1.0, 0.0, 
            GridBagConstraints.WEST, 
            GridBagConstraints.HORIZONTAL, 
            InsetsFactory.emptyInsets(), 
            0, 0));
    JButton btnUpdate = new JButton(
        Messages.getString(
            strings[3]));
    btnUpdate.addActionListener(
        new ActionListener() {
          public void actionPerformed(
              ActionEvent evt) {
            updateCoverage();
          }
        });
    JButton btnClose = new JButton(
        Messages.getString(
            strings[0]));
    btnClose.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
            dispose();
          }
        });
    btnPrint.addActionListener(
        new ActionListener() {
          public void actionPerformed(
              ActionEvent evt) {
            printTable();
          }
        });
    btnExport.addActionListener(
        new ActionListener() {
          public void actionPerformed(
              ActionEvent evt) {
            exportTable();
          }
        });
    /* Hit count */
    hitCountSpinnerModel = 
      new SpinnerNumberModel(3, 3, 
          Lottery.get().getWinningNumbers().getTicketNumberCount(), 1);
    // The model starts at and never goes below 3, tops out at the number count of a winning ticket
    // and steps by 1; with six numbers per ticket the range is 3 to 6.
    spinHitCount = new JSpinner(hitCountSpinnerModel);
    JPanel panel2 = new JPanel(new GridBagLayout());
    panel2.add(
        new JLabel(Messages.getString(
            strings[6])), 
            new GridBagConstraints(0, 0, 
                1, 1, 0.0, 0.0, 
                GridBagConstraints.WEST, 
                GridBagConstraints.NONE, 
                InsetsFactory.get(10, 10, 5, 1), 
                0, 0));                                   
    panel2.add(spinHitCount, 
        new GridBagConstraints(1, 0, 
            1, 1, 0.0, 0.0, 
            GridBagConstraints.WEST, 
            GridBagConstraints.NONE, 
            InsetsFactory.get(10, 1, 5, 1), 
            0, 0));
    panel2.add(
        new JLabel(
            Messages.getString(
                strings[2])), 
                new GridBagConstraints(2, 0, 
                    1, 1, 0.0, 0.0, 
                    GridBagConstraints.WEST, 
                    GridBagConstraints.NONE, 
                    InsetsFactory.get(10, 1, 5, 5), 
                    0, 0));
    panel2.add(btnUpdate, 
        new GridBagConstraints(3, 0, 
            1, 1, 0.0, 0.0, 
            GridBagConstraints.WEST, 
            GridBagConstraints.NONE, 
            InsetsFactory.get(10, 5, 5, 10), 
            0, 0));
    panel2.add(new JLabel(), 
        new GridBagConstraints(4, 0, 
            1, 1, 1.0, 0.0, 
            GridBagConstraints.WEST, 
            GridBagConstraints.HORIZONTAL, 
            InsetsFactory.emptyInsets(), 
            0, 0));
    // Sitting after the stretching label, the Close button stays at the right edge.
    panel2.add(btnClose, 
        new GridBagConstraints(5, 0, 
            1, 1, 0.0, 0.0, 
            GridBagConstraints.WEST, 
            GridBagConstraints.NONE, 
            InsetsFactory.get(10, 10, 5, 10), 
            0, 0));
    mainPanel.add(panel, 
        new GridBagConstraints(0, 0, 
            2, 1, 1.0, 0.0, 
            GridBagConstraints.NORTHWEST, 
            GridBagConstraints.HORIZONTAL, 
            InsetsFactory.emptyInsets(), 
            0, 0));
    mainPanel.add(panel2, 
        new GridBagConstraints(0, 1, 
            2, 1, 1.0, 0.0, 
            GridBagConstraints.NORTHWEST, 
            GridBagConstraints.HORIZONTAL, 
            InsetsFactory.emptyInsets(), 
            0, 0));
    mainPanel.add(new JSeparator(), 
        new GridBagConstraints(0, 2, 
            2, 1, 1.0, 0.0, 
            GridBagConstraints.NORTHWEST, 
            GridBagConstraints.HORIZONTAL, 
            InsetsFactory.get(1, 10, 1, 10), 
            0, 0));
    // The table shares the calculator's model, so each recalculation appears in it directly.
    table = new CoverageTable(calculator.getTableModel());
    scroll = new JScrollPane(table);
    // The viewport is sized to the header width and a bounded number of rows, so pack gives the
    // dialog a sensible size.
    scroll.getViewport().setPreferredSize(
        table.getPreferredViewportSize());
    mainPanel.add(scroll,
        new GridBagConstraints(0, 3, 
            1, 1, 1.0, 1.0, 
            GridBagConstraints.NORTHWEST, 
            GridBagConstraints.BOTH, 
            InsetsFactory.get(5, 10, 5, 10), 
            0, 0));
    JPanel panelPrint = new JPanel(new GridBagLayout());
    panelPrint.add(btnPrint, 
        new GridBagConstraints(1, 0, 
            1, 1, 0.0, 0.0, 
            GridBagConstraints.EAST, 
            GridBagConstraints.NONE, 
            InsetsFactory.get(5, 10, 10, 5), 
            0, 0)); 
    panelPrint.add(btnExport, 
        new GridBagConstraints(2, 0, 
            1, 1, 0.0, 0.0, 
            GridBagConstraints.EAST, 
            GridBagConstraints.NONE, 
            InsetsFactory.get(5, 5, 10, 10), 
            0, 0)); 
    panelPrint.add(new JLabel(), 
        new GridBagConstraints(0, 0, 
            1, 1, 1.0, 0.0, 
            GridBagConstraints.CENTER, 
            GridBagConstraints.HORIZONTAL, 
            InsetsFactory.emptyInsets(), 
            0, 0));
    mainPanel.add(panelPrint, 
        new GridBagConstraints(0, 4, 
            1, 1, 0.0, 0.0, 
            GridBagConstraints.NORTHWEST, 
            GridBagConstraints.HORIZONTAL, 
            InsetsFactory.emptyInsets(), 
            0, 0));
    mainPanel.add(new JLabel(), 
        new GridBagConstraints(1, 4, 
            1, 1, 1.0, 0.0, 
            GridBagConstraints.CENTER, 
            GridBagConstraints.HORIZONTAL, 
            InsetsFactory.emptyInsets(), 
            0, 0));

    getContentPane().add(mainPanel);
    if (CoverageFilter.disabled) {
      Messages.messageCount++;
    }
  }
  /**
   * If the calculator reports no result, the method returns before touching layout or buttons. On
   * success the scroll pane is resized to the new row count, and invalidate, revalidate and pack
   * let the dialog grow or shrink to fit. An ApplicationException is logged and shown with message
   * strings[9].
   */
  void updateCoverage() {
    try {          
      if (!CoverageFilter.disabled) {
        if (!calculator.updateForCoverage(getDesiredCoverage())) {
          return;
        }
        scroll.setPreferredSize(table.getPreferredViewportSize());
        btnPrint.setEnabled(true);
        btnExport.setEnabled(true);
        mainPanel.invalidate();
        mainPanel.revalidate();
        pack();
      }
      repaint();
    } catch (ApplicationException except) {
      ErrorLogger.log(except);
      MessageBox.error(
          Messages.getString(
              strings[9]), except);
    }
  }
  /**
   * The spinner model keeps this value between 3 and the ticket number count.
   */
  protected int getDesiredCoverage() {
    return hitCountSpinnerModel.getNumber().intValue();
  }
  
  /**
   * The visitor's array is indexed by the number itself, so every index from the lottery minimum
   * to the maximum must exist in it. A first pass counts the numbers seen at least once to size
   * numberSwap exactly, and a second pass fills it in ascending order. Example: range 1 to 49 with
   * only 3, 7 and 12 seen gives {3, 7, 12}. Returns false on cancel or on an ApplicationException.
   */
  boolean calculateNumbers() {
    CountTicketNumbersVisitor visitor = new CountTicketNumbersVisitor();
    try {
      ProgressDlg dlg = new ProgressDlg();
      TicketPackage.get().visitEx(
          visitor, 
          null, 
          dlg);
      // A cancelled walk leaves the counts incomplete, so create stops here.
      if (dlg.isCancelled()) {
        return false;
      }
      long[] ticketNumbersFound = visitor.getTicketNumbersFound();
      int count = 0;
      for (int i = Lottery.get().getMinNumber(); 
           i <= Lottery.get().getMaxNumber(); 
           i++) {
        if (ticketNumbersFound[i] > 0) {
          count++;
        }
      }
      numberSwap = new int[count];
      for (int i = Lottery.get().getMinNumber(), n = 0; 
          i <= Lottery.get().getMaxNumber(); 
          i++) {
        if (ticketNumbersFound[i] > 0) {
          numberSwap[n++] = i;
        }
      }
      return true;
    } catch (ApplicationException except) {
      ErrorLogger.log(except);
      MessageBox.error(
          Messages.getString(
              strings[8]), except);
    }
    return false;
  }
  
  void printTable() {
    // The dialog title serves as the print heading.
    TablePrinter.getDefault().print(getTitle(), table, null, false);
  }
  
  void exportTable() {
    UtilFactory.exportTable(table);
  }

  /**
   * Sortable table with a visible grid and the shared transfer handler for copying, whose cells
   * are right-aligned while CoverageFilter.disabled is false.
   */
  static class CoverageTable extends SortableTable {
    private static String uiKey;

    static {
      // uiKey names a UIManager entry whose value is read as an Integer when the viewport is
      // sized.
      uiKey = unscramble("", new int[] { 37, 119, 93, 99, 2 });
    }

    public CoverageTable(SortableTableModel model) {
      super(model);
      setShowGrid(true);
      setTransferHandler(TableTransferHandler.getDefault());
    }

    public void resetHeader() {
      // One width entry per column, each set to -1 before the base class rebuilds the header.
      colSize = new int[getColumnCount()];
      for (int i = 0; i < colSize.length; i++) {
        if (i < Lottery.get().getTicketNumberCount() - 2) {
          colSize[i] = -1;
        } else {
          colSize[i] = -1;
        }
      }
      super.resetHeader();
    }
    
    /**
     * Without a header the table's own preferred size is used. Otherwise the header's size is
     * extended by the row height plus margin for each counted row, plus 2.
     */
    Dimension getPreferredViewportSize() {
      JTableHeader header = getTableHeader();
      if (header == null) {
        return super.getPreferredSize();
      }
      Dimension ret = header.getPreferredSize();
      // An empty table is sized as if it had 3 rows so the pane does not collapse; more than 15
      // rows are capped at 15, and the width then grows by the UIManager value under uiKey.
      // Example: 20 rows at height 16 and margin 1 add 15 * 17 + 2 = 257 to the header height.
      int nRowCount = (getRowCount() == 0 ? 3 : getRowCount());
      if (nRowCount >= 15) {
        nRowCount = 15;
        ret.width += ((Integer) UIManager.get(uiKey)).intValue();
      }
      ret.height += (getRowHeight() + getRowMargin())*nRowCount + 2;
      return ret;
    }
    
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
      // Only JLabel renderers can be realigned, so other components are returned unchanged.
      Component c =  super.prepareRenderer(renderer, row, column);
      if (!CoverageFilter.disabled) {
        if (c instanceof JLabel) {
          ((JLabel) c).setHorizontalAlignment(JLabel.RIGHT);
        }
      }
      return(c);
    }

    /**
     * Returning true makes the columns fill the viewport width, so no horizontal scrollbar
     * appears.
     */
    public boolean getScrollableTracksViewportWidth() {
      return(true);
    }
  }
}
