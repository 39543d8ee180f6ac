/*
 * Wraps a CSV data-format error and appends a localized line-number suffix to the message text.
 */
package ver4.com.cyleno.exception;

import ver4.com.cyleno.Messages;

/**
 * WN format exception thrown if CSV file is used.
 */
public class CsvWNDataFormatException extends WnDataFormatException {
	
	public CsvWNDataFormatException(String message, long lineNumber) {
		super(message + Messages.format("CsvWNDataFormatException.LineNumber", new Long(lineNumber)));
	}

	public CsvWNDataFormatException(Throwable e, long lineNumber) {
		// Only the cause's message is kept; the cause itself is not passed on as the chained
		// cause.
		super(e.getMessage() + Messages.format("CsvWNDataFormatException.LineNumber", new Long(lineNumber)));
	}

}
