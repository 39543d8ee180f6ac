/*
 * Exposes a tree of compound filter parameters to Swing as a TreeModel: compound parameters are
 * branches whose children are their filter list, and any other parameters are leaves. The
 * constructor registers the model as a listener on the root. Each change notice becomes a
 * treeStructureChanged event on the root path, sent to every tree listener that is still alive.
 * Tree listeners are held through weak references, and dead ones are dropped when an event fires.
 * findParent and contains search the whole tree recursively, matching with equals.
 */
package com.cyleno.filter.compound;

import com.cyleno.filter.FilterParameters;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

class CompoundFilterTreeModel implements TreeModel, CompoundFilterParameters.Listener {

    private CompoundFilterParameters root;
    /**
     * Holds WeakReference wrappers rather than the listeners themselves, so a listener no longer
     * referenced elsewhere can be collected without being removed.
     */
    private ArrayList listeners = new ArrayList(2);

    public CompoundFilterTreeModel(CompoundFilterParameters root) {
        this.root = root;
        root.addListener(this);
    }

    public Object getRoot() {
        return root;
    }

    public int getChildCount(Object parent) {
        if (parent instanceof CompoundFilterParameters) {
            return ((CompoundFilterParameters) parent).getFilterParams().size();
        }
        return 0;
    }

    public boolean isLeaf(Object node) {
        return !(node instanceof CompoundFilterParameters);
    }

    public void addTreeModelListener(TreeModelListener l) {
        listeners.add(new WeakReference(l));
    }

    /**
     * Compares each referent by identity and removes only the first matching entry, so a listener
     * added twice needs two calls.
     */
    public void removeTreeModelListener(TreeModelListener l) {
        for (int i = 0; i < listeners.size(); i++) {
            WeakReference ref = (WeakReference) listeners.get(i);
            if (ref.get() == l) {
                listeners.remove(ref);
                break;
            }
        }
    }

    public Object getChild(Object parent, int index) {
        if (!(parent instanceof CompoundFilterParameters)) return null;
        return ((CompoundFilterParameters) parent).getFilterAt(index);
    }

    public int getIndexOfChild(Object parent, Object child) {
        if (parent instanceof CompoundFilterParameters) {
            return ((CompoundFilterParameters) parent).getFilterParams().indexOf(child);
        }
        return 0;
    }

    public void valueForPathChanged(TreePath path, Object newValue) {
        // do nothing
    }

    CompoundFilterParameters findParent(FilterParameters filterParams) {
        return findParentIn(root, filterParams);
    }

    /**
     * Depth first: at each level an element equal to the target is checked before the search
     * descends into it, so the first holder in list order wins. The result is null when no list in
     * the tree holds an equal element, which is the case for the root unless it also appears in
     * some list.
     */
    private CompoundFilterParameters findParentIn(CompoundFilterParameters tree, FilterParameters filterParams) {
        ArrayList filters = tree.getFilterParams();
        for (int i = 0; i < filters.size(); i++) {
            FilterParameters params = (FilterParameters) filters.get(i);
            if (params.equals(filterParams)) {
                return tree;
            }
            if (params instanceof CompoundFilterParameters) {
                CompoundFilterParameters child = findParentIn((CompoundFilterParameters) params, filterParams);
                if (child != null)
                    return child;
            }
        }
        return null;

    }

    /**
     * Pruning first means the array below holds only references that were alive a moment ago. Each
     * is still checked for null, because collection can happen between the two passes.
     */
    public void filterChanged() {
        // clear dead listeners
        ArrayList alive = new ArrayList(listeners.size());
        for (Iterator i = listeners.iterator(); i.hasNext();) {
            WeakReference ref = (WeakReference) i.next();
            if (ref.get() != null) {
                alive.add(ref);
            }
        }
        listeners.clear();
        listeners.addAll(alive);

        // fire the event
        WeakReference[] listenersArray = new WeakReference[listeners.size()];
        listeners.toArray(listenersArray);
        // A single event on the root path tells trees to reload everything rather than naming the
        // nodes that changed.
        TreeModelEvent evt = new TreeModelEvent(this, new TreePath(root));
        for (int i = 0; i < listenersArray.length; i++) {
            TreeModelListener l = (TreeModelListener) listenersArray[i].get();
            if (l != null) l.treeStructureChanged(evt);
        }
    }

    /**
     * Package-level way to force the same full rebuild without a change notice from the
     * parameters.
     */
    void refresh() {
        filterChanged();
    }

    boolean contains(FilterParameters params) {
        return containsIn(root, params);
    }

    /**
     * Unlike findParentIn, a tree equal to the target counts, so contains(root) is true. Otherwise
     * children are compared, and compound children are searched recursively, depth first.
     */
    private boolean containsIn(CompoundFilterParameters tree, FilterParameters filterParams) {
        if (tree.equals(filterParams))
            return true;
        ArrayList filters = tree.getFilterParams();
        for (int i = 0; i < filters.size(); i++) {
            if (filterParams.equals(filters.get(i))) {
                return true;
            }
            if (filters.get(i) instanceof CompoundFilterParameters) {
                if (containsIn((CompoundFilterParameters) filters.get(i), filterParams))
                    return true;

            }
        }
        return false;
    }

}
