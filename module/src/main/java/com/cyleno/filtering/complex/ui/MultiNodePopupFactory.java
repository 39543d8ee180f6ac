/*
 * Builds the right-click menu for an outline of complex-filter nodes when more than one node is
 * selected; a single selected node gets the inherited NodePopupFactory menu instead. Actions
 * contributed by every PopupActionsFactory registered in the default Lookup come first, followed
 * by fixed actions to pick draws, expand, collapse, enable, disable and remove. Each fixed action
 * is enabled from the current state of the selection and from the read-only flag of the complex
 * filter found on the first node. Recursive helpers walk GroupFilterSettings trees to gather
 * filters. The activation and draw-selection changes end with one notifyFilterConditionChanged
 * call on that complex filter.
 */
package com.cyleno.filtering.complex.ui;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.WnFilterSettings;
import com.cyleno.filtering.complex.ComplexFilter;
import com.cyleno.filtering.complex.GroupFilterSettings;
import com.cyleno.filtering.complex.ReferenceFilterSettings;
import com.cyleno.filtering.impl.Accessor;
import com.cyleno.ui.api.DrawSelector;
import com.cyleno.ui.impl.DrawSelectorFactory;
import com.cyleno.ui.support.content.AbstractContent;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPopupMenu;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.explorer.view.NodePopupFactory;
import org.openide.explorer.view.OutlineView;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.Utilities;

class MultiNodePopupFactory extends NodePopupFactory {

    /**
     * Tree view whose per-node expansion state drives the expand and collapse actions; it is also
     * the context passed to actionsToPopup.
     */
    private final OutlineView view;

    public MultiNodePopupFactory(OutlineView view) {
        // Hides the quick-filter entries the inherited factory would otherwise put into the menu.
        setShowQuickFilter(false);
        this.view = view;
    }

    @Override
    public JPopupMenu createPopupMenu(int row, int column, final Node[] selectedNodes, final Component comp) {
        if (selectedNodes.length == 1) {
            return super.createPopupMenu(row, column, selectedNodes, comp);
        }
        // Only the first node is asked for its ComplexFilter, and it is cast to AbstractContent to
        // read isReadonly, so the whole selection is treated as belonging to that one filter.
        final AbstractContent complexFilter = (AbstractContent) selectedNodes[0].getLookup().lookup(ComplexFilter.class);
        final boolean readonly = complexFilter.isReadonly();
        final ArrayList<Action> popupActions = new ArrayList<Action>(10);
        // The recursive collectFilters walk only runs when at least one contributing factory is
        // registered, and a factory that returns null adds nothing.
        final Collection<? extends PopupActionsFactory> actionsFactories = Lookup.getDefault().lookupAll(PopupActionsFactory.class);
        if (!actionsFactories.isEmpty()) {
            final Collection<FilterSettings> selectedFilters = collectFilters(selectedNodes);
            for (PopupActionsFactory factory : actionsFactories) {
                final Action[] actions = factory.createActions(complexFilter, selectedFilters);
                if (null != actions) {
                    popupActions.addAll(Arrays.asList(actions));
                }
            }
        }
        final AbstractAction selectDraws = new AbstractAction(NbBundle.getMessage(MultiNodePopupFactory.class, "Menu_SelectDraws")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                changeDrawSelection(selectedNodes);
            }
        };
        // Enabled when any selected settings object, or any setting nested inside a selected
        // group, is a WnFilterSettings.
        selectDraws.setEnabled(containsWnNodes(selectedNodes));
        popupActions.add(selectDraws);
        popupActions.add(null); //separator

        //expand-collapse
        final AbstractAction expandAll = new AbstractAction(NbBundle.getMessage(MultiNodePopupFactory.class, "Menu_Expand")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                for (Node n : selectedNodes) {
                    view.expandNode(n);
                }
            }
        };
        // A mixed selection can enable both expand and collapse, since each checks only whether
        // some non-leaf node is in the opposite state.
        expandAll.setEnabled(containsCollapsedNodes(selectedNodes));
        popupActions.add(expandAll);

        final AbstractAction collapseAll = new AbstractAction(NbBundle.getMessage(MultiNodePopupFactory.class, "Menu_Collapse")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                for (Node n : selectedNodes) {
                    view.collapseNode(n);
                }
            }
        };
        collapseAll.setEnabled(containsExpandedNodes(selectedNodes));
        popupActions.add(collapseAll);

        popupActions.add(null); //separator

        //enable-disable
        final AbstractAction enableAll = new AbstractAction(NbBundle.getMessage(MultiNodePopupFactory.class, "Menu_Enable")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                changeActiveStatus(selectedNodes, true);
            }
        };
        // Enable and Disable never show as enabled together: if any selected node is active in its
        // parent group only Disable is offered, and Enable appears only when none are active;
        // read-only disables both. Example: one active and one inactive node leaves only Disable
        // enabled.
        enableAll.setEnabled(!containsEnabledNodes(selectedNodes) && !readonly);
        popupActions.add(enableAll);

        final AbstractAction disableAll = new AbstractAction(NbBundle.getMessage(MultiNodePopupFactory.class, "Menu_Disable")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                changeActiveStatus(selectedNodes, false);
            }
        };
        disableAll.setEnabled(containsEnabledNodes(selectedNodes) && !readonly);
        popupActions.add(disableAll);

        //remove
        final AbstractAction removeAll = new AbstractAction(NbBundle.getMessage(MultiNodePopupFactory.class, "Menu_Remove")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The loop sits inside the try, so the first IOException is logged and the nodes
                // after it in the selection are not destroyed.
                try {
                    for (Node n : selectedNodes) {
                        n.destroy();
                    }
                } catch (IOException ioE) {
                    Logger.getLogger(MultiNodePopupFactory.class.getName()).log(Level.INFO, "Error while removing filter.", ioE);
                }
            }
        };
        removeAll.setEnabled(!readonly);
        popupActions.add(removeAll);

        return Utilities.actionsToPopup(popupActions.toArray(new Action[popupActions.size()]), view);
    }

    /**
     * Leaves are skipped because they have no children to show or hide.
     */
    private boolean containsExpandedNodes(Node[] selectedNodes) {
        for (Node n : selectedNodes) {
            if (!n.isLeaf() && view.isExpanded(n)) {
                return true;
            }
        }
        return false;
    }

    private boolean containsCollapsedNodes(Node[] selectedNodes) {
        for (Node n : selectedNodes) {
            if (!n.isLeaf() && !view.isExpanded(n)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A node counts as enabled when the GroupFilterSettings of its parent reports its settings as
     * active; a node without a parent never counts.
     */
    private boolean containsEnabledNodes(Node[] selectedNodes) {
        for (Node n : selectedNodes) {
            final FilterSettings settings = n.getLookup().lookup(FilterSettings.class);
            final Node parent = n.getParentNode();
            if (null != parent) {
                final GroupFilterSettings group = parent.getLookup().lookup(GroupFilterSettings.class);
                if (group.isActive(settings)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Each node's flag is set in its parent group, and listeners are told once, after the whole
     * loop, through the complex filter of the first node.
     */
    private void changeActiveStatus(Node[] selectedNodes, boolean activate) {
        for (Node n : selectedNodes) {
            final FilterSettings settings = n.getLookup().lookup(FilterSettings.class);
            final Node parent = n.getParentNode();
            if (null != parent) {
                final GroupFilterSettings group = parent.getLookup().lookup(GroupFilterSettings.class);
                group.setActive(settings, activate);
            }
        }
        final ComplexFilter filter = selectedNodes[0].getLookup().lookup(ComplexFilter.class);
        filter.notifyFilterConditionChanged();
    }

    /**
     * Builds the full list with the same walk the draw selection uses, then only tests whether it
     * is empty.
     */
    private boolean containsWnNodes(Node[] selectedNodes) {
        final ArrayList<WnFilterSettings> wnFilters = new ArrayList<WnFilterSettings>(selectedNodes.length);
        for (Node n : selectedNodes) {
            final FilterSettings settings = n.getLookup().lookup(FilterSettings.class);
            collectWnFilters(settings, wnFilters);
        }
        return !wnFilters.isEmpty();
    }

    /**
     * Depth-first walk; the two instanceof tests are independent, so a setting that is both a Wn
     * filter and a group is added and its children are still visited.
     */
    private void collectWnFilters(FilterSettings parent, Collection<WnFilterSettings> filters) {
        if (parent instanceof WnFilterSettings) {
            filters.add((WnFilterSettings) parent);
        }
        if (parent instanceof GroupFilterSettings) {
            final GroupFilterSettings group = (GroupFilterSettings) parent;
            for (FilterSettings child : group.getSubFilters()) {
                collectWnFilters(child, filters);
            }
        }
    }

    /**
     * The list starts sized to the selection, but groups add one entry per nested setting, so it
     * can grow beyond that.
     */
    private Collection<FilterSettings> collectFilters(Node[] selectedNodes) {
        final ArrayList<FilterSettings> filters = new ArrayList<FilterSettings>(selectedNodes.length);
        for (Node n : selectedNodes) {
            final FilterSettings settings = n.getLookup().lookup(FilterSettings.class);
            collectFilters(settings, filters);
        }
        return filters;
    }

    /**
     * A group is added before its children and then descended, while ReferenceFilterSettings
     * leaves are dropped. Example: group G with leaf A and reference R yields [G, A].
     */
    private void collectFilters(FilterSettings parent, Collection<FilterSettings> filters) {
        if (parent instanceof GroupFilterSettings) {
            filters.add(parent);
            final GroupFilterSettings group = (GroupFilterSettings) parent;
            for (FilterSettings child : group.getSubFilters()) {
                collectFilters(child, filters);
            }
        } else if (!(parent instanceof ReferenceFilterSettings)) {
            filters.add(parent);
        }
    }

    private void changeDrawSelection(Node[] selectedNodes) {
        final ArrayList<WnFilterSettings> wnFilters = new ArrayList<WnFilterSettings>(selectedNodes.length);
        for (Node n : selectedNodes) {
            final FilterSettings settings = n.getLookup().lookup(FilterSettings.class);
            collectWnFilters(settings, wnFilters);
        }
        // Guards the get(0) below, since the action can be triggered only when the selection
        // contains Wn filters.
        if (wnFilters.isEmpty()) {
            return;
        }

        // The first Wn filter found in walk order provides the starting draw filter shown in the
        // selector.
        final DrawFilter startingFilter = Accessor.DEFAULT.getDrawFilter(wnFilters.get(0));
        final DrawSelectorFactory factory = Lottery.getCurrent().getLookup().lookup(DrawSelectorFactory.class);
        final DrawSelector drawSelector = factory.createExtended(Lottery.getCurrent());
        drawSelector.setDrawFilter(startingFilter);
        final DialogDescriptor dd = new DialogDescriptor(drawSelector.getComponent(), NbBundle.getMessage(MultiNodePopupFactory.class, "Title_SELECT_DRAWS"));
        final Dialog dlg = DialogDisplayer.getDefault().createDialog(dd);
        dlg.setVisible(true);
        // Any result other than OK, such as cancelling or closing the window, returns before any
        // filter is touched.
        if (dd.getValue() != DialogDescriptor.OK_OPTION) {
            return;
        }
        final DrawFilter newFilter = drawSelector.getDrawFilter();
        final List<Draw> filteredDraws = drawSelector.getSelectedDraws();

        // Every collected Wn filter receives the same new draw filter and selected draws,
        // replacing whatever each had before.
        for (WnFilterSettings filter : wnFilters) {
            Accessor.DEFAULT.setDrawFilter(filter, newFilter, filteredDraws);
        }

        // One notification after all filters are updated, again through the complex filter of the
        // first node.
        final ComplexFilter filter = selectedNodes[0].getLookup().lookup(ComplexFilter.class);
        filter.notifyFilterConditionChanged();
    }
}
