/*
 * A modal dialog that lists the current lottery's winning-number tickets by draw date in an
 * editable table, finds a ticket by its numbers, edits numbers and hidden or skipped flags, and
 * removes rows. TicketTableModel builds its row list from the WinningNumbers store and reads and
 * writes tickets through it. TicketEditorTable shows the model and gives number cells a
 * TicketCellEditor, which tries each entered value against the dialog's validator before the model
 * stores it. Edits mark the store dirty, and dispose saves it. After construction, create must be
 * called to build the layout and show the dialog.
 */
package com.cyleno.wn.ui;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import ver4.com.cyleno.help.Help;
import com.cyleno.ticket.TicketValidator;
import com.cyleno.ui.LottoDialog;
import com.cyleno.ui.MainWindow;
import com.cyleno.ui.util.ButtonFactory;
import com.cyleno.ui.util.ComponentDependencyManager;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.ui.util.MessageBox;
import ver4.com.cyleno.util.ErrorLogger;
import com.cyleno.util.UtilFactory;
import com.cyleno.wn.WinningNumbers;
import com.cyleno.wn.WnTicket;
import ver4.com.cyleno.wn.calendar.WnDate;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

class WnTicketSearchDialog extends JDialog implements LottoDialog {
  JButton closeButton;

  TicketTableModel model;

  JCheckBox skippedCheckBox;

  JCheckBox hiddenCheckBox;

  TicketEditorTable ticketTable;

  WnTicketEdit ticketEdit;

  JButton searchButton;

  JButton removeButton;

  JScrollPane scrollPane;

  /**
   * Built once per dialog from the store. TicketCellEditor reaches it through its dialog field, so
   * search and cell edits apply the same rules.
   */
  TicketValidator validator = Lottery.get().getWinningNumbers().createValidator();

  /**
   * Shared by every instance. getColumnClass fills this and the next field lazily the first time a
   * column asks for its class.
   */
  static Class stringClass;

  static Class booleanClass;

  /**
   * Lookup keys for Messages and Help. Each is decoded once, when the class loads.
   */
  private static String[] strings;

  static {
    String[] encoded = {"", "", "", "", "", "", "", ""};
    int[] key = {87, 77, 35, 117, 49};
    strings = new String[encoded.length];
    for (int i = 0; i < encoded.length; i++)
      strings[i] = decode(encoded[i], key);
  }

  // strings are stored XOR-scrambled with a five-value key
  static String decode(String text, int[] key) {
    char[] chars = text.toCharArray();
    // The index wraps with i % 5, not key.length, so any key needs at least five entries. With
    // five entries, the sixth character reuses key[0].
    for (int i = 0; i < chars.length; i++)
      chars[i] = (char)(chars[i] ^ key[i % 5]);
    // Interning makes equal decoded strings share one instance.
    return new String(chars).intern();
  }

  /**
   * Modal and owned by the main window, so it blocks input to that window while open.
   */
  public WnTicketSearchDialog() {
    super(MainWindow.get(), Messages.getString(strings[2]), true);
  }

  /**
   * pack sets the preferred width, and the height is then fixed at 400 so the table scrolls.
   * Because the dialog is modal, setVisible(true) does not return until the dialog is closed.
   */
  public void create() {
    buildLayout();
    pack();
    Dimension d = getPreferredSize();
    d.height = 400;
    setSize(d);
    setLocationRelativeTo(getOwner());

    setVisible(true);
  }

  /**
   * The grid puts the table in row 0, spanning both columns and taking all extra space through its
   * weights of 1. The check boxes go in column 0 of rows 1 and 2, with the remove button beside
   * the first. The ticket editor and search button share row 3, and the close button sits alone at
   * the bottom right.
   */
  void buildLayout() {
    // The mode is read before anything here changes it, and the last step of this method uses it
    // as the base value.
    int count = WnTicketTable.mode;

    // With DISPOSE_ON_CLOSE, closing the window frame also calls the overridden dispose, so it
    // saves the same way the close button does.
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);

    getContentPane().setLayout(new GridBagLayout());

    closeButton = new JButton(Messages.getString(strings[4]));
    searchButton = ButtonFactory.createSearchButton();
    removeButton = ButtonFactory.createRemoveButton(Messages.getString(strings[3]));
    skippedCheckBox = new JCheckBox(Messages.getString(strings[6]));
    hiddenCheckBox = new JCheckBox(Messages.getString(strings[7]));
    removeButton.setHorizontalAlignment(SwingConstants.LEFT);
    searchButton.setHorizontalAlignment(SwingConstants.LEFT);

    ticketEdit = new WnTicketEdit();
    model = new TicketTableModel(this);
    ticketTable = new TicketEditorTable(this, model);
    scrollPane = new JScrollPane(ticketTable);
    UtilFactory.setScrollPreferredSize(scrollPane, ticketTable, true);

    getContentPane().add(scrollPane, new GridBagConstraints(0, 0, 2, 1, 1f, 1f
                                                            , GridBagConstraints.NORTHEAST
                                                            , GridBagConstraints.BOTH
                                                            , InsetsFactory.get(10, 10, 5, 10)
                                                            , 0, 0));
    getContentPane().add(hiddenCheckBox, new GridBagConstraints(0, 1, 1, 1, 0f, 0f
                                                            , GridBagConstraints.NORTHWEST
                                                            , GridBagConstraints.NONE
                                                            , InsetsFactory.get(5, 10, 5, 5)
                                                            , 0, 0));
    getContentPane().add(skippedCheckBox, new GridBagConstraints(0, 2, 1, 1, 0f, 0f
                                                            , GridBagConstraints.NORTHWEST
                                                            , GridBagConstraints.NONE
                                                            , InsetsFactory.get(5, 10, 5, 5)
                                                            , 0, 0));
    getContentPane().add(removeButton, new GridBagConstraints(1, 1, 1, 1, 0f, 0f
                                                            , GridBagConstraints.NORTHWEST
                                                            , GridBagConstraints.HORIZONTAL
                                                            , InsetsFactory.get(5, 5, 1, 10)
                                                            , 0, 0));
    getContentPane().add(ticketEdit, new GridBagConstraints(0, 3, 1, 1, 0f, 0f
                                                            , GridBagConstraints.WEST
                                                            , GridBagConstraints.NONE
                                                            , InsetsFactory.get(1, 10, 10, 5)
                                                            , 0, 0));
    getContentPane().add(searchButton, new GridBagConstraints(1, 3, 1, 1, 0f, 0f
                                                            , GridBagConstraints.WEST
                                                            , GridBagConstraints.HORIZONTAL
                                                            , InsetsFactory.get(1, 5, 10, 10)
                                                            , 0, 0));
    getContentPane().add(closeButton, new GridBagConstraints(1, 4, 1, 1, 0f, 0f
                                                            , GridBagConstraints.SOUTHEAST
                                                            , GridBagConstraints.NONE
                                                            , InsetsFactory.get(10, 10, 10, 10)
                                                            , 0, 0));

    closeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        dispose();
      }
    });

    // In mode 0 the skipped and hidden views exclude each other. Ticking skipped while hidden is
    // on clears the hidden box, rebuilds the default list, and then setShowSkipped rebuilds it
    // again, so the last call decides the rows shown.
    skippedCheckBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        if (WnTicketTable.mode == 0) {
          if (skippedCheckBox.isSelected()) {
            hiddenCheckBox.setSelected(false);
            model.setShowHidden(false);
          }
        }
        model.setShowSkipped(skippedCheckBox.isSelected());
      }
    });

    // Mirrors the skipped handler: in mode 0, ticking hidden clears the skipped box and its filter
    // before the hidden filter is applied.
    hiddenCheckBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        if (WnTicketTable.mode == 0) {
          if (hiddenCheckBox.isSelected()) {
            skippedCheckBox.setSelected(false);
            model.setShowSkipped(false);
          }
        }
        model.setShowHidden(hiddenCheckBox.isSelected());
      }
    });

    searchButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        searchForTicket();
      }
    });

    removeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        removeSelectedTickets();
      }
    });

    //disable buttons based on other UI components changes
    ComponentDependencyManager cdm = ComponentDependencyManager.get();
    cdm.addDependency(removeButton, ticketTable.getSelectionModel(), false);
    cdm.addDependency(searchButton, ticketEdit);
    cdm.addDependency(searchButton, model);

    // Binds the help key on the root pane, so it works whichever component has focus.
    Help.enableHelpKey(getRootPane(), strings[5]);

    // When Messages.mode is nonzero, WnTicketTable.mode becomes its value at the start of this
    // method plus one.
    if (Messages.mode != 0) {
      ++count;
      WnTicketTable.mode = count;
    }
  }
  
  /**
   * In mode 0, a store that is not dirty closes without saving. Otherwise the store is saved
   * first. A save failure is logged and reported, but the dialog still closes and the edits stay
   * only in memory.
   */
  public void dispose() {
    WinningNumbers won = Lottery.get().getWinningNumbers();
    if (WnTicketTable.mode == 0) {
      if (!won.isDirty()) {
        super.dispose();
        return;
      }
      won = Lottery.get().getWinningNumbers();
    }
    try {
      won.save();
    }
    catch (IOException ex) {
      ErrorLogger.log(ex);
      MessageBox.error(Messages.getString(strings[1]), ex);
    }
    super.dispose();
  }

  /**
   * In mode 0, an invalid ticket shows the validator's message and stops. A valid ticket is sorted
   * and then matched against the visible rows. A match is selected and its first cell scrolled
   * into view, and no match shows a message that includes the ticket's text.
   */
  protected void searchForTicket() {
    int count = WnTicketTable.mode;
    final WnTicket ticket = ticketEdit.getTicket();

    boolean validated = validator.userValidate(ticket);
    // This starting value is the row scrolled to only when the mode is nonzero: 1 if the ticket
    // validated, 0 if not. In mode 0 the search result replaces it.
    int row = validated ? 1 : 0;

    if (count == 0) {
      if (!validated) {
        MessageBox.message(validator.getErrorMessage());
        return;
      }

      //sort before comparing
      ticket.sort();
      // Rows store sorted tickets, because setValueAt sorts after each edit. Sorting the search
      // ticket first lets numbers typed in any order match.
      row = model.getRowForTicketNumbers(ticket);
    }

    if (count == 0) {
      if (row < 0) {
        MessageBox.message(Messages.format(strings[0], ticket.toString()));
        return;
      }
      //valid row
      ticketTable.setRowSelectionInterval(row, row);
    }

    // Passing true includes the cell spacing in the rectangle, so the whole cell comes into view.
    Rectangle cellRect = ticketTable.getCellRect(row, 0, true);
    ticketTable.scrollRectToVisible(cellRect);
  }

  /**
   * The model turns these rows into dates before removing anything, then rebuilds its list, so the
   * selection indexes are used only once.
   */
  protected void removeSelectedTickets() {
    int[] rows = ticketTable.getSelectedRows();
    model.removeTicketsAt(rows);
  }

  /**
   * Text editor for the number and bonus cells that starts on a single click. The value it hands
   * to the model is its own value field, set only after a check passes, not the raw text.
   */
  static class TicketCellEditor extends DefaultCellEditor {
    Object value;

    int column;

    /**
     * The ticket of the row being edited, fetched when editing starts. A candidate number is tried
     * on it and then undone.
     */
    WnTicket ticket;

    final WnTicketSearchDialog dialog;

    public TicketCellEditor(WnTicketSearchDialog dialog) {
      super(new JTextField());
      this.dialog = dialog;
      setClickCountToStart(1);
    }

    /**
     * A blank entry is accepted as "" in mode 0, and the model then leaves the number unchanged.
     * Text that is not an integer turns the border red and returns false, which keeps the editor
     * open. A number is written into the ticket, validated and then undone, so the ticket changes
     * only later, through setValueAt.
     */
    public boolean stopCellEditing() {
      int count = WnTicketTable.mode;
      String s = (String)super.getCellEditorValue();

      boolean isBlank = "".equals(s);
      if (count == 0) {
        if (isBlank) {
          value = "";
          return super.stopCellEditing();
        }
      }

      //test for number validity
      int number;
      try {
        number = Integer.parseInt(s);
      }
      catch (NumberFormatException e) {
        ((JComponent)getComponent()).setBorder(new LineBorder(Color.red));
        return false;
      }

      //test the number against the ticket validator
      if (count == 0) {
        // A row without a ticket skips the trial and accepts any integer.
        if (ticket != null) {
          boolean valid = true;
          // Column 0 holds the date, so column - 1 is the position among the numbers. With 6
          // numbers, column 3 is number index 2 and column 7 falls to the bonus branch as bonus
          // index 7 - 1 - 6 = 0.
          if (column - 1 < ticket.getTicketNumberCount()) {
            //backup value
            int prev = ticket.getNumberAt(column - 1);

            // try to set entered number at current cell location for this ticket
            ticket.setNumberAt(column - 1, number);
            if (!dialog.validator.validate(ticket))
              valid = false;

            //restore backup value
            ticket.setNumberAt(column - 1, prev);
          }
          else {
            //backup value
            int prev = ticket.getBonusAt(column - 1 - ticket.getTicketNumberCount());

            ticket.setBonusAt(column - 1 - ticket.getTicketNumberCount(), number);
            if (!dialog.validator.validate(ticket))
              valid = false;

            //restore backup value
            ticket.setBonusAt(column - 1 - ticket.getTicketNumberCount(), prev);
          }
          if (!valid) {
            //color red
            ((JComponent)getComponent()).setBorder(new LineBorder(Color.red));
            return false;
          }
        }
        // The text is stored, not the parsed int, and setValueAt parses it again.
        value = s;
      }

      return super.stopCellEditing();
    }

    /**
     * Records the column and ticket for the check in stopCellEditing. Setting the border back to
     * black clears the red left by an earlier rejected entry.
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
      this.value = value;
      this.column = column;

      ticket = ((TicketTableModel)table.getModel()).getWNTicketAt(row);
      ((JComponent)getComponent()).setBorder(new LineBorder(Color.black));
      return super.getTableCellEditorComponent(table, value, isSelected, row, column);
    }

    public Object getCellEditorValue() {
      return value;
    }
  }


  /**
   * Table for the ticket model. It chooses editors per column and rebuilds headers and widths
   * whenever the model's structure changes.
   */
  static class TicketEditorTable extends WnTicketTable {

    final WnTicketSearchDialog dialog;

    private static String[] strings;

    static {
      String[] encoded = {"", "", ""};
      int[] key = {85, 80, 44, 19, 121};
      strings = new String[encoded.length];
      for (int i = 0; i < encoded.length; i++)
        strings[i] = decode(encoded[i], key);
    }

    public TicketEditorTable(WnTicketSearchDialog dialog, TableModel model) {
      super(model, false);
      this.dialog = dialog;
      // Reordering is turned off so view and model column indexes stay equal. The editor and the
      // model both rely on raw column numbers.
      setTableHeader(createDefaultTableHeader());
      getTableHeader().setReorderingAllowed(false);
      resizeColumns();
    }

    /**
     * In mode 0, column 0 (the date) keeps the default editor, and limit becomes getColumnCount()
     * - 2. With 6 numbers and 1 bonus there are 10 columns, so columns 1 to 7 get a new
     * TicketCellEditor and columns 8 and 9 fall through to the default editor. Each call creates a
     * fresh editor.
     */
    public TableCellEditor getCellEditor(int row, int column) {
      int count = WnTicketTable.mode;
      int limit = 1;
      int i = column;
      if (count == 0) {
        if (i >= limit)
          //because of hidden column
          limit = getColumnCount() - 2;
        else
          return super.getCellEditor(row, column);
        i = column;
      }

      if (i < limit)
        return new TicketCellEditor(dialog);

      return super.getCellEditor(row, column);
    }

    /**
     * JTable calls this again after each fireTableStructureChanged, so every filter change blanks
     * all headers and locks each column's width. In mode 0 it then sets the date header and the
     * headers of the last two columns, and resizes.
     */
    public void createDefaultColumnsFromModel() {
      int count = WnTicketTable.mode;
      super.createDefaultColumnsFromModel();
      TableColumnModel model = getColumnModel();

      int limit = model.getColumnCount();

      for (int i = 0; i < limit; ++i) {
        model.getColumn(i).setHeaderValue("");
        model.getColumn(i).setResizable(false);
      }

      if (count == 0) {
        // Guards the header writes below against an empty column model.
        if (model.getColumnCount() <= 0)
          return;
        model.getColumn(0).setHeaderValue(Messages.getString(strings[0]));
        model.getColumn(model.getColumnCount() - 2).setHeaderValue(Messages.getString(strings[2]));
        model.getColumn(model.getColumnCount() - 1).setHeaderValue(Messages.getString(strings[1]));
        resizeColumns();
      }
    }

    /**
     * Needs at least two columns. Setting the min, max, preferred and current width to the same
     * value fixes the last column's size.
     */
    protected void resizeColumns() {
      super.resizeColumns();
      //skipped column takes the width of the hidden column
      TableColumnModel cmodel = getColumnModel();
      TableColumn c;
      c = cmodel.getColumn(getColumnCount() - 1);
      int width = cmodel.getColumn(getColumnCount()-2).getMinWidth();
      c.setMinWidth(width);
      c.setMaxWidth(width);
      c.setPreferredWidth(width);
      c.setWidth(width);
    }

    /**
     * The row is read first because committing the edit calls setValueAt, which fires a full data
     * change that clears the table's selection. Reselecting the row keeps the edited row
     * highlighted.
     */
    public void editingStopped(ChangeEvent e) {
      int row = getSelectedRow();
      super.editingStopped(e);
      getSelectionModel().setSelectionInterval(row, row);
    }
  }

  /**
   * Each row is one date from visibleDates. Cell values are read live from the store's ticket for
   * that date, and edits go straight back into the store.
   */
  static class TicketTableModel extends AbstractTableModel {
    /**
     * Remembered so removeTicketsAt can rebuild the same view after deleting.
     */
    boolean showSkipped;

    boolean showHidden;

    /**
     * Sorted WnDate list, where a row index is a position in this list. It is replaced, not
     * edited, on every filter change.
     */
    ArrayList visibleDates;

    WinningNumbers won;

    final WnTicketSearchDialog dialog;

    private static String[] strings;

    static {
      String[] encoded = {"", "", ""};
      int[] key = {30, 18, 58, 108, 32};
      strings = new String[encoded.length];
      for (int i = 0; i < encoded.length; i++)
        strings[i] = decode(encoded[i], key);
    }

    /**
     * setShowHidden(false) runs last, so the first list is the store's defined dates. Building a
     * list here also means getRowCount never sees a null list.
     */
    public TicketTableModel(WnTicketSearchDialog dialog) {
      this.dialog = dialog;
      won = Lottery.get().getWinningNumbers();
      setShowSkipped(false);
      setShowHidden(false);
    }

    /**
     * Date column, then ticket numbers, then bonus numbers, then the hidden and skipped columns.
     * For example, 6 numbers and 1 bonus give 3 + 6 + 1 = 10.
     */
    public int getColumnCount() {
      return 3 + won.getTicketNumberCount() + won.getBonusNumberCount();
    }

    public int getRowCount() {
      return visibleDates.size();
    }

    /**
     * In mode 0, column 0 gives the date text, the second-to-last column gives the hidden flag,
     * and the last column gives the skipped flag. The skipped flag is also true when the date has
     * no ticket. An ignored date or a missing ticket shows one fixed message in every number cell.
     */
    public Object getValueAt(int row, int column) {
      int count = WnTicketTable.mode;
      WnDate date = (WnDate)visibleDates.get(row);
      WnTicket t = won.getTicket(date);

      int i = column;
      if (count == 0) {
        if (i == 0)
          return date.toString();
        i = column;
      }

      //hidden
      int j = getColumnCount() - 2;
      if (count == 0) {
        if (i == j)
          return new Boolean(date.isHidden());
        i = column;
        j = getColumnCount() - 1;
      }

      if (i == j) {
        //skipped
        //t may be null
        return new Boolean(date.isSkipped() || t == null);
      }

      // i is reused here as a 0/1 flag for whether the date is ignored.
      i = date.isIgnored() ? 1 : 0;

      if (i == 0 && t != null) {
        int n = column - 1;
        if (count == 0) {
          if (n < won.getTicketNumberCount())
            n = t.getNumberAt(column - 1);
          else
            n = t.getBonusAt(column - 1 - won.getTicketNumberCount());
          // Numbers from 1 to 9 get a leading zero, so 7 shows as "07", while 0 and numbers of 10
          // or more are unchanged.
          if (n != 0 && n < 10)
            return "0" + n;
        }
        return String.valueOf(n);
      }

      return Messages.getString(strings[0]);
    }

    /**
     * A change to the hidden or skipped flag updates the date, passes the ticket back to the store
     * with add, marks the store dirty and refreshes every row. A number edit parses the text,
     * writes the number or bonus position chosen by column - 1, and sorts the ticket, so the value
     * then shows wherever the sort places it.
     */
    public void setValueAt(Object value, int row, int column) {
      int count = WnTicketTable.mode;
      WnDate date = (WnDate)visibleDates.get(row);
      WnTicket t = won.getTicket(date);

      int i = column;
      int j = getColumnCount() - 2;
      if (count == 0) {
        if (i == j) {
          //if hidden
          date.setHidden(((Boolean)value).booleanValue());
          won.add(t);
          won.dirty();
          fireTableDataChanged();
          return;
        }
        i = column;
        j = getColumnCount() - 1;
      }
      if (i == j) {
        //skipped
        date.setSkipped(((Boolean)value).booleanValue());
        won.add(t);
        if (count == 0) {
          won.dirty();
          fireTableDataChanged();
          return;
        }
      }

      //a blank entry, which the editor lets through, leaves the number as it was
      if ("".equals(value))
        return;
      int n = Integer.parseInt(value.toString());
      if (count == 0 && column - 1 < won.getTicketNumberCount())
        t.setNumberAt(column - 1, n);
      else
        t.setBonusAt(column - 1 - won.getTicketNumberCount(), n);

      //keep sorted
      t.sort();
      won.dirty();
      fireTableDataChanged();
    }

    /**
     * In mode 0 with the flag on, every date is listed except hidden ones that are not also
     * skipped. Otherwise only the store's defined dates are listed. Either list is sorted in
     * calendar order, and the structure event makes the table rebuild its columns.
     */
    public void setShowSkipped(boolean showSkipped) {
      int count = WnTicketTable.mode;
      if (count == 0) {
        this.showSkipped = showSkipped;
        if (showSkipped) {
          ArrayList all = new ArrayList(won.getAllDates());
          visibleDates = new ArrayList(all.size());
          for (int n = 0; n < all.size(); ++n) {
            WnDate d = (WnDate)all.get(n);

            //hidden dates are listed only when they are skipped too
            boolean hidden = d.isHidden();
            if (hidden) {
              if (d.isSkipped())
                visibleDates.add(d);
            }
            else
              visibleDates.add(d);
          }
          Collections.sort(visibleDates, Lottery.get().getCalendar().getDateNaturalOrderComparator());
          fireTableStructureChanged();
          return;
        }
      }
      visibleDates = new ArrayList(won.getDefinedDates());
      Collections.sort(visibleDates, Lottery.get().getCalendar().getDateNaturalOrderComparator());
      fireTableStructureChanged();
    }

    /**
     * Mirror of setShowSkipped: with the flag on in mode 0, every date is listed except skipped
     * ones that are not also hidden.
     */
    public void setShowHidden(boolean showHidden) {
      int count = WnTicketTable.mode;
      if (count == 0) {
        this.showHidden = showHidden;
        if (showHidden) {
          ArrayList all = new ArrayList(won.getAllDates());
          visibleDates = new ArrayList(all.size());
          for (int n = 0; n < all.size(); ++n) {
            WnDate d = (WnDate)all.get(n);

            //skipped dates are listed only when they are hidden too
            boolean skipped = d.isSkipped();
            if (skipped) {
              if (d.isHidden())
                visibleDates.add(d);
            }
            else
              visibleDates.add(d);
          }
          Collections.sort(visibleDates, Lottery.get().getCalendar().getDateNaturalOrderComparator());
          fireTableStructureChanged();
          return;
        }
      }

      visibleDates = new ArrayList(won.getDefinedDates());
      Collections.sort(visibleDates, Lottery.get().getCalendar().getDateNaturalOrderComparator());
      fireTableStructureChanged();
    }

    /**
     * Column 0 and the number columns use the class cached in stringClass, and the last two
     * columns use the one cached in booleanClass. Each class is loaded by name the first time,
     * from the key table, and a failed lookup is rethrown as NoClassDefFoundError.
     */
    public Class getColumnClass(int columnIndex) {
      int count = WnTicketTable.mode;
      int j = columnIndex;
      if (count == 0) {
        if (j == 0) {
          Class type = stringClass;
          if (type == null) {
            try {
              type = Class.forName(strings[2]);
            }
            catch (ClassNotFoundException e) {
              throw new NoClassDefFoundError(e.getMessage());
            }
            stringClass = type;
          }
          return type;
        }
        j = columnIndex;
      }

      //hidden
      int k = getColumnCount() - 2;
      if (count == 0) {
        if (j == k) {
          Class type = booleanClass;
          if (type == null) {
            try {
              type = Class.forName(strings[1]);
            }
            catch (ClassNotFoundException e) {
              throw new NoClassDefFoundError(e.getMessage());
            }
            booleanClass = type;
          }
          return type;
        }
        j = columnIndex;
        k = getColumnCount() - 1;
      }

      //skipped
      if (j == k) {
        Class type = booleanClass;
        if (type == null && count == 0) {
          try {
            type = Class.forName(strings[1]);
          }
          catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
          }
          booleanClass = type;
        }
        return type;
      }

      Class type = stringClass;
      if (type == null && count == 0) {
        try {
          type = Class.forName(strings[2]);
        }
        catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
        }
        stringClass = type;
      }
      return type;
    }

    /**
     * In mode 0 a skipped date allows only its last column to change. Any other date allows every
     * column except the date. In any other mode, a row is editable in all columns only when its
     * date is skipped.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
      int count = WnTicketTable.mode;
      WnDate d = (WnDate)visibleDates.get(rowIndex);
      boolean skipped = d.isSkipped();

      if (count != 0)
        return skipped;

      //a skipped date allows only its skipped flag to change
      if (skipped)
        return columnIndex == getColumnCount() - 1;

      return columnIndex > 0 && columnIndex < getColumnCount();
    }

    /**
     * Can return null for a date with no ticket. TicketCellEditor checks for that case.
     */
    public WnTicket getWNTicketAt(int row) {
      WnDate d = (WnDate)visibleDates.get(row);
      return won.getTicket(d);
    }

    /**
     * A linear scan in row order that returns the first row whose ticket's numbers compare equal
     * to the given ticket, or -1 when none match. The caller sorts the ticket first.
     */
    public int getRowForTicketNumbers(WnTicket ticket) {
      int count = WnTicketTable.mode;
      int n = visibleDates.size();
      for (int i = 0; ; ++i) {
        if (count == 0 && i >= n)
          return -1;
        WnDate d = (WnDate)visibleDates.get(i);
        WnTicket target = won.getTicket(d);
        int diff = target.compareNumbers(ticket);
        if (count != 0) {
          return diff;
        }
        if (diff == 0) {
          return i;
        }
      }
    }

    /**
     * The dates are collected before anything is removed, because removal and the rebuild that
     * follows change which date each row index points to.
     */
    public void removeTicketsAt(int[] rows) {
      int count = WnTicketTable.mode;
      ArrayList datesToRemove = new ArrayList(rows.length);
      for (int j = 0; j < rows.length; ++j) {
        datesToRemove.add((WnDate)visibleDates.get(rows[j]));
      }
      won.remove(datesToRemove);
      // setShowSkipped runs first because it always replaces the list. When the hidden view was
      // on, setShowHidden then replaces the list again with the hidden filter.
      setShowSkipped(showSkipped);
      if (count == 0 && showHidden)
        setShowHidden(showHidden);
    }
  }
}
