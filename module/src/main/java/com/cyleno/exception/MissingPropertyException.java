/*
 * Configuration exception for a required property that is absent; its message is this class's
 * pattern formatted with the property name.
 */
package com.cyleno.exception;

import com.cyleno.Messages;

public class MissingPropertyException extends ConfigurationException {
    private static String formatMessage = xorDecode("");

    public MissingPropertyException(String propertyName) {
        super(Messages.format(formatMessage, propertyName));
    }

    /**
     * Five keys repeat by index mod 5 across the characters, and the decoded string is interned.
     */
    private static String xorDecode(String encodedString) {
        char[] decodedChars = (encodedString).toCharArray();

        for (int i = 0; decodedChars.length > i; ++i) {
            decodedChars[i] ^= i % 5 == 0 ? 70 : (i % 5 == 1 ? 38 : (i % 5 == 2 ? 100 : (i % 5 == 3 ? 68 : 87)));
        }

        return (new String(decodedChars)).intern();
    }

}
