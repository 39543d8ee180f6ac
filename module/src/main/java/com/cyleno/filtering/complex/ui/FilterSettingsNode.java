/*
 * Shows one filter settings object of a complex filter as a NetBeans node, with a child node per
 * sub-filter when the settings are a group. The node's lookup holds the settings, the action
 * factory, the owning ComplexFilter, a preview ticket counter and a rejected-draws list. For
 * groups it also holds an index support. Property sheet rows read the parent group, the preview
 * counters and the rejected-draws list, and are refreshed by firing the PROP_ constants. Drops,
 * pastes, cuts and destroy change the parent or target group and then call
 * notifyFilterConditionChanged on the ComplexFilter from the lookup.
 */
package com.cyleno.filtering.complex.ui;

import com.cyleno.core.api.TicketFilter;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.complex.ComplexFilter;
import com.cyleno.filtering.complex.GroupFilterSettings;
import com.cyleno.filtering.complex.PreviewTicketCounter;
import com.cyleno.filtering.impl.Utils;
import com.cyleno.ui.api.ValueSupport;
import com.cyleno.ui.support.UserException;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.NumberFormat;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;

import org.openide.actions.CopyAction;
import org.openide.actions.CutAction;
import org.openide.actions.PasteAction;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.NodeTransfer;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;
import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.PasteType;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;

/**
 * Equality and hash code depend only on the wrapped settings. Many answers, such as activity,
 * notes and accept or reject, come from the parent node's GroupFilterSettings, so a root node (no
 * parent) uses defaults instead.
 */
final class FilterSettingsNode extends AbstractNode {
    /**
     * These names are shared by the sheet properties and the firePropertyChange calls. A sheet row
     * only refreshes when both use the same string.
     */
    static final String PROP_DESCRIPTION        = "filterDescription";
    static final String PROP_COUNT_ACCEPTED     = "countAccepted";
    static final String PROP_COUNT_REJECTED     = "countRejected";
    static final String PROP_REJECTED_DRAWS     = "rejectedDraws";
    static final String PROP_MATCHING_TICKETS   = "matchingTickets";
    static final String PROP_NOTES              = "filterNotes";
    static final String PROP_ENABLED_STATUS     = "enabledStatus";

    /**
     * Found in the node's lookup by getActions. The parent argument is null for the root node.
     */
    static abstract class ActionFactory {
        public abstract List<Action> createActions(Node self, FilterSettings settings, GroupFilterSettings parent);
    }
    
    private final FilterSettings filter;
    /**
     * Set by PreviewTicketCounterImpl.createFilters and reset to null by clear. It is read and
     * written under this node's monitor, and the count properties show an empty value while it is
     * null.
     */
    private CountingTicketFilter[] currentCounters;
    /**
     * The same instance is placed in the lookup and returned by RejectedDrawsProperty. Whether it
     * is empty decides if the HTML name is drawn red.
     */
    private final RejectedDrawsList rejectedDraws = new RejectedDrawsListImpl();

    /**
     * A fresh InstanceContent is created here so the lookup's content belongs to this node alone.
     */
    public FilterSettingsNode(ComplexFilter cf, FilterSettings filter, ActionFactory popupFactory) {
        this(cf, filter, new InstanceContent(), popupFactory);
    }

    private FilterSettingsNode(ComplexFilter cf, FilterSettings filter, InstanceContent ic, ActionFactory popupFactory) {
        // Starts as a leaf. Group settings replace the children right after the settings are
        // stored.
        super(Children.LEAF, new AbstractLookup(ic));
        this.filter = filter;
        ic.add(filter);
        ic.add(popupFactory);
        ic.add(cf);
        if (filter instanceof GroupFilterSettings) {
            GroupFilterSettings group = (GroupFilterSettings)filter;
            // The false flag makes the child nodes be created synchronously rather than in the
            // background.
            setChildren(Children.create(new GroupChildFactory(cf, group, popupFactory), false));
            ic.add(new IndexSupport(cf, group, popupFactory));
        }
        ic.add(new PreviewTicketCounterImpl());
        ic.add(rejectedDraws);
    }

    @Override
    public String getDisplayName() {
        return _getDisplayName();
    }

    /**
     * A non-empty group name wins, so a group named "Weekend" shows that name, while an unnamed
     * group or an empty name falls back to filter.getDisplayName().
     */
    private String _getDisplayName() {
        String res = null;
        if (filter instanceof GroupFilterSettings) {
            res = ((GroupFilterSettings)filter).getGroupName();
        }
        if (null == res || res.isEmpty()) {
            res = filter.getDisplayName();
        }
        return res;
    }

    /**
     * Inactive nodes are struck through and nodes with rejected draws are drawn in red. Spaces
     * become &nbsp; so the name is not collapsed or wrapped by the HTML renderer.
     */
    @Override
    public String getHtmlDisplayName() {
        StringBuilder res = new StringBuilder();
        if (!isActive()) {
            res.append("<s>");
        }
        if (!rejectedDraws.isEmpty()) {
            res.append("<font color=D80000>");
        }
        // The & is escaped first so the entities added by the later replacements are not escaped
        // again. For example, "A & B" becomes "A&nbsp;&amp;&nbsp;B".
        res.append(_getDisplayName().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replaceAll(" ", "&nbsp;"));
        return res.toString();
    }

    @Override
    protected Sheet createSheet() {
        // All seven properties go into a single default set.
        Sheet.Set set = new Sheet.Set();
        set.put(new MatchingTicketsProperty());
        set.put(new DescriptionProperty());
        set.put(new AcceptedCountProperty());
        set.put(new RejectedCountProperty());
        set.put(new RejectedDrawsProperty());
        set.put(new EnabledStatusProperty());
        set.put(new NotesProperty());
        Sheet s = new Sheet();
        s.put(set);
        return s;
    }

    @Override
    public Image getIcon(int type) {
        // A group without a parent is the root of the complex filter and gets its own icon
        // whatever its activity. Nested groups and plain filters choose an icon by activity.
        if (filter instanceof GroupFilterSettings) {
            if (null == getParentNode()) {
                return ImageUtilities.loadImage("com/cyleno/filtering/resources/complex_filter.png");
            } else {
                if (isActive()) {
                    return ImageUtilities.loadImage("com/cyleno/filtering/resources/group_filter.png");
                } else {
                    return ImageUtilities.loadImage("com/cyleno/filtering/resources/disabled_group_filter.png");
                }
            }
        } else {
            if (!isActive()) {
                return ImageUtilities.loadImage("com/cyleno/filtering/resources/disabled_filter.png");
            } else {
                return Utils.IMG_DEFAULT_FILTER;
            }
        }
    }

    @Override
    public Image getOpenedIcon(int type) {
        return getIcon(type);
    }

    @Override
    public Action[] getActions(boolean context) {
        // If the lookup holds no factory, the node offers no actions at all, not even cut, copy or
        // paste.
        ActionFactory factory = getLookup().lookup(ActionFactory.class);
        if (null == factory) {
            return new Action[0];
        }
        GroupFilterSettings group = null;
        if (null != getParentNode()) {
            group = getParentNode().getLookup().lookup(GroupFilterSettings.class);
        }
        // The factory must return a mutable list, because items are appended to it. The null entry
        // is shown as a separator before the clipboard actions.
        List<Action> actions = factory.createActions(this, filter, group);
        actions.add(null);
        actions.add(SystemAction.get(CutAction.class));
        actions.add(SystemAction.get(CopyAction.class));
        actions.add(SystemAction.get(PasteAction.class));
        return actions.toArray(new Action[actions.size()]);
    }

    @Override
    public PasteType getDropType(final Transferable t, final int action, final int index) {
        // Only a group can take drops, and never while the complex filter is read-only.
        if (!(filter instanceof GroupFilterSettings)) {
            return null;
        }
        ComplexFilter cf = getComplexFilter();
        if (cf.isReadonly()) {
            return null;
        }
        Node[] nodes = NodeTransfer.nodes(t, 7);
        // The move path applies only to a single dragged node that carries FilterSettings.
        // Anything else falls through to the provider and file-list checks.
        if (null != nodes && nodes.length == 1) {
            final FilterSettings filterToMove = nodes[0].getLookup().lookup(FilterSettings.class);
            if (null != filterToMove) {
                // This stops a group from being dropped into itself.
                if (filter.equals(filterToMove)) {
                    return null;
                }
                // The node and the settings are captured now, because paste() runs later when the
                // drop completes.
                final Node droppedNode = nodes[0];
                return new PasteType() {
                    @Override
                    public Transferable paste() throws IOException {
                        moveFilter(filterToMove, droppedNode, index);
                        return null;
                    }
                };
            }
        }
        // A dragged FilterProvider creates a new filter instead of moving an existing one.
        if (t.isDataFlavorSupported(Utils.FILTER_PROVIDER_DATA_FLAVOR)) {
            return new PasteType() {
                @Override
                public Transferable paste() throws IOException {
                    try {
                        FilterProvider provider = (FilterProvider)t.getTransferData(Utils.FILTER_PROVIDER_DATA_FLAVOR);
                        addFilterFromDnd(provider, index);
                    } catch (UnsupportedFlavorException usfE) {
                        Logger.getLogger(FilterSettingsNode.class.getName()).log(Level.INFO, null, usfE);
                    }
                    return null;
                }
            };
        }
        if (t.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            return FilterTransferable.createFileListPasteType(t, this, index);
        }
        return null;
    }

    /**
     * Within its own group the filter is moved as a reorder does; the drop index is applied to the
     * group as it is after the filter's removal. Into another group it is added before it is
     * removed from its source group, so a filter the target group refuses stays where it was.
     * Listeners are notified only when the move succeeds. A UserException is shown to the user and
     * ends the move.
     */
    private void moveFilter(FilterSettings filterToMove, Node sourceNode, int dropIndex) {
        Node sourceParent = sourceNode.getParentNode();
        // A source node without a parent, or whose parent has no group, cannot be moved. The
        // attempt is logged and nothing changes.
        GroupFilterSettings sourceGroup = null == sourceParent ? null : sourceParent.getLookup().lookup(GroupFilterSettings.class);
        if (null == sourceGroup) {
            Logger.getLogger(FilterSettingsNode.class.getName()).log(Level.INFO, "Cannot find source group of the filter to be moved: " + sourceNode.getDisplayName());
            return;
        }
        try {
            GroupFilterSettings targetGroup = (GroupFilterSettings)filter;
            if (sourceGroup == targetGroup) {
                // The target index is clamped. For a group of 4 sub-filters, last is 3, so a
                // dropIndex of 1 stays 1, while -1, 3 or 7 all become 3 and the filter ends up
                // last.
                int last = targetGroup.getSubFilters().size() - 1;
                targetGroup.move(targetGroup.getSubFilters().indexOf(filterToMove), dropIndex >= 0 && dropIndex < last ? dropIndex : last);
            } else {
                targetGroup.add(filterToMove, dropIndex);
                sourceGroup.remove(filterToMove);
            }
        } catch (UserException uE) {
            uE.showPresenter();
            return;
        }
        // This is reached only when no UserException was thrown, so a refused move does not
        // notify.
        ComplexFilter cf = getLookup().lookup(ComplexFilter.class);
        cf.notifyFilterConditionChanged();        
    }

    private void addFilterFromDnd(FilterProvider provider, int dropIndex) {
        // A provider that yields no settings is logged at FINER only, and the group is left
        // unchanged.
        FilterSettings f = Utils.createFilterSettings(provider);
        if (null == f) {
            Logger.getLogger(FilterSettingsNode.class.getName()).finer("Cannot create new filter from " + provider.getDisplayName());
            return;
        }
        // This node is a group here, because getDropType returns no paste type for other settings.
        GroupFilterSettings group = (GroupFilterSettings)filter;
        try {
            group.add(f, dropIndex);
        } catch (UserException uE) {
            uE.showPresenter();
            return;
        }
        ComplexFilter cf = getLookup().lookup(ComplexFilter.class);
        cf.notifyFilterConditionChanged();        
    }
    
    void fireDisplayNamePropertyChange() {
        // Passing null as the old value makes the change always count as a change, so the renderer
        // re-reads the HTML name, icon colour and strike-through.
        fireDisplayNameChange(null, getDisplayName());
    }

    void fireDescriptionPropertyChange() {
        // The matching-tickets row is refreshed together with the description, so both rows update
        // from one call.
        firePropertyChange(PROP_MATCHING_TICKETS, null, this);
        firePropertyChange(PROP_DESCRIPTION, null, this);
    }

    @Override
    public Transferable clipboardCopy() throws IOException {
        // The flag is true for copy and false for cut. When FilterTransferable offers nothing, the
        // platform's empty node supplies the default transferable.
        Transferable res = FilterTransferable.createTransferable(this, true);
        if (null == res) {
            res = Node.EMPTY.clipboardCopy();
        }
        return res;
    }

    @Override
    public Transferable clipboardCut() throws IOException {
        Transferable res = FilterTransferable.createTransferable(this, false);
        if (null == res) {
            res = Node.EMPTY.clipboardCut();
        }
        return res;
    }

    @Override
    public Transferable drag() throws IOException {
        // Dragging starts from the copy transferable. A dragged filter is moved only by the drop
        // side, through moveFilter.
        return clipboardCopy();
    }

    @Override
    protected void createPasteTypes(Transferable t, List<PasteType> s) {
        // The filter-specific paste type is listed before the platform's default paste types.
        PasteType pt = FilterTransferable.createPasteType(t, this);
        if (null != pt) {
            s.add(pt);
        }
        super.createPasteTypes(t, s);
    }

    @Override
    public boolean canDestroy() {
        // The root node can never be destroyed, and therefore never cut. A read-only complex
        // filter blocks both.
        return (null != getParentNode()) && !getComplexFilter().isReadonly();
    }

    @Override
    public boolean canCopy() {
        return true;
    }

    @Override
    public boolean canCut() {
        return canDestroy();
    }

    @Override
    public void destroy() throws IOException {
        // When a parent exists, the filter is removed from the parent's group. A UserException is
        // shown and skips the notification. A root node removes nothing but still notifies.
        Node parent = getParentNode();
        if (null != parent) {
            GroupFilterSettings group = parent.getLookup().lookup(GroupFilterSettings.class);
            try {
                group.remove(filter);
            } catch (UserException uE) {
                uE.showPresenter();
                return;
            }
        }
        getComplexFilter().notifyFilterConditionChanged();
    }

    /**
     * Shows whether the parent group accepts or rejects the tickets this filter matches. The root
     * shows an empty string.
     */
    private class MatchingTicketsProperty extends PropertySupport.ReadOnly<String>  {

        public MatchingTicketsProperty() {
            super(PROP_MATCHING_TICKETS, String.class, NbBundle.getMessage(FilterSettingsNode.class, "Prop_Matching_Tickets"), NbBundle.getMessage(FilterSettingsNode.class, "Descr_Matching_Tickets"));
            // These hints keep the row read-only text, without a custom editor button.
            setValue("suppressCustomEditor", Boolean.TRUE);
            setValue("canEditAsText", Boolean.FALSE);
        }

        @Override
        public String getValue() throws IllegalAccessException, InvocationTargetException {
            if (getParentNode() == null) {
                return "";
            }
            GroupFilterSettings group = getParentNode().getLookup().lookup(GroupFilterSettings.class);
            if (group.isAcceptMatchingTickets(filter)) {
                return NbBundle.getMessage(FilterSettingsNode.class, "Lbl_accept");
            } else {
                return NbBundle.getMessage(FilterSettingsNode.class, "Lbl_reject");
            }
        }
    }

    /**
     * Notes are kept per filter by the parent group, not by the filter itself, so the root shows
     * none.
     */
    private class NotesProperty extends PropertySupport.ReadOnly<String> {

        public NotesProperty() {
            super(PROP_NOTES, String.class, NbBundle.getMessage(FilterSettingsNode.class, "Prop_Notes"), NbBundle.getMessage(FilterSettingsNode.class, "Descr_Notes"));
            setValue("suppressCustomEditor", Boolean.TRUE);
            setValue("canEditAsText", Boolean.FALSE);
        }

        @Override
        public String getValue() throws IllegalAccessException, InvocationTargetException {
            if (getParentNode() == null) {
                return "";
            }
            GroupFilterSettings group = getParentNode().getLookup().lookup(GroupFilterSettings.class);
            return group.getNotes(filter);
        }
    }

    private class EnabledStatusProperty extends PropertySupport.ReadOnly<Boolean> {

        public EnabledStatusProperty() {
            super(PROP_ENABLED_STATUS, Boolean.class, NbBundle.getMessage(FilterSettingsNode.class, "Prop_EnabledStatus"), NbBundle.getMessage(FilterSettingsNode.class, "Descr_EnabledStatus"));
            setValue("suppressCustomEditor", Boolean.TRUE);
            setValue("canEditAsText", Boolean.FALSE);
        }

        @Override
        public Boolean getValue() throws IllegalAccessException, InvocationTargetException {
            // The value comes from isActive, so it is always true for the root.
            return isActive();
        }
    }

    private class DescriptionProperty extends PropertySupport.ReadOnly<String> {

        public DescriptionProperty() {
            super(PROP_DESCRIPTION, String.class, NbBundle.getMessage(FilterSettingsNode.class, "Prop_Description"), NbBundle.getMessage(FilterSettingsNode.class, "Descr_Description"));
            setValue("suppressCustomEditor", Boolean.TRUE);
            setValue("canEditAsText", Boolean.FALSE);
        }

        @Override
        public String getValue() throws IllegalAccessException, InvocationTargetException {
            // The back-test summary is appended only when some sub-filters are active, after a
            // comma if the description is not empty. With 5 active and 2 failed, it adds "3/5"
            // plus the percentage ValueSupport gives for 3 of 5.
            StringBuilder sb = new StringBuilder(filter.describe());
            if (rejectedDraws.getActiveSubFiltersCount() > 0) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(NbBundle.getMessage(FilterSettingsNode.class, "Descr_BackTestFails"));
                int passed = rejectedDraws.getActiveSubFiltersCount() - rejectedDraws.getFailedSubFiltersCount();
                int total = rejectedDraws.getActiveSubFiltersCount();
                sb.append(passed);
                sb.append("/");
                sb.append(total);
                sb.append(" (");
                sb.append((Object) ValueSupport.percentage(passed, total));
                sb.append("%)");
            }
            return sb.toString();
        }
    }

    /**
     * Adds up accepted and total counts over all current counters. For example, counters at 10 of
     * 100 and 5 of 50 give 15 of 150.
     */
    private class AcceptedCountProperty extends PropertySupport.ReadOnly<FilterCounterValue> {

        public AcceptedCountProperty() {
            super(PROP_COUNT_ACCEPTED, FilterCounterValue.class, NbBundle.getMessage(FilterSettingsNode.class, "Prop_Accepted"), NbBundle.getMessage(FilterSettingsNode.class, "Descr_Accepted"));
            setValue("suppressCustomEditor", Boolean.TRUE);
            setValue("canEditAsText", Boolean.FALSE);
        }

        @Override
        public FilterCounterValue getValue() throws IllegalAccessException, InvocationTargetException {
            CountingTicketFilter[] filters;
            // Only the array reference is copied under the lock, so the summing loop runs without
            // holding the node's monitor.
            synchronized (FilterSettingsNode.this) {
                filters = currentCounters;
            }
            if (null != filters) {
                long count = 0;
                long total = 0;
                for (CountingTicketFilter f : filters) {
                    count += f.getAcceptedCount();
                    total += f.getTotalCount();
                }
                return new FilterCounterValue(count, total);
            } else {
                return FilterCounterValue.NULL_VALUE;
            }
        }

        @Override
        public PropertyEditor getPropertyEditor() {
            // The value is shown through the platform's String editor instead of an editor for
            // FilterCounterValue.
            return PropertyEditorManager.findEditor(String.class);
        }
    }

    /**
     * This mirrors AcceptedCountProperty but sums rejected counts. The totals are the same, so the
     * two rows share a denominator.
     */
    private class RejectedCountProperty extends PropertySupport.ReadOnly<FilterCounterValue> {

        public RejectedCountProperty() {
            super(PROP_COUNT_REJECTED, FilterCounterValue.class, NbBundle.getMessage(FilterSettingsNode.class, "Prop_Rejected"), NbBundle.getMessage(FilterSettingsNode.class, "Descr_Rejected"));
            setValue("suppressCustomEditor", Boolean.TRUE);
            setValue("canEditAsText", Boolean.FALSE);
        }

        @Override
        public FilterCounterValue getValue() throws IllegalAccessException, InvocationTargetException {
            CountingTicketFilter[] filters;
            synchronized (FilterSettingsNode.this) {
                filters = currentCounters;
            }
            if (null != filters) {
                long count = 0;
                long total = 0;
                for (CountingTicketFilter f : filters) {
                    count += f.getRejectedCount();
                    total += f.getTotalCount();
                }
                return new FilterCounterValue(count, total);
            } else {
                return FilterCounterValue.NULL_VALUE;
            }
        }

        @Override
        public PropertyEditor getPropertyEditor() {
            return PropertyEditorManager.findEditor(String.class);
        }
    }

    private class RejectedDrawsProperty extends PropertySupport.ReadOnly<RejectedDrawsList> {
        /**
         * The editor is created on first request and then reused for this property instance.
         */
        private PropertyEditor editor;
        
        public RejectedDrawsProperty() {
            super(PROP_REJECTED_DRAWS, RejectedDrawsList.class, NbBundle.getMessage(FilterSettingsNode.class, "Prop_RejectedDraws"), NbBundle.getMessage(FilterSettingsNode.class, "Descr_RejectedDraws"));
        }

        @Override
        public RejectedDrawsList getValue() throws IllegalAccessException, InvocationTargetException {
            return rejectedDraws;
        }

        @Override
        public PropertyEditor getPropertyEditor() {
            if (null == editor) {
                editor = new RejectedDrawsList.PropertyEditorImpl();
            }
            return editor;
        }
    }

    /**
     * Compares by count alone, so a sheet sorted on this column ignores totals. The text is built
     * once and cached, which works because count and total are final.
     */
    private static class FilterCounterValue implements Comparable<FilterCounterValue> {
        private final long count;
        private final long total;
        private String strValue;

        /**
         * The -1 count makes toString return an empty string and sorts this value below any real
         * count.
         */
        private static final FilterCounterValue NULL_VALUE = new FilterCounterValue(-1, 0L);
        
        public FilterCounterValue(long count, long total) {
            this.count = count;
            this.total = total;
        }

        @Override
        public int compareTo(FilterCounterValue o) {
            if (count < o.count) {
                return -1;
            } else if (count > o.count) {
                return 1;
            } else {
                return 0;
            }
        }
        
        @Override
        public String toString() {
            if (count < 0) {
                return "";
            }
            if (null == strValue) {
                StringBuilder sb = new StringBuilder();
                Object percentage = ValueSupport.percentage(count, total, 0);
                // The count is formatted with grouping for the default locale, for example "1,234
                // / " followed by the percentage and "%".
                sb.append(NumberFormat.getIntegerInstance().format(count)).
                        append(" / ").
                        append(percentage.toString()).append("%");
                strValue = sb.toString();
            }
            return strValue;
        }
    }

    /**
     * Creates the preview filters whose counts fill the accepted and rejected columns. A group
     * builds them from its current child nodes, so the child nodes take part. A plain filter uses
     * its own createFilters.
     */
    private class PreviewTicketCounterImpl implements PreviewTicketCounter {

        @Override
        public TicketFilter[] createFilters(int count, boolean acceptMatchingTickets) {
            final TicketFilter[] previewFilters;
            if (filter instanceof GroupFilterSettings) {
                GroupFilterSettings group = (GroupFilterSettings)filter;
                previewFilters = group.createPreviewFilters(count, getChildren().getNodes());
            } else {
                previewFilters = filter.createFilters(count);
            }
            CountingTicketFilter[] counters = CountingTicketFilter.create(previewFilters, acceptMatchingTickets);
            // The counters are published and both columns are signalled under the monitor, so a
            // property read after the event sees the new array.
            synchronized (FilterSettingsNode.this) {
                currentCounters = counters;
                FilterSettingsNode.this.firePropertyChange(PROP_COUNT_ACCEPTED, null, this);
                FilterSettingsNode.this.firePropertyChange(PROP_COUNT_REJECTED, null, this);
            }
            return counters;
        }

        @Override
        public void clear() {
            // The counters are dropped under the lock. Events are then fired and the clear is
            // passed to every child that has a counter, so a whole subtree is reset.
            synchronized (FilterSettingsNode.this) {
                currentCounters = null;
            }
            FilterSettingsNode.this.firePropertyChange(PROP_COUNT_ACCEPTED, null, this);
            FilterSettingsNode.this.firePropertyChange(PROP_COUNT_REJECTED, null, this);
            for (Node n : getChildren().getNodes()) {
                PreviewTicketCounter ptc = n.getLookup().lookup(PreviewTicketCounter.class);
                if (null != ptc) {
                    ptc.clear();
                }
            }
        }
    }

    private class RejectedDrawsListImpl extends RejectedDrawsList {

        /**
         * The rejected-draws row is always refreshed. The display name is refreshed only when the
         * list switches between empty and non-empty, because that alone changes the red colour.
         */
        @Override
        void fireChangeEvent(boolean emptyStatusChanged) {
            FilterSettingsNode.this.firePropertyChange(PROP_REJECTED_DRAWS, null, this);
            if (emptyStatusChanged) {
                FilterSettingsNode.this.fireDisplayNamePropertyChange();
            }
        }
    }
    
    /**
     * A node without a parent counts as active. Otherwise the parent group decides for this
     * filter.
     */
    private boolean isActive() {
        Node parentNode = getParentNode();
        if (null == parentNode) {
            return true;
        }
        GroupFilterSettings group = parentNode.getLookup().lookup(GroupFilterSettings.class);
        return group.isActive(filter);
    }

    private ComplexFilter getComplexFilter() {
        return getLookup().lookup(ComplexFilter.class);
    }
    
    /**
     * Two nodes are equal when they wrap equal settings, whichever ComplexFilter or factory they
     * belong to.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final FilterSettingsNode other = (FilterSettingsNode) obj;
        if (this.filter != other.filter && (this.filter == null || !this.filter.equals(other.filter))) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        // This hashes the same field equals compares, so equal nodes get equal hashes.
        hash = 41 * hash + (this.filter != null ? this.filter.hashCode() : 0);
        return hash;
    }
}
