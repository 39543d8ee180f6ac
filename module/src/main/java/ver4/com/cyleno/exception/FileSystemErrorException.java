package ver4.com.cyleno.exception;

import java.io.IOException;

/**
 * This exception is used when application fails to access disk file.
 */
public class FileSystemErrorException extends ApplicationException {

	/**
	 * Constructs the object.
	 * @param ioE causing exception
	 */
	public FileSystemErrorException(IOException ioE) {
		// The IOException is passed on as the cause, so its stack trace stays reachable.
		super(ioE);
	}

	/**
	 * Constructs the object.
	 * @param message error message
	 */
	public FileSystemErrorException(String message) {
		// Used when there is no underlying IOException to wrap.
		super(message);
	}
}
