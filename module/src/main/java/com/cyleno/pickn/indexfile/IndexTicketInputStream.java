/*
 * Reads tickets from text lines that each hold a 1-based index. Each index becomes 0-based, is
 * written out as zero-padded decimal digits as wide as the current lottery's maximum index, and
 * each digit is placed in one main number. The ticket is then sorted and validated. read keeps
 * consuming lines until one gives a valid ticket or input ends. Blank lines, lines starting with
 * "#", non-numbers, values below 1, over-wide indexes and invalid tickets are all skipped without
 * error.
 */
package com.cyleno.pickn.indexfile;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketSorter;
import com.cyleno.core.api.TicketValidator;
import com.cyleno.core.api.io.TicketInputStream;
import com.cyleno.ui.support.TicketIndexCalculator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.Locale;

import org.openide.util.Parameters;

/**
 * Reader for an index ticket file.
 */
class IndexTicketInputStream implements TicketInputStream {

    // Members

    private final BufferedReader input;
    private final TicketSorter sorter;
    private final TicketValidator validator;
    /**
     * A MessageFormat pattern such as "{0,number,000}", with one zero per digit of the maximum
     * index; the zero count sets both the padding and the width limit.
     */
    private final String msgFormat;

    // Construction

    /**
     * Creates an <code>IndexTicketInputStream</code> instance.
     */
    public IndexTicketInputStream(InputStream input, TicketSorter sorter, TicketValidator validator) {
        Parameters.notNull("sheet", input);
        Parameters.notNull("sorter", sorter);
        Parameters.notNull("validator", validator);
        // InputStreamReader without a charset decodes with the platform default.
        this.input = new BufferedReader(new InputStreamReader(input));
        this.sorter = sorter;
        this.validator = validator;
        TicketConfig tc = Lottery.getCurrent().getTicketConfig();
        // The width comes from the current lottery at construction, so a lottery change afterwards
        // is not seen by an open stream.
        String logicalRange = String.valueOf(TicketIndexCalculator.getMaxIndex(tc));
        StringBuilder sb = new StringBuilder(logicalRange.length() + 10);
        sb.append("{0,number,");
        for (int i = 0; i < logicalRange.length(); i++) {
            sb.append("0");
        }
        sb.append("}");
        this.msgFormat = sb.toString();
    }

    // Methods

    @Override
	public boolean read(TicketBuffer tb) throws IOException {
		String line = null;
        // A line that yields no ticket is dropped and the next is tried; false only at end of
        // input.
        while ((line = input.readLine()) != null) {
            if (parseLine(line, tb))
                return true;
        }
        return false;
	}

    @Override
	public void close() throws IOException {
		input.close();
	}

    @Override
	public long skip(long ticketCount) throws IOException {
		// Returns 0 for any ticketCount and does not advance the reader.
		return 0;
	}

    // Auxiliary Methods

	private boolean parseLine(String line, TicketBuffer buffer) {
		// Only an empty line is caught here; a line of spaces trims to "" and is then rejected by
		// Long.parseLong.
		if (null==line || line.isEmpty())
			return false;
		line = line.trim();
		if (line.startsWith("#"))
			return false;
		long index = 0;
		try {
            // Converts the 1-based file index to 0-based: "42" gives 41, and "0" gives -1, which
            // the next check rejects; a lone "-" fails to parse and is skipped.
            index = Long.parseLong(line)-1;
        } catch (NumberFormatException ex) {
            return false;
        }
		if (index < 0)
		    return false;
		// Locale.ROOT keeps the output to ASCII digits. With pattern "{0,number,000}", index 41
		// becomes "041".
		String text = new MessageFormat(msgFormat, Locale.ROOT).format(new Object[] { index });
		// An index with more digits than the maximum index gives no ticket.
		if (text.length() > msgFormat.length() - "{0,number,}".length())
		    return false;
		int [] numbers = buffer.getMainNumbers();
		for (int i = 0; i < numbers.length; i++)
		    numbers[i] = text.charAt(i) - '0';
		// Sorting happens before validation. A rejected ticket still leaves its digits in the
		// buffer, but read moves on to the next line.
		sorter.sort(buffer);
		return validator.isValid(buffer);
	}
}
