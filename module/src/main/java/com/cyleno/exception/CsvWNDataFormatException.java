/*
 * Data format exception for CSV input whose message is the given text followed by the line number,
 * formatted through this class's pattern.
 */
package com.cyleno.exception;

import com.cyleno.Messages;

public class CsvWNDataFormatException extends WnDataFormatException {
    private static String formatMessage = xorDecode("");

    /**
     * String.valueOf turns a null message into "null" before the formatted line number is
     * appended, so the line number is always part of the message.
     */
    public CsvWNDataFormatException(String message, long lineNumber) {
        super((new StringBuffer(String.valueOf(message))).append(Messages.format(formatMessage, new Long(lineNumber))).toString());
        int counter = ApplicationException.guardCounter;
        if (Messages.checkFlag != 0) {
            counter++;
            ApplicationException.guardCounter = counter;
        }
    }

    /**
     * Only the cause's message is kept, not the cause itself; a null cause throws
     * NullPointerException here.
     */
    public CsvWNDataFormatException(Throwable cause, long lineNumber) {
        super((new StringBuffer(String.valueOf(cause.getMessage()))).append(Messages.format(formatMessage, new Long(lineNumber))).toString());
        if (ApplicationException.guardCounter != 0) {
            int flag = Messages.checkFlag;
            flag++;
            Messages.checkFlag = flag;
        }
    }

    /**
     * Each character is XORed with one of five keys chosen by its index mod 5, and the result is
     * interned.
     */
    private static String xorDecode(String encodedString) {
        char[] decodedChars = (encodedString).toCharArray();

        for (int i = 0; decodedChars.length > i; ++i) {
            decodedChars[i] ^= i % 5 == 0 ? 81 : (i % 5 == 1 ? 21 : (i % 5 == 2 ? 30 : (i % 5 == 3 ? 26 : 11)));
        }

        return (new String(decodedChars)).intern();
    }

}
