/*
 * Runs a ticket filter over the winning-number tickets chosen in a selection panel and shows the
 * outcome in a modal dialog: a table with an extra pass/fail column, passed and failed counts, a
 * passed-only view, and print, export and coloring actions. create() builds the layout and queues
 * the first runFilter() call; runFilter() gets the tickets, runs a FilterWorker (or
 * ParameterFilterWorker when FilterParameters were given) under a ProgressDlg, then hands the
 * tickets and the map of passed tickets to FilteredTicketTableModel. The model keeps the full list
 * and the results, so the passed-only checkbox re-filters rows through applyFilter() without
 * running the filter again. A DialogSettingsManager keeps the checkbox and selection panel state
 * between uses.
 */
package com.cyleno.filter;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.Worker;
import com.cyleno.exception.ApplicationException;
import ver4.com.cyleno.help.Help;
import com.cyleno.print.TablePrinter;
import com.cyleno.ui.LottoDialog;
import com.cyleno.ui.MainWindow;
import com.cyleno.ui.ProgressDlg;
import com.cyleno.ui.panel.PanelColoringDlg;
import com.cyleno.ui.util.ButtonFactory;
import com.cyleno.ui.util.ComponentDependencyManager;
import com.cyleno.ui.util.DialogSettingsManager;
import ver4.com.cyleno.ui.util.ImageFactory;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.ui.util.MessageBox;
import ver4.com.cyleno.util.ErrorLogger;
import com.cyleno.util.UtilFactory;
import com.cyleno.wn.WnFilter;
import com.cyleno.wn.WnTicket;
import com.cyleno.wn.ui.WnSelectionPanel;
import com.cyleno.wn.ui.WnTicketTable;
import com.cyleno.wn.ui.WnTicketTableModel;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Must be shown through create(); the constructor only stores the filter inputs and sets up the
 * modal window.
 */
class FilterDialog extends JDialog implements LottoDialog
{
   WnSelectionPanel selectionPanel;
   JButton closeButton;
   JButton filterButton;
   JButton exportButton;
   JButton printButton;
   JButton colorButton;
   JTable resultTable;
   /**
    * Holds every ticket of the last run plus the passed map, and reads this dialog's
    * passedOnlyCheckBox to pick which rows to show.
    */
   FilteredTicketTableModel ticketModel;
   JLabel passedLabel, failedLabel;
   JCheckBox passedOnlyCheckBox;

   TicketFilter ticketFilter;
   /**
    * When non-null and AbstractFilterPanel.mode is zero, runFilter uses these parameters instead
    * of ticketFilter.
    */
   FilterParameters filterParameters;

   /**
    * The instance initializer can read the static strings array because the static block runs at
    * class initialization, before any instance exists, whatever the textual order.
    */
   DialogSettingsManager settings = new DialogSettingsManager(strings[1]);
   private static String[] strings;

   static
   {
      // decode indexes this with i % 5, so any key passed to it needs at least five entries.
      int[] key = { 36, 54, 112, 59, 104 };
      strings = new String[] {
         decode("", key),
         decode("", key),
         decode("", key),
         decode("", key),
         decode("", key),
         decode("", key),
         decode("", key),
         decode("", key),
         decode("", key),
         decode("", key),
         decode("", key),
         decode("", key)
      };
   }

   // reverses the XOR masking of the string table, cycling through the 5-value key
   private static String decode(String text, int[] key)
   {
      // XOR with the same key is its own inverse, so the same routine both masks and unmasks;
      // interning lets equal results share one String instance.
      char[] chars = text.toCharArray();
      for (int i = 0; i < chars.length; i++)
      {
         chars[i] = (char) (chars[i] ^ key[i % 5]);
      }
      return new String(chars).intern();
   }

   /**
    * Constructor.
    */
   public FilterDialog(TicketFilter ticketFilter, FilterParameters filterParameters)
   {
      // Modal with the main window as owner, so setVisible(true) in create() blocks the caller
      // until the dialog closes.
      super(MainWindow.get(), Messages.getString(strings[0]), true);

      this.ticketFilter = ticketFilter;
      this.filterParameters= filterParameters;

      setDefaultCloseOperation(DISPOSE_ON_CLOSE);
   }

   /**
    * Sets up the layout, sizes and centers the dialog, queues the first filter run, then shows it.
    */
   public void create()
   {
      buildLayout();
      pack();
      setLocationRelativeTo(getOwner());

      // Must be queued before setVisible: for a modal dialog that call does not return until the
      // dialog closes, and the queued task runs on the event thread inside the modal loop, so the
      // first run happens with the dialog already showing.
      SwingUtilities.invokeLater(new Runnable()
      {
         public void run()
         {
            runFilter();
         }
      });

      setVisible(true);
   }

   void buildLayout()
   {
      // The value read here is the base for the increment applied at the end of this method.
      int d = AbstractFilterPanel.mode;
      getContentPane().setLayout(new GridBagLayout());

      closeButton = new JButton(Messages.getString(strings[8]));
      filterButton = new JButton(Messages.getString(strings[9]));
      exportButton = ButtonFactory.createExportButton();
      printButton = ButtonFactory.createPrintButton();
      colorButton = new JButton(Messages.getString(strings[3]));
      colorButton.setIcon(ImageFactory.getIcon(strings[6]));
      colorButton.setDisabledIcon(ImageFactory.getDisabledIcon(strings[6]));

      passedLabel = new JLabel();
      failedLabel = new JLabel();
      passedOnlyCheckBox = new JCheckBox(Messages.getString(strings[5]));

      // The model gets this dialog so applyFilter can read passedOnlyCheckBox, which is why the
      // checkbox is created just above.
      ticketModel = new FilteredTicketTableModel(this);
      resultTable = new FilteredTicketTable(ticketModel);

      selectionPanel = Lottery.get().getCalendar().createSelectionPanel(1, null);

      JPanel panel1 = new JPanel(new GridBagLayout());
      JPanel panel2 = new JPanel(new GridBagLayout());
      JScrollPane scrollPane;

      // panel 1
      panel1.add(selectionPanel.getComponent(), new GridBagConstraints(0, 0, 2, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, InsetsFactory.get(10, 10, 5, 5), 0, 0));
      panel1.add(filterButton, new GridBagConstraints(0, 1, 2, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, InsetsFactory.get(5, 10, 5, 5), 0, 0));
      // An empty label with weighty 1.0 takes the spare vertical space, pushing the passed and
      // failed rows to the bottom of the left panel.
      panel1.add(new JLabel(), new GridBagConstraints(0, 2, 2, 1, 0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, InsetsFactory.emptyInsets(), 0, 0));
      panel1.add(new JLabel(Messages.getString(strings[4])), new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(5, 10, 1, 1), 0, 0));
      panel1.add(passedLabel, new GridBagConstraints(1, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(5, 1, 1, 5), 0, 0));
      panel1.add(new JLabel(Messages.getString(strings[7])), new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(1, 10, 10, 1), 0, 0));
      panel1.add(failedLabel, new GridBagConstraints(1, 4, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(1, 1, 10, 5), 0, 0));

      // panel 2
      scrollPane = new JScrollPane(resultTable);
      UtilFactory.setScrollPreferredSize(scrollPane, resultTable, true);

      // Weights of 1.0 in both directions give the table all the extra room in the right panel.
      panel2.add(scrollPane, new GridBagConstraints(0, 0, 4, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, InsetsFactory.get(10, 5, 5, 10), 0, 0));
      panel2.add(passedOnlyCheckBox, new GridBagConstraints(0, 1, 4, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, InsetsFactory.get(1, 5, 1, 10), 0, 0));
      panel2.add(printButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, InsetsFactory.get(1, 5, 10, 1), 0, 0));
      panel2.add(exportButton, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, InsetsFactory.get(1, 1, 10, 1), 0, 0));
      panel2.add(colorButton, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, InsetsFactory.get(1, 1, 10, 10), 0, 0));
      panel2.add(closeButton, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, InsetsFactory.get(1, 10, 10, 10), 0, 0));

      // The left panel has weightx 0, so horizontal growth of the dialog goes to the right panel
      // added below.
      getContentPane().add(panel1, new GridBagConstraints(0, 0, 1, 1, 0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, InsetsFactory.emptyInsets(), 0, 0));
      getContentPane().add(panel2, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.BOTH, InsetsFactory.emptyInsets(), 0, 0));

      setDefaultCloseOperation(DISPOSE_ON_CLOSE);

      // action listeners
      closeButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            dispose();
         }
      });

      filterButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            runFilter();
         }
      });

      exportButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            exportResults();
         }
      });

      printButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            printResults();
         }
      });

      colorButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            showColoringDialog();
         }
      });

      passedOnlyCheckBox.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent event)
         {
            applyPassedOnly();
         }
      });

      // settings manager
      settings.add(passedOnlyCheckBox);
      // Loading after both components are registered restores their saved state; this happens
      // before the queued first run, so that run uses the restored selection.
      settings.add(selectionPanel);
      settings.load();

      // component dependency
      {
         ComponentDependencyManager manager = ComponentDependencyManager.get();

         // Registers each button with the component or model it depends on; the color button is
         // tied to the table's selection model with an extra false flag.
         manager.addDependency(filterButton, selectionPanel);
         manager.addDependency(exportButton, ticketModel);
         manager.addDependency(printButton, ticketModel);
         manager.addDependency(colorButton, resultTable.getSelectionModel(), false);
      }

      Help.enableHelpKey(getRootPane(), strings[2]);
      // With closeButton as default button, Enter in the dialog triggers it.
      getRootPane().setDefaultButton(closeButton);

      if (Messages.getStringcount != 0)
         AbstractFilterPanel.mode = d + 1;
   }

   /**
    * When mode is zero, a null filter from the selection panel ends the run early, and settings
    * are saved before filtering so the selection is kept even if the run is cancelled or fails.
    */
   void runFilter()
   {
      int e = AbstractFilterPanel.mode;
      WnFilter sFilter = selectionPanel.getFilter();

      if (e == 0)
      {
         if (sFilter == null)
            return;

         settings.save();
      }

      // get the winning-number tickets matching the selection
      List wnTickets = Lottery.get().getWinningNumbers().getTickets(sFilter);

      // create the progress dialog & worker
      ProgressDlg progressDlg = new ProgressDlg();

      FilterWorker worker;

      // A non-null filterParameters picks ParameterFilterWorker, but a non-zero mode replaces it
      // with a plain FilterWorker on ticketFilter.
      if (filterParameters != null)
      {
         worker = new ParameterFilterWorker(wnTickets, filterParameters);
         if (e != 0)
            worker = new FilterWorker(wnTickets, ticketFilter);
      }
      else
         worker = new FilterWorker(wnTickets, ticketFilter);

      int d;

      // run the filter process
      try
      {
         // After start returns, the worker's counts and results are read, so they must be final at
         // this point.
         progressDlg.start(worker);

         boolean cancelPressed = worker.isCancelRequested();
         d = cancelPressed ? 1 : 0;

         if (e == 0)
         {
            // A cancelled run returns here, leaving the table and labels with the previous run's
            // data.
            if (cancelPressed)
               return;
         }
      }
      catch (ApplicationException e1)
      {
         // A failed run is logged and reported, and the table and labels are left untouched.
         ErrorLogger.log(e1);
         MessageBox.error(Messages.getString(strings[11]), e1);
         return;
      }

      if (e == 0)
      {
         // display the results
         ticketModel.setData(wnTickets, worker.getResults());

         // d becomes the number of tickets examined; on a cancelled run it would cover only those
         // reached.
         d = worker.getPassedCount() + worker.getFailedCount();
      }

      if (e != 0)
      {
         passedLabel.setText(String.valueOf(worker.getPassedCount()));
      }
      else
      {
         if (d > 0)
         {
            // 1.0 forces floating division: 30 passed of 120 gives 0.25 rather than integer 0, and
            // the label reads the count, strings[10], the formatted fraction, then ')'.
            passedLabel.setText(worker.getPassedCount() + strings[10] + UtilFactory.percentageFormat(2, 1.0 * worker.getPassedCount() / d) + ')');
         }
         else
         {
            // With no tickets examined the percentage would divide by zero, so plain counts are
            // shown instead.
            passedLabel.setText(String.valueOf(worker.getPassedCount()));
            failedLabel.setText(String.valueOf(worker.getFailedCount()));
            return;
         }
      }

      failedLabel.setText(String.valueOf(worker.getFailedCount()));
   }

   void exportResults()
   {
      UtilFactory.exportTable(resultTable);
   }

   void printResults()
   {
      TablePrinter.getDefault().print(getTitle(), resultTable, null, false);
   }

   void showColoringDialog()
   {
      new PanelColoringDlg(null).create();
   }

   void applyPassedOnly()
   {
      // Rebuilds the visible rows from the stored run, then saves the checkbox state.
      ticketModel.applyFilter();
      settings.save();
   }

   //--------------------------------------------------------------------------------------------------
   // INNER CLASS
   //--------------------------------------------------------------------------------------------------

   private static class FilterWorker extends Worker
   {
      protected ArrayList wnTickets;
      private TicketFilter filter;

      protected Map results;
      protected int totalCount;

      public FilterWorker(Collection wnTickets, TicketFilter filter)
      {
         // The copy keeps the worker's list fixed even if the caller's collection changes during
         // the run.
         this.wnTickets = new ArrayList(wnTickets);
         this.filter = filter;
         this.results = new HashMap(wnTickets.size());
      }

      protected void execute() throws ApplicationException
      {
         setStepCount(wnTickets.size());
         Iterator it = wnTickets.iterator();

         while (it.hasNext())
         {
            // step() runs before the cancel check, so the progress bar advances once for the
            // ticket where cancellation is noticed.
            step();

            // break rather than return, so filter.finished() still runs after a cancel; totalCount
            // then counts only the tickets actually filtered.
            if (isCancelRequested())
               break;

            WnTicket ticket = (WnTicket) it.next();

            if (filter.filter(ticket, this))
               results.put(ticket, ticket);

            totalCount++;
         }

         filter.finished();
      }

      public Map getResults()
      {
         return results;
      }

      public int getPassedCount()
      {
         return results.size();
      }

      /**
       * Failed means examined but not in the map, for example 120 examined with 30 stored gives
       * 90.
       */
      public int getFailedCount()
      {
         return totalCount - getPassedCount();
      }
   }

   /**
    * Draws the pass/fail column: in mode zero a TRUE value gets a bold font and strings[0],
    * anything else an italic font and strings[1].
    */
   private static class HighlightCellRenderer extends DefaultTableCellRenderer
   {
      /**
       * Static, so the derived fonts are created once and shared by every renderer instance.
       */
      private static Font boldFont;
      private static Font plainFont;

      private static String[] strings;

      static
      {
         int[] key = { 126, 54, 87, 122, 65 };
         strings = new String[] {
            decode("", key),
            decode("", key)
         };
      }

      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
      {
         int d = AbstractFilterPanel.mode;

         Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

         if (d == 0)
         {
            if (Boolean.TRUE.equals(value))
            {
               c.setFont(getBoldFont());
               setText(Messages.getString(strings[0]));
               return c;
            }

            c.setFont(getPlainFont());
         }

         // Replaces the text the default renderer set from the Boolean value.
         setText(Messages.getString(strings[1]));

         return c;
      }

      /**
       * Lazily derives a bold font from a new JLabel's default font on first use in mode zero.
       */
      Font getBoldFont()
      {
         Font font = boldFont;

         if (AbstractFilterPanel.mode != 0)
            return font;

         if (boldFont == null)
         {
            JLabel label = new JLabel();
            boldFont = label.getFont().deriveFont(Font.BOLD);
         }

         font = boldFont;
         return font;
      }

      /**
       * Same caching as getBoldFont, but derives the italic variant.
       */
      Font getPlainFont()
      {
         Font font = plainFont;

         if (AbstractFilterPanel.mode != 0)
            return font;

         if (plainFont == null)
         {
            JLabel label = new JLabel();
            plainFont = label.getFont().deriveFont(Font.ITALIC);
         }

         font = plainFont;
         return font;
      }
   }

   /**
    * Adds a pass/fail column in front of the base ticket columns and keeps the full run so rows
    * can be narrowed without refiltering.
    */
   private static class FilteredTicketTableModel extends WnTicketTableModel
   {
      Map results;
      List allTickets;
      final FilterDialog dialog;

      private FilteredTicketTableModel(FilterDialog dialog)
      {
         this.dialog = dialog;
         // Empty starting data lets the table render with no rows before the first run finishes.
         results = new HashMap();
         allTickets = new ArrayList();
      }

      /**
       * Both fields are replaced before applyFilter so the row list is rebuilt from the new run.
       */
      public void setData(List allTickets, Map results)
      {
         this.results = results;
         this.allTickets = allTickets;
         applyFilter();
      }

      public Object getValueAt(int row, int col)
      {
         // Columns after the first are shifted left by one so the base model sees its own indices,
         // e.g. column 3 here is base column 2.
         if (col > 0)
            return super.getValueAt(row, col - 1);

         WnTicket t = (WnTicket) tickets.get(row);
         // Looks up the visible ticket in the results map; TRUE means it passed.
         return new Boolean(results.get(t) != null);
      }

      public int getRowCount()
      {
         int d = AbstractFilterPanel.mode;
         ArrayList list = tickets;

         if (d == 0)
         {
            // tickets is null until setTickets is first called, so the row count falls back to 0.
            if (list == null)
               return 0;
            list = tickets;
         }

         return list.size();
      }

      public int getColumnCount()
      {
         return super.getColumnCount() + 1;
      }

      /**
       * In mode zero with the checkbox ticked, builds a new list of passed tickets in the original
       * order; otherwise shows the full list.
       */
      void applyFilter()
      {
         int d = AbstractFilterPanel.mode;

         // show only the tickets that passed the filter
         if (d == 0 && dialog.passedOnlyCheckBox.isSelected())
         {
            ArrayList list = new ArrayList(allTickets.size());
            Iterator it = allTickets.iterator();

            while (it.hasNext())
            {
               WnTicket ticket = (WnTicket) it.next();

               if (results.get(ticket) != null)
                  list.add(ticket);
            }

            setTickets(list);
            return;
         }

         setTickets(allTickets);
      }
   }

   /**
    * Uses the highlight renderer for view column 0 and fixes the widths of the other columns from
    * stored settings.
    */
   private static class FilteredTicketTable extends WnTicketTable
   {
      private HighlightCellRenderer renderer = new HighlightCellRenderer();
      private static String settingKey = decode("", new int[] { 72, 58, 11, 29, 106 });

      public FilteredTicketTable(TableModel model)
      {
         super(model, true);
      }

      protected void resizeColumns()
      {
         int d = AbstractFilterPanel.mode;

         // Auto resize is turned off so the fixed widths set below are kept.
         setAutoResizeMode(AUTO_RESIZE_OFF);
         Lottery setting = Lottery.get();

         TableColumnModel colModel = getColumnModel();

         for (int i = 0; i < colModel.getColumnCount(); i++)
         {
            TableColumn column = colModel.getColumn(i);
            int width = i;

            if (d == 0)
            {
               if (i <= 0)
               {
                  // The pass/fail column is sized to fit its contents.
                  column.sizeWidthToFit();
                  continue;
               }

               // Each other column's width is read from Lottery settings by column index and
               // settingKey; equal min and max widths stop the user from resizing it.
               width = setting.getInt(i, settingKey);
            }

            column.setWidth(width);
            column.setMinWidth(width);
            column.setMaxWidth(width);

            if (d != 0)
               column.sizeWidthToFit();
         }
      }

      public TableCellRenderer getCellRenderer(int row, int col)
      {
         return col == 0 ? (TableCellRenderer) renderer : super.getCellRenderer(row, col);
      }
   }

   //--------------------------------------------------------------------------------------------------
   // INNER CLASS
   //--------------------------------------------------------------------------------------------------

   private static class ParameterFilterWorker extends FilterWorker
   {
      private FilterParameters parameters;

      public ParameterFilterWorker(Collection wnTickets, FilterParameters filterParameters)
      {
         // A null base filter is passed because execute is overridden and never uses it.
         super(wnTickets, null);
         this.parameters = filterParameters;
      }

      protected void execute() throws ApplicationException
      {
         try
         {
            setStepCount(wnTickets.size());
            int currentPos = 0;

            while (currentPos < wnTickets.size())
            {
               WnTicket ticket;

               {
                  // increment the progress bar
                  step();

                  // Returns straight away on cancel; the finally block still clears the latest
                  // date.
                  if (isCancelRequested())
                     return;

                  ticket = (WnTicket) wnTickets.get(currentPos++);
               }

               // set the latest date in the winning numbers
               Lottery.get().getWinningNumbers().setLatestDate(ticket.getWnDate());

               // get the filter
               TicketFilter filter = parameters.getFilter();

               // pass the ticket thru the filter
               if (filter != null)
               {
                  boolean passed = filter.filter(ticket, this);

                  if (passed)
                     results.put(ticket, ticket);
               }
               totalCount++;
            }
         }
         finally
         {
            // Runs on every exit, normal, cancelled or failing, so no per-ticket latest date stays
            // set after the run.
            Lottery.get().getWinningNumbers().setLatestDate(null);
         }
      }
   }
}
