package ver4.com.cyleno.exception;

/**
 * This exception is thrown if data sent by server is in unknown format.
 */
public class WnDataFormatException extends ApplicationException {

	/**
	 * Constructs the object.
	 * @param message error message
	 */
	public WnDataFormatException(String message) {
		// The message is passed through unchanged.
		super(message);
	}

	/**
	 * Constructs the object.
	 * @param e causing exception
	 */
	public WnDataFormatException(Throwable e) {
		// Only the cause's message is kept, so the stack trace of the cause is lost.
		super(e.getMessage());
	}

}
