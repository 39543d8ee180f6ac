/*
 * Keeps an ordered list of entries, each wrapping a child FilterSettings with its active flag,
 * accept-or-reject flag and notes. Per-child accessors find the entry by identity and throw when
 * the filter is not in the group. createFilters turns the active entries into child filter arrays,
 * inverting those that reject matching tickets, and passes them with the bounds to
 * GroupFilter.create. createPreviewFilters builds the same structure from the child nodes' preview
 * counters. validate requires at least one active child and min not above max, then validates each
 * active child.
 */
package com.cyleno.filtering.complex;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.filtering.api.FilterCustomizer;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.filtering.impl.Accessor;
import com.cyleno.license.LicenseManager;
import com.cyleno.ui.support.UserException;

import java.util.ArrayList;
import java.util.List;

import org.openide.filesystems.FileObject;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.Parameters;

/**
 * A group of filters with, per filter, its active status, whether tickets matching it are accepted
 * or rejected, and notes. A ticket passes the group when the count of active filters it passes is
 * between the minimum and maximum to pass; a minimum of {@link Integer#MIN_VALUE} means all of
 * them, a maximum of {@link Integer#MAX_VALUE} means no upper bound.
 */
public class GroupFilterSettings extends FilterSettings {

    /**
     * List order is the order in which child filters are created and evaluated.
     */
    private final List<Entry> entries = new ArrayList<Entry>();
    /**
     * Defaults: all active filters must pass and there is no upper bound.
     */
    private int minToPass = Integer.MIN_VALUE;
    private int maxToPass = Integer.MAX_VALUE;
    private String groupName;

    private static class Entry {

        private final FilterSettings filter;
        /**
         * New entries start active and accepting matching tickets.
         */
        private boolean active = true;
        private boolean acceptMatching = true;
        private String notes;

        Entry(FilterSettings filter) {
            this.filter = filter;
        }
    }

    public GroupFilterSettings() {
        super(NbBundle.getMessage(GroupFilterSettings.class, "Lbl_Group"), new HelpCtx(GroupFilterSettings.class));
    }

    /**
     * A new group for the current lottery.
     */
    public static GroupFilterSettings create() {
        GroupFilterSettings res = new GroupFilterSettings();
        TicketConfig config = Lottery.getCurrent().getTicketConfig();
        // The ticket config is set on the new group before its initialize step runs.
        Accessor.DEFAULT.setTicketConfig(res, config);
        Accessor.DEFAULT.initialize(res, config);
        return res;
    }

    @Override
    protected void initialize(TicketConfig config) {
    }

    private Entry find(FilterSettings f) {
        for (Entry e : entries) {
            // Identity match: an equal but distinct settings object is not found. If one object
            // were added twice, only its first entry would be reached.
            if (e.filter == f) {
                return e;
            }
        }
        // Every per-filter accessor except isActive throws for a filter that is not in the group.
        throw new IllegalArgumentException("Not in group: " + f);
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public boolean isActive(FilterSettings f) {
        // a removed filter (the tree may paint its node once more) is not active
        return getActiveFilters().contains(f);
    }

    public void setActive(FilterSettings f, boolean active) {
        find(f).active = active;
    }

    public boolean isAcceptMatchingTickets(FilterSettings f) {
        return find(f).acceptMatching;
    }

    public void setAcceptMatchingTickets(FilterSettings f, boolean accept) {
        find(f).acceptMatching = accept;
    }

    public String getNotes(FilterSettings f) {
        String res = find(f).notes;
        // Missing notes are returned as an empty string, never null.
        return null == res ? "" : res;
    }

    public void setNotes(FilterSettings f, String notes) {
        find(f).notes = notes;
    }

    public List<FilterSettings> getSubFilters() {
        // A new list is returned, so changing it does not change the group.
        List<FilterSettings> res = new ArrayList<FilterSettings>(entries.size());
        for (Entry e : entries) {
            res.add(e.filter);
        }
        return res;
    }

    public List<FilterSettings> getActiveFilters() {
        List<FilterSettings> res = new ArrayList<FilterSettings>(entries.size());
        for (Entry e : entries) {
            if (e.active) {
                res.add(e.filter);
            }
        }
        return res;
    }

    public int getActiveFilterCount() {
        return getActiveFilters().size();
    }

    /**
     * Adds the filter at the index; an index out of the list appends it. Filters whose licence
     * check fails are refused with the registration prompt.
     */
    public void add(FilterSettings f, int index) throws UserException {
        Parameters.notNull("filter", f);
        // The licence check comes before the entry is built, so a refusal leaves the group
        // unchanged.
        if (!f.checkLicense()) {
            throw new UserException(LicenseManager.createRegistrationRequiredComponent(
                    NbBundle.getMessage(GroupFilterSettings.class, "Err_FilterNeedsLicense", f.getDisplayName())));
        }
        Entry e = new Entry(f);
        // Any other index appends. With 3 entries, index 3, 10 or -1 all add at the end.
        if (index >= 0 && index < entries.size()) {
            entries.add(index, e);
        } else {
            entries.add(e);
        }
    }

    public void remove(FilterSettings f) throws UserException {
        // find throws IllegalArgumentException when the filter is not in the group.
        entries.remove(find(f));
    }

    /**
     * Moves the filter at the source index to the target index.
     */
    public void move(int from, int to) {
        // The removal shifts later entries first, so to is an index into the shortened list. For
        // A,B,C, move(0, 2) removes A to give B,C and then inserts at 2, giving B,C,A.
        entries.add(to, entries.remove(from));
    }

    /**
     * Puts the filter at index i to index perm[i].
     */
    public void reorder(int[] perm) {
        // Example: with A,B,C and perm {2,0,1}, res[2]=A, res[0]=B and res[1]=C, giving B,C,A.
        // perm is expected to be a permutation of 0..size-1.
        Entry[] res = new Entry[entries.size()];
        for (int i = 0; i < perm.length; i++) {
            res[perm[i]] = entries.get(i);
        }
        entries.clear();
        entries.addAll(java.util.Arrays.asList(res));
    }

    public int getMinToPass() {
        return minToPass;
    }

    public int getMaxToPass() {
        return maxToPass;
    }

    public void setMinMax(int min, int max) {
        this.minToPass = min;
        this.maxToPass = max;
    }

    @Override
    public String describe() {
        int count = getActiveFilterCount();
        // Unless both bounds are sentinels, each sentinel is shown as the active count. With min
        // 2, max MAX_VALUE and 5 active filters, the arguments are 2, 5, 5.
        if (minToPass == Integer.MIN_VALUE && maxToPass == Integer.MAX_VALUE) {
            return NbBundle.getMessage(GroupFilterSettings.class, "Descr_AllMustPass", count);
        }
        return NbBundle.getMessage(GroupFilterSettings.class, "Descr_MinMaxToPass",
                minToPass == Integer.MIN_VALUE ? count : minToPass,
                maxToPass == Integer.MAX_VALUE ? count : maxToPass, count);
    }

    @Override
    public void validate(FilterValidationResult fvr) {
        validate(fvr, minToPass, maxToPass);
    }

    /**
     * Lets a caller validate against bounds other than the stored ones.
     */
    void validate(FilterValidationResult fvr, int min, int max) {
        List<FilterSettings> active = getActiveFilters();
        // With no active filter, no child is validated and no bounds check is made.
        if (active.isEmpty()) {
            fvr.addError(NbBundle.getMessage(GroupFilterSettings.class, "Err_NoActiveFilters", getDisplayName()));
            return;
        }
        // A sentinel on either side skips the comparison.
        if (min != Integer.MIN_VALUE && max != Integer.MAX_VALUE && min > max) {
            fvr.addError(NbBundle.getMessage(GroupFilterSettings.class, "Err_MinGreaterThanMax"));
        }
        for (FilterSettings f : active) {
            f.validate(fvr);
        }
    }

    @Override
    public FilterCustomizer createCustomizer() {
        return new GroupFilterCustomizer(this);
    }

    @Override
    public TicketFilter[] createFilters(int filterCount) {
        return createFilters(filterCount, minToPass, maxToPass);
    }

    TicketFilter[] createFilters(int filterCount, int min, int max) {
        // Inactive entries are left out, so the group filter has one child per active entry, in
        // list order.
        List<Entry> active = new ArrayList<Entry>();
        for (Entry e : entries) {
            if (e.active) {
                active.add(e);
            }
        }
        TicketFilter[][] children = new TicketFilter[active.size()][];
        for (int i = 0; i < children.length; i++) {
            Entry e = active.get(i);
            // Each child's createFilters must return at least filterCount filters, because
            // GroupFilter.create reads children[i][j] for every j below filterCount.
            children[i] = InvertedTicketFilter.create(e.filter.createFilters(filterCount), e.acceptMatching);
        }
        return GroupFilter.create(filterCount, children, min, max);
    }

    /**
     * Filters whose active child filters are created by the child nodes' preview counters, so
     * each child counts the tickets it accepts.
     */
    public TicketFilter[] createPreviewFilters(int filterCount, Node[] childNodes) {
        List<TicketFilter[]> children = new ArrayList<TicketFilter[]>();
        for (Node n : childNodes) {
            FilterSettings f = n.getLookup().lookup(FilterSettings.class);
            PreviewTicketCounter ptc = n.getLookup().lookup(PreviewTicketCounter.class);
            // Nodes without settings, without a preview counter, or whose filter is inactive or no
            // longer in the group are skipped.
            if (null == f || null == ptc || !isActive(f)) {
                continue;
            }
            children.add(ptc.createFilters(filterCount, isAcceptMatchingTickets(f)));
        }
        // Preview filters always use the stored bounds.
        return GroupFilter.create(filterCount, children.toArray(new TicketFilter[children.size()][]), minToPass, maxToPass);
    }

    /**
     * Loads the complex filters referenced in this group and its sub-groups.
     */
    public void loadReferences(FileObject rootFolder) {
        // Nested groups recurse with the same root folder, so every reference in the tree resolves
        // against it.
        for (Entry e : entries) {
            if (e.filter instanceof GroupFilterSettings) {
                ((GroupFilterSettings) e.filter).loadReferences(rootFolder);
            } else if (e.filter instanceof ReferenceFilterSettings) {
                ((ReferenceFilterSettings) e.filter).load(rootFolder);
            }
        }
    }
}
