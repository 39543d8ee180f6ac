/*
 * Builds the design tab where a custom analyzer's filter list is edited: a name and description
 * pane, a toolbar with the validation hint plus add and move buttons, and a split pane with the
 * filter table on top and the selected filter's customizer below. User actions (add button, drag
 * and drop, paste, delete, move) change the analyzer directly and then fire its filter list
 * notification. The tab reacts to that notification by swapping between the table and a drop hint.
 * Table selection drives the customizer, the up/down buttons and a single explorer node that
 * carries copy, paste and delete for the selected rows.
 */
package com.cyleno.stats.custom.ui;

import com.cyleno.core.api.Lottery;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSelector;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.filtering.complex.GroupFilterSettings;
import com.cyleno.filtering.complex.ui.FilterTransferable;
import com.cyleno.filtering.impl.Accessor;
import com.cyleno.filtering.impl.Utils;
import com.cyleno.stats.custom.CustomAnalyzer;
import com.cyleno.stats.custom.CustomAnalyzerValidator;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.ui.impl.ExtendedTable;
import com.cyleno.ui.impl.Utilities;
import com.cyleno.ui.support.UserException;
import com.cyleno.ui.support.content.NameAndDescriptionPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DropMode;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.swingx.JXTaskPane;
import org.openide.actions.DeleteAction;
import org.openide.explorer.ExplorerManager;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.PasteType;
import org.openide.util.lookup.Lookups;

/**
 * Allows to modify the custom analyzer
 *
 */
class DesignerTab extends AbstractAnalyzerTab {

    // components    
    private final JXTaskPane tpNameAndDescription;

    /**
     * Toolbar row holding the validation hint, the add link and the two move buttons, laid out
     * left to right in grid columns 0 to 3.
     */
    private final JPanel panelTop;

    /**
     * Holds either an empty validation result component or the message built by toComponent;
     * showValidationDetails empties it and refills it.
     */
    private final JPanel panelHint;

    /**
     * Vertical split whose top side is the filter table or the drop hint chosen by switchContent,
     * and whose bottom side is scrollCustomizer.
     */
    private final JSplitPane splitMain;

    /**
     * Viewport content is swapped by showCustomizer between the no-selection, multiple-selection
     * and single-filter customizer components.
     */
    private final JScrollPane scrollCustomizer;

    private final JButton btnAddFilter;

    private final JButton btnMoveUp;

    private final JButton btnMoveDown;

    private final ExtendedTable table;

    /**
     * Row indexes of this model are model indexes; every table index taken from selection or drop
     * points is converted before it is used to look up a filter.
     */
    private final FiltersTableModel model;

    private final JScrollPane scrollTable;

    // ui helper vars    
    private FilterSettings currentFilter;

    /**
     * Explorer root whose only child is childNode; it is handed to the ExplorerManager so node
     * actions can find a context.
     */
    private final Node rootNode;

    /**
     * Single node that stands for the whole current table selection; it is selected when any row
     * is selected, and its copy and destroy read the table selection rather than data of their
     * own.
     */
    private final Node childNode;

    private static final Logger LOGGER = Logger.getLogger(DesignerTab.class.getName());

    public DesignerTab(CustomAnalyzer analyzer, Lookup lkp, ExplorerManager em) {
        // The analyzer is passed to the superclass, which exposes it as customAnalyzer used
        // throughout this class.
        super(new GridBagLayout(), NbBundle.getMessage(DesignerTab.class, "Title_Design"), analyzer, lkp);

        analyzer.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Read-only state changes re-evaluate the add button and clear the table selection
                // through enableEditing.
                if ("contentReadOnly".equals(evt.getPropertyName())) {
                    enableEditing();
                }
            }
        });

        NameAndDescriptionPanel nad = new NameAndDescriptionPanel(analyzer);

        tpNameAndDescription = new JXTaskPane();
        tpNameAndDescription.setTitle(NbBundle.getMessage(DesignerTab.class, "Lbl_NameAndDescription"));
        tpNameAndDescription.setAnimated(true);
        // The pane starts expanded only while the analyzer still has a default name, so a fresh
        // analyzer invites the user to name it; a named one starts collapsed.
        tpNameAndDescription.setCollapsed(!CustomAnalyzer.isDefaultName(analyzer.getDisplayName()));
        tpNameAndDescription.add(nad);
        tpNameAndDescription.getContentPane().setBackground(new JPanel().getBackground());

        // Starts with an empty validation result so the hint area has content before the first
        // validation arrives.
        FilterValidationResult fvr = Accessor.DEFAULT.createFilterValidationResult();
        panelHint = new JPanel(new BorderLayout());
        panelHint.setOpaque(false);
        panelHint.add(Accessor.DEFAULT.toSimpleComponent(fvr), BorderLayout.CENTER);

        btnAddFilter = ControlsFactory.createLinkButton(NbBundle.getMessage(DesignerTab.class, "Btn_Add_filter"));
        btnAddFilter.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                addFilter();
            }
        });
        // Only the add link depends on read-only state here; the move buttons stay disabled until
        // the selection listener enables them.
        btnAddFilter.setEnabled(!analyzer.isReadonly());

        btnMoveUp = new JButton(ImageUtilities.loadImageIcon("com/cyleno/stats/resources/move-up.png", true));
        btnMoveUp.setToolTipText(NbBundle.getMessage(DesignerTab.class, "Hint_MoveFilterUp"));
        btnMoveUp.setFocusable(false);
        btnMoveUp.setBorder(BorderFactory.createEmptyBorder());
        btnMoveUp.setBorderPainted(false);
        btnMoveUp.setEnabled(false);
        btnMoveUp.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                moveFilter(true);
            }
        });
        btnMoveDown = new JButton(ImageUtilities.loadImageIcon("com/cyleno/stats/resources/move-down.png", true));
        btnMoveDown.setToolTipText(NbBundle.getMessage(DesignerTab.class, "Hint_MoveFilterDown"));
        btnMoveDown.setFocusable(false);
        btnMoveDown.setBorderPainted(false);
        btnMoveDown.setBorder(BorderFactory.createEmptyBorder());
        btnMoveDown.setEnabled(false);
        btnMoveDown.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                moveFilter(false);
            }
        });
        panelTop = new JPanel(new GridBagLayout());
        panelTop.add(panelHint, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 1, 1));
        panelTop.add(btnAddFilter, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 1, 1));
        panelTop.add(btnMoveUp, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 1, 1));
        panelTop.add(btnMoveDown, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 1, 1));
        panelTop.setBorder(Utilities.getToolbarBorder());

        scrollCustomizer = new JScrollPane();
        scrollCustomizer.setOpaque(false);
        scrollCustomizer.getViewport().setOpaque(false);
        scrollCustomizer.setViewportView(ControlsFactory.createNoSelectionComponent());
        scrollCustomizer.setWheelScrollingEnabled(true);
        scrollCustomizer.setBorder(BorderFactory.createEmptyBorder());
        if (Utilities.isAquaLaF()) {
            scrollCustomizer.setOpaque(true);
            scrollCustomizer.getViewport().setOpaque(true);
            scrollCustomizer.setBackground(new JPanel().getBackground());
            scrollCustomizer.getViewport().setBackground(new JPanel().getBackground());
        }

        splitMain = ControlsFactory.createSplitPane(JSplitPane.VERTICAL_SPLIT, "customAnalyzerDesign");
        splitMain.setContinuousLayout(true);
        splitMain.setOpaque(false);

        splitMain.setBottomComponent(scrollCustomizer);
        scrollCustomizer.setMinimumSize(new Dimension(50, 50));

        splitMain.setBorder(BorderFactory.createEmptyBorder());
        splitMain.setResizeWeight(1.0);
        splitMain.setOneTouchExpandable(true);
        splitMain.setMinimumSize(new Dimension(50, 50));

        // Starts with the drop hint; switchContent replaces it with the table once filters exist.
        splitMain.setTopComponent(createDropFiltersHereHint());

        add(tpNameAndDescription, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 1, 1));
        add(panelTop, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 1, 1));
        add(splitMain, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 1, 1));

        model = new FiltersTableModel(customAnalyzer);
        table = new ExtendedTable(model);

        table.getTableHeader().setReorderingAllowed(false);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);

        scrollTable = new JScrollPane(table);
        scrollTable.setBorder(BorderFactory.createEmptyBorder());

        // The viewport also gets a handler so drops onto the empty area below the last row are
        // accepted; such drops yield insert row -1 because the drop component is not the table.
        scrollTable.getViewport().setTransferHandler(new TransferHandlerImpl());

        childNode = new MyNode();
        Children children = new Children.Array();
        children.add(new Node[]{childNode});
        rootNode = new MyNode(children);
        // Setting the root lets the table find this manager via ExplorerManager.find in the
        // selection listener.
        em.setRootContext(rootNode);

        // support deletion
        DeleteAction delete = SystemAction.get(DeleteAction.class);
        // Binding the DeleteAction into the table's action map makes the shared delete action
        // operate on the selected node, which ends in MyNode.destroy.
        table.getActionMap().put(delete.getActionMapKey(), delete);

        KeyStroke del = (KeyStroke) delete.getValue(Action.ACCELERATOR_KEY);
        if (null == del) {
            // Falls back to the plain Delete key when the action defines no accelerator, so
            // deletion by keyboard always has a binding.
            del = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
        }
        table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(del, delete.getActionMapKey());

        // The same handler class serves clipboard export, paste and drops on the table itself.
        table.setTransferHandler(new TransferHandlerImpl());
        table.setDragEnabled(true);
        // USE_SELECTION leaves the table selection unchanged while dragging; the drop row is
        // computed from the drop point in importData instead.
        table.setDropMode(DropMode.USE_SELECTION);

        // add the listener for changed selection
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Intermediate events during a drag selection are skipped so the customizer is
                // rebuilt only once the selection settles.
                if (e.getValueIsAdjusting()) {
                    return;
                }
                int[] selRows = table.getSelectedRows();
                showCustomizer(selRows);

                try {
                    // The one child node is selected for any non-empty selection and nothing for
                    // an empty one; node actions then read the actual rows from the table.
                    Node[] selNode = (selRows.length > 0) ? new Node[]{childNode} : new Node[]{};
                    ExplorerManager.find(table).setSelectedNodes(selNode);
                } catch (PropertyVetoException ex) {
                    // A vetoed node selection is only logged; the customizer and buttons are still
                    // updated below.
                    Logger.getLogger(DesignerTab.class.getName()).log(Level.FINE, null, ex);
                }
                enableUpDownButtons();

            }
        });

        // listen for changes in the list
        customAnalyzer.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if ("customAnalyzerFilterList".equals(evt.getPropertyName())) {
                    // Every filter list notification from add, remove, paste or drop re-checks
                    // whether the table or the drop hint should be shown.
                    switchContent();
                }
            }
        });

        if (Utilities.isAquaLaF()) {
            panelTop.setOpaque(false);
        }
    }

    @Override
    public void addNotify() {
        super.addNotify();
        // Content is set up on the first attach to a window; later attaches skip it because init
        // guards with a flag.
        init();
    }
    /**
     * Cleared after the divider has been placed once, so later layouts keep the position the user
     * chose.
     */
    private boolean firstLayout = true;

    @Override
    public void doLayout() {
        super.doLayout();
        // A proportional divider location only takes effect once the split has a real size, hence
        // the wait for it to be showing with a positive height.
        if (firstLayout && splitMain.isShowing() && splitMain.getHeight() > 0) {
            firstLayout = false;
            splitMain.setDividerLocation(0.5d);
        }
    }

    @Override
    protected void showValidationDetails(CustomAnalyzerValidator validator) {

        // The old hint is always removed, so a valid analyzer or one without filters ends with an
        // empty hint area.
        panelHint.removeAll();

        // A message is shown only when the validator reports a problem and the analyzer has at
        // least one filter; with no filters the drop hint already explains the state.
        if (!validator.isEmpty() && !customAnalyzer.getFilters().isEmpty()) {
            panelHint.add(toComponent(validator), BorderLayout.WEST);
        }

        // The hint panel's content changed after layout, so the tab is revalidated and repainted
        // to show it.
        invalidate();
        revalidate();
        repaint();

    }

    @Override
    void close() {
    }

    // *************************
    // *** private implementation    
    // *************************
    private boolean initialized = false;

    private void init() {

        // Guards against running switchContent again on each addNotify.
        if (initialized) {
            return;
        }

        initialized = true;

        // init top panel and primary content
        switchContent();
    }

    /**
     * Switch main content - if there are filters,show them, otherwise a helper
     * panel
     */
    private void switchContent() {
        // For a vertical split the left component is the top one, so the checks below test what
        // the upper side shows.
        boolean showTable = customAnalyzer.getFilters().size() > 0;

        // we have filters, show them, remove help panel
        if (showTable) {
            // The component is replaced and the divider reset to half only on a real switch, so
            // list changes that keep the table visible leave the user's divider position alone.
            if (splitMain.getLeftComponent() != scrollTable) {
                splitMain.setLeftComponent(scrollTable);
                splitMain.setDividerLocation(.5d);
            }
        } else if (splitMain.getLeftComponent() == scrollTable) {
            // show help panel
            splitMain.setLeftComponent(createDropFiltersHereHint());
            splitMain.setDividerLocation(.5d);
        }


    }

    private void showCustomizer(int[] selectedRows) {

        // No selection clears currentFilter so selecting the same filter again later builds a new
        // customizer.
        if (selectedRows.length == 0) {
            currentFilter = null;
            scrollCustomizer.setViewportView(ControlsFactory.createNoSelectionComponent());
            return;
        }

        // Editing several filters at once is not offered; a placeholder is shown and currentFilter
        // is cleared.
        if (selectedRows.length > 1) {
            currentFilter = null;
            scrollCustomizer.setViewportView(ControlsFactory.createMultipleSelectionComponent());
            return;
        }

        int rowIndex = selectedRows[0];
        // The selected index comes from the view and must be converted before the model lookup;
        // with a sorted view, view row 0 may be model row 3.
        rowIndex = table.convertRowIndexToModel(rowIndex);

        FilterSettings filter = model.getFilterSettings(rowIndex);

        if (null == filter) {
            // no filter found, should not happen but who knows?
            currentFilter = null;
            scrollCustomizer.setViewportView(ControlsFactory.createNoSelectionComponent());
            return;
        }
        // The listener may report an unchanged single selection, for example after clearing and
        // reselecting the same row; keeping the existing panel avoids discarding customizer state.
        if (currentFilter == filter) {
            // we already have this filter selected
            return;
        }

        currentFilter = filter;
        CustomizerWrapperPanel panel = new CustomizerWrapperPanel(customAnalyzer, filter);
        scrollCustomizer.setViewportView(panel);
    }

    /**
     * Finds filter and selects its row - runs later as it could be called even
     * if the row was not added to the table yet
     */
    private void selectLater(final FilterSettings filter) {

        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Runs after pending events so the model can first process the list change fired
                // after the add; if the filter is still not found, nothing is selected.
                int rowIndex = model.indexOf(filter);
                if (rowIndex >= 0) {
                    // The model index is mapped back to a view row before selecting, the reverse
                    // of the conversion in showCustomizer.
                    rowIndex = table.convertRowIndexToView(rowIndex);
                    table.getSelectionModel().setSelectionInterval(rowIndex, rowIndex);
                    // Focus moves to the table so keyboard delete and copy apply to the newly
                    // selected row.
                    table.requestFocusInWindow();
                }
            }
        });

    }

    private void addFilter() {
        FilterSelector fs = FilterSelector.getDefault();
        // A null result means the selector was dismissed, so nothing changes.
        FilterSettings filter = fs.selectTicketFilter(false, Lottery.getCurrent().getDrawConfig());
        if (null != filter) {
            // With exactly one row selected the new filter is inserted at that model row; with
            // none or several, -1 is passed and the analyzer decides the position.
            int selRow = (table.getSelectedRowCount() == 1) ? table.convertRowIndexToModel(table.getSelectedRow()) : -1;
            try {
                customAnalyzer.add(filter, selRow);
            } catch (UserException uE) {
                uE.showPresenter();
                // On a rejected add the error is shown to the user and no selection or list
                // notification happens.
                return;
            }
            selectLater(filter);
            // selectLater is queued before the notification, so the row is selected after the
            // table has had a chance to show the new filter.
            customAnalyzer.notifyFilterListChanged();
        }
    }

    private Component createDropFiltersHereHint() {
        // Disabled so the text renders greyed, marking the area as a placeholder.
        JLabel lbl = new JLabel(NbBundle.getMessage(DesignerTab.class, "Hint_DropFiltersHere"));
        lbl.setHorizontalAlignment(JLabel.CENTER);
        lbl.setOpaque(true);
        lbl.setBackground(UIManager.getColor("Table.background"));
        lbl.setEnabled(false);
        // The hint accepts drops too, so the first filter can be dropped while the table is not
        // yet shown; such drops use insert row -1.
        lbl.setTransferHandler(new TransferHandlerImpl());
        JScrollPane scroll = new JScrollPane(lbl);
        scroll.setOpaque(false);
        scroll.getViewport().setOpaque(false);
        scroll.setMinimumSize(new Dimension(50, 50));
        scroll.setBorder(BorderFactory.createEmptyBorder());
        return scroll;
    }

    private void removeFilters(List<FilterSettings> toRemove) {
        try {
            // The list notification is sent only when the removal succeeds; a rejected removal is
            // reported and the list is left untouched.
            customAnalyzer.remove(toRemove);
        } catch (UserException uE) {
            uE.showPresenter();
            return;
        }
        customAnalyzer.notifyFilterListChanged();
    }

    private Component toComponent(CustomAnalyzerValidator validator) {
        // Errors and warnings differ only in the icon; the text is the invalid filter's name
        // followed by the validator message, for example a filter named A with message M gives "A
        // - M".
        Icon icon = validator.isError() ? Utilities.ICON_ERROR : Utilities.ICON_WARNING;
        String msg = validator.getMessage();

        final FilterSettings filter = validator.getInvalidItem();

        JPanel panel = new JPanel(new BorderLayout());
        panel.setOpaque(false);

        JLabel lbl = new JLabel(filter.getDisplayName() + " - " + msg);
        lbl.setIcon(icon);
        panel.add(lbl, BorderLayout.CENTER);

        JButton btn = ControlsFactory.createLinkButton(NbBundle.getMessage(DesignerTab.class, "Btn_Show_details"));
        btn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The link selects the offending filter, which opens its customizer below so the
                // problem can be corrected.
                selectLater(filter);
            }
        });
        panel.add(btn, BorderLayout.EAST);

        return panel;
    }

    // enables/disables UI components depending on the edit mode etc.
    private void enableEditing() {
        boolean editingEnabled = !customAnalyzer.isReadonly();
        btnAddFilter.setEnabled(editingEnabled);
        // Clearing the selection fires the selection listener, which resets the customizer to the
        // no-selection view and disables the move buttons.
        table.clearSelection();

    }

    private boolean addFilterFromDnd(FilterProvider provider, int insertAt) {

        // Dropped providers are turned into new filter settings; a null result is logged at a fine
        // level and the drop is reported as failed.
        FilterSettings droppedFilter = Utils.createFilterSettings(provider);
        if (null == droppedFilter) {
            Logger.getLogger(DesignerTab.class.getName()).finer("Cannot create new filter from " + provider.getDisplayName());
            return false;
        }
        // add filter
        try {
            // insertAt is a model row from the drop point, or -1 when the drop was not over a
            // table row.
            customAnalyzer.add(droppedFilter, insertAt);

            // select the new row
            selectLater(droppedFilter);
            customAnalyzer.notifyFilterListChanged();
            return true;
        } catch (UserException uE) {
            uE.showPresenter();
            return false;
        }

    }

    private void enableUpDownButtons() {
        // Moving works on exactly one row; no selection or several rows disable both buttons.
        int selRowCount = table.getSelectedRowCount();
        if (selRowCount != 1) {
            btnMoveDown.setEnabled(false);
            btnMoveUp.setEnabled(false);
            return;
        }
        int selRow = table.getSelectedRow();
        // Limits come from view rows: with 3 rows, row 0 enables only down, row 2 enables only up,
        // and row 1 enables both.
        btnMoveUp.setEnabled(selRow > 0);
        btnMoveDown.setEnabled(selRow < (table.getRowCount() - 1));

    }

    /**
     * Actual moving the filter
     */
    private void moveFilter(boolean moveUp) {
        // this function should never be called if not just one row is selected
        int selRow = table.getSelectedRow();
        // A negative index means no selection; returning avoids moving with an invalid row.
        if (selRow < 0) {
            return;
        }
        selRow = table.convertRowIndexToModel(selRow);

        // The analyzer reorders its list by model index, so the view row is converted first.
        customAnalyzer.moveFilter(selRow, moveUp);

        // select the moved filter
        int targetRow = moveUp ? (selRow - 1) : (selRow + 1);
        targetRow = table.convertRowIndexToView(targetRow);
        table.getSelectionModel().setSelectionInterval(targetRow, targetRow);
    }

    /**
     * ExplorerManager node
     */
    private class MyNode extends AbstractNode {

        /**
         * Leaf constructor used for childNode, the node that represents the selection.
         */
        public MyNode() {
            super(Children.LEAF);
        }

        /**
         * Constructor for the root, which holds childNode as its only child.
         */
        public MyNode(Children children) {
            super(children);
        }

        @Override
        public boolean canCopy() {
            // Copy and delete are enabled, while cut and rename are refused, so selected filters
            // can only be copied or removed through node actions.
            return true;
        }

        @Override
        public boolean canCut() {
            return false;
        }

        @Override
        public boolean canDestroy() {
            return true;
        }

        @Override
        public boolean canRename() {
            return false;
        }

        @Override
        public void destroy() throws IOException {
            // Removes every selected filter in one call, converting each view row to its model row
            // before the lookup.
            int[] selRows = table.getSelectedRows();

            List<FilterSettings> toRemove = new ArrayList<FilterSettings>(selRows.length);

            for (int row : selRows) {
                row = table.convertRowIndexToModel(row);
                toRemove.add(model.getFilterSettings(row));
            }

            removeFilters(toRemove);
        }

        @Override
        protected void createPasteTypes(Transferable t, List<PasteType> s) {
            // The wrapper that adds pasted filters to this analyzer is offered first, ahead of any
            // paste types the superclass provides.
            PasteType paste = createPasteWrapper(t);
            if (null != paste) {
                s.add(paste);
            }

            super.createPasteTypes(t, s);
        }

        @Override
        public Transferable clipboardCopy() throws IOException {

            // Builds the same transferable as exportToClipboard, from the selected filters in
            // model order of their view rows.
            int[] selRows = table.getSelectedRows();
            if (selRows.length == 0) {
                return null; // should not happen
            }

            for (int i = 0; i < selRows.length; i++) {
                selRows[i] = table.convertRowIndexToModel(selRows[i]);
            }

            FilterSettings[] filters = new FilterSettings[selRows.length];
            for (int i = 0; i < selRows.length; i++) {
                filters[i] = model.getFilterSettings(selRows[i]);
            }

            return FilterTransferable.createTransferable(filters);
        }
    }

    private class TransferHandlerImpl extends TransferHandler {

        @Override
        public void exportToClipboard(JComponent comp, Clipboard clip, int action) throws IllegalStateException {
            // Keyboard copy on the table lands here and puts the selected filters on the
            // clipboard; nothing is placed there when no row is selected.
            int[] selRows = table.getSelectedRows();
            if (selRows.length == 0) {
                return; // should not happen
            }
            for (int i = 0; i < selRows.length; i++) {
                selRows[i] = table.convertRowIndexToModel(selRows[i]);
            }

            FilterSettings[] filters = new FilterSettings[selRows.length];
            for (int i = 0; i < selRows.length; i++) {
                filters[i] = model.getFilterSettings(selRows[i]);
            }

            Transferable t = FilterTransferable.createTransferable(filters);
            // No clipboard owner is registered, so this handler is not told when the contents are
            // replaced.
            clip.setContents(t, null);
        }

        @Override
        public boolean canImport(TransferHandler.TransferSupport support) {
            // A read-only analyzer refuses every drop and paste regardless of the data offered.
            if (customAnalyzer.isReadonly()) {
                return false;
            }

            // Both copied filter data and filter providers from elsewhere are accepted.
            return FilterTransferable.canImport(support)
                    || support.isDataFlavorSupported(Utils.FILTER_PROVIDER_DATA_FLAVOR);
        }

        @Override
        public boolean importData(TransferHandler.TransferSupport support) {

            // A filter provider is tried first; if reading it fails the exception is logged and
            // the generic paste path below is tried instead.
            if (support.isDataFlavorSupported(Utils.FILTER_PROVIDER_DATA_FLAVOR)) {
                try {
                    FilterProvider provider = (FilterProvider) support.getTransferable().getTransferData(Utils.FILTER_PROVIDER_DATA_FLAVOR);
                    int dropRow = -1;
                    // Only drops onto the table itself have a meaningful row; the viewport and the
                    // hint label leave dropRow at -1.
                    if (support.getComponent() == table) {
                        dropRow = table.rowAtPoint(support.getDropLocation().getDropPoint());
                        // rowAtPoint returns -1 below the last row, which is kept as -1 rather
                        // than converted.
                        if (dropRow >= 0) {
                            dropRow = table.convertRowIndexToModel(dropRow);
                        }
                    }
                    return addFilterFromDnd(provider, dropRow);
                } catch (UnsupportedFlavorException ufE) {
                    LOGGER.log(Level.FINE, null, ufE);
                } catch (IOException ioE) {
                    LOGGER.log(Level.FINE, null, ioE);
                }
            }
            // Copied filters go through the same wrapper as node paste, so they are added to the
            // analyzer in one batch.
            PasteType wrapper = createPasteWrapper(support.getTransferable());
            if (null != wrapper) {
                try {
                    wrapper.paste();
                    return true;
                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                    return false;
                }
            }

            return false;
        }
    }

    /**
     * The collecting group is created anew for each call, so filters from one paste never mix with
     * another.
     */
    PasteType createPasteWrapper(Transferable t) {

        // we will create a group of filters
        final GroupFilterSettings group = GroupFilterSettings.create();

        // Create an artificial node with the group as its lookup content
        Node n = new AbstractNode(Children.LEAF, Lookups.fixed(group));

        // Let paste types be determined for the node
        final PasteType paste = FilterTransferable.createGenericPasteType(t, n);
        // Null means the transferable holds nothing pasteable, and callers then offer no paste.
        if (null == paste) {
            return null;
        }
        // Return a wrapper that, upon pasting, both pastes and adds
        // the pasted filters
        return new PasteType() {

            @Override
            public Transferable paste() throws IOException {
                try {
                    // The inner paste fills the group first; its active filters are then added one
                    // by one to the analyzer with position -1.
                    Transferable res = paste.paste();
                    // now the group should hold all the pasted filters
                    for (int i = 0; i < group.getActiveFilterCount(); i++) {
                        FilterSettings filter = group.getActiveFilters().get(i);
                        customAnalyzer.add(filter, -1);
                    }
                    // The list notification is sent once after all filters are added rather than
                    // per filter.
                    customAnalyzer.notifyFilterListChanged();
                    return res;
                } catch (UserException uE) {
                    // A rejected add is shown to the user and the paste ends with a null result.
                    uE.showPresenter();
                } catch (Exception e) {
                    LOGGER.log(Level.INFO, null, e);
                    // On other failures the list is still notified, so the table reflects any
                    // filters added before the failure, and the cause is rethrown as an
                    // IOException.
                    customAnalyzer.notifyFilterListChanged();
                    throw new IOException(e);
                }
                return null;
            }

        };
    }
}
