package com.cyleno.core.api;

import com.cyleno.core.api.io.TicketInputStreamProvider;

/**
 * A variant of the task accessor which gives access to a ticket input stream.
 */
public interface StreamTaskAccessor extends TaskAccessor, TicketInputStreamProvider
{
}
