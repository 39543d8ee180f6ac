package ver4.com.cyleno.exception;

/**
 * WN invalid date exception.
 */
public class InvalidWNDateException extends WnDataFormatException {

	/**
	 * Constructs the object.
	 * @param message error message
	 */
	public InvalidWNDateException(String message) {
		// The message is passed through unchanged.
		super(message);
	}

	/**
	 * Constructs the object.
	 * @param e causing exception
	 */
	public InvalidWNDateException(Throwable e) {
		// Only the cause's message is kept, so the cause itself is not chained.
		super(e.getMessage());
	}

}
