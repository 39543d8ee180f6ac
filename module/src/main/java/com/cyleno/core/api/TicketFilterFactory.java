package com.cyleno.core.api;

/**
 * Creates an array of ticket filters.
 *
 */
public interface TicketFilterFactory {

    /**
     * Returns an array, so one call may yield several filters.
     */
    TicketFilter[] createFilters(int mainNum);
}
