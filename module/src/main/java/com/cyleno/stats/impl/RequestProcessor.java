package com.cyleno.stats.impl;

/**
 * All stats related tasks should be posted to this implementation.
 *
 */
@SuppressWarnings( "PublicInnerClass" )
public final class RequestProcessor {

    /**
     * Static access only; never instantiated.
     */
    private RequestProcessor() {
    }

    /**
     * Shared processor named "Analyze" that runs up to 20 posted tasks at once.
     */
    private static final org.openide.util.RequestProcessor RP = new org.openide.util.RequestProcessor( "Analyze", 20 );

    public static org.openide.util.RequestProcessor.Task post( Runnable task ) {
        return RP.post( task );
    }
}
