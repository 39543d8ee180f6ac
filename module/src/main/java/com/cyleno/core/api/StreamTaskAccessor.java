package com.cyleno.core.api;

import com.cyleno.core.api.io.TicketInputStreamProvider;

/** Used by the {@link TaskExecutor#execute(com.cyleno.core.api.TaskAccessor, org.netbeans.api.progress.ProgressHandle) TaskExecutor.execute}
 * method to maintain the state of the task,
 * request task cancellation and/or communicate messages for UI purposes.<p>
 *
 * Unlike {@link TaskAccessor} this interface provides access to the underlying
 * {@link com.cyleno.core.api.io.TicketInputStream TicketInputStream}
 * and the {@link #getTicketCount ticket count}.</p>
 * 
 */
public interface StreamTaskAccessor extends TaskAccessor, TicketInputStreamProvider {
}
