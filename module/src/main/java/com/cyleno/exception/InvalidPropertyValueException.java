/*
 * Configuration exception reporting a property whose value is invalid; its message is this class's
 * pattern filled with the property name and then the value, in that order.
 */
package com.cyleno.exception;

import com.cyleno.Messages;

public class InvalidPropertyValueException extends ConfigurationException {
    private static String formatMessage = xorDecode("");

    public InvalidPropertyValueException(String propertyName, String propertyValue) {
        super(Messages.format(formatMessage, propertyName, propertyValue));
    }

    /**
     * XORs each character with a key chosen by its index mod 5 and interns the result.
     */
    private static String xorDecode(String encodedString) {
        char[] decodedChars = (encodedString).toCharArray();

        for (int i = 0; decodedChars.length > i; ++i) {
            decodedChars[i] ^= i % 5 == 0 ? 84 : (i % 5 == 1 ? 28 : (i % 5 == 2 ? 77 : (i % 5 == 3 ? 9 : 66)));
        }

        return (new String(decodedChars)).intern();
    }

}
