package ver4.com.cyleno.exception;

/**
 * This exception is used to signal errors in application internal logic.
 */
public class InternalSystemErrorException extends ApplicationException {

	/**
	 * Constructs the object.
	 * @param e the throwable object
	 */
	public InternalSystemErrorException(Throwable e) {
		// The Throwable is handed to the superclass as it is, keeping the original failure.
		super(e);
	}

	/**
	 * Constructs the object.
	 * @param message text message
	 */
	public InternalSystemErrorException(String message) {
		// Used for logic errors that have no causing exception.
		super(message);
	}
	
}
