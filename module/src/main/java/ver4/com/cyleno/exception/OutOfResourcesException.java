package ver4.com.cyleno.exception;

/**
 * This exception is thrown on low memory conditions.
 */
public class OutOfResourcesException extends ApplicationException {

	/**
	 * Constructs the object.
	 * @param message error message
	 */
	public OutOfResourcesException(String message) {
		// The message is passed through unchanged, and no cause is attached.
		super(message);
	}
}
