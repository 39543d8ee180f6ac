/*
 * Reads tickets, one per line, from a text reader into a caller's TicketBuffer. Lines starting
 * with '#' count as comments. Lines that are too short or fail validation after sorting are
 * skipped silently, so each read() moves on to the next usable line or reports end of input.
 */
package com.cyleno.pickn;

import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.TicketSorter;
import com.cyleno.core.api.TicketValidator;
import com.cyleno.core.api.io.TicketInputStream;

import java.io.BufferedReader;
import java.io.IOException;

import org.openide.util.Parameters;

class TextTicketInputStream implements TicketInputStream {
    private final BufferedReader input;
    private final TicketSorter sorter;
    private final TicketValidator validator;
    
    public TextTicketInputStream(BufferedReader input, TicketSorter sorter, TicketValidator validator) {
        Parameters.notNull("input", input);
        Parameters.notNull("sorter", sorter);
        Parameters.notNull("validator", validator);
        this.input = input;
        this.sorter = sorter;
        this.validator = validator;
    }

    @Override
    public boolean read(TicketBuffer tb) throws IOException {
        
        String line;
        // Example with 3 main numbers and the lines "#x", "12", "123": the comment is skipped,
        // "12" is too short, and "123" fills the buffer with 1, 2, 3 and returns true. The '#'
        // test uses the untrimmed line, so an indented '#' line goes on to parseLine.
        do {
            line = input.readLine();
            // At end of input the buffer may still hold numbers from a line that parseLine wrote
            // and then rejected.
            if (null == line)
                return false;
        } while ( line.startsWith("#") || !parseLine(line, tb));
        return true;
    }

    @Override
    public void close() throws IOException {
        input.close();
    }

    @Override
    public long skip(long ticketCount) throws IOException {
        return 0;
    }

    // Each of the first mainCount characters is one digit, '*' marks a masked number.
    private boolean parseLine(String line, TicketBuffer buffer) {
        // The buffer's main-number count sets how many characters are used; anything after them on
        // the line is ignored.
        line = line.trim();
        int mainCount = buffer.getMainNumberCount();
        if (line.length() < mainCount)
            return false;
        for (int i=0; i<mainCount; i++) {
            char c = line.charAt(i);
            int num;
            if (c == '*')
                num = buffer.getConfig().getMaskedNumber();
            else num = c-'0';
            buffer.getMainNumbers()[i] = num;
        }
        
        // Sorting happens before validation, so the validator sees, and the buffer keeps, the
        // sorted order.
        sorter.sort(buffer);
        return validator.isValid(buffer);
    }

}
