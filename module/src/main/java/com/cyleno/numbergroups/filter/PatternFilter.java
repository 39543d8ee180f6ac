/*
 * Accepts only tickets whose per-group counts match those of some past draw. prepare turns each
 * given draw into a ticket, writes its counts group by group as a key such as "2-0-1-", and keeps
 * the keys in a set. accept builds the same key for a ticket and looks it up, so prepare must run
 * before accept.
 */
package com.cyleno.numbergroups.filter;

import com.cyleno.core.api.TaskController;
import com.cyleno.core.api.Ticket;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.filtering.api.WnTicketFilter;
import com.cyleno.numbergroups.api.NumberGroup;
import com.cyleno.numbergroups.api.NumberGroupSet;
import com.cyleno.wn.WinningNumbersImpl;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.openide.util.Lookup;

class PatternFilter extends WnTicketFilter {

    private final List<? extends NumberGroup> groups;
    private Set<String> patterns;
    /**
     * One buffer is reused for every key, and each use clears it before appending.
     */
    private final StringBuilder sb = new StringBuilder();

    public PatternFilter(DrawFilter drawFilter, NumberGroupSet set) {
        super(drawFilter);
        this.groups = set.getGroups();
    }

    @Override
    protected void prepare(TicketConfig config, Lookup context, List<Draw> draws) throws IOException {
        // Presized to the draw count; duplicate patterns collapse to one key.
        patterns = new HashSet<String>(draws.size());
        TaskController controller = context.lookup(TaskController.class);
        for (Draw d : draws) {
            // On cancellation the loop stops, and only the keys built so far are kept.
            if (controller.isCancelRequested()) {
                break;
            }
            sb.delete(0, sb.length());
            Ticket ticket = WinningNumbersImpl.draw2ticket(d);
            for (NumberGroup ng : groups) {
                sb.append(ng.countNumbersInGroup((TicketNumbers) ticket));
                sb.append('-');
            }
            patterns.add(sb.toString());
        }
        // Releases the buffer's spare capacity once all the draws have been processed.
        sb.trimToSize();
    }

    @Override
    public boolean accept(TicketNumbers t) throws IOException {
        sb.delete(0, sb.length());
        for (NumberGroup ng : groups) {
            sb.append(ng.countNumbersInGroup(t));
            sb.append('-');
        }
        // Because the key format matches prepare's, for example "2-0-1-", a ticket passes only
        // when every group count equals that of some draw.
        return patterns.contains(sb.toString());
    }
}
