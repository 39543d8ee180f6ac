package com.cyleno.filtering.complex;

import com.cyleno.core.api.TicketFilter;

/**
 * Creates filters that count the tickets a filter node accepts and rejects during a preview.
 */
public interface PreviewTicketCounter {

    TicketFilter[] createFilters(int count, boolean acceptMatchingTickets);

    void clear();
}
