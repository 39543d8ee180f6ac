package ver4.com.cyleno.exception;

import ver4.com.cyleno.Messages;

/**
 * This exception is used to signal initialization error related to one particular configuration property.
 */
public class InvalidPropertyValueException extends ConfigurationException {

	/**
	 * Constructs the object.
	 * @param propertyName name of the property
	 * @param propertyValue value of the property
	 */
	public InvalidPropertyValueException(String propertyName, String propertyValue) {
		// The message comes from the "Err_InvalidPropertyValue" template, which is filled with the
		// property name and its rejected value.
		super(Messages.format("Err_InvalidPropertyValue", propertyName, propertyValue));
	}
}
