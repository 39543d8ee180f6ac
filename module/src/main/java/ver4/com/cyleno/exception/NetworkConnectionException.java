package ver4.com.cyleno.exception;

/**
 * This exception is thrown if application has problems establishing connection to www server.
 */
public class NetworkConnectionException extends ApplicationException {

	/**
	 * Constructs the object.
	 * @param message error message
	 */
	public NetworkConnectionException(String message) {
		// The message is passed through unchanged, and no cause is attached.
		super(message);
	}

}
