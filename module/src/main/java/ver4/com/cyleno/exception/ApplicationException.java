package ver4.com.cyleno.exception;

/**
 * Base of the application's checked exceptions.
 */
public abstract class ApplicationException extends Exception {

	public ApplicationException(String message) {
		super(message);
	}

	public ApplicationException(Throwable cause) {
		super(cause);
	}
}
