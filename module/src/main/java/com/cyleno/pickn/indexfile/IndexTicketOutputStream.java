/*
 * Writes one line per ticket as a 1-based, zero-padded index, the reverse of the reader's digit
 * mapping. The main numbers are joined as decimal text, parsed as an int and raised by one. The
 * result is padded to the width of the current lottery's maximum index. A ticket with any masked
 * number is written as "-", which the reader cannot parse and so skips.
 */
package com.cyleno.pickn.indexfile;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.io.TicketOutputStream;
import com.cyleno.ui.support.TicketIndexCalculator;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.MessageFormat;

import org.openide.util.Parameters;

/**
 * Writer for an index ticket file.
 */
class IndexTicketOutputStream implements TicketOutputStream {

    // Members

    private final BufferedWriter output;
    /**
     * Built the same way as the reader's pattern, so written lines have exactly the width the
     * reader accepts.
     */
    private final String msgFormat;

    // Construction

    /**
     * Creates an <code>IndexTicketOutputStream</code> instance.
     */
    public IndexTicketOutputStream(OutputStream output) {
        Parameters.notNull("output", output);
        // Output uses the platform default charset and stays in the buffer until close.
        this.output = new BufferedWriter(new OutputStreamWriter(output));
        TicketConfig tc = Lottery.getCurrent().getTicketConfig();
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

	public void write(TicketBuffer tb) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < tb.getMainNumberCount(); i++) {
		    // One masked position turns the whole ticket into a "-" line; numbers already gathered
		    // are discarded.
		    if (tb.isMaskedAt(i)) {
		        output.append('-');
		        output.newLine();
                return;
		    }
		    sb.append(tb.getNumberAt(i));
		}
        long index = Integer.parseInt(sb.toString());
		String text = MessageFormat.format(msgFormat, index + 1);
		output.append(text);
		output.newLine();
	}

    public void close() throws IOException {
        // Closing flushes the buffered lines and closes the wrapped stream.
        output.close();
    }
}
