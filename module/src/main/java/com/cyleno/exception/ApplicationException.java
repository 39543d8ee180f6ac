/*
 * Abstract root of the application's checked exceptions, built from either a message or a cause.
 */
package com.cyleno.exception;

public abstract class ApplicationException extends Exception {
    public static int guardCounter;

    public ApplicationException(String message) {
        super(message);
    }

    public ApplicationException(Throwable cause) {
        super(cause);
    }

}
