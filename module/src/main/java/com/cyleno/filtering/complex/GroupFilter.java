package com.cyleno.filtering.complex;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.TicketNumbers;

import java.io.IOException;

import org.openide.util.Lookup;

/**
 * Filter of a group: counts the child filters a ticket passes and accepts it when the count is
 * within the group's minimum and maximum to pass.
 */
public class GroupFilter implements TicketFilter {

    private final TicketFilter[] children;
    private final int minToPass;
    private final int maxToPass;

    GroupFilter(TicketFilter[] children, int minToPass, int maxToPass) {
        this.children = children;
        this.minToPass = minToPass;
        this.maxToPass = maxToPass;
    }

    /**
     * children[i][j] is the j-th filter of the i-th child filter; the j-th group filter gets the
     * j-th filter of every child.
     */
    static GroupFilter[] create(int filterCount, TicketFilter[][] children, int min, int max) {
        GroupFilter[] res = new GroupFilter[filterCount];
        for (int j = 0; j < filterCount; j++) {
            TicketFilter[] own = new TicketFilter[children.length];
            for (int i = 0; i < children.length; i++) {
                own[i] = children[i][j];
            }
            res[j] = new GroupFilter(own, min, max);
        }
        return res;
    }

    @Override
    public void prepare(TicketConfig tc, Lookup userAttributes) throws IOException {
        for (TicketFilter f : children) {
            f.prepare(tc, userAttributes);
        }
    }

    @Override
    public boolean accept(TicketNumbers tn) throws IOException {
        boolean all = minToPass == Integer.MIN_VALUE;
        int passed = 0;
        for (int i = 0; i < children.length; i++) {
            if (children[i].accept(tn)) {
                passed++;
                if (passed > maxToPass) {
                    return false;
                }
            } else if (all) {
                return false;
            }
        }
        return all || passed >= minToPass;
    }

    @Override
    public void finish() {
        for (TicketFilter f : children) {
            f.finish();
        }
    }
}
