/*
 * Wraps one filter-settings object as a tree node whose lookup carries the settings, the popup
 * action factory, the owning complex filter and a preview counter, plus an index support when the
 * settings are a group. Group settings get child nodes from a child factory, so the tree mirrors
 * nested groups. The display name, HTML name, icon and accept/reject label all ask the parent
 * node's group about this filter, so they depend on where the node sits. Drops onto a group node
 * either move an existing node's settings between groups or add new settings made from a dropped
 * provider, and these changes, like destroy, end by notifying the complex filter. Preview runs
 * store counting filters in a field guarded by the node's monitor, which the accepted and rejected
 * count properties sum for display.
 */
package com.cyleno.filtering.complex.ui;

import com.cyleno.core.api.TicketFilter;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.complex.ComplexFilter;
import com.cyleno.filtering.complex.GroupFilterSettings;
import com.cyleno.filtering.complex.PreviewTicketCounter;
import com.cyleno.filtering.impl.Utils;
import com.cyleno.ui.support.UserException;

import java.awt.Image;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.NumberFormat;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.NodeTransfer;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;
import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;
import org.openide.util.datatransfer.PasteType;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;

/**
 * Represents a single {@link FilterSettings} object. In cases where the wrapped filter
 * settings object is a group of filter settings, children nodes will be added for all
 * settings in that group.
 * Each node stores the filter in the {@link Lookup} so that the {@link FilterSettings}
 * object can be retrieved using {@code lookup(FilterSettings.class)}.
 * The node also stores a {@link PreviewTicketCounter} instance, which allows
 * generating a filter preview.
 */
final class FilterSettingsNode extends AbstractNode {
    /**
     * These names serve both as the sheet property keys and as the names passed to
     * firePropertyChange, so a fired change refreshes the matching property cell.
     */
    static final String PROP_DESCRIPTION = "filterDescription";
    static final String PROP_COUNT_ACCEPTED = "countAccepted";
    static final String PROP_COUNT_REJECTED = "countRejected";
    static final String PROP_MATCHING_TICKETS = "matchingTickets";
    
    /**
     * The wrapped settings; node equality and hash code are based only on this object.
     */
    private final FilterSettings filter;
    /**
     * Counters from the latest preview run, or null before any run and after clear(); every read
     * and write is done while synchronized on this node.
     */
    private CountingTicketFilter[] currentCounters;

    /**
     * Factory to create the action list shown in the context menu.
     * The factory instance will be retrieved from the Lookup of the node
     * instance for which the popup menu is created.
     */
    abstract static class ActionFactory {
        /**
         *
         * @param parentNode node to which this action factory is attached
         * @param childFilter filter settings for which the context menu is created
         * @param parentFilter filter settings group containing the filter, or null for the root
         * @return list of actions to be added to the nodes' context menu
         */
        public abstract List<Action> createActions(Node parentNode, FilterSettings childFilter, GroupFilterSettings parentFilter);
    }

    /**
     * A fresh InstanceContent is created here so the private constructor can fill the lookup after
     * the super call, which needs the lookup before any field is set.
     */
    public FilterSettingsNode(ComplexFilter cf, FilterSettings filter, ActionFactory popupFactory) {
        this(cf, filter, new InstanceContent(), popupFactory);
    }

    private FilterSettingsNode(ComplexFilter cf, FilterSettings filter, InstanceContent ic, ActionFactory popupFactory) {
        // Every node starts as a leaf; the lookup is backed by the content, so the objects added
        // below become visible through getLookup().
        super(Children.LEAF, new AbstractLookup(ic));
        this.filter = filter;
        ic.add(filter);
        ic.add(popupFactory);
        ic.add(cf);

        // Only group settings get child nodes and an index support, both built from the same
        // complex filter, group and action factory.
        if(filter instanceof GroupFilterSettings) {
            GroupFilterSettings group = (GroupFilterSettings) filter;
            setChildren(Children.create(new GroupChildFactory(cf, group, popupFactory), false));
            ic.add(new IndexSupport(cf, group, popupFactory));
        }

        // Every node gets a preview counter, which lets clear() find one through each child's
        // lookup.
        ic.add(new PreviewTicketCounterImpl());
    }

    /**
     * {@inheritDoc}
     * <br>The returned String has no HTML tags that were possibly used
     * to indicate inactive state. Use {@link #getHtmlDisplayName()} instead.
     */
    @Override
    public String getDisplayName() {
        // Returns the plain settings name without the strikethrough markup that the HTML name may
        // add.
        return filter.getDisplayName();
    }
    
    /**
     * Non-abstract implementation of a corresponding method in {@link Node}.
     * If this filter settings are inactive, they will be displayed as strikethrough.
     * @return HTML string representing the display name. The string will not be surrounded
     * with HTML tags, so that further decoration is possible.
     */
    public String getHtmlDisplayName() {
        StringBuilder res = new StringBuilder();
        
        // Example: an inactive filter named "a  b" yields "<s>a&nbsp;&nbsp;b</s>"; an active one
        // yields just "a&nbsp;&nbsp;b".
        if(!isActive()) {
            res.append("<s>");
        }
        // HTML ignores blanks when there are multiple consecutive blanks, therefore they must be replaced:
        res.append(filter.getDisplayName().replaceAll(" ", "&nbsp;"));
        if(!isActive()) {
            res.append("</s>");
        }

        return res.toString();
    }
    
    @Override
    protected Sheet createSheet() {
        // All four read-only properties go into one unnamed property set of a new sheet.
        Sheet.Set set = new Sheet.Set();
        set.put(new MatchingTicketsProperty());
        set.put(new DescriptionProperty());
        set.put(new AcceptedCountProperty());
        set.put(new RejectedCountProperty());
        Sheet s = new Sheet();
        s.put(set);
        return s;
    }
    
    @Override
    public Image getIcon(int type) {
        if(filter instanceof GroupFilterSettings) {
            // A group without a parent node is the root and always gets the complex-filter icon;
            // nested groups pick an icon by their active state.
            if(null == getParentNode())
                return ImageUtilities.loadImage("com/cyleno/filtering/resources/complex_filter.png");
            if(isActive()) {
                return ImageUtilities.loadImage("com/cyleno/filtering/resources/group_filter.png");
            } else {
                return ImageUtilities.loadImage("com/cyleno/filtering/resources/disabled_group_filter.png");
            }
        }
        
        if(!isActive()) {
            return ImageUtilities.loadImage("com/cyleno/filtering/resources/disabled_filter.png");
        }
        // Active non-group filters share the default filter image.
        return Utils.IMG_DEFAULT_FILTER;
    }

    @Override
    public Image getOpenedIcon(int type) {
        // Expanded and collapsed groups use the same icon.
        return getIcon(type);
    }

    @Override
    public Action[] getActions(boolean context) {
        // With no factory in the lookup the node offers no actions at all.
        ActionFactory factory = getLookup().lookup(ActionFactory.class);
        if (null == factory) {
            return new Action[0];
        }

        GroupFilterSettings group = null;

        // The root node passes a null group, which createActions treats as the root case.
        if (null != getParentNode()) {
            group = getParentNode().getLookup().lookup(GroupFilterSettings.class);
        }

        List<Action> actions = factory.createActions(this, filter, group);
        return actions.toArray(new Action[actions.size()]);
    }

    @Override
    public PasteType getDropType(final Transferable t, int action, final int index) {
        // Only group nodes accept drops, because only groups can hold further settings.
        if (!(filter instanceof GroupFilterSettings)) {
            // if not group filter, then we cannot react as drop target
            return null;
        }

        final ComplexFilter cf = getComplexFilter();
        // Any drop is refused while the complex filter is read-only.
        if (cf.isReadonly()) {
            // a read-only filter cannot accept the drop
            return null;
        }

        Node[] nodes = NodeTransfer.nodes(t, 7);
        // Only a single dragged node with settings in its lookup is handled as a move; anything
        // else falls through to the provider check.
        if (null != nodes && nodes.length == 1) {
            // Drag & Drop of existing FilterSettings node found
            final FilterSettings filterToMove = nodes[0].getLookup().lookup(FilterSettings.class);
            if (null != filterToMove) {
                // A node's settings cannot be dropped onto the same settings.
                if (filter.equals(filterToMove)) {
                    // cannot drop onto self
                    return null;
                }

                final Node droppedNode = nodes[0];
                // The move is deferred until paste() is called, using the drop index given to
                // getDropType.
                return new PasteType() {
                    @Override
                    public Transferable paste() throws IOException {
                        moveFilter(filterToMove, droppedNode, index);
                        return null;
                    }
                };
            }
        }

        // A transfer carrying a filter provider adds newly created settings at the drop index
        // instead.
        if (t.isDataFlavorSupported(Utils.FILTER_PROVIDER_DATA_FLAVOR)) {
            return new PasteType() {
                @Override
                public Transferable paste() throws IOException {
                    try {
                        // If the provider flavor cannot be read, the failure is logged at INFO
                        // level and nothing is added.
                        FilterProvider provider = (FilterProvider) t.getTransferData(Utils.FILTER_PROVIDER_DATA_FLAVOR);
                        addFilterFromDnd(provider, index);
                    } catch (UnsupportedFlavorException usfE) {
                        Logger.getLogger(FilterSettingsNode.class.getName()).log(Level.INFO, null, usfE);
                    }
                    return null;
                }
            };
        }

        return null;
    }

    /**
     * The filter is taken out of the group found in the source node's parent lookup before it is
     * added here, so dropIndex is applied by the target group's add after that removal.
     */
    private void moveFilter(FilterSettings filterToMove, Node sourceNode, int dropIndex) {
        // 1.) Try to retrieve the source group and remove filter from that group:
        GroupFilterSettings sourceGroup = sourceNode.getParentNode().getLookup().lookup(GroupFilterSettings.class);
        // Without a source group nothing is moved; the attempt is only logged.
        if (null == sourceGroup) {
            Logger.getLogger(FilterSettingsNode.class.getName()).log(Level.INFO, "Cannot find source group of the filter to be moved: " + sourceNode.getDisplayName());
            return;
        }
        try {
            sourceGroup.remove(filterToMove);
            // 2.) Add filter to this group:
            GroupFilterSettings targetGroup = (GroupFilterSettings) filter;
            targetGroup.add(filterToMove, dropIndex);
        } catch (UserException uE) {
            uE.showPresenter();
            return;
        }
        // Notify model has changed:
        ComplexFilter cf = getLookup().lookup(ComplexFilter.class);
        // The complex filter is notified once, after both removal and insertion have been done.
        cf.notifyFilterConditionChanged();
    }

    private void addFilterFromDnd(FilterProvider provider, int dropIndex) {
        // Settings creation may return null; that case is logged at FINER level and leaves the
        // group unchanged.
        final FilterSettings droppedFilter = Utils.createFilterSettings(provider);
        if (null == droppedFilter) {
            Logger.getLogger(FilterSettingsNode.class.getName()).finer("Cannot create new filter from " + provider.getDisplayName());
            return;
        }
        GroupFilterSettings group = (GroupFilterSettings) filter;
        try {
            // Insertion failures are shown to the user and skip the change notification.
            group.add(droppedFilter, dropIndex);
        } catch (UserException uE) {
            uE.showPresenter();
            return;
        }
        ComplexFilter cf = getLookup().lookup(ComplexFilter.class);
        cf.notifyFilterConditionChanged();
    }
    
    void fireDisplayNamePropertyChange() {
        // Passing null as the old value makes the change fire even when the name itself is
        // unchanged.
        fireDisplayNameChange(null, getDisplayName());
    }

    void fireDescriptionPropertyChange() {
        // Both the matching-tickets and description cells are refreshed, each event carrying this
        // node as new value.
        firePropertyChange(PROP_MATCHING_TICKETS, null, this);
        firePropertyChange(PROP_DESCRIPTION, null, this);
    }

    @Override
    public boolean canDestroy() {
        // The root node cannot be destroyed, and neither can any node of a read-only complex
        // filter.
        return null != getParentNode() && !getComplexFilter().isReadonly();
    }

    @Override
    public boolean canCopy() {
        // Copy is never offered; cut depends only on whether the complex filter is read-only.
        return false;
    }

    @Override
    public boolean canCut() {
        return !getComplexFilter().isReadonly();
    }

    @Override
    public void destroy() throws IOException {
        // Relies on the parent node that canDestroy requires; the settings are removed from the
        // parent's group.
        GroupFilterSettings group = getParentNode().getLookup().lookup(GroupFilterSettings.class);
        try {
            group.remove(filter);
        } catch (UserException uE) {
            uE.showPresenter();
            return;
        }
        getComplexFilter().notifyFilterConditionChanged();
    }
    
    /**
     * The root counts as active; any other node asks its parent's group whether this filter is
     * active.
     */
    private boolean isActive() {
        Node parentNode = getParentNode();
        if(null == parentNode) {
            return true;
        }
        GroupFilterSettings group = parentNode.getLookup().lookup(GroupFilterSettings.class);
        return group.isActive(filter);
    }

    private ComplexFilter getComplexFilter() {
        return getLookup().lookup(ComplexFilter.class);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final FilterSettingsNode other = (FilterSettingsNode) obj;
        // Compares the wrapped settings with a null-safe equals, treating two null filters as
        // equal.
        if (this.filter != other.filter && (this.filter == null || !this.filter.equals(other.filter))) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        // Example: a null filter gives 41 * 7 = 287; otherwise the result is 287 plus the filter's
        // hash code.
        hash = 41 * hash + (this.filter != null ? this.filter.hashCode() : 0);
        return hash;
    }
    
    private class MatchingTicketsProperty extends PropertySupport.ReadOnly<String> {
        public MatchingTicketsProperty() {
            super(PROP_MATCHING_TICKETS, String.class,
                    NbBundle.getMessage(FilterSettingsNode.class, "Prop_Matching_Tickets"),
                    NbBundle.getMessage(FilterSettingsNode.class, "Descr_Matching_Tickets"));
            // These hints keep the cell as plain read-only text without a custom editor or text
            // editing.
            setValue("suppressCustomEditor", Boolean.TRUE);
            setValue("canEditAsText", Boolean.FALSE);
        }

        @Override
        public String getValue() throws IllegalAccessException, InvocationTargetException {
            // The root row has no parent group, so its cell is empty.
            if(FilterSettingsNode.this.getParentNode() == null)
                return "";
            GroupFilterSettings group = FilterSettingsNode.this.getParentNode().getLookup().lookup(GroupFilterSettings.class);
            // The parent group decides whether this filter accepts or rejects matching tickets,
            // which selects the label.
            if(group.isAcceptMatchingTickets(FilterSettingsNode.this.filter))
                return NbBundle.getMessage(FilterSettingsNode.class, "Lbl_accept");
            return NbBundle.getMessage(FilterSettingsNode.class, "Lbl_reject");
        }
    }
    
    private class DescriptionProperty extends PropertySupport.ReadOnly<String> {
        public DescriptionProperty() {
            super(PROP_DESCRIPTION, String.class,
                    NbBundle.getMessage(FilterSettingsNode.class, "Prop_Description"),
                    NbBundle.getMessage(FilterSettingsNode.class, "Descr_Description"));
            setValue("suppressCustomEditor", Boolean.TRUE);
            setValue("canEditAsText", Boolean.FALSE);
        }

        @Override
        public String getValue() throws IllegalAccessException, InvocationTargetException {
            // Shows the settings' own description text.
            return FilterSettingsNode.this.filter.describe();
        }
        
    }
        
    private class AcceptedCountProperty extends PropertySupport.ReadOnly<String> {
        public AcceptedCountProperty() {
            super(PROP_COUNT_ACCEPTED, String.class,
                    NbBundle.getMessage(FilterSettingsNode.class, "Prop_Accepted"),
                    NbBundle.getMessage(FilterSettingsNode.class, "Descr_Accepted"));
            setValue("suppressCustomEditor", Boolean.TRUE);
            setValue("canEditAsText", Boolean.FALSE);
        }

        @Override
        public String getValue() throws IllegalAccessException, InvocationTargetException {
            CountingTicketFilter[] filters;
            // Only the array reference is taken under the lock; summing then runs on that
            // snapshot.
            synchronized(FilterSettingsNode.this) {
                filters = currentCounters;
            }
            if(null != filters) {
                // Example: counters with 3 and 1200 accepted tickets give 1203, formatted by the
                // default locale, e.g. "1,203".
                long count = 0;
                for(CountingTicketFilter f : filters) {
                    count += f.getAcceptedCount();
                }
                return NumberFormat.getIntegerInstance().format(count);
            }
            // An empty cell means no preview has run or it was cleared.
            return "";
        }
    }
    
    private class RejectedCountProperty extends PropertySupport.ReadOnly<String> {
        public RejectedCountProperty() {
            super(PROP_COUNT_REJECTED, String.class,
                    NbBundle.getMessage(FilterSettingsNode.class, "Prop_Rejected"),
                    NbBundle.getMessage(FilterSettingsNode.class, "Descr_Rejected"));
            setValue("suppressCustomEditor", Boolean.TRUE);
            setValue("canEditAsText", Boolean.FALSE);
        }

        @Override
        public String getValue() throws IllegalAccessException, InvocationTargetException {
            CountingTicketFilter[] filters;
            // Same snapshot-then-sum pattern as the accepted count, summing rejected counts
            // instead.
            synchronized(FilterSettingsNode.this) {
                filters = currentCounters;
            }
            if(null != filters) {
                long count = 0;
                for(CountingTicketFilter f : filters) {
                    count += f.getRejectedCount();
                }
                return NumberFormat.getIntegerInstance().format(count);
            }
            return "";
        }
    }

    private class PreviewTicketCounterImpl implements PreviewTicketCounter {
        @Override
        public TicketFilter[] createFilters(int count, boolean acceptMatchingTickets) {
            TicketFilter[] previewFilters;
            // A group builds its preview filters from its settings together with the current child
            // nodes, while any other settings create them directly.
            if(filter instanceof GroupFilterSettings) {
                GroupFilterSettings group = (GroupFilterSettings)filter;
                // For a group, the sub-filters are retrieved from its child nodes:
                previewFilters = group.createPreviewFilters(count, getChildren().getNodes());
            } else {
                previewFilters = filter.createFilters(count);
            }
            // The counting wrappers are made from the preview filters and the accept flag before
            // being stored.
            CountingTicketFilter[] counters = CountingTicketFilter.create(previewFilters, acceptMatchingTickets);
            // Storing the counters and firing both count changes under the lock keeps another
            // synchronized access on this node from running in between.
            synchronized(FilterSettingsNode.this) {
                currentCounters = counters;
                firePropertyChange(PROP_COUNT_ACCEPTED, null, this);
                firePropertyChange(PROP_COUNT_REJECTED, null, this);
            }
            // The caller gets the same counting wrappers whose counts the properties sum.
            return counters;
        }
        
        @Override
        public void clear() {
            synchronized(FilterSettingsNode.this) {
                // Resetting to null makes both count cells show empty; the events are fired after
                // leaving the lock.
                currentCounters = null;
            }
            firePropertyChange(PROP_COUNT_ACCEPTED, null, this);
            firePropertyChange(PROP_COUNT_REJECTED, null, this);
            // Clearing recurses through each child's lookup, so the whole subtree below this node
            // is reset.
            for(Node n : getChildren().getNodes()) {
                PreviewTicketCounter ptc = n.getLookup().lookup(PreviewTicketCounter.class);
                if(null != ptc) {
                    ptc.clear();
                }
            }
        }
    }
}
