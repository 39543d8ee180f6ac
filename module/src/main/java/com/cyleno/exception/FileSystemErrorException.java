/*
 * Checked exception for file system failures, wrapping an IOException as its cause or carrying a
 * plain message.
 */
package com.cyleno.exception;

import java.io.IOException;

public class FileSystemErrorException extends ApplicationException {
    public FileSystemErrorException(IOException cause) {
        super(cause);
    }

    public FileSystemErrorException(String message) {
        super(message);
    }

}
