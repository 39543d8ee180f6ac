package com.cyleno.wn.ui;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import ver4.com.cyleno.help.Help;
import com.cyleno.ui.LottoDialog;
import com.cyleno.ui.MainWindow;
import com.cyleno.ui.util.ComponentDependencyManager;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.ui.util.MessageBox;
import com.cyleno.wn.WinningNumbers;
import com.cyleno.wn.WnTicket;
import ver4.com.cyleno.wn.calendar.WnDate;

import java.awt.Component;
import java.awt.Container;
import java.awt.ContainerOrderFocusTraversalPolicy;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * A dialog that helps a user enter missing date information.
 * 
 */
class MissingDatesDialog extends JDialog implements LottoDialog
{
    /**
     * Creates an empty MissingDatesDialog.
     */
    public MissingDatesDialog()
    {
        super(MainWindow.get(), Messages.getString(keys[5]), true);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    }

    /**
     * @see com.cyleno.ui.LottoDialog#create()
     */
    public void create()
    {
        MainWindow.setWaitCursor(true);
        layoutComponents();

        // set up dialog properties to finish
        setFocusTraversalPolicy(new DialogFocusPolicy(this));
        pack();
        ticketEditor.getFirstFocusableComponent().requestFocusInWindow();
        setLocationRelativeTo(getOwner());
        MainWindow.setWaitCursor(false);
        setVisible(true);
    }

    /**
     * Layout components.
     */
    private void layoutComponents()
    {
        // initialize components
        this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new GridBagLayout());
        ticketEditor = new WnTicketEdit();
        addButton = new JButton(Messages.getString(keys[4]));
        skipButton = new JButton(Messages.getString(keys[2]));
        closeButton = new JButton(Messages.getString(keys[1]));
        dateList = new JList();
        countLabel = new JLabel(keys[3]);
        countLabel.setHorizontalAlignment(SwingConstants.CENTER);
        addButton.setEnabled(false);
        skipButton.setEnabled(false);

        // add components to dialog
        getContentPane().add(
                ticketEditor,
                new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.NONE, InsetsFactory.get(10, 10, 5, 10), 0, 0));

        getContentPane()
                .add(
                    new JPanel(),
                    new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHEAST,
                        GridBagConstraints.HORIZONTAL, InsetsFactory.emptyInsets(), 0, 0));

        getContentPane().add(
                addButton,
                new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST,
                    GridBagConstraints.HORIZONTAL, InsetsFactory.get(5, 10, 1, 10), 0, 0));

        getContentPane().add(
                skipButton,
                new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST,
                    GridBagConstraints.HORIZONTAL, InsetsFactory.get(1, 10, 5, 10), 0, 0));

        JScrollPane pane = new JScrollPane(dateList);
        pane.setPreferredSize(new Dimension(200, 200));
        pane.setMinimumSize(new Dimension(200, 200));
        getContentPane().add(
                pane,
                new GridBagConstraints(0, 3, 2, 1, 0, 1, GridBagConstraints.NORTHEAST,
                    GridBagConstraints.VERTICAL, InsetsFactory.get(5, 10, 1, 10), 0, 0));

        getContentPane().add(
                countLabel,
                new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0, GridBagConstraints.EAST,
                    GridBagConstraints.NONE, InsetsFactory.get(1, 10, 10, 10), 0, 0));

        getContentPane().add(
                closeButton,
                new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHEAST,
                    GridBagConstraints.HORIZONTAL, InsetsFactory.get(10, 10, 10, 10), 0, 0));

        closeButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                dispose();
            }
        });

        // get list categories from winning numbers
        List missingDates = winningNumbers.getMissingDates();

        // setup data model and selection policy
        dateModel = new MissingDatesListModel(this, missingDates);
        dateList.setModel(dateModel);
        dateList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        // calculate initial label text
        updateCountLabel();

        // hook up listeners
        addButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                addSelectedTicket();
            }
        });
        skipButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                skipSelectedDates();
            }
        });

        Help.enableHelpKey(getRootPane(), keys[0]);

        // setting up default button using regular form
        getRootPane().setDefaultButton(addButton);

        // setup component enablement
        ComponentDependencyManager m = ComponentDependencyManager.get();
        m.addDependency(addButton, ticketEditor);
        m.addDependency(addButton, dateList.getSelectionModel(), true);
        m.addDependency(skipButton, dateList.getSelectionModel(), false);

        // auto-select first entry, if possible
        if (dateModel.getSize() > 0)
        {
            dateList.setSelectedIndex(0);
        } else
        {
            dateList.clearSelection();
        }
    }

    /**
     * Adds selected ticket to the WN's and removes from the list.
     */
    void addSelectedTicket()
    {
        // find ticket based on selected index
        int index = dateList.getSelectedIndex();
        WnTicket t = ticketEditor.getTicket();
        WnDate d = dateModel.getDateAt(index);
        t.setWnDate(d);

        // remove date from list and add ticket to winning numbers
        winningNumbers.add(t);
        dateModel.remove(d);

        // update selection index
        if (index >= dateModel.getSize())
        {
            index--;
        }
        dateList.setSelectedIndex(index);
        updateCountLabel();
    }

    /**
     * Invoked when the skip button is pressed. Should work for 1 or more dates at a time.
     */
    void skipSelectedDates()
    {
        // set wait cursor
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // get selected date(s)
        int[] selectedIndices = dateList.getSelectedIndices();
        ArrayList ticketList = new ArrayList();
        for (int i = 0; i < selectedIndices.length; i++)
        {
            WnDate d = dateModel.getDateAt(selectedIndices[i]);
            WnTicket t = winningNumbers.createTicket();
            t.setWnDate(d);
            d.setSkipped(true);
            ticketList.add(t);
        }

        // add all these dates / blank tickets to WN
        winningNumbers.add(ticketList);

        // find first index, will vary
        int index = dateList.getSelectedIndex();

        // remove skipped dates from model
        dateModel.remove(selectedIndices);

        // update selection index
        if (index >= dateModel.getSize())
        {
            index--;
        }
        dateList.setSelectedIndex(index);

        updateCountLabel();

        // restore mouse pointer
        setCursor(null);
    }

    /**
     * Updates the count label. Should be called every time data model changes.
     */
    void updateCountLabel()
    {
        countLabel.setText(new StringBuffer("").append(dateModel.getSize()).append("").toString());
    }

    /**
     * Close dialog. We also need to save any changes made to the winning numbers.
     */
    public void dispose()
    {
        // save winning numbers if needed
        if (winningNumbers.isDirty())
        {
            try
            {
                winningNumbers.save();
            } catch (IOException e)
            {
                MessageBox.error(Messages.getString(keys[6]), e);
            }
        }

        super.dispose();
    }

    /**
     * This list model returns a list of interesting dates.
     * 
     */
    static class MissingDatesListModel extends AbstractListModel
    {
        /**
         * Constructs a new list model for the given list of dates.
         * 
         * @param dates the dates
         */
        @SuppressWarnings("hiding")
        public MissingDatesListModel(MissingDatesDialog o, List dates)
        {
            owner = o;
            this.dates = dates;
        }

        /**
         * Returns the number of dates in this list.
         * 
         * @see javax.swing.ListModel#getSize()
         */
        public int getSize()
        {
            return dates.size();
        }

        /**
         * Obtains element at a given index. Should be a string representation of a Date.
         * 
         * @see javax.swing.ListModel#getElementAt(int)
         */
        public Object getElementAt(int index)
        {
            WnDate d = (WnDate) dates.get(index);
            return d.getLongDescription();
        }

        /**
         * Removes a single date from this model.
         * 
         * @param d the date to remove
         */
        public void remove(WnDate d)
        {
            int index = dates.indexOf(d);
            dates.remove(d);
            this.fireIntervalRemoved(this, index, index);
        }

        /**
         * Removes multiple indices from this model.
         * 
         * @param indices the indices
         */
        public void remove(int[] indices)
        {
            // iterate backwards through loop
            for (int i = indices.length - 1; i >= 0; i--)
            {
                // remove element at this index
                dates.remove(indices[i]);
            }

            fireIntervalRemoved(this, indices[0], indices[indices.length - 1]);
        }

        /**
         * Obtains a date entry at a given index.
         * 
         * @param index the index
         * @return WnDate the date at that point
         */
        public WnDate getDateAt(int index)
        {
            return (WnDate) dates.get(index);
        }

        /** Storage spot for dates **/
        List dates;

        final MissingDatesDialog owner;
    }

    //
    // VARIABLES
    //

    WnTicketEdit ticketEditor;

    JButton addButton, skipButton, closeButton;

    JList dateList;

    JLabel countLabel;

    WinningNumbers winningNumbers = Lottery.get().getWinningNumbers();

    MissingDatesListModel dateModel;

    /**
     * Specialized FocusTraversalPolicy for this dialog.
     *  
     */
    private static class DialogFocusPolicy extends ContainerOrderFocusTraversalPolicy
    {
        private DialogFocusPolicy(MissingDatesDialog o)
        {
            super();
            owner = o;
        }

        public Component getComponentAfter(Container container, Component component)
        {
            if (component.equals(owner.addButton))
            {
                return owner.ticketEditor.getFirstFocusableComponent();
            } else if (component.equals(owner.ticketEditor.getLastFocusableComponent()))
            {
                return owner.addButton;
            }

            return super.getComponentAfter(container, component);
        }

        final MissingDatesDialog owner;
    }
    
    private static String[] keys() 
        { 
        String[] result = new String[7];
        result[0] = "";
        result[1] = "";
        result[2] = "";
        result[3] = "";
        result[4] = "";
        result[5] = "";
        result[6] = "";
         return result; 
        }
    
    private final static String[] keys;
    
    static
    {
        keys = keys();
    }
}
