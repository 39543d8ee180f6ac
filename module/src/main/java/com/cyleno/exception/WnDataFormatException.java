/*
 * Base exception for malformed data; from a Throwable, only its message is kept.
 */
package com.cyleno.exception;

public class WnDataFormatException extends ApplicationException {
    public WnDataFormatException(Throwable cause) {
        super(cause.getMessage());
    }

    public WnDataFormatException(String message) {
        super(message);
    }

}
