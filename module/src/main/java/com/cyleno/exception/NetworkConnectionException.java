/*
 * Checked exception carrying a message about a failed network connection.
 */
package com.cyleno.exception;

public class NetworkConnectionException extends ApplicationException {
    public NetworkConnectionException(String message) {
        super(message);
    }

}
