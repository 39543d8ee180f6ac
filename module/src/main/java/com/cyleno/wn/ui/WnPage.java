/*
 * Builds, on first activation, a three-column page: a table of winning-number tickets, a column
 * with the filter panel and action buttons, and a ticket view with a colored-number count. The
 * apply button reads the selection panel's filter, fetches matching tickets from the lottery's
 * winning numbers, optionally reverse-sorts them and pushes them into the shared table model.
 * Selecting a row calls ticketChanged, which shows that ticket in the ticket panel, and
 * number-colorer events refresh the count label. Buttons and the table are created only in
 * buildLayout, so activate must run before any action method.
 */
package com.cyleno.wn.ui;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.exception.ApplicationException;
import ver4.com.cyleno.help.Help;
import com.cyleno.print.TablePrinter;
import com.cyleno.ui.NumberColorListener;
import com.cyleno.ui.NumberColorer;
import com.cyleno.ui.PropertyPage;
import com.cyleno.ui.panel.Panel;
import com.cyleno.ui.panel.PanelHolder;
import com.cyleno.ui.util.ButtonFactory;
import com.cyleno.ui.util.ComponentDependencyManager;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.ui.util.MessageBox;
import com.cyleno.ui.util.TransparentPanel;
import com.cyleno.util.UserProperties;
import com.cyleno.util.UtilFactory;
import com.cyleno.wn.WnFilter;
import com.cyleno.wn.WnTicket;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/** A page for displaying winning numbers.
  * It shows the list of winning numbers and a panel to choose the filter.
  */
public class WnPage extends JComponent implements PropertyPage, WnTicketChangeListener, NumberColorListener {
    /**
     * Created during construction with this page's id; its filter drives applyFilter, and its
     * state enables the apply button through the dependency manager.
     */
    private WnSelectionPanel  selectionPanel = Lottery.get().getCalendar().createFullSelectionPanel(getId());
    private JButton           applyButton    = new JButton();
    /**
     * Print, export and remove buttons are created in buildLayout, so they stay null until the
     * first activate.
     */
    private JButton           printButton;
    private JButton           exportButton;
    private JButton           removeButton;
    private JCheckBox         reverseSortCheckBox = new JCheckBox();

    /**
     * Shows the ticket picked in the table; buildLayout disables its buttons and turns on number
     * colors, so it only displays.
     */
    private Panel             ticketPanel    = new Panel(false, true);
    private WnTicketTable     ticketTable;
    private WnTicketTableModel
                              ticketTableModel = new WnTicketTableModel();
    private JLabel            countLabel     = new JLabel();

    /**
     * Guards activate so the layout is built and listeners registered once; a second build would
     * add a second set of components and listeners.
     */
    private boolean           activated      = false;

    public String getId() { return strings[3]; }
    public boolean isApplicable() { return true; }
    public void initialize() throws ApplicationException {}

    /**
     * Builds the layout before registering the help key, so the key is bound on the finished page;
     * only the first activate calls it.
     */
    private void initHelp() {
        buildLayout();

        Help.enableHelpKey(this, strings[1]);
    }

    /** Creates all the interior components. Should be executed in the activation. */
    private void buildLayout() {
        JComponent         pageContentPanel  = new TransparentPanel(new GridBagLayout());

        applyButton.setText(Messages.getString(strings[8]));
        printButton = ButtonFactory.createPrintButton();
        exportButton = ButtonFactory.createExportButton();
        removeButton = new JButton(Messages.getString(strings[5]));

        reverseSortCheckBox.setText(Messages.getString(strings[7]));
        reverseSortCheckBox.setSelected(UserProperties.get().getBoolean(strings[0], false));
        reverseSortCheckBox.setOpaque(false);

        // The table shares ticketTableModel, so setTickets in applyFilter and
        // removeSelectedTickets updates what it shows.
        ticketTable       = new WnTicketTable(ticketTableModel, true);
        JScrollPane ticketScrollPane = new JScrollPane(ticketTable);
        UtilFactory.setScrollPreferredSize(ticketScrollPane, ticketTable, false);
        // Column 0 has vertical weight 1.0, so the table's scroll pane grows with the page height.
        pageContentPanel.add(ticketScrollPane,
                               new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL, InsetsFactory.get(5, 5, 5, 5), 0, 0));

        JComponent buttonPanel = new TransparentPanel(new GridBagLayout());
        buttonPanel.add(selectionPanel.getComponent(),
                          new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, InsetsFactory.get(5, 5, 5, 5), 0, 0));
        buttonPanel.add(reverseSortCheckBox,
                          new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, InsetsFactory.get(5, 5, 5, 5), 0, 0));
        buttonPanel.add(applyButton,
                          new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, InsetsFactory.get(5, 5, 5, 5), 0, 0));
        // This empty label takes all spare height (weighty 1.0), pushing remove, export and print
        // to the bottom of the column.
        buttonPanel.add(new JLabel(),
                          new GridBagConstraints(0, 3, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, InsetsFactory.emptyInsets(), 0, 0));
        buttonPanel.add(removeButton,
                          new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, InsetsFactory.get(10, 5, 10, 5), 0, 0));
        buttonPanel.add(exportButton,
                          new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, InsetsFactory.get(5, 5, 1, 5), 0, 0));
        buttonPanel.add(printButton,
                          new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, InsetsFactory.get(1, 5, 5, 5), 0, 0));
        pageContentPanel.add(buttonPanel,
                               new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, InsetsFactory.emptyInsets(), 0, 0));

        JComponent rightPanel = new TransparentPanel(new GridBagLayout());
        rightPanel.add(new PanelHolder(ticketPanel),
                          new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, InsetsFactory.get(5, 5, 1, 5), 0, 0));
        rightPanel.add(countLabel,
                          new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, InsetsFactory.get(1, 5, 5, 5), 0, 0));
        rightPanel.add(new JLabel(),
                       new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, InsetsFactory.emptyInsets(), 0, 0));
        pageContentPanel.add(rightPanel,
                             new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, InsetsFactory.emptyInsets(), 0, 0));

        // Filler in column 100 with weightx 0.1 takes the extra width, keeping the three real
        // columns packed to the left.
        pageContentPanel.add(new JLabel(),
                               new GridBagConstraints(100, 0, 1, 1, 0.1, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, InsetsFactory.emptyInsets(), 0, 0));

        applyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                applyFilter();
            }
        });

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

        removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                removeSelectedTickets();
            }
        });

        // Table selection changes reach ticketChanged, which shows the chosen ticket in
        // ticketPanel.
        ticketTable.addTicketChangeListener(this);

        ticketPanel.setButtonsEnabled(false);
        ticketPanel.setShowNumberColors(true);

        // Build the top panel with scrollbars.
        setLayout(new BorderLayout());

        JScrollPane scrollPane = new JScrollPane(pageContentPanel);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

        scrollPane.setOpaque(false);
        scrollPane.getViewport().setOpaque(false);
        add(scrollPane, strings[6]);

        // Apply follows the selection panel's state, print and export follow the table model, and
        // remove follows the table's row selection.
        ComponentDependencyManager dm =  ComponentDependencyManager.get();
        dm.addDependency(applyButton, selectionPanel);
        dm.addDependency(printButton, ticketTableModel);
        dm.addDependency(exportButton, ticketTableModel);
        dm.addDependency(removeButton, ticketTable.getSelectionModel(), false);

        countLabel.setHorizontalAlignment(JLabel.RIGHT);
        // Registers for colorer events; coloredNumbersChanged then refreshes countLabel.
        NumberColorer.get().addListener(this);
    }

    public String getName() { return Messages.getString(strings[2]); }
    public String getDescription() { return Messages.getString(strings[11]); }

    /**
     * The interior is built on the first call only; deactivate leaves it in place, so later
     * activations reuse the same components.
     */
    public void activate() {
        if (activated)
            return;

        activated = true;
        initHelp();
    }

    public void deactivate() {
    }

    public Component getComponent() { return this; }

    public String toString() {
        return getName();
    }

    /**
     * When the checkbox is set, the returned list is sorted in place with the reverse comparator;
     * otherwise it keeps the order getTickets gives. The checkbox state is saved under strings[0],
     * the same key buildLayout reads, so it is restored on the next build.
     */
    void applyFilter() {
        WnFilter  filter    = selectionPanel.getFilter();
        List      tickets   = Lottery.get().getWinningNumbers().getTickets(filter);
        if (reverseSortCheckBox.isSelected())
            Collections.sort(tickets, Lottery.get().getWinningNumbers().getTicketReverseOrderComparator());

        UserProperties.get().set(strings[0], reverseSortCheckBox.isSelected());

        ticketTableModel.setTickets(tickets);

        revalidate();
    }

    public void ticketChanged(WnTicket ticket) {
        ticketPanel.showTicket(ticket);
    }

    /**
     * An empty table shows a message instead of printing; printTable and exportTable share the
     * strings[10] message.
     */
    void printTable() {
        if (ticketTable.getRowCount() == 0) {
            MessageBox.message(Messages.getString(strings[10]));
            return;
        }

        TablePrinter.getDefault().print(Messages.getString(strings[9]), ticketTable, null);
    }

    void exportTable() {
        if (ticketTable.getRowCount() == 0) {
            MessageBox.message(Messages.getString(strings[10]));
            return;
        }

        UtilFactory.exportTable(ticketTable);
    }

    /**
     * Ticket objects are collected first and removed afterwards, so removing one does not shift
     * the rows still to be read; selecting rows 1 and 3 of five removes those two tickets, not
     * rows 1 and 4. View row indexes are used directly as list indexes, and removeAll drops every
     * element equal to a selected ticket.
     */
    void removeSelectedTickets() {
        int[] selectedRows = ticketTable.getSelectedRows();
        if (selectedRows == null)
            return;

        if (selectedRows.length == 0)
            return;

        List    tickets = ticketTableModel.getTickets();
        List    removed = new ArrayList();

        for (int i = 0; i < selectedRows.length; i++)
            removed.add(tickets.get(selectedRows[i]));

        tickets.removeAll(removed);
        ticketTableModel.setTickets(tickets);
    }

    /**
     * A positive count is shown through the strings[4] pattern; zero or a negative count clears
     * the label.
     */
    public void coloredNumbersChanged() {
        int         count   = NumberColorer.get().getWNTicketCount();
        if (count > 0)
            countLabel.setText(Messages.format(strings[4], new Integer(count)));
        else
            countLabel.setText("");
    }

    /**
     * The count label is refreshed only by coloredNumbersChanged, so this event changes nothing
     * here.
     */
    public void colorsChanged() {}

    /**
     * Keys and ids read by the page; the static initializer fills them when the class initializes,
     * before getId runs during field setup of the first instance.
     */
    private static String[] strings = new String[12];
    static {
        strings[0] = "".intern();
        strings[1] = "".intern();
        strings[2] = "".intern();
        strings[3] = "".intern();
        strings[4] = "".intern();
        strings[5] = "".intern();
        strings[6] = "".intern();
        strings[7] = "".intern();
        strings[8] = "".intern();
        strings[9] = "".intern();
        strings[10] = "".intern();
        strings[11] = "".intern();
    }
}
