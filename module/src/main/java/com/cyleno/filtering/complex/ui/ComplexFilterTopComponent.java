/*
 * Editor window for one complex filter, with Design, Run, Back-test and Performance tabs on a card
 * layout switched by toggle buttons in the toolbar. onEditorInit builds the tabs, makes the
 * explorer root the node of the filter's root group and validates the filter. It validates again
 * after each condition change and passes the one result to every tab. Closing confirms running
 * tasks, lets each tab veto and only then aborts; cleanup closes the tabs and detaches the filter
 * listener. NodeActions builds each filter node's popup from the Design tab's add actions, enable,
 * move and delete entries, and one execute action per tab.
 */
package com.cyleno.filtering.complex.ui;

import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.filtering.complex.ComplexFilter;
import com.cyleno.filtering.complex.FilterRegistry;
import com.cyleno.filtering.complex.GroupFilterSettings;
import com.cyleno.filtering.impl.Accessor;
import com.cyleno.ui.impl.Utilities;
import com.cyleno.ui.support.BusyToggleButton;
import com.cyleno.ui.support.EditorToolbar;
import com.cyleno.ui.support.content.ContentEditorTopComponent;
import com.cyleno.ui.support.content.ContentRegistry;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.text.DefaultEditorKit;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.actions.DeleteAction;
import org.openide.actions.FindAction;
import org.openide.explorer.ExplorerUtils;
import org.openide.loaders.DataObject;
import org.openide.nodes.Index;
import org.openide.nodes.Node;
import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;
import org.openide.util.actions.SystemAction;

/**
 * Editor window of a complex filter: Design, Run, Back-test and Performance tabs switched by
 * toggle buttons in its toolbar. The filter is revalidated whenever its condition changes.
 */
public final class ComplexFilterTopComponent extends ContentEditorTopComponent<ComplexFilter> {

    private static final String PREFERRED_ID = "ComplexFilterTopComponent";

    private final JPanel panelContent = new JPanel();
    private final JToolBar toolbar = new EditorToolbar();
    private final CardLayout contentLayout = new CardLayout();
    private final ButtonGroup tabsGroup = new ButtonGroup();
    /**
     * Null until onEditorInit, so canEditorClose and onEditorCleanup check it first.
     */
    private AbstractFilterTab[] tabs;
    private AbstractFilterTab currentTab;
    /**
     * Kept so cleanup can detach the same listener from the filter.
     */
    private PropertyChangeListener filterListener;

    public ComplexFilterTopComponent(DataObject dob) {
        super(dob, ComplexFilter.class);
        setLayout(new BorderLayout());
        add(toolbar, BorderLayout.NORTH);
        add(panelContent, BorderLayout.CENTER);
        setIcon(ImageUtilities.loadImage("com/cyleno/filtering/resources/complex_filter.png", true));
        ActionMap map = getActionMap();
        // Copy, cut, paste and delete act on the nodes selected in the explorer manager em.
        map.put(DefaultEditorKit.copyAction, ExplorerUtils.actionCopy(em));
        map.put(DefaultEditorKit.cutAction, ExplorerUtils.actionCut(em));
        map.put(DefaultEditorKit.pasteAction, ExplorerUtils.actionPaste(em));
        map.put("delete", ExplorerUtils.actionDelete(em, false));
    }

    @Override
    protected ContentRegistry getContentRegistry() {
        return FilterRegistry.getDefault();
    }

    @Override
    protected String preferredID() {
        return PREFERRED_ID;
    }

    @Override
    protected void onEditorInit() {
        ComplexFilter filter = getContent();
        // The Design tab is kept in its own variable because NodeActions takes its add-filter and
        // add-group actions from it.
        final DesignTab design = new DesignTab(filter, lkp, em);
        tabs = new AbstractFilterTab[]{
            design,
            new RunTab(filter, lkp),
            new BackTestTab(filter, lkp),
            new PerformanceTab(filter, lkp)
        };
        em.setRootContext(new FilterSettingsNode(filter, filter.getRoot(), new NodeActions(design)));
        panelContent.setLayout(contentLayout);
        toolbar.setLayout(new java.awt.GridBagLayout());
        for (int i = 0; i < tabs.length; i++) {
            final AbstractFilterTab tab = tabs[i];
            // The card name is the tab's index as text, e.g. "1" for the Run tab.
            final String card = String.valueOf(i);
            panelContent.add(tab, card);
            final BusyToggleButton btn = Utilities.createBusyTabButton(tab.getTitle());
            tabsGroup.add(btn);
            btn.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    // Only the newly selected button acts; the button losing selection in the
                    // group also fires but is skipped here.
                    if (btn.isSelected()) {
                        contentLayout.show(panelContent, card);
                        currentTab = tab;
                        tab.activate();
                        // The Find key is bound to the tab's own action, or unbound when the tab
                        // has none, so Find does not keep a previous tab's action.
                        Action find = tab.getFindTicketAction();
                        String key = SystemAction.get(FindAction.class).getActionMapKey().toString();
                        if (null == find) {
                            getActionMap().remove(key);
                        } else {
                            getActionMap().put(key, find);
                        }
                    }
                }
            });
            tab.addPropertyChangeListener(AbstractFilterTab.PROP_TASK_RUNNING, new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    // The toolbar button shows a busy state while its tab runs a task.
                    btn.setBusy(tab.isTaskRunning());
                }
            });
            toolbar.add(btn, new GridBagConstraints(i, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 2, 0), 0, 0));
            if (i == 0) {
                // Selecting the first button fires the listener above, so the Design tab is shown
                // and activated at start.
                btn.setSelected(true);
            }
        }
        // A filler cell far to the right takes all spare width and keeps the buttons at the left.
        toolbar.add(new JLabel(), new GridBagConstraints(1000, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        filterListener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Only changes of the filter condition trigger a revalidation.
                if (ComplexFilter.PROP_FILTER_CONDITION.equals(evt.getPropertyName())) {
                    validateFilter();
                }
            }
        };
        filter.addPropertyChangeListener(filterListener);
        // The first validation gives every tab its valid state before any change.
        validateFilter();
    }

    private void validateFilter() {
        // One result serves all tabs, and each tab receives it together with the first error
        // message.
        FilterValidationResult fvr = Accessor.DEFAULT.createFilterValidationResult();
        getContent().getRoot().validate(fvr);
        String error = Accessor.DEFAULT.getFirstErrorMessage(fvr);
        for (AbstractFilterTab tab : tabs) {
            tab.filterValidated(fvr, error);
        }
    }

    @Override
    protected void componentActivated() {
        // Re-activating the shown tab puts its node back as the window's activated node.
        if (null != currentTab) {
            currentTab.activate();
        }
    }

    @Override
    protected boolean canEditorClose() {
        if (null == tabs) {
            return true;
        }
        // Every tab is checked, not just the visible one.
        boolean running = false;
        for (AbstractFilterTab tab : tabs) {
            running |= tab.isTaskRunning();
        }
        // The user is asked only when some task runs, and any answer but Yes keeps the editor
        // open.
        if (running && !NotifyDescriptor.YES_OPTION.equals(DialogDisplayer.getDefault().notify(
                new NotifyDescriptor.Confirmation(
                NbBundle.getMessage(ComplexFilterTopComponent.class, "Ask_AbortFilter", getContent().getDisplayName()),
                NotifyDescriptor.YES_NO_OPTION)))) {
            return false;
        }
        // A tab's veto keeps the window open before anything is aborted, so running tasks are not
        // cancelled for a close that does not happen.
        for (AbstractFilterTab tab : tabs) {
            if (!tab.canClose()) {
                return false;
            }
        }
        for (AbstractFilterTab tab : tabs) {
            tab.abortRunningTask();
        }
        return true;
    }

    @Override
    protected void onEditorCleanup() {
        if (null == tabs) {
            return;
        }
        for (AbstractFilterTab tab : tabs) {
            tab.close();
        }
        getContent().removePropertyChangeListener(filterListener);
    }

    /**
     * Popup actions of a filter node: adding filters and groups to a group, enabling and
     * disabling, moving, deleting, and each tab's action on the node.
     */
    private final class NodeActions extends FilterSettingsNode.ActionFactory {

        private final DesignTab design;

        NodeActions(DesignTab design) {
            this.design = design;
        }

        @Override
        public List<Action> createActions(final Node self, final FilterSettings settings, final GroupFilterSettings parent) {
            List<Action> res = new ArrayList<Action>();
            final ComplexFilter cf = getContent();
            // Groups get add-filter and add-group actions, then a null entry as a separator.
            if (settings instanceof GroupFilterSettings) {
                res.add(design.createAddFilterAction(self));
                res.add(design.createAddGroupAction(self));
                res.add(null);
            }
            // The root group has no parent, so it gets no enable, move or delete entries.
            if (null != parent) {
                // The state is read when the menu is built, and both the label and the toggle use
                // that value.
                final boolean active = parent.isActive(settings);
                Action toggle = new AbstractAction(NbBundle.getMessage(ComplexFilterTopComponent.class, active ? "Menu_Disable" : "Menu_Enable")) {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        parent.setActive(settings, !active);
                        cf.notifyFilterConditionChanged();
                    }
                };
                // For a read-only filter these entries stay visible but disabled.
                toggle.setEnabled(!cf.isReadonly());
                res.add(toggle);
                final Index index = self.getParentNode().getLookup().lookup(Index.class);
                // pos is -1 when the parent node offers no Index, and both move actions are then
                // disabled. The pos >= 0 test also stops index.getNodesCount() from being called
                // on a null index.
                final int pos = null == index ? -1 : index.indexOf(self);
                Action up = new AbstractAction(NbBundle.getMessage(ComplexFilterTopComponent.class, "Menu_MoveUp")) {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        index.moveUp(pos);
                    }
                };
                up.setEnabled(!cf.isReadonly() && pos > 0);
                res.add(up);
                Action down = new AbstractAction(NbBundle.getMessage(ComplexFilterTopComponent.class, "Menu_MoveDown")) {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        index.moveDown(pos);
                    }
                };
                // With three children, pos 0 can move only down and pos 2 only up.
                down.setEnabled(!cf.isReadonly() && pos >= 0 && pos < index.getNodesCount() - 1);
                res.add(down);
                res.add(SystemAction.get(DeleteAction.class));
                res.add(null);
            }
            for (AbstractFilterTab tab : tabs) {
                // Each tab adds its own execute action, in tab order.
                res.add(tab.createExecuteAction(self));
            }
            return res;
        }
    }
}
