/*
 * Lets users reorder a group's filters through the node Index support. It builds nodes from the
 * group's current list, applies permutations to the group itself, and then fires a condition
 * change on the complex filter so the child factory rebuilds the displayed nodes.
 */
package com.cyleno.filtering.complex.ui;

import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.complex.ComplexFilter;
import com.cyleno.filtering.complex.GroupFilterSettings;

import java.util.List;

import org.openide.nodes.Index;
import org.openide.nodes.Node;

/**
 * Reordering of the filters of a group (move up/down, reorder dialog).
 */
class IndexSupport extends Index.Support {

    private final ComplexFilter cf;
    private final GroupFilterSettings group;
    private final FilterSettingsNode.ActionFactory popupFactory;

    IndexSupport(ComplexFilter cf, GroupFilterSettings group, FilterSettingsNode.ActionFactory popupFactory) {
        this.cf = cf;
        this.group = group;
        this.popupFactory = popupFactory;
    }

    @Override
    public Node[] getNodes() {
        List<FilterSettings> filters = group.getSubFilters();
        Node[] res = new Node[filters.size()];
        for (int i = 0; i < res.length; i++) {
            // New nodes are created on every call, mirroring the group's current order.
            res[i] = new FilterSettingsNode(cf, filters.get(i), popupFactory);
        }
        return res;
    }

    @Override
    public int getNodesCount() {
        return group.getSubFilters().size();
    }

    @Override
    public void reorder(int[] perm) {
        // Read-only filters ignore reorder requests silently.
        if (cf.isReadonly()) {
            return;
        }
        group.reorder(perm);
        // Without this notification, the displayed children would keep the old order.
        cf.notifyFilterConditionChanged();
    }
}
