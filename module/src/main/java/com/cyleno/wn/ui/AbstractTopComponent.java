/*
 * The window is rebuilt through switchContent when it opens or closes, and again each time the
 * lottery manager reports a lottery opened or closed. The subclass supplies the content, the
 * status bar and the table; this class supplies the selector and the actions and passes each
 * selection on. Add, edit and delete all end in replaceDraws, which writes the complete visible,
 * hidden and ignored lists back through the winning numbers and returns the save task. Most
 * helpers need an open lottery with winning numbers, because drawSelector and getWinningNumbers
 * are null without one.
 */
package com.cyleno.wn.ui;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.LotteryListener;
import com.cyleno.core.api.LotteryManager;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawDate;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.ui.api.ActionFactory;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.ui.api.DrawSelector;
import com.cyleno.ui.impl.DrawSelectorFactory;
import com.cyleno.wn.WinningNumbersImpl;
import com.cyleno.wn.update.WinningNumbersSource;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.actions.DeleteAction;
import org.openide.actions.FindAction;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.NbBundle;
import org.openide.util.RequestProcessor;
import org.openide.util.actions.SystemAction;
import org.openide.util.lookup.Lookups;
import org.openide.windows.TopComponent;

/**
 * Base of the windows that show the draws of the current lottery: a top bar with the draw
 * selector and the draw actions (add, edit, delete, add missing draws, find, download, check the package winnings of a
 * draw), the content a
 * subclass builds, and an optional status bar. The content is rebuilt when a lottery opens or
 * closes; a new draw selection is handed to onDrawFilterChanged.
 */
public abstract class AbstractTopComponent extends TopComponent {

    private final JPanel topPanel = new JPanel(new BorderLayout());
    private final JPanel mainContent = new JPanel(new BorderLayout());
    private final JPanel statusContent = new JPanel(new BorderLayout());
    private DrawSelector drawSelector;
    private LotteryListener lotteryListener;
    /**
     * The listener reacts only to the selectedDraws property. It reads the selector through the
     * field, so switchContent detaches it before clearing that field.
     */
    private final PropertyChangeListener selectorListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
            if ("selectedDraws".equals(evt.getPropertyName())) { //NOI18N
                onDrawFilterChanged(drawSelector.getSelectedDraws());
            }
        }
    };
    private final Action addAction = new AbstractAction(NbBundle.getMessage(AbstractTopComponent.class, "CTL_AddDraw")) {
        public void actionPerformed(ActionEvent e) {
            editDraw(null);
        }
    };
    private final Action editAction = new AbstractAction(NbBundle.getMessage(AbstractTopComponent.class, "CTL_EditDraw")) {
        public void actionPerformed(ActionEvent e) {
            // sel holds model indexes, so getDrawAt finds the right draw even when the table view
            // is sorted. Edit needs exactly one selected row; otherwise it beeps.
            int[] sel = getSelectedDrawIndexes();
            if (sel.length != 1) {
                Toolkit.getDefaultToolkit().beep();
            } else {
                editDraw(getModel().getDrawAt(sel[0]));
            }
        }
    };
    private final Action deleteAction = new AbstractAction(NbBundle.getMessage(AbstractTopComponent.class, "CTL_DeleteDraws")) {
        public void actionPerformed(ActionEvent e) {
            deleteSelectedDraws();
        }
    };
    private final Action addMissingAction = new AbstractAction(NbBundle.getMessage(AbstractTopComponent.class, "CTL_AddMissingDraws")) {
        public void actionPerformed(ActionEvent e) {
            new AddPanel(getWinningNumbers()).showDialog();
        }
    };
    private final Action findAction = new AbstractAction(NbBundle.getMessage(AbstractTopComponent.class, "CTL_FindDraw")) {
        public void actionPerformed(ActionEvent e) {
            int[] sel = getSelectedDrawIndexes();
            // FindDrawPanel gets its start as a view row, so the single selected model row is
            // converted back. With no selected row or several, -1 is passed.
            int start = sel.length == 1 ? getDrawTable().convertRowIndexToView(sel[0]) : -1;
            new FindDrawPanel(getWinningNumbers(), getDrawTable(), getModel(), start).showDialog();
        }
    };

    private final Action downloadAction = new AbstractAction(NbBundle.getMessage(AbstractTopComponent.class, "CTL_DownloadDraws")) {
        public void actionPerformed(ActionEvent e) {
            WinningNumbersSource.downloadDraws();
        }
    };

    private final Action checkWinningsAction = ActionFactory.getDefault().createPackageAvailableAction(new Runnable() {
        public void run() {
            new PkgWinningsPanel().showDialog();
        }
    });

    protected AbstractTopComponent() {
        // The action comes from ActionFactory, so its label is set here with putValue instead of
        // through a constructor.
        checkWinningsAction.putValue(Action.NAME, NbBundle.getMessage(AbstractTopComponent.class, "CTL_CheckPackageWinnings"));
        setLayout(new BorderLayout());
        add(topPanel, BorderLayout.NORTH);
        add(mainContent, BorderLayout.CENTER);
        add(statusContent, BorderLayout.SOUTH);
        topPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    }

    @Override
    public int getPersistenceType() {
        return PERSISTENCE_ALWAYS;
    }

    @Override
    public void componentOpened() {
        // Puts this window's find and delete actions under the global Find and Delete action keys,
        // so those global actions run them while this window is active.
        getActionMap().put(SystemAction.get(FindAction.class).getActionMapKey(), findAction);
        getActionMap().put(SystemAction.get(DeleteAction.class).getActionMapKey(), deleteAction);
        // getLotteryListener always returns the same instance, so removeListener in
        // componentClosed removes exactly the listener added here.
        LotteryManager.getDefault().addListener(getLotteryListener());
        switchContent(true);
    }

    @Override
    public void componentClosed() {
        LotteryManager.getDefault().removeListener(getLotteryListener());
        switchContent(false);
    }

    private LotteryListener getLotteryListener() {
        if (null == lotteryListener) {
            lotteryListener = new LotteryListener() {
                public void lotteryOpened() {
                    switchContent(true);
                }

                // Always returns true, so this window never stops a lottery from closing.
                public boolean lotteryClosing(boolean appClosing, String message) {
                    return true;
                }

                public void lotteryClosed() {
                    switchContent(false);
                }
            };
        }
        return lotteryListener;
    }

    /** Shows the content for the current lottery, or the no-lottery text. */
    private void switchContent(boolean lotteryOpened) {
        // clearContent runs first so the subclass can release its old content before the panels
        // are emptied.
        clearContent();
        if (null != drawSelector) {
            // Detaching the old selector keeps a discarded selector from calling
            // onDrawFilterChanged.
            drawSelector.removePropertyChangeListener(selectorListener);
            drawSelector = null;
        }
        mainContent.removeAll();
        topPanel.removeAll();
        statusContent.removeAll();
        // Content needs both a current lottery and its winning numbers; without either, the
        // no-lottery component is shown, the top bar is hidden and the activated nodes are
        // cleared.
        if (lotteryOpened && null != Lottery.getCurrent() && null != getWinningNumbers()) {
            DrawSelectorFactory factory = Lottery.getCurrent().getLookup().lookup(DrawSelectorFactory.class);
            drawSelector = null == factory ? ControlsFactory.createDefaultDrawSelector()
                    : factory.createDefault(Lottery.getCurrent(), true);
            drawSelector.addPropertyChangeListener(selectorListener);
            // drawSelector is set before createContent and createTopContent run, so both can use
            // getDrawFilter and the selector component.
            mainContent.add(createContent(), BorderLayout.CENTER);
            Component top = createTopContent();
            if (null != top) {
                topPanel.add(top, BorderLayout.CENTER);
            }
            // The top bar is hidden when createTopContent returns null.
            topPanel.setVisible(null != top);
            Component status = createStatusBarContent();
            if (null != status) {
                statusContent.add(status, BorderLayout.CENTER);
            }
            boolean editable = !getWinningNumbers().isReadOnly();
            addAction.setEnabled(editable);
            addMissingAction.setEnabled(editable);
            // Download needs writable draws and at least one source registered for the current
            // lottery.
            downloadAction.setEnabled(editable && !WinningNumbersSource.findSources(Lottery.getCurrent()).isEmpty());
            // Starting with an empty selection disables edit and delete until the subclass reports
            // selected rows.
            drawSelectionChanged(new int[0]);
            // The activated node carries the draws' ticket configuration, so the Ticket Panel shows
            // the grid of the lottery this window shows (the opened lottery activates this window).
            setActivatedNodes(new Node[]{new AbstractNode(Children.LEAF, Lookups.singleton(getWinningNumbers().getTicketConfig()))});
        } else {
            mainContent.add(ControlsFactory.createNoLotteryComponent(), BorderLayout.CENTER);
            topPanel.setVisible(false);
            setActivatedNodes(new Node[0]);
        }
        // Components were swapped after layout, so the panel is laid out and painted again.
        revalidate();
        repaint();
    }

    /** @return the winning numbers of the current lottery, or null */
    protected WinningNumbersImpl getWinningNumbers() {
        // Null when no lottery is open; getDrawConfig and the actions below then fail, so they are
        // used only while content is shown.
        return WinningNumbersImpl.getInstance();
    }

    protected TicketConfig getDrawConfig() {
        return getWinningNumbers().getDrawConfig();
    }

    /** @return the filter of the draw selector */
    protected DrawFilter getDrawFilter() {
        // drawSelector is null while no lottery is open, so this works only after switchContent
        // has built the content.
        return drawSelector.getDrawFilter();
    }

    protected abstract Component createContent();

    /** The draw selector with the draw actions beside it. */
    protected Component createTopContent() {
        JPanel res = new JPanel(new BorderLayout(5, 0));
        res.setOpaque(false);
        res.add(drawSelector.getComponent(), BorderLayout.CENTER);
        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        toolbar.setOpaque(false);
        toolbar.add(addAction);
        toolbar.add(editAction);
        toolbar.add(deleteAction);
        toolbar.add(addMissingAction);
        toolbar.add(findAction);
        toolbar.add(downloadAction);
        toolbar.add(checkWinningsAction);
        res.add(toolbar, BorderLayout.EAST);
        return res;
    }

    protected abstract Component createStatusBarContent();

    /** Releases what the content holds before it is replaced. */
    protected void clearContent() {
    }

    /** Shows the newly selected draws. */
    protected abstract void onDrawFilterChanged(List<Draw> filteredDraws);

    protected abstract DrawTableModel getModel();

    protected abstract JTable getTable();

    /** @return the table showing the rows of getModel(); getTable() unless overridden */
    protected JTable getDrawTable() {
        return getTable();
    }

    /** Binds Insert, F2 and Delete in the component to add, edit and delete. */
    protected final void bindDefaultActions(JComponent c) {
        // WHEN_FOCUSED makes these keys act only while c itself has focus. Delete reaches the same
        // deleteAction as the global Delete action.
        c.getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0), "addDraw"); //NOI18N
        c.getActionMap().put("addDraw", addAction); //NOI18N
        c.getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0), "editDraw"); //NOI18N
        c.getActionMap().put("editDraw", editAction); //NOI18N
        c.getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "delete"); //NOI18N
        c.getActionMap().put("delete", deleteAction); //NOI18N
    }

    /** Called with the selected model rows; edit needs one, delete at least one. */
    protected final void drawSelectionChanged(int[] selDraws) {
        // Without winning numbers, or while they are read-only, edit and delete stay disabled
        // whatever the selection.
        boolean editable = null != getWinningNumbers() && !getWinningNumbers().isReadOnly();
        editAction.setEnabled(editable && selDraws.length == 1);
        deleteAction.setEnabled(editable && selDraws.length > 0);
    }

    /** @return the model rows of the selected rows of getTable() */
    protected final int[] getSelectedDrawIndexes() {
        // Rows are read from getTable() but converted with getDrawTable(), so an override of
        // getDrawTable must show the same view rows as getTable.
        int[] rows = getTable().getSelectedRows();
        for (int i = 0; i < rows.length; i++) {
            rows[i] = getDrawTable().convertRowIndexToModel(rows[i]);
        }
        return rows;
    }

    /** Opens the draw editor for a new draw (null) or the given one, and stores the result. */
    private void editDraw(Draw d) {
        WinningNumbersImpl wn = getWinningNumbers();
        DateAndDrawTicketEdit editor = new DateAndDrawTicketEdit(wn, false);
        if (null != d) {
            editor.setDraw(d);
        }
        editor.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        final DialogDescriptor dd = new DialogDescriptor(editor, NbBundle.getMessage(AbstractTopComponent.class,
                null == d ? "Title_ADD_DRAW" : "Title_EDIT_DRAW")); //NOI18N
        // OK stays disabled while the editor's current ticket is null, meaning the input does not
        // yet form a draw.
        editor.addPropertyChangeListener("currentTicket", new PropertyChangeListener() { //NOI18N
            public void propertyChange(PropertyChangeEvent evt) {
                dd.setValid(null != evt.getNewValue());
            }
        });
        // The listener reacts only to later changes, so the starting state is set here.
        dd.setValid(null != editor.getDraw());
        // Nothing is stored on cancel, or if the editor holds no draw when OK is chosen.
        if (DialogDisplayer.getDefault().notify(dd) != DialogDescriptor.OK_OPTION || null == editor.getDraw()) {
            return;
        }
        // For an edit, the old draw is passed so its date entry is removed even when the user
        // changed the date. For an add, nothing is removed, and the new draw replaces any draw
        // already stored under its date.
        replaceDraws(null == d ? Collections.<Draw>emptyList() : Collections.singletonList(d), editor.getDraw());
    }

    private void deleteSelectedDraws() {
        int[] sel = getSelectedDrawIndexes();
        // With nothing selected it only beeps and asks nothing.
        if (sel.length == 0) {
            Toolkit.getDefaultToolkit().beep();
            return;
        }
        // The number of selected rows is passed as the message argument that fills in the count.
        NotifyDescriptor nd = new NotifyDescriptor.Confirmation(NbBundle.getMessage(AbstractTopComponent.class,
                "Ask_DeleteDraws", sel.length), NotifyDescriptor.OK_CANCEL_OPTION); //NOI18N
        if (DialogDisplayer.getDefault().notify(nd) != NotifyDescriptor.OK_OPTION) {
            return;
        }
        List<Draw> draws = new ArrayList<Draw>(sel.length);
        // The draws are looked up by model index before replaceDraws changes the stored lists.
        for (int index : sel) {
            draws.add(getModel().getDrawAt(index));
        }
        replaceDraws(draws, null);
    }

    /**
     * Removes the old draws and adds the new one (either may be absent) and saves. A replaced
     * hidden draw stays hidden.
     * @return the task that saves the draws
     */
    RequestProcessor.Task replaceDraws(List<Draw> oldDraws, Draw newDraw) {
        WinningNumbersImpl wn = getWinningNumbers();
        Map<DrawDate, Draw> visible = wn.getVisibleDraws();
        Map<DrawDate, Draw> hidden = wn.getHiddenDraws();
        List<DrawDate> ignored = new ArrayList<DrawDate>(wn.getIgnoredDates());
        boolean wasHidden = false;
        // Old draws are removed by date from both maps; wasHidden becomes true if any of them was
        // hidden. For example, editing a hidden draw from date D1 to D2 removes D1 from hidden,
        // then puts the new draw into hidden under D2.
        for (Draw d : oldDraws) {
            visible.remove(d.getDate());
            wasHidden |= null != hidden.remove(d.getDate());
        }
        if (null != newDraw) {
            visible.remove(newDraw.getDate());
            hidden.remove(newDraw.getDate());
            // The new draw's date is taken out of the ignored dates, so adding a draw for an
            // ignored date makes it count again.
            ignored.remove(newDraw.getDate());
            (wasHidden ? hidden : visible).put(newDraw.getDate(), newDraw);
        }
        // The updated visible, hidden and ignored lists are handed to wn.set, and its task is
        // returned so callers can wait for the save.
        return wn.set(new ArrayList<Draw>(visible.values()), new ArrayList<Draw>(hidden.values()), ignored);
    }
}
