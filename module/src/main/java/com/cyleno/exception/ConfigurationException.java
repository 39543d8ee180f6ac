/*
 * Checked exception for configuration problems; the property exceptions extend it.
 */
package com.cyleno.exception;

public class ConfigurationException extends ApplicationException {
    public ConfigurationException(String message) {
        super(message);
    }

}
