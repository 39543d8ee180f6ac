package ver4.com.cyleno.exception;

/**
 * This exception is used to signal errors related to application configuration.
 */
public class ConfigurationException extends ApplicationException {

	/**
	 * Constructs the object.
	 * @param message error message
	 */
	public ConfigurationException(String message) {
		// The message is passed to the superclass unchanged, and no cause is attached.
		super(message);
	}
}
