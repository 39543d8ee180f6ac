/*
 * Shows the current ticket package in a window and rebuilds its content whenever a lottery opens
 * or closes. componentOpened binds Replace, Find and Delete actions to the global action keys,
 * registers a lottery listener and calls switchContent. switchContent either installs the
 * subclass-supplied main, top and status-bar components and attaches a weak package listener and
 * the undo/redo wrapper to the current package, or shows a no-lottery placeholder and detaches
 * everything. Subclasses report selections through ticketSelectionChanged, which refreshes the
 * activated node, action enablement and the status label. Tagging and deleting stream every ticket
 * into a temp file that replaces the package content unless the task is cancelled.
 */
package com.cyleno.ui.ticketpackage;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.LotteryListener;
import com.cyleno.core.api.LotteryManager;
import com.cyleno.core.api.TaskExecutor;
import com.cyleno.core.api.Ticket;
import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.io.TicketFileDescriptor;
import com.cyleno.core.api.io.TicketFileManager;
import com.cyleno.core.api.io.TicketInputStream;
import com.cyleno.core.api.io.TicketOutputStream;
import com.cyleno.core.api.ticketpackage.TicketPackage;
import com.cyleno.core.api.ticketpackage.WritePackageAccessor;
import com.cyleno.ui.api.ActionFactory;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.ui.impl.Utilities;
import com.cyleno.util.ProgressHandleWrapper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.netbeans.api.progress.ProgressHandle;
import org.openide.actions.DeleteAction;
import org.openide.actions.FindAction;
import org.openide.actions.ReplaceAction;
import org.openide.awt.StatusDisplayer;
import org.openide.awt.UndoRedo;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.NbBundle;
import org.openide.util.Parameters;
import org.openide.util.WeakListeners;
import org.openide.util.actions.SystemAction;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;
import org.openide.windows.TopComponent;

/**
 * Top component which displays a ticket package.
 *
 */
public abstract class AbstractPackageTopComponent extends TopComponent {

    /**
     * Attached to the current package in switchContent and detached when the lottery closes or the
     * window closes; getUndoRedo hands this same wrapper to the window system.
     */
    private final UndoRedoWrapper undoRedo;
    private Action replaceTicketAction;
    private Action findTicketAction;
    private Action deleteTicketAction;
    private LotteryListener lotteryListener;
    /**
     * The single selected ticket, kept in activatedNodeContent; it is null when zero or several
     * tickets are selected or when no lottery is open.
     */
    private Ticket currentTicket;
    /**
     * Lookup content behind the one activated node; it holds the ticket config, the package and
     * currentTicket if set.
     */
    private InstanceContent activatedNodeContent;
    /**
     * Strong reference to the delegate listener: WeakListeners only references it weakly, so this
     * field keeps the package listener alive as long as this component.
     */
    PropertyChangeListener packageListener;
    /**
     * Remembered together with listenedPackage so that detachPackageListener removes the listener
     * from the package it was added to, even after TicketPackage.getCurrent() has changed.
     */
    private PropertyChangeListener weakPackageListener;
    private TicketPackage listenedPackage;
    private JPanel bottomPanel;
    private JSeparator bottomSepator;
    private JPanel mainContent;
    private JPanel statusContent;
    private JLabel statusLabel;
    private JPanel topPanel;
    
    /**
     * initComponents must run before the Aqua check because it creates bottomPanel.
     */
    protected AbstractPackageTopComponent() {
        undoRedo = new UndoRedoWrapper();
        currentTicket = null;
        activatedNodeContent = null;
        initComponents();
        if (Utilities.isAquaLaF())
            bottomPanel.setBackground(Utilities.getControlBackground());
    }

    /**
     * Lays out a single GridBag column: row 0 is the top panel, filled horizontally; row 1 is
     * mainContent, which alone gets weighty and so takes all extra height; row 2 is the bottom
     * panel. Inside it, the separator spans two columns above statusContent on the left and
     * statusLabel on the right.
     */
    private void initComponents() {
        topPanel = new JPanel();
        bottomPanel = new JPanel();
        bottomSepator = new JSeparator();
        statusContent = new JPanel();
        statusLabel = new JLabel();
        mainContent = new JPanel();
        
        setBackground(UIManager.getDefaults().getColor("TextField.background"));
        setOpaque(true);
        setLayout(new GridBagLayout());
        
        topPanel.setLayout(new BorderLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        add(topPanel, gridBagConstraints);
        
        bottomPanel.setLayout(new GridBagLayout());
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 1.0;
        bottomPanel.add(bottomSepator, gridBagConstraints);
        
        // Not opaque, so the bottom panel's background, which may be the Aqua control colour,
        // shows through.
        statusContent.setOpaque(false);
        statusContent.setLayout(new BorderLayout());
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        bottomPanel.add(statusContent, gridBagConstraints);
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 4);
        bottomPanel.add(statusLabel, gridBagConstraints);
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        add(bottomPanel, gridBagConstraints);
        
        mainContent.setBackground(UIManager.getDefaults().getColor("TextField.background"));
        mainContent.setLayout(new BorderLayout());
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(mainContent, gridBagConstraints);
        
    }
    
    @Override
    public int getPersistenceType() {
        // The window system always persists this component.
        return PERSISTENCE_ALWAYS;
    }

    /**
     * Putting the actions under the action map keys of the global Replace, Find and Delete system
     * actions lets those actions delegate here while this window is active. switchContent(true)
     * still checks for a current package, so it shows the placeholder when none exists.
     */
    @Override
    public void componentOpened() {
        ReplaceAction replace = SystemAction.get(ReplaceAction.class);
        getActionMap().put(replace.getActionMapKey(), getReplaceTicketAction());
        FindAction find = SystemAction.get(FindAction.class);
        getActionMap().put(find.getActionMapKey(), getFindTicketAction());
        DeleteAction delete = SystemAction.get(DeleteAction.class);
        getActionMap().put(delete.getActionMapKey(), getDeleteTicketAction());
        LotteryManager.getDefault().addListener(getLotteryListener());
        switchContent(true);
    }

    /**
     * Reverses componentOpened; removing works because getLotteryListener returns the same cached
     * instance that was added.
     */
    @Override
    public void componentClosed() {
        undoRedo.detach();
        detachPackageListener();
        LotteryManager.getDefault().removeListener(getLotteryListener());
    }

    /**
     * Does nothing when no package is listened to; clearing both fields keeps a second call
     * harmless.
     */
    private void detachPackageListener() {
        if (null != listenedPackage) {
            listenedPackage.removePropertyChangeListener(weakPackageListener);
            listenedPackage = null;
            weakPackageListener = null;
        }
    }
    
    public UndoRedo getUndoRedo() {
        return undoRedo;
    }
    
    /**
     * Created lazily once so that add and remove use the same instance. lotteryClosing returns
     * true, so this window never objects to closing.
     */
    private LotteryListener getLotteryListener() {
        if (null == lotteryListener) {
            lotteryListener = new LotteryListener() {
                @Override
                public boolean lotteryClosing(boolean isAppClosing, String reason) {
                    return true;
                }
                @Override
                public void lotteryOpened() {
                    switchContent(true);
                }
                @Override
                public void lotteryClosed() {
                    switchContent(false);
                }
            };
         }
        return lotteryListener;
    }
    
    /**
     * Takes the open branch only when the lottery is open and a current package exists; any other
     * case resets the window to the no-lottery state.
     */
    private void switchContent(boolean lotteryOpened) {
        TicketPackage pkg = TicketPackage.getCurrent();
        if (null != pkg && lotteryOpened) {
            mainContent.removeAll();
            mainContent.add(createContent(), BorderLayout.CENTER);
            // Detaching first keeps a reopened lottery from leaving the listener on an earlier
            // package as well.
            detachPackageListener();
            weakPackageListener = WeakListeners.propertyChange(getPackageListener(), pkg);
            listenedPackage = pkg;
            pkg.addPropertyChangeListener(weakPackageListener);
            // -1 means no selection, so the label starts as "- / <count>".
            updateStatusLabel(-1);
            undoRedo.attach(pkg);

            Component top = createTopContent();
            topPanel.removeAll();
            // A null top component hides the panel so that row collapses to nothing.
            if (null == top)
                topPanel.setVisible(false);
            else {
                topPanel.add(top, BorderLayout.CENTER);
                topPanel.setVisible(true);
            }
            
            Component status = createStatusBarContent();
            statusContent.removeAll();
            if (null != status)
                statusContent.add(status, BorderLayout.CENTER);
            // The status row is shown even when createStatusBarContent returns null, because
            // statusLabel still shows the counts.
            bottomPanel.setVisible(true);
            
            // A fresh lookup is built so the activated node carries the ticket config, any
            // still-selected ticket and the new package.
            activatedNodeContent = createActivatedNodeContent();
            setActivatedNodes(new Node[]{new AbstractNode(Children.LEAF,
                    new AbstractLookup(activatedNodeContent))});
        } else {
            mainContent.removeAll();
            mainContent.add(ControlsFactory.createNoLotteryComponent(), BorderLayout.CENTER);
            undoRedo.detach();
            detachPackageListener();
            topPanel.removeAll();
            topPanel.setVisible(false);
            statusContent.removeAll();
            bottomPanel.setVisible(false);
            // Selection state is cleared with the content, so a later ticketSelectionChanged
            // starts from an empty selection.
            currentTicket = null;
            activatedNodeContent = null;
            setActivatedNodes(new Node[]{});
        }
        
        // Children were removed and added, so the layout is recomputed and the window repainted.
        invalidate();
        revalidate();
        repaint();        
    }
    
    protected abstract Component createContent();
    protected abstract Component createTopContent();
    protected abstract Component createStatusBarContent();
    
    /**
     * Subclasses may override this to put more objects in the activated node's lookup. The order
     * is ticket config, then the ticket only if one is selected, then the current package.
     */
    protected InstanceContent createActivatedNodeContent() {
        InstanceContent ic = new InstanceContent();
        ic.add(Lottery.getCurrent().getTicketConfig());
        if (null != currentTicket)
            ic.add(currentTicket);
        ic.add(TicketPackage.getCurrent());
        return ic;
    }
    
    /**
     * Only "packageContent" events reach packageContentChanged; all other property changes are
     * ignored.
     */
    PropertyChangeListener getPackageListener() {
        if (null == packageListener)
            packageListener = new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    if ("packageContent".equals(evt.getPropertyName()))
                        packageContentChanged();
                }
            };
        return packageListener;
    }
    
    /**
     * By default the label is reset to no selection, because indexes may have shifted after the
     * content changed.
     */
    protected void packageContentChanged() {
        updateStatusLabel(-1);
    }
        
    /**
     * selTickets are view indexes. A single selection resolves its ticket through getTicketAt and
     * rebuilds the activated node. Any other count leaves currentTicket null and the label shows
     * "-". For example, {4} enables both actions and shows "5 / n", while {1, 3} enables only
     * Delete and shows "- / n".
     */
    protected final void ticketSelectionChanged(final int[] selTickets) {
        Parameters.notNull("selTickets", selTickets);
        int selIndex = -1;
        replaceTicketAction.setEnabled(1 == selTickets.length);
        // The previous ticket is taken out of the lookup before the new selection is resolved, so
        // a multi-selection does not leave a stale ticket in the node.
        if (null != currentTicket)
            activatedNodeContent.remove(currentTicket);
        currentTicket = null;
        if (1 == selTickets.length) {
            selIndex = selTickets[0];
            currentTicket = getTicketAt(selTickets[0]);
            if (null != currentTicket) {
                activatedNodeContent = createActivatedNodeContent();
                setActivatedNodes(new Node[]{new AbstractNode(Children.LEAF,
                        new AbstractLookup(activatedNodeContent))});
            }
        }
            
        getDeleteTicketAction().setEnabled(selTickets.length > 0);
        getReplaceTicketAction().setEnabled(1 == selTickets.length);
        updateStatusLabel(selIndex);
    }
        
    protected final TicketPackage getPackage() {
        return TicketPackage.getCurrent();
    }
    
    protected abstract Ticket getTicketAt(int viewIndex);
    protected abstract int getSelectedTicketIndex();
    protected abstract int[] getSelectedTicketsIndexes();
    protected abstract void selectTicketAt(int viewIndex);
    protected abstract void selectTickets(int[] selTickets);
    
    /**
     * Runs under the package's write access. Each ticket is read in stream order and compared
     * against selTickets as a stream position. Every ticket is copied to a temp file, and the
     * selected ones get their tagged flag set. For example, 5 tickets with selTickets {1, 3} give
     * 5 tickets out, 2 of them changed, and counter 2.
     */
    protected final void tagTickets(final int[] selTickets, boolean tag) {
        TaskExecutor<WritePackageAccessor> tagger = new TaskExecutor<WritePackageAccessor>(NbBundle.getMessage(
            AbstractPackageTopComponent.class, "Tagging_Tickets_Progress")) {
                @Override
                public void execute(WritePackageAccessor accessor, ProgressHandle progress) throws IOException {
                    TicketInputStream input = null;
                    TicketOutputStream output = null;
                    TicketBuffer buffer = Lottery.getCurrent().getTicketFactory().createTicketBuffer();
                    final ProgressHandleWrapper progressWrapper =
                            new ProgressHandleWrapper(progress, accessor.getTicketCount());
                    try {
                        // The positions go into a Long set for constant-time lookups. A failure to
                        // allocate it is turned into an IOException after asking for garbage
                        // collection.
                        Set<Long> indexes = null;
                        try {
                            indexes = new HashSet<Long>(selTickets.length);
                            for (int index : selTickets)
                                indexes.add((long) index);
                        } catch (OutOfMemoryError oomE) {
                            System.gc();
                            throw new IOException(oomE);
                        }
                        input = accessor.createStream(accessor);
                        TicketFileDescriptor result =
                            Lottery.getCurrent().getLookup().lookup(TicketFileManager.class)
                            .createTempFile();
                        output = result.getOutputStream();
                        long index = 0;
                        long counter = 0;
                        while (input.read(buffer)) {
                            progressWrapper.increment();
                            if (indexes.contains(index)) {
                                buffer.setTagged(tag);
                                counter++;
                            }
                            output.write(buffer);
                            index++;
                        }
                        // The output is closed before the content swap so the temp file is
                        // complete when it becomes the package content.
                        output.close();
                        // On cancellation the temp result is dropped and the package keeps its old
                        // content.
                        if (!accessor.isCancelRequested()) {
                            accessor.setPackageContent(result);
                            StatusDisplayer.getDefault().setStatusText(NbBundle.getMessage(
                                AbstractPackageTopComponent.class, "Status_TicketsTagged", counter));
                            // Queued to the Swing event thread so the same positions are selected
                            // again after the content is replaced.
                            SwingUtilities.invokeLater(new Runnable() {
                                @Override
                                public void run() {
                                    selectTickets(selTickets);
                                }
                            });
                            
                }
                    } finally {
                        // Close errors are only logged at FINE so they cannot hide an exception
                        // already thrown from the try block.
                        try {
                            if (null != input)
                                input.close();
                            if (null != output)
                                output.close();
                        } catch (IOException ioE) {
                            Logger.getLogger(AbstractPackageTopComponent.class.getName())
                                    .log(Level.FINE, "Error while closing ticket streams.", ioE);
                        }
                    }
                }
        };
        getPackage().writeAccess(tagger);
    }
    
    /**
     * Builds "selected / total" with locale number formatting and the selection shown 1-based. For
     * example, selIndex 1234 and 5000 tickets give "1,235 / 5,000" in an English locale. A
     * negative selIndex shows "-", and with no package the label is "- / -".
     */
    private void updateStatusLabel(int selIndex) {
        TicketPackage pkg = getPackage();
        if (null == pkg)
            statusLabel.setText("- / -");
        else {
            StringBuilder status = new StringBuilder(30);
            if (selIndex < 0)
                status.append('-');
            else
                status.append(NumberFormat.getInstance().format(selIndex + 1));
            status.append(" / ");
            status.append(NumberFormat.getInstance().format(pkg.getTicketCount()));
            statusLabel.setText(status.toString());
        }
    }
    
    /**
     * Lets the Delete key run the same delete action while c has focus, without going through the
     * global Delete action.
     */
    protected final void bindDefaultActions(JComponent c) {
        c.getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "delete");
        c.getActionMap().put("delete", getDeleteTicketAction());
    }
    
    /**
     * Created disabled; ticketSelectionChanged enables it only for exactly one selected ticket. If
     * nothing is selected when it runs, it beeps instead of opening the dialog.
     */
    private Action getReplaceTicketAction() {
        if (null == replaceTicketAction) {
            replaceTicketAction = ActionFactory.getDefault().createTicketsAvailableWriteAction(
                new Runnable() {
                    @Override
                    public void run() {
                        int selTicket = getSelectedTicketIndex();
                        if (selTicket < 0)
                            Toolkit.getDefaultToolkit().beep();
                        else {
                            ReplaceTicketPanel panel = new ReplaceTicketPanel(AbstractPackageTopComponent.this,
                                    getSelectedTicketIndex());
                            panel.showDialog();
                        }
                    }},
                    1);
            replaceTicketAction.setEnabled(false);
        }
        return replaceTicketAction;
    }
    
    /**
     * Unlike Replace and Delete, this action is not disabled at creation. The dialog starts from
     * the selected index, which may be negative when nothing is selected.
     */
    private Action getFindTicketAction() {
        if (null == findTicketAction) {
            findTicketAction = ActionFactory.getDefault().createTicketsAvailableAction(
                new Runnable() {
                    @Override
                    public void run() {
                        FindTicketPanel panel = new FindTicketPanel(AbstractPackageTopComponent.this,
                                getSelectedTicketIndex());
                        panel.showDialog();
                    }},
                    1);
        }
        return findTicketAction;
    }
    
    /**
     * Protected so that subclasses can bind it elsewhere. It is created disabled and enabled by
     * ticketSelectionChanged whenever at least one ticket is selected.
     */
    protected Action getDeleteTicketAction() {
        if (null == deleteTicketAction) {
            deleteTicketAction = ActionFactory.getDefault().createTicketsAvailableWriteAction(
                new Runnable() {
                    @Override
                    public void run() {
                        
                        // The selection is captured when the action runs; an empty selection only
                        // beeps.
                        final int[] selTickets = getSelectedTicketsIndexes();
                        if (selTickets.length == 0)
                            Toolkit.getDefaultToolkit().beep();
                        else {
                            TaskExecutor<WritePackageAccessor> deleter = new TaskExecutor<WritePackageAccessor>(NbBundle.getMessage(
                                AbstractPackageTopComponent.class, "Removing_Tickets_Progress")) {
                                    @Override
                                    public void execute(WritePackageAccessor accessor, ProgressHandle progress)
                                            throws IOException {
                                        TicketInputStream input = null;
                                        TicketOutputStream output = null;
                                        TicketBuffer buffer = Lottery.getCurrent().getTicketFactory().createTicketBuffer();
                                        final ProgressHandleWrapper progressWrapper =
                                                new ProgressHandleWrapper(progress, accessor.getTicketCount());
                                        long deleteCounter = 0;
                                        try {
                                            Set<Long> indexes = null;
                                            try {
                                                indexes = new HashSet<Long>(selTickets.length);
                                                for (int index : selTickets)
                                                    indexes.add((long) index);
                                            } catch (OutOfMemoryError oomE) {
                                                System.gc();
                                                throw new IOException(oomE);
                                            }
                                            input = accessor.createStream(accessor);
                                            TicketFileDescriptor result =
                                                Lottery.getCurrent().getLookup().lookup(TicketFileManager.class)
                                                .createTempFile();
                                            output = result.getOutputStream();
                                            long index = 0;
                                            // Copies every ticket except those at selected
                                            // positions and counts the ones skipped. For example,
                                            // 5 tickets with selection {0, 4} leave 3 tickets in
                                            // the temp file and deleteCounter at 2.
                                            while (input.read(buffer)) {
                                                progressWrapper.increment();
                                                boolean delete = indexes.contains(index);
                                                if (!delete)
                                                    output.write(buffer);
                                                else
                                                    deleteCounter++;
                                                index++;
                                            }
                                            output.close();
                                            // As with tagging, a cancelled task leaves the package
                                            // unchanged; there is no reselection afterwards
                                            // because the deleted rows are gone.
                                            if (!accessor.isCancelRequested()) {
                                                accessor.setPackageContent(result);
                                                StatusDisplayer.getDefault().setStatusText(NbBundle.getMessage(
                                                    AbstractPackageTopComponent.class, "Status_TicketsRemoved", deleteCounter));
                                }
                                        } finally {
                                            try {
                                                if (null != input)
                                                    input.close();
                                                if (null != output)
                                                    output.close();
                                            } catch (IOException ioE) {
                                                Logger.getLogger(AbstractPackageTopComponent.class.getName())
                                                        .log(Level.FINE, "Error while closing ticket streams.", ioE);
                                            }
                                        }
                            }
                    };
                            getPackage().writeAccess(deleter);
                }
                    }},
                    1);
            deleteTicketAction.setEnabled(false);
        }
        return deleteTicketAction;
    }
}
