/*
 * Reads tickets from text, one per line, into a TicketBuffer the caller supplies. read keeps
 * pulling lines until one parses into a full, sorted and valid ticket and returns false only at
 * end of input, so comment, short or invalid lines are passed over silently. Field separators come
 * from a module preference holding a regular expression, read once at construction.
 */
package com.cyleno.core.impl.io;

import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.TicketSorter;
import com.cyleno.core.api.TicketValidator;
import com.cyleno.core.api.io.TicketInputStream;

import java.io.BufferedReader;
import java.io.IOException;

import org.openide.util.NbPreferences;
import org.openide.util.Parameters;

class TextTicketInputStream implements TicketInputStream {

////////////////////////////////////////////////////////////////////////////////
// private fields

    private final BufferedReader input;
    private final TicketSorter sorter;
    private final TicketValidator validator;
    private final String splitRegexp;


////////////////////////////////////////////////////////////////////////////////
// constructors

    public TextTicketInputStream(BufferedReader input, TicketSorter sorter, TicketValidator validator) {
        Parameters.notNull("input", input);
        Parameters.notNull("sorter", sorter);
        Parameters.notNull("validator", validator);

        this.input = input;
        this.sorter = sorter;
        this.validator = validator;

        // The default splits on a semicolon, comma, space or hyphen, so with it a hyphen can never
        // start a negative number.
        this.splitRegexp = NbPreferences.forModule(TicketInputStream.class).get("textFileInputFieldSeparators", ";|,| |-");
    }


////////////////////////////////////////////////////////////////////////////////
// methods

    @Override
    public boolean read(TicketBuffer tb) throws IOException {
        String line;
        do {
            line = input.readLine();
            if (null == line) {
                return false;
            }
        } while (!parseLine(line, tb));

        return true;
    }


    @Override
    public void close() throws IOException {
        input.close();
    }


    @Override
    public long skip(long ticketCount) throws IOException {
        // TODO skip should skip
        return 0;
    }


    private boolean parseLine(String line, TicketBuffer buffer) {
        // Lines beginning with "#" are treated as comments and rejected.
        if (line.startsWith("#")) {
            return false;
        }
        String[] split = line.split(splitRegexp);
        final int mainCount = buffer.getMainNumberCount();
        final int bonusCount = buffer.getBonusNumberCount();

        // Quick reject only, because empty fields are counted here too; passing it does not ensure
        // there are enough numbers.
        if (split.length < mainCount + bonusCount) {
            return false;
        }

        int fieldIndex = 0;
        int counter = 0;
        // A field that does not parse to a number is skipped without taking a slot, so "1, 2"
        // splits into "1", "" and "2" and the empty field is passed over; a "*" masks the slot and
        // counts as filled.
        for (int i = 0; i < mainCount && fieldIndex < split.length;) {
            int num = parseNumber(split[fieldIndex++]);
            if (num < 0) {
                if (num == Integer.MIN_VALUE) {
                    // the '*' character
                    buffer.maskAt(i++);
                    counter++;
                }
                continue;
            }
            buffer.getMainNumbers()[i++] = num;
            counter++;
        }

        // Rejects the line when the fields ran out before every main slot was filled.
        if (counter != mainCount) {
            return false;
        }

        counter = 0;
        // Bonus numbers continue from the first field not used for main numbers; a "*" here is
        // skipped like any other non-number.
        for (int i = 0; i < bonusCount && fieldIndex < split.length;) {
            int num = parseNumber(split[fieldIndex++]);
            if (num < 0) {
                continue;
            }
            buffer.getBonusNumbers()[i++] = num;
            counter++;
        }

        if (counter != bonusCount) {
            return false;
        }

        // Sorted before validation, so the validator sees the numbers in sorter order.
        sorter.sort(buffer);

        return validator.isValid(buffer);
    }


    private int parseNumber(String text) {
        if (null != text) {
            text = text.trim();
            // Strips every double quote, so a quoted field such as "7" parses to 7.
            text = text.replaceAll("\\\"", "");
        }
        // Marker for a masked slot, kept apart from -1, which means the field could not be parsed.
        if ("*".equals(text)) {
            return Integer.MIN_VALUE;
        }

        int num = -1;
        try {
            num = Integer.parseInt(text);
        } catch (NumberFormatException nfE) {
            // we will end up with -1 for the number. this will not necessarily invalidate the ticket
        }

        return num;
    }
}
