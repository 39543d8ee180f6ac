/*
 * Wraps a filter and negates its accept result, while prepare and finish go straight to the
 * wrapped filter so its lifecycle is unchanged. create applies an entry's reject-matching option
 * to a whole array of filters.
 */
package com.cyleno.filtering.complex;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.TicketNumbers;

import java.io.IOException;

import org.openide.util.Lookup;

/**
 * Accepts the tickets the wrapped filter rejects.
 */
public final class InvertedTicketFilter implements TicketFilter {

    private final TicketFilter original;

    private InvertedTicketFilter(TicketFilter original) {
        this.original = original;
    }

    /**
     * The filters themselves when matching tickets are accepted, else the inverted filters.
     */
    public static TicketFilter[] create(TicketFilter[] filters, boolean acceptMatchingTickets) {
        if (acceptMatchingTickets) {
            // The given array itself is returned with no wrappers.
            return filters;
        }
        TicketFilter[] res = new TicketFilter[filters.length];
        // One wrapper per filter in the same order, so index j still matches the j-th filter of
        // the other children.
        for (int i = 0; i < filters.length; i++) {
            res[i] = new InvertedTicketFilter(filters[i]);
        }
        return res;
    }

    @Override
    public void prepare(TicketConfig tc, Lookup userAttributes) throws IOException {
        original.prepare(tc, userAttributes);
    }

    @Override
    public boolean accept(TicketNumbers tn) throws IOException {
        return !original.accept(tn);
    }

    @Override
    public void finish() {
        original.finish();
    }
}
