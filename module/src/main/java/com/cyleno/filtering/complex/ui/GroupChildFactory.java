/*
 * Supplies child nodes for a group by listing its sub-filters as keys, each wrapped in a
 * FilterSettingsNode. The factory listens to the complex filter and re-lists the keys whenever the
 * filter condition changes, which is what the paste and reorder code trigger after editing a
 * group.
 */
package com.cyleno.filtering.complex.ui;

import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.complex.ComplexFilter;
import com.cyleno.filtering.complex.GroupFilterSettings;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import org.openide.nodes.ChildFactory;
import org.openide.nodes.Node;
import org.openide.util.WeakListeners;

/**
 * Nodes of the filters of a group, refreshed when the complex filter's condition changes.
 */
class GroupChildFactory extends ChildFactory<FilterSettings> implements PropertyChangeListener {

    private final ComplexFilter cf;
    private final GroupFilterSettings group;
    private final FilterSettingsNode.ActionFactory popupFactory;

    GroupChildFactory(ComplexFilter cf, GroupFilterSettings group, FilterSettingsNode.ActionFactory popupFactory) {
        this.cf = cf;
        this.group = group;
        this.popupFactory = popupFactory;
        // The weak listener lets the complex filter keep notifying without holding this factory in
        // memory once its nodes are gone.
        cf.addPropertyChangeListener(WeakListeners.propertyChange(this, cf));
    }

    @Override
    protected boolean createKeys(List<FilterSettings> toPopulate) {
        // The keys are read fresh from the group on every refresh, so they follow adds, removals
        // and reorders.
        toPopulate.addAll(group.getSubFilters());
        return true;
    }

    @Override
    protected Node createNodeForKey(FilterSettings key) {
        return new FilterSettingsNode(cf, key, popupFactory);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (ComplexFilter.PROP_FILTER_CONDITION.equals(evt.getPropertyName())) {
            // Other property changes are ignored; refresh(false) recomputes the keys without
            // waiting for them.
            refresh(false);
        }
    }
}
