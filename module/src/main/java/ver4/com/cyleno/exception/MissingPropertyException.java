package ver4.com.cyleno.exception;

import ver4.com.cyleno.Messages;

/**
 * This exception is thrown if a property is required but not defined.
 */
public class MissingPropertyException extends ConfigurationException {

	/**
	 * Constructs the object
	 * @param propertyName name of the missing property
	 */
	public MissingPropertyException(String propertyName) {
		// The message comes from the "Err_MissingProperty" template, filled with the property
		// name.
		super(Messages.format("Err_MissingProperty", propertyName));
	}
}
