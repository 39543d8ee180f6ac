/*
 * Writes each ticket as one text line: main numbers, then bonus numbers if there are any, all
 * joined by a single separator and ended by the platform line separator. The separator and zero
 * padding come from module preferences read once in the constructor, so a changed preference
 * affects only streams created afterwards.
 */
package com.cyleno.core.impl.io;

import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.io.TicketOutputStream;

import java.io.BufferedWriter;
import java.io.IOException;

import org.openide.util.NbPreferences;
import org.openide.util.Parameters;

class TextTicketOutputStream implements TicketOutputStream {

////////////////////////////////////////////////////////////////////////////////
// private fields

    private final BufferedWriter output;
    private final String separator;
    private final boolean prependWithZeros;


////////////////////////////////////////////////////////////////////////////////
// constructors

    public TextTicketOutputStream(BufferedWriter output) {
        Parameters.notNull("output", output);

        this.output = output;

        this.separator = NbPreferences.forModule(TicketOutputStream.class)
                .get("textFileOutputFieldSeparator", ",");
        this.prependWithZeros = NbPreferences.forModule(TicketOutputStream.class)
                .getBoolean("textFileOutputPrependZeros", false);
    }


////////////////////////////////////////////////////////////////////////////////
// methods

    @Override
    public void write(TicketBuffer tb) throws IOException {
        final int mainCount = tb.getMainNumberCount();
        for (int i = 0; i < mainCount; i++) {
            int num = tb.getNumberAt(i);
            // With padding on, values below 10 get one leading zero, so main numbers 3 and 14 with
            // bonus 5 become "03,14,05" with the default comma.
            if (prependWithZeros && num < 10) {
                output.write("0");
            }
            output.write(String.valueOf(num));

            if (i < mainCount - 1) {
                output.write(separator);
            }
        }

        final int bonusCount = tb.getBonusNumberCount();
        if (bonusCount > 0) {
            // Separator between the last main number and the first bonus number; it is left out
            // when there are no bonus numbers, so a line never ends with a separator.
            output.write(separator);

            for (int i = 0; i < bonusCount; i++) {
                int num = tb.getBonusAt(i);
                if (prependWithZeros && num < 10) {
                    output.write("0");
                }
                output.write(String.valueOf(num));

                if (i < bonusCount - 1) {
                    output.write(separator);
                }
            }
        }

        output.newLine();
    }


    @Override
    public void close() throws IOException {
        output.close();
    }
}
