/*
 * Decides whether a ticket passes by counting, for each enabled group, how many of the ticket's
 * numbers fall in it. A group passes when its count lies between its own min and max. The ticket
 * needs a total of passing groups within minGroupsToPass and maxGroupsToPass. When coverage is
 * checked, the number of groups holding any ticket number must also lie within the coverage
 * bounds. prepare and finish do nothing.
 */
package com.cyleno.numbergroups.filter;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.numbergroups.api.NumberGroup;
import com.cyleno.numbergroups.api.NumberGroupSet;

import java.io.IOException;

import org.openide.util.Lookup;

class FilterImpl implements TicketFilter {

    private final boolean[] useGroup;
    private final int[] minInGroup;
    private final int[] maxInGroup;
    private final int minGroupsToPass;
    private final int maxGroupsToPass;
    private final boolean checkGroupCoverage;
    private final int minGroupCoverage;
    private final int maxGroupCoverage;
    private final NumberGroup[] groups;

    public FilterImpl(NumberGroupSet set, boolean[] useGroup, int[] minInGroup, int[] maxInGroup,
            int minGroupsToPass, int maxGroupsToPass, boolean checkGroupCoverage, int minGroupCoverage, int maxGroupCoverage) {
        groups = set.getGroups().toArray(new NumberGroup[set.getSize()]);
        this.useGroup = useGroup;
        this.minInGroup = minInGroup;
        this.maxInGroup = maxInGroup;
        this.minGroupsToPass = minGroupsToPass;
        this.maxGroupsToPass = maxGroupsToPass;
        this.checkGroupCoverage = checkGroupCoverage;
        this.minGroupCoverage = minGroupCoverage;
        this.maxGroupCoverage = maxGroupCoverage;
    }

    public void prepare(TicketConfig config, Lookup lkp) throws IOException {
    }

    public boolean accept(TicketNumbers t) throws IOException {
        int groupCount = 0;
        int groupCoverage = 0;
        // Stops at the shorter of the groups and useGroup arrays; minInGroup and maxInGroup are
        // read only for enabled indexes, so they must reach at least that far.
        for (int i = 0; i < groups.length && i < useGroup.length; i++) {
            if (useGroup[i]) {
                int count = groups[i].countNumbersInGroup(t);
                if (count > 0) {
                    groupCoverage++;
                    // Rejects as soon as coverage passes its maximum, since later groups can only
                    // raise it; for example, a maximum of 2 rejects at the third group that holds
                    // numbers.
                    if (checkGroupCoverage && groupCoverage > maxGroupCoverage) {
                        return false;
                    }
                }
                if (count >= minInGroup[i] && count <= maxInGroup[i]) {
                    groupCount++;
                    // Same early exit for passing groups: once the count exceeds maxGroupsToPass,
                    // no later group can bring it back down.
                    if (groupCount > maxGroupsToPass) {
                        return false;
                    }
                }
            }
        }
        // Minimums can only be judged after every group has been seen, so they are checked after
        // the loop.
        boolean res = groupCount >= minGroupsToPass;
        if (checkGroupCoverage) {
            res &= groupCoverage >= minGroupCoverage;
        }
        return res;
    }

    public void finish() {
    }
}
