package com.cyleno.core.api;

import java.io.IOException;

/**
 * Thrown if some method, factory or class instantiation is called/does not 
 * support a specific lottery.
 *
 */
public class UnsupportedLotteryException extends IOException {
    
    /**
     * Extends IOException, so methods declaring IOException can pass it through.
     */
    public UnsupportedLotteryException(String msg) {
        super(msg);
    }
}
