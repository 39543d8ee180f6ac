package com.cyleno.core.api;

import java.io.IOException;

/** Thrown when an operation is not supported by the current lottery implementation. */
public class UnsupportedLotteryException extends IOException {
    
    /**
     * Creates a new instance.
     * 
     * @param msg describing the unsupported operation
     */
    public UnsupportedLotteryException(String msg) {
        // This extends IOException, so callers that handle I/O failures also catch it.
        super(msg);
    }
    
}
