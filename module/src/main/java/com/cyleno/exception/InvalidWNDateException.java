/*
 * Data format exception for bad dates; the Throwable constructor keeps only the cause's message.
 */
package com.cyleno.exception;

public class InvalidWNDateException extends WnDataFormatException {
    public InvalidWNDateException(Throwable cause) {
        super(cause.getMessage());
    }

    public InvalidWNDateException(String message) {
        super(message);
    }

}
