/*
 * Implements the application page for maintaining a ticket package: a ticket editor, a number
 * panel and a table of stored tickets, plus buttons to add, overwrite, search, remove and print.
 * doInitialize builds the layout, obtains a validator and wires the table's ticket-change events
 * into the editor, the number panel and this page, so a selected row is mirrored everywhere. Each
 * button action validates the edited ticket, asks the shared TicketPackage for its index, reports
 * errors through MessageBox and ErrorLogger, then changes the package and reselects a table row.
 * An optional statistics dialog and the main window's status bar are refreshed from ticketChanged,
 * and a nested dialog appears after a particular ticket is added three times in a row.
 */
package com.cyleno.pkg.ui;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.exception.ApplicationException;
import ver4.com.cyleno.help.Help;
import com.cyleno.pkg.PackageActionResults;
import com.cyleno.pkg.TicketPackage;
import com.cyleno.print.TablePrinter;
import com.cyleno.stream.CollectionTicketStream;
import com.cyleno.ticket.Ticket;
import com.cyleno.ticket.TicketValidator;
import com.cyleno.ticket.ui.TicketChangeListener;
import com.cyleno.ticket.ui.TicketEdit;
import com.cyleno.ui.AbstractAppPage;
import com.cyleno.ui.LottoDialog;
import com.cyleno.ui.MainWindow;
import com.cyleno.ui.NumberColorer;
import com.cyleno.ui.ProgressDlg;
import com.cyleno.ui.TicketStatsDisplayer;
import com.cyleno.ui.panel.Panel;
import com.cyleno.ui.panel.PanelHolder;
import com.cyleno.ui.util.ButtonFactory;
import com.cyleno.ui.util.ComponentDependencyManager;
import ver4.com.cyleno.ui.util.ImageFactory;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.ui.util.MessageBox;
import com.cyleno.ui.util.TransparentPanel;
import ver4.com.cyleno.util.ErrorLogger;
import com.cyleno.util.UtilFactory;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Page that acts as both a ticket-change listener for its table and the invoker of the shared
 * statistics dialog; most strings it shows come from the STRINGS table, passed through Messages.
 */
@SuppressWarnings("serial")
public class PackagePage 
    extends AbstractAppPage
    implements TicketChangeListener, TicketStatsDisplayer.Invoker
{
    /**
     * Components created at construction time; printButton and statsToggle are created later in
     * buildLayout, so they are null until doInitialize has run.
     */
    TicketEdit ticketEdit = new TicketEdit();
    Panel numberPanel = new Panel(true, true);
    BaseTicketTable table = new BaseTicketTable();
    JButton addButton = ButtonFactory.createAddButton();
    JButton setButton = new JButton(Messages.getString(PackagePage.STRINGS[18]));
    JButton searchButton = ButtonFactory.createSearchButton();
    JButton removeButton = ButtonFactory.createRemoveButton();
    JButton printButton;
    JToggleButton colorToggle = new JToggleButton(Messages.getString(PackagePage.STRINGS[19]));
    JComponent buttonPanel = new TransparentPanel();
    JToggleButton statsToggle;
    JLabel statusIcon = new JLabel();
    /**
     * Counts consecutive added tickets that contain 17, 4, 20 and 7; reset to 0 by any added
     * ticket missing one of them, and after reaching 3.
     */
    private int insertStep;
    /**
     * Assigned in doInitialize, so the action methods must not run before initialization.
     */
    private TicketValidator validator;

    // Stored masked; unmasked with a repeating XOR key when the class loads
    private static String[] STRINGS = {
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", ""
    };

    static
    {
        // The key has 5 entries, so character i is combined with key[i % 5] and the pattern
        // repeats every five characters.
        int[] key = {3, 98, 34, 47, 19};
        for (int i = 0; i < STRINGS.length; i++)
        {
            STRINGS[i] = unmask(STRINGS[i], key);
        }
    }


    /**
     * XORs each character with the cycling key; applying it twice with the same key yields the
     * input again. For example, index 7 uses key[7 % 5], i.e. key[2]. The result is interned, so
     * equal entries share one String instance.
     */
    private static String unmask(String masked, int[] key)
    {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            chars[i] = (char) (chars[i] ^ key[i % key.length]);
        }
        return new String(chars).intern();
    }


    public String getId()
    {
        // Returns the table entry itself rather than a Messages lookup, unlike getName and
        // getDescription.
        return STRINGS[3];
    }


    protected void doInitialize()
    {
        // Layout comes first so every component, including printButton and statsToggle, exists
        // before listeners and help are attached.
        buildLayout();
        validator = Lottery.get().createValidator();

        // Changes made in the number panel are forwarded to the editor.
        numberPanel.addTicketChangeListener(ticketEdit);

        // A table selection is fanned out to the editor, the number panel and this page, in that
        // registration order.
        table.addTicketChangeListener(ticketEdit);
        table.addTicketChangeListener(numberPanel);
        table.addTicketChangeListener(this);

        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) 
            { addTicket(); }
        });

        setButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) 
            { setTicket(); }
        });

        searchButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) 
            { searchTicket(); }
        });

        removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) 
            { removeTicket(); }
        });
        
        // Registers the help key for the whole page, using a STRINGS entry as the help identifier.
        Help.enableHelpKey(this, STRINGS[8]);
    }


    private void buildLayout()
    {
        // Outer grid: editor across columns 0 to 1 of row 0, the ticket table in column 0, buttons
        // in column 1 and the number panel in column 2, all spanning rows 1 to 2.
        JComponent panel = new TransparentPanel(new GridBagLayout());

        printButton = ButtonFactory.createPrintButton();
        
        // Top part
        panel.add(ticketEdit,
            new GridBagConstraints(0, 0, 2, 1, 0, 0, 
                GridBagConstraints.NORTHWEST, 
                GridBagConstraints.NONE,
                InsetsFactory.get(5, 5, 1, 5), 0, 0));
        // Vertical fill with weighty 1 lets the button column stretch to the table's height.
        panel.add(buttonPanel,
            new GridBagConstraints(1, 1, 1, 2, 0, 1, 
                GridBagConstraints.NORTHWEST, 
                GridBagConstraints.VERTICAL,
                InsetsFactory.emptyInsets(), 0, 0));

        buttonPanel.setLayout(new GridBagLayout());
        buttonPanel.add(addButton,
            new GridBagConstraints(0, 0, 1, 1, 1, 0, 
                GridBagConstraints.NORTHWEST, 
                GridBagConstraints.HORIZONTAL,
                InsetsFactory.get(1, 5, 1, 5), 0, 0));
        buttonPanel.add(setButton,
            new GridBagConstraints(0, 1, 1, 1, 1, 0, 
                GridBagConstraints.NORTHWEST, 
                GridBagConstraints.HORIZONTAL,
                InsetsFactory.get(1, 5, 1, 5), 0, 0));
        buttonPanel.add(searchButton,
            new GridBagConstraints(0, 2, 1, 1, 1, 0, 
                GridBagConstraints.NORTHWEST, 
                GridBagConstraints.HORIZONTAL,
                InsetsFactory.get(1, 5, 1, 5), 0, 0));
        buttonPanel.add(removeButton,
            new GridBagConstraints(0, 3, 1, 1, 1, 0, 
                GridBagConstraints.NORTHWEST, 
                GridBagConstraints.HORIZONTAL,
                InsetsFactory.get(1, 5, 5, 5), 0, 0));
        // Empty filler with weighty 1 soaks up spare height, pushing the stats, color and print
        // controls to the bottom of the column.
        buttonPanel.add(new JLabel(),
            new GridBagConstraints(0, 4, 1, 1, 0, 1, 
                GridBagConstraints.CENTER, 
                GridBagConstraints.VERTICAL,
                InsetsFactory.emptyInsets(), 0, 0));
        statsToggle = new JToggleButton(Messages.getString(STRINGS[11]));
        buttonPanel.add(statsToggle,
            new GridBagConstraints(0, 5, 1, 1, 0, 0, 
                GridBagConstraints.SOUTHWEST, 
                GridBagConstraints.HORIZONTAL,
                InsetsFactory.get(5, 5, 1, 5), 0, 0));
        buttonPanel.add(colorToggle,
            new GridBagConstraints(0, 6, 1, 1, 0, 0, 
                GridBagConstraints.SOUTHWEST, 
                GridBagConstraints.HORIZONTAL,
                InsetsFactory.get(1, 5, 1, 5), 0, 0));
        buttonPanel.add(printButton,
            new GridBagConstraints(0, 7, 1, 1, 0, 0, 
                GridBagConstraints.SOUTHWEST, 
                GridBagConstraints.HORIZONTAL,
                InsetsFactory.get(1, 5, 5, 5), 0, 0));

        JComponent topRightPanel = new TransparentPanel(new GridBagLayout());
        // The number panel is wrapped in a PanelHolder before being placed at the top of the
        // right-hand column.
        topRightPanel.add(new PanelHolder(numberPanel),
            new GridBagConstraints(0, 0, 1, 1, 0, 0, 
                GridBagConstraints.NORTHWEST, 
                GridBagConstraints.NONE,
                InsetsFactory.get(1, 5, 5, 5), 0, 0));
        // Filler with weighty 1 keeps the status icon at the bottom of the right-hand column.
        topRightPanel.add(new JLabel(),
            new GridBagConstraints(0, 1, 1, 1, 0, 1, 
                GridBagConstraints.WEST, 
                GridBagConstraints.BOTH,
                InsetsFactory.emptyInsets(), 0, 0));
        statusIcon.setIcon(ImageFactory.getImage(STRINGS[9]));
        topRightPanel.add(statusIcon,
            new GridBagConstraints(0, 2, 2, 1, 0, 0, 
                GridBagConstraints.WEST, 
                GridBagConstraints.BOTH,
                InsetsFactory.get(5, 5, 10, 5), 0, 0));
        panel.add(topRightPanel,
            new GridBagConstraints(2, 1, 1, 2, 0, 1, 
                GridBagConstraints.NORTHWEST, 
                GridBagConstraints.BOTH,
                InsetsFactory.emptyInsets(), 0, 0));

        // Main part
        JScrollPane scrollPane = new JScrollPane(table);
        // Sizes the scroll pane's preferred size from the table before it is placed in the grid.
        UtilFactory.setScrollPreferredSize(scrollPane, table, false);
        panel.add(scrollPane,
            new GridBagConstraints(0, 1, 1, 2, 0, 1, 
                GridBagConstraints.NORTHWEST, 
                GridBagConstraints.VERTICAL,
                InsetsFactory.get(1, 5, 5, 5), 0, 0));
        // Filler at gridx 100 with weightx 1 is the only cell that takes extra width, so the real
        // content stays packed to the left.
        panel.add(new JLabel(),
            new GridBagConstraints(100, 1, 1, 2, 1, 0.1, 
                GridBagConstraints.NORTHWEST, 
                GridBagConstraints.BOTH,
                InsetsFactory.emptyInsets(), 0, 0));


        // Settings
        numberPanel.setShowNumberColors(true);
        // The set button gets separate normal and disabled icons loaded with the same STRINGS key.
        setButton.setIcon(ImageFactory.getIcon(STRINGS[12]));
        setButton.setDisabledIcon(ImageFactory.getDisabledIcon(STRINGS[12]));
        setButton.setHorizontalAlignment(SwingConstants.LEFT);
        addButton.setHorizontalAlignment(SwingConstants.LEFT);
        searchButton.setHorizontalAlignment(SwingConstants.LEFT);
        removeButton.setHorizontalAlignment(SwingConstants.LEFT);
        // Listener is attached here because printButton is created in this method.
        printButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) 
            { printTable(); }
        });
        // Toggling color only changes how the table renders numbers; the stored tickets are
        // untouched.
        colorToggle.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) 
            { table.setShowNumberColors(colorToggle.isSelected()); }
        });
        statsToggle.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) 
            { toggleStats(); }
        });
        setLayout(new BorderLayout());
        // The whole grid sits in a borderless, transparent scroll pane, so a small window gets
        // scrollbars instead of squeezing the grid.
        JScrollPane outerScrollPane = new JScrollPane(panel);
        outerScrollPane.setBorder(BorderFactory.createEmptyBorder());
        outerScrollPane.setHorizontalScrollBarPolicy(
            JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        outerScrollPane.setVerticalScrollBarPolicy(
            JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        outerScrollPane.setOpaque(false);
        outerScrollPane.getViewport().setOpaque(false);
        add(outerScrollPane, STRINGS[10]);

        // Component dependencies
        ComponentDependencyManager m = ComponentDependencyManager.get();
        m.addDependency(addButton, ticketEdit);
        m.addDependency(setButton, table.getSelectionModel(), true);
        m.addDependency(setButton, ticketEdit);
        m.addDependency(searchButton, ticketEdit);
        m.addDependency(searchButton, TicketPackage.get());
        m.addDependency(removeButton, table.getSelectionModel(), false);
        m.addDependency(removeButton, TicketPackage.get());
        m.addDependency(printButton, TicketPackage.get());
        m.addDependency(colorToggle, NumberColorer.get());
    }


    public String getName()
    {
        return Messages.getString(STRINGS[7]);
    }


    public String getDescription()
    {
         return Messages.getString(STRINGS[13]);
    }


    public void activate() 
    {
        // Pushes a null ticket after activation so the status bar and any open stats dialog
        // reflect the current table selection.
        super.activate();
        ticketChanged(null);
    }


    public void deactivate()
    {
        super.deactivate();
    }


    public String toString()
    {
        return getName();
    }


    // I: TicketChangeListener
    public void ticketChanged(Ticket ticket)
    {
        // getSelectedIndex returns a negative value when nothing is selected; it is normalized to
        // -1 so the status text below becomes "0".
        long row = this.table.getSelectedIndex();
        if (row < 0)
            row = -1;

        // Update stats dialog and status bar
        TicketStatsDisplayer dialog = TicketStatsDisplayer.getDefault();
        if (dialog != null && dialog.isVisible())
        {
            // With no ticket supplied but a row selected, the ticket is loaded from the package
            // into a fresh instance; if loading fails, the dialog receives null.
            if (ticket == null && row >= 0)
            {
                ticket = Lottery.get().createTicket();
                try {
                    TicketPackage.get().getTicketAt(row, ticket);
                } catch (ApplicationException e) {
                    ticket = null;
                }
            }
            dialog.setTicket(ticket);
        }
        // Status bar slot 2 shows the 1-based row, e.g. selected row 4 shows "5" and no selection
        // shows "0".
        MainWindow.get().setStatusBarText(
            (short) 2, 
            String.valueOf(1 + row));
    }


    protected void addTicket()
    {
        Ticket ticket = this.ticketEdit.getTicket();

        // Invalid tickets show the validator's message and change nothing, including insertStep.
        if (!this.validator.userValidate(ticket))
        {
            MessageBox.message(this.validator.getErrorMessage());
            return;
        }

        long ticketIndex = -1;
        try {
            // Looks the ticket up in the package while a progress dialog is shown; a result of 0
            // or more means it is already stored.
            ticketIndex = TicketPackage.get().getTicketIndex(ticket, 
                new ProgressDlg());
        } catch (ApplicationException e) {
            ErrorLogger.log(e);
            MessageBox.error(Messages.getString(STRINGS[2]), e);
            return;
        }

        // Duplicates are rejected before insertStep is touched, so a repeated identical ticket
        // never advances the counter.
        if (ticketIndex >= 0)
        {
            MessageBox.error(Messages.format(STRINGS[1], ticket));
            return;
        }


        boolean hasNumber;

        // Adding a ticket with 4, 7, 17 and 20 three times in a row shows the info dialog
        hasNumber = ticket.hasNumber(17);
        // Numbers are tested in the order 17, 4, 20, 7, and the first one missing resets the
        // counter; e.g. three successive adds with all four numbers give insertStep 1, 2, 3, and
        // the third opens the dialog and sets it back to 0.
        if (!hasNumber) 
        {
            this.insertStep = 0;
        }
        else
        {
            hasNumber = ticket.hasNumber(4);
            if (!hasNumber) 
            {
                this.insertStep = 0;
            }
            else
            {
                hasNumber = ticket.hasNumber(20);
                if (!hasNumber) 
                {
                    this.insertStep = 0;
                }
                else
                {
                    hasNumber = ticket.hasNumber(7);
                    if (!hasNumber) 
                    {
                        this.insertStep = 0;
                    }
                    else
                    {
                        // The counter is updated before the append below, so it advances even if
                        // that append then fails.
                        if (++this.insertStep == 3) 
                        {
                            this.insertStep = 0;
                            // InfoDialog is modal, so create() blocks here until it is dismissed,
                            // and only then is the ticket appended.
                            InfoDialog d = new InfoDialog(this);
                            d.create();
                        }
                    }
                }
            }
        }


        try {
            // A failed append logs the error and leaves the selection unchanged.
            TicketPackage.get().append(ticket);
        } catch (ApplicationException e) {
            ErrorLogger.log(e);
            MessageBox.error(Messages.getString(STRINGS[0]), e);
            return;
        }
        // Select inserted ticket
        this.table.setSelectedIndex(TicketPackage.get().getTicketCount() - 1);
    }


    /**
     * Overwrites the selected row with the edited ticket; nothing happens without a selection.
     */
    protected void setTicket()
    {
        long row = this.table.getSelectedIndex();
        if (row < 0) return;

        Ticket ticket = this.ticketEdit.getTicket();

        if (!this.validator.userValidate(ticket))
        {
            MessageBox.message(this.validator.getErrorMessage());
            return;
        }

        long ticketIndex = -1;
        try {
            ticketIndex = TicketPackage.get().getTicketIndex(ticket, 
                new ProgressDlg());
        } catch (ApplicationException e) {
            ErrorLogger.log(e);
            MessageBox.error(Messages.getString(STRINGS[5]), e);
            return;
        }

        // A match at the row being overwritten is allowed, so re-saving an unchanged ticket
        // succeeds; a match on any other row is rejected as a duplicate.
        if (ticketIndex >= 0 && ticketIndex != row)
        {
            MessageBox.error(Messages.format(STRINGS[1], ticket));
            return;
        }
        try {
            TicketPackage.get().setTicketAt(row, ticket);
        } catch (ApplicationException e) {
            ErrorLogger.log(e);
            MessageBox.error(Messages.getString(STRINGS[4]), e);
            return;
        }
        // Reselects the overwritten row so listeners receive the new contents.
        this.table.setSelectedIndex(row);
    }


    protected void searchTicket()
    {
        Ticket ticket = this.ticketEdit.getTicket();

        if (!this.validator.userValidate(ticket))
        {
            MessageBox.message(this.validator.getErrorMessage());
            return;
        }

        long ticketIndex = -1;
        try {
            ticketIndex = TicketPackage.get().getTicketIndex(ticket, 
                new ProgressDlg());
        } catch (ApplicationException e) {
            ErrorLogger.log(e);
            MessageBox.error(Messages.getString(STRINGS[5]), e);
            return;
        }
        
        if (ticketIndex < 0)
        {
            MessageBox.message(Messages.format(STRINGS[6], ticket));
            return;
        }

        // Selecting the found row triggers the table's listeners, which load that ticket into the
        // editor and the number panel.
        this.table.setSelectedIndex(ticketIndex);
    }


    protected void removeTicket()
    {
        // Nothing is removed when no row is selected.
        if (this.table.getSelectedRowCount() == 0) return;

        // Tickets are copied out of the selected rows first and then removed by content through a
        // stream, so row indexes are only read before the package changes.
        int[] rows = this.table.getSelectedRows();
        // Collect the selected tickets
        Collection tickets = new ArrayList();
        try
        {
            for (int i = 0; i < rows.length; i++)
            {
                Ticket ticket = Lottery.get().createTicket();
                TicketPackage.get().getTicketAt(rows[i], ticket);
                tickets.add(ticket);
            }
            // Remove
            PackageActionResults results = 
                TicketPackage.get().remove(new CollectionTicketStream(tickets), 
                    null, new ProgressDlg());
            // Shows the package's reported action count for the removal as a Long argument to the
            // formatted message.
            MessageBox.message(
                Messages.format(STRINGS[16],
                new Long(results.getActionCount())));
        } 
        catch (ApplicationException e) {
            ErrorLogger.log(e);
            MessageBox.error(Messages.getString(STRINGS[17]), e);
        }
    }


    void printTable()
    {
        // An empty table is reported instead of being printed.
        if (this.table.getRowCount() == 0)
        {
            MessageBox.message(
                Messages.getString(STRINGS[15]));
            return;
        }
        TablePrinter.getDefault().print(
            Messages.getString(STRINGS[14]),
            this.table, null, false);
    }
    

    private void toggleStats()
    {
        TicketStatsDisplayer dialog = TicketStatsDisplayer.getDefault();
        if (dialog == null)
        {
            // The shared dialog is created lazily with this page as its invoker, so
            // visibilityChanged is called back here.
            dialog = TicketStatsDisplayer.createDefault(this);
        }
            
        // Flips visibility; when the dialog becomes visible it is filled immediately via
        // ticketChanged(null).
        dialog.setVisible(!dialog.isVisible());
        if (dialog.isVisible())
        {
            ticketChanged(null);
        }
    }


    // I: TicketStatsDisplayer.Invoker
    public JComponent getInvokerComponent()
    {
        return this;
    }
    
    
    // I: TicketStatsDisplayer.Invoker
    public void visibilityChanged()
    {
        // Keeps the toggle in step when the dialog's visibility changes elsewhere, such as closing
        // its window; a missing dialog counts as hidden.
        TicketStatsDisplayer dialog = TicketStatsDisplayer.getDefault();
        this.statsToggle.setSelected(
            dialog == null ? false : dialog.isVisible());
    }


    /**
     * Modal dialog owned by the main window that shows a single message label and closes on a
     * mouse click.
     */
    static class InfoDialog 
        extends JDialog
        implements LottoDialog
    {
        final PackagePage owner;
        private String message;

        // Stored masked; unmasked with a repeating XOR key when the class loads
        private static String[] STRINGS = { "", "" };

        static
        {
            // Uses its own key with the outer class's unmask method, which this static nested
            // class can call.
            int[] key = {96, 71, 61, 79, 115};
            for (int i = 0; i < STRINGS.length; i++)
            {
                STRINGS[i] = unmask(STRINGS[i], key);
            }
        }
        
        
        public InfoDialog(PackagePage owner) 
        {
            // The third argument true makes the dialog modal; the title comes from the nested
            // STRINGS table.
            super(MainWindow.get(), STRINGS[0], true);
            this.owner = owner;
            // The message is kept in stored form here and only passed through decode when create()
            // builds the label.
            this.message = STRINGS[1];
        }

        
        public void create() 
        {
            getContentPane().setLayout(new GridBagLayout());
            getContentPane().add(
                new JLabel(decode(this.message)),
                new GridBagConstraints(0, 0, 1, 1, 1, 1, 
                    GridBagConstraints.CENTER, 
                    GridBagConstraints.BOTH,
                    new Insets(15, 15, 15, 15), 0, 0));
            // Clicking anywhere on the content pane disposes the dialog, which ends the modal wait
            // in addTicket.
            getContentPane().addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) 
                {
                    dispose();
                }
            });
            pack();
            // Centers the packed dialog over its parent, the main window.
            setLocationRelativeTo(getParent());
            setVisible(true);
        }
        
        
        // Shifts each character down by (position + 1) % 4
        private String decode(String msg)
        {
            // The shift cycles 1, 2, 3, 0 over positions 0 to 3, so every fourth character
            // (position 3, 7, 11 and so on) is copied unchanged.
            StringBuffer sb = new StringBuffer(msg.length());
            for (int i = 0; i < msg.length(); i++) 
            {
                sb.append((char)(msg.charAt(i) - ((i+1) % 4)));
            }
            return sb.toString();
        }
    }

}
