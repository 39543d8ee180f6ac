/*
 * Stub: stands in for com.svcon.jdbf.JDBFException of the JDBF library, which no Maven
 * registry serves. Thrown by the DBFReader stub of this folder when a DBF file cannot be read.
 */
package com.svcon.jdbf;

public class JDBFException extends Exception {

    public JDBFException(String message) {
        super(message);
    }

    public JDBFException(Throwable cause) {
        super(cause);
    }
}
