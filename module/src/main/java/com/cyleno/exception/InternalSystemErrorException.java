/*
 * Checked exception for internal errors, built from any Throwable cause or from a message.
 */
package com.cyleno.exception;

public class InternalSystemErrorException extends ApplicationException {
    public InternalSystemErrorException(Throwable cause) {
        super(cause);
    }

    public InternalSystemErrorException(String message) {
        super(message);
    }

}
