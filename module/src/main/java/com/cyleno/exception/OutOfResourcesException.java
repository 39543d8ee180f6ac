/*
 * Checked exception carrying a message when a needed resource runs out.
 */
package com.cyleno.exception;

public class OutOfResourcesException extends ApplicationException {
    public OutOfResourcesException(String message) {
        super(message);
    }

}
