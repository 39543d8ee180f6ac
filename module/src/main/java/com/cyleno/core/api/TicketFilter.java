/*
 * Declares a filter contract over ticket numbers; preparing and accepting may throw IOException,
 * finishing may not.
 */
package com.cyleno.core.api;

import java.io.IOException;

import org.openide.util.Lookup;

/**
 * Filters tickets.
 *
 */
public interface TicketFilter {

    void prepare(TicketConfig tc, Lookup userAttributes)
            throws IOException;

    boolean accept(TicketNumbers tn)
            throws IOException;
    
    void finish();
}
