/*
 * Shows the tickets of the current package with their winnings against the draws picked in a draw
 * selector, either as one unfiltered table or, when the filter box is ticked, as pages of winning
 * tickets found by a background FindWinningTicketsTask. The checkbox, the lowest-winning combo and
 * the draw selector all reset paging to ticket 0 and call resetModel; the Next and Prev buttons
 * move through pages using firstIndex, lastIndex and a stack of earlier page starts. Each search
 * is started in startFiltering, tracked in currentTask and controller under LOCK, and its results
 * reach showResults on the event thread, which drops them unless the task is still current.
 * enableButtons is called after each state change to keep the controls consistent with the package
 * state and any running search.
 */
package com.cyleno.ui.ticketpackage;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TaskExecutor;
import com.cyleno.core.api.TaskListener;
import com.cyleno.core.api.Ticket;
import com.cyleno.core.api.ticketpackage.TicketPackage;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawMatcher;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.ui.api.DrawSelector;
import com.cyleno.ui.api.ExportsSupport;
import com.cyleno.ui.impl.TicketTable;
import com.cyleno.ui.impl.Utilities;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.JTableHeader;

import org.jdesktop.swingx.JXBusyLabel;
import org.openide.util.Cancellable;
import org.openide.util.HelpCtx;
import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Top component which displays winnings of package tickets.
 */
public final class PkgWinningsTopComponent extends AbstractPackageTopComponent {
    //------------------------------ fields
    /** draws to show for. */
    private DrawSelector drawSelector;
    /** check to only show tickets with winnings greater or equal to. */
    private final JCheckBox checkShowWinningOnly;
    /** selector for lowest winning to display. */
    private JComboBox comboLowestWinningToShow;
    /** button to show next ticket results (100). */
    private final JButton btnPageDown;
    /** button to show previous ticket results (100). */
    private final JButton btnPageUp;
    /** button that shows summary. */
    private final JButton btnSummary;
    /** listener for draw selection changed events. */
    private final PropertyChangeListener drawSelectorListener;
    /** table with tickets. */
    private TicketTable ticketTable;
    /** table model. */
    private AbstractPkgWinningsTableModel model;
    /** table scroll pane. */
    private JScrollPane tableScroll;
    /** index of a first ticket to display. */
    private long firstIndex = -1;
    /** index of the last ticket to display. */
    private long lastIndex = -1;
    /** first indexes of previous pages. */
    private final ArrayList<Long> previousIndexes = new ArrayList<Long>(100);
    /** task that's running currently. */
    private TaskExecutor currentTask;
    /** controlled task. */
    private Cancellable controller;
    /** object used as a lock. */
    private final Object LOCK = new Object();

    //------------------------------ constructor
    public PkgWinningsTopComponent() {
        setName(NbBundle.getMessage(PkgWinningsTopComponent.class, "CTL_PkgWinningsTopComponent"));
        setDisplayName(NbBundle.getMessage(PkgWinningsTopComponent.class, "CTL_PkgWinningsTopComponent"));
        setToolTipText(NbBundle.getMessage(PkgWinningsTopComponent.class, "HINT_PkgWinningsTopComponent"));
        setIcon(ImageUtilities.loadImage("com/cyleno/ui/resources/pkg_show_winnings.png", true));

	// --- initialize components
	checkShowWinningOnly = new JCheckBox(NbBundle.getMessage(PkgWinningsTopComponent.class, "LBL_ShowWinningAtLeast"));
	// Next and Prev only page through filtered results; one search stops after a hundred winning
	// tickets, which is the page size the tooltips refer to.
	btnPageDown = new JButton(NbBundle.getMessage(PkgWinningsTopComponent.class, "BTN_Next"));
	btnPageDown.setToolTipText(NbBundle.getMessage(PkgWinningsTopComponent.class, "BTN_ShowNext100"));
	btnPageUp = new JButton(NbBundle.getMessage(PkgWinningsTopComponent.class, "BTN_Prev"));
	btnPageUp.setToolTipText(NbBundle.getMessage(PkgWinningsTopComponent.class, "BTN_ShowPrev100"));
	btnSummary = new JButton(NbBundle.getMessage(PkgWinningsTopComponent.class, "BTN_Summary"));
	btnSummary.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		showSummaryWinnings();
	    }
	});
	// --- initialize listeners
	drawSelectorListener = new PropertyChangeListener() {
	    // A different draw selection makes earlier pages meaningless, so paging restarts at ticket
	    // 0 before the view is rebuilt.
	    public void propertyChange(PropertyChangeEvent evt) {
		resetIndexes();
		resetModel();
	    }
	};
	checkShowWinningOnly.addItemListener(new ItemListener() {
	    public void itemStateChanged(ItemEvent e) {
		// Ticking or unticking the filter also restarts from ticket 0, so the first filtered page
		// always starts at the beginning of the package.
		resetIndexes();
		resetModel();
	    }
	});
	btnPageDown.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		// The current page start is pushed so Prev can return to it, and the next page begins
		// right after the last ticket the previous search read. Example: a page starting at 0
		// whose search stopped on its hundredth hit at ticket 457 leads to a next page starting at
		// 458.
		previousIndexes.add(firstIndex);
		firstIndex = lastIndex + 1;
		resetModel();
	    }
	});
	btnPageUp.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		// Pops the start of the previous page; enableButtons keeps this button disabled unless
		// firstIndex is above zero.
		firstIndex = previousIndexes.remove(previousIndexes.size() - 1);
		resetModel();
	    }
	});
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 704, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 300, Short.MAX_VALUE)
        );
    }// </editor-fold>//GEN-END:initComponents
    //------------------------------ public methods
    /** Gets default instance. Do not use directly: reserved for *.settings files only,
      * i.e. deserialization routines; otherwise you could get a non-deserialized instance.
      * To obtain the singleton instance, use {@link findInstance}.
      */
    public static synchronized PkgWinningsTopComponent getDefault() {
        // Lazily creates the shared instance; the class-level lock keeps concurrent callers from
        // creating two.
        if (instance == null) {
            instance = new PkgWinningsTopComponent();
        }
        return instance;
    }

    /** Obtain the PkgWinningsTopComponent instance. Never call {@link getDefault} directly!
     */
    public static synchronized PkgWinningsTopComponent findInstance() {
        // Prefers the instance registered in the window system under PREFERRED_ID and falls back
        // to the shared default when none is found or a different type holds that ID.
        TopComponent win = WindowManager.getDefault().findTopComponent(PREFERRED_ID);
        if (win == null) {
            Logger.getLogger(PkgWinningsTopComponent.class.getName()).warning(
                    "Cannot find PkgWinningsTopComponent component. It will not be located properly in the window system.");
            return getDefault();
        }
        if (win instanceof PkgWinningsTopComponent) {
            return (PkgWinningsTopComponent) win;
        }
        Logger.getLogger(PkgWinningsTopComponent.class.getName()).warning(
                "There seem to be multiple components with the '" + PREFERRED_ID + "' ID. That is a potential source of errors and unexpected behavior.");
        return getDefault();
    }

    @Override
    public int getPersistenceType() {
        // The window system always stores this window; on restore readProperties hands back the
        // shared default.
        return TopComponent.PERSISTENCE_ALWAYS;
    }

    @Override
    public void componentClosed() {
	// Cancels any running search and clears currentTask under LOCK, so when that task later
	// reports finishing, showResults sees a mismatch and discards its results.
	synchronized (LOCK) {
	    if (null != controller) {
		controller.cancel();
	    }
	    controller = null;
	    currentTask = null;
	}
        super.componentClosed();
    }

    void writeProperties(Properties p) {
    }

    Object readProperties(Properties p) {
        return PkgWinningsTopComponent.getDefault();
    }

    //------------------------------ protected methods
    @Override
    protected String preferredID() {
        return PREFERRED_ID;
    }

    @Override
    protected java.awt.Component createContent() {
        // The first table covers all draws of the current lottery without filtering; resetModel
        // later replaces it with a model for the selected draws.
        List<Draw> draws = Lottery.getCurrent().getWinningNumbers().getDraws();
        model = new DefaultPkgWinningsTableModel(draws);
        ticketTable = new MyTicketTable(model, this);
        tableScroll = new JScrollPane(ticketTable);
        tableScroll.setBorder(BorderFactory.createEmptyBorder());
        tableScroll.getViewport().setBackground(UIManager.getColor("Table.background"));
        // selection listeners
        ticketTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Intermediate events while a selection is still being dragged are skipped; table
                // rows are converted to package indexes because a filtered page shows only some
                // tickets, in a different numbering.
                if (e.getValueIsAdjusting()) {
                    return;
                }
                int[] selRows = ticketTable.getSelectedRows();
                for (int i = 0; i < selRows.length; i++) {
                    selRows[i] = model.toPackageIndex(selRows[i]);
                }
                ticketSelectionChanged(selRows);
            }
        });
        ExportsSupport.makeExportable(getDisplayName(), ticketTable);
        bindDefaultActions(ticketTable);
	// load indexes and initialize table
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // resetModel reads drawSelector, which is set in createTopContent, and runs here
                // from the event queue after the current event ends rather than inside
                // createContent.
                resetModel();
            }
        });
        return tableScroll;
    }

    @Override
    protected Component createTopContent() {
	JPanel panel = new JPanel(new GridBagLayout());
	// draw selector
	drawSelector = ControlsFactory.createDefaultDrawSelector();
	drawSelector.addPropertyChangeListener(drawSelectorListener);
	panel.add(drawSelector.getComponent(), new GridBagConstraints(0, 0, 7, 1, 1d, 0d, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
	panel.add(checkShowWinningOnly, new GridBagConstraints(0, 1, 1, 1, 0d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
	DrawMatcher matcher = DrawMatcher.createDefault();
	// The combo lists winning match results in the matcher's order, and its selected index becomes
	// the task's lowestMatchResult; a ticket counts when it has any result from index 0 up to that
	// index. Selecting the last item counts every winning result, e.g. index 3 of four results
	// accepts results 0 to 3.
	comboLowestWinningToShow = new JComboBox(new DefaultComboBoxModel(matcher.getWinningMatchResults().toArray()));
	if (comboLowestWinningToShow.getItemCount() > 0) {
	    comboLowestWinningToShow.setSelectedIndex(comboLowestWinningToShow.getItemCount() - 1);
	}
	comboLowestWinningToShow.addItemListener(new ItemListener() {
	    public void itemStateChanged(ItemEvent e) {
		// A combo change fires DESELECTED for the old item and SELECTED for the new one; reacting
		// only to the latter starts one search per change instead of two.
		if (e.getStateChange() == ItemEvent.DESELECTED) {
		    return;
		}
		resetIndexes();
		resetModel();
	    }
	});
	panel.add(comboLowestWinningToShow, new GridBagConstraints(1, 1, 1, 1, 0d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
	JPanel buttonPanel = new JPanel(new GridLayout(1, 2, 0, 0));
	buttonPanel.add(btnPageDown);
	buttonPanel.add(btnPageUp);
	buttonPanel.setOpaque(false);
	panel.add(buttonPanel, new GridBagConstraints(2, 1, 2, 1, 0d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
	panel.add(new JSeparator(SwingConstants.VERTICAL), new GridBagConstraints(4, 1, 1, 1, 0d, 0d, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 5, 5, 5), 0, 0));
	panel.add(btnSummary, new GridBagConstraints(5, 1, 1, 1, 0d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
	panel.setBorder(Utilities.getToolbarBorder());
	// The view starts unfiltered; the checkbox is already unticked, so no item event fires and no
	// search starts here.
	checkShowWinningOnly.setSelected(false);
	enableButtons();
	if (Utilities.isAquaLaF()) {
	    panel.setBackground(Utilities.getControlBackground());
	}
	return panel;
    }
    
    @Override
    protected java.awt.Component createStatusBarContent() {
        return null;
    }

    //------------------------------ interface methods
    @Override
    protected Ticket getTicketAt(int ticketIndex) {
        // Null until createContent has built the table.
        if (null != ticketTable) {
            return ticketTable.getTicketAt(ticketIndex);
        }
        return null;
    }

    @Override
    protected int getSelectedTicketIndex() {
        // With zero or several selected rows, -1 is passed to toPackageIndex, so the result for
        // that case is whatever the model maps -1 to.
        int res = -1;
        if (ticketTable.getSelectedRowCount() == 1) {
            res = ticketTable.getSelectedRow();
        }
        res = model.toPackageIndex(res);
        return res;
    }

    @Override
    protected int[] getSelectedTicketsIndexes() {
        int[] res = ticketTable.getSelectedRows();
        for (int i = 0; i < res.length; i++) {
            res[i] = model.toPackageIndex(res[i]);
        }
        return res;
    }

    @Override
    protected void selectTicketAt(int index) {
        // A negative model index means the ticket is not on the current page, so no scrolling is
        // attempted.
        index = model.toModelIndex(index);
        ticketTable.getSelectionModel().setSelectionInterval(index, index);
        if (index >= 0) {
            ticketTable.scrollRectToVisible(ticketTable.getCellRect(index, 0, true));
        }
    }

    @Override
    protected void selectTickets(int[] ticketIndexes) {
        ListSelectionModel selModel = ticketTable.getSelectionModel();
        // Marking the selection as adjusting makes the listener in createContent ignore each
        // single addition and react only to the final state; tickets not in the current model are
        // skipped.
        selModel.setValueIsAdjusting(true);
        selModel.clearSelection();
        for (int index : ticketIndexes) {
            index = model.toModelIndex(index);
            if (index >= 0) {
                selModel.addSelectionInterval(index, index);
            }
        }
        selModel.setValueIsAdjusting(false);
    }

    //------------------------------ private methods
    private void resetModel() {
	// check whether filtering must be used
	if (checkShowWinningOnly.isSelected()) {
	    // display busy image instead of table
	    JXBusyLabel label = new JXBusyLabel(new Dimension(42, 42));
	    // A spinning busy label replaces the table in the viewport until showResults puts the
	    // table back.
	    label.setHorizontalAlignment(SwingConstants.CENTER);
	    label.setBusy(true);
	    tableScroll.setViewportView(label);
	    startFiltering();
	} else {
	    // Unfiltered mode needs no background search: the model covers every ticket for the
	    // selected draws.
	    model = new DefaultPkgWinningsTableModel(drawSelector.getSelectedDraws());
	    ticketTable.setModel(model);
	    tableScroll.setViewportView(ticketTable);
	}
	enableButtons();
    }

    /**
     * Resets page indexes.
     */
    private void resetIndexes() {
	// Both bounds go to 0 so the next search starts at the first ticket, and clearing the history
	// leaves Prev disabled.
	firstIndex = lastIndex = 0;
	previousIndexes.clear();
    }

    private void startFiltering() {
	synchronized (LOCK) {
	    // A fresh task is built for each search; storing it in currentTask under LOCK marks it as
	    // the one whose results may be shown.
	    final FindWinningTicketsTask task = new FindWinningTicketsTask(drawSelector.getSelectedDraws(),
		    comboLowestWinningToShow.getSelectedIndex(), firstIndex);
	    currentTask = task;
	    // readAccess runs the task against the package and returns a Cancellable kept in
	    // controller; the listener callbacks move their work onto the event thread.
	    controller = getPackage().readAccess(task, new TaskListener() {
		public void taskStarted() {
		    SwingUtilities.invokeLater(new Runnable() {
			public void run()
			{
			    // Once the task is current, isWorking is true and this refresh disables the
			    // controls for the duration of the search.
			    enableButtons();
			}
		    });
		}
		
		// Results are handed on whether or not the task was aborted; showResults decides whether
		// they still apply.
		public void taskFinished(boolean aborted) {
		    SwingUtilities.invokeLater(new Runnable() {
			public void run() {
			    showResults(task);
			}
		    });
		}
	    });
	}
    }

    /**
     * Enables buttons based on current state.
     */
    private void enableButtons() {
	long ticketCount = getPackage().getTicketCount();
	// A package write or a search of this window both count as busy, and while busy the checkbox
	// and Summary are disabled, which in turn disables the combo and both page buttons.
	boolean isWriting = getPackage().isWritingInProgress() || isWorking();
	checkShowWinningOnly.setEnabled(!isWriting && ticketCount > 0);
	btnSummary.setEnabled(!isWriting && ticketCount > 0);
	comboLowestWinningToShow.setEnabled(checkShowWinningOnly.isEnabled() && checkShowWinningOnly.isSelected());
	// Next is possible only in filtered mode while the last ticket read is before the package's
	// final ticket. Example: with 1000 tickets, a search that stopped at 457 enables it, one that
	// reached 999 does not.
	btnPageDown.setEnabled(btnSummary.isEnabled() && lastIndex < ticketCount - 1 && checkShowWinningOnly.isSelected());
	btnPageUp.setEnabled(btnSummary.isEnabled() && firstIndex > 0 && checkShowWinningOnly.isSelected());
    }

    @Override
    PropertyChangeListener getPackageListener() {
	// Created once and kept in the inherited field; content changes and write-lock changes both
	// refresh the controls.
	if (null == packageListener) {
	    packageListener = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent evt) {
		    if ("packageContent".equals(evt.getPropertyName())) {
			packageContentChanged();
			enableButtons();
		    } else if ("writeAccessLocked".equals(evt.getPropertyName())) {
			enableButtons();
		    }
		}
	    };
	}
	return packageListener;
    }

    /**
     * Shows summary winnings for all draws in table.
     */
    private void showSummaryWinnings() {
	// Without an open package there is nothing to sum.
	TicketPackage pkg = getPackage();
	if (null == pkg) {
	    return;
	}
	SummaryWinningsPanel summary = new SummaryWinningsPanel(drawSelector.getSelectedDraws());
	summary.showDialog();
    }

    /**
     * Puts results from task in GUI.
     * @param task task with results.
     */
    private void showResults(final FindWinningTicketsTask task) {
	synchronized(LOCK) {
	    // A newer search or closing the window replaced this task, so its results are dropped and
	    // only the controls are refreshed.
	    if (task != currentTask) {
		enableButtons();
		return;
	    }
	    controller = null;
	    currentTask = null;
	    // The last ticket the task read becomes the basis for the next page's start.
	    lastIndex = task.getLastIndex();
	    model = task.createModel();
	    ticketTable.setModel(model);
	    tableScroll.setViewportView(ticketTable);
	    // A new page is shown from its top rather than at the scroll position of the previous one.
	    tableScroll.getViewport().setViewPosition(new Point(0, 0));
	    enableButtons();
	}
    }

    /**
     * Answers whether we are searching for winning tickets.
     * @return true if task is running
     */
    private boolean isWorking() {
	// currentTask is read under the same lock that guards every write to it in this class.
	synchronized(LOCK) {
	    return null != currentTask;
	}
    }

    public HelpCtx getHelpCtx() {
        return new HelpCtx(PkgWinningsTopComponent.class);
    }

    //------------------------------ inner classes
    /**
     * Multi-edit ticket table for package table model
     */
    private static class MyTicketTable extends MultiEditTicketTable {
	public MyTicketTable(PackageTableModel model, AbstractPackageTopComponent tc) {
	    // Cells are laid out by the current lottery's ticket configuration.
	    super(Lottery.getCurrent().getTicketConfig(), model, tc);
	}

	@Override
	protected JTableHeader createTableHeader() {
	    JTableHeader header = createDefaultTableHeader();
	    // Columns keep a fixed order in this table.
	    header.setReorderingAllowed(false);
	    return header;
	}
    }

    /**
     * Backing field for getDefault; PREFERRED_ID is both the window system lookup key and the
     * value returned by preferredID.
     */
    private static PkgWinningsTopComponent instance;
    private static final String PREFERRED_ID = "PkgWinningsTopComponent";
}
