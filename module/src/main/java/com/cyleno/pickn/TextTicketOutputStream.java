/*
 * Writes each ticket as one text line in the format TextTicketInputStream reads: for each main
 * number, in order and without separators, a '*' where it is masked or otherwise its decimal
 * value, followed by the platform line separator.
 */
package com.cyleno.pickn;

import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.io.TicketOutputStream;

import java.io.BufferedWriter;
import java.io.IOException;

import org.openide.util.Parameters;

class TextTicketOutputStream implements TicketOutputStream {
    private final BufferedWriter output;

    public TextTicketOutputStream(BufferedWriter output) {
        Parameters.notNull("output", output);
        this.output = output;
    }

    @Override
    public void write(TicketBuffer tb) throws IOException {
        int mainCount = tb.getMainNumberCount();
        
        for (int i=0; i<mainCount; i++) {
            if (tb.isMaskedAt(i))
                output.write("*");
            else output.write(String.valueOf(tb.getNumberAt(i)));
        }
        
        // The platform separator is fine for reading back, since BufferedReader.readLine accepts
        // \n, \r and \r\n.
        output.newLine();
    }

    @Override
    public void close() throws IOException {
        // Closing flushes the buffered writer; lines written without a later close or flush may
        // never reach the file.
        output.close();
    }

}
