/*
 * Writes each ticket as one text line: the main numbers, then any bonus numbers, joined by a
 * separator and optionally padded with a zero. The separator and padding setting are read from
 * module preferences once, at construction. They default to a comma and no padding.
 */
package com.cyleno.core.impl.io;

import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.io.TicketOutputStream;

import java.io.BufferedWriter;
import java.io.IOException;

import org.openide.util.NbPreferences;
import org.openide.util.Parameters;

class TextTicketOutputStream implements TicketOutputStream {
    private final BufferedWriter output;
    private final String separator;
    private final boolean prependWithZeros;
    
    public TextTicketOutputStream( BufferedWriter output ) {
        Parameters.notNull("output", output); //NOI18N
        this.output = output;
        // Preferences are read only here, so changing them later affects only streams created
        // afterwards.
        separator = NbPreferences.forModule(TicketOutputStream.class).get( "textFileOutputFieldSeparator", "," ); //NOI18N
        prependWithZeros = NbPreferences.forModule(TicketOutputStream.class).getBoolean( "textFileOutputPrependZeros", false ); //NOI18N
    }
    
    @Override
    public void write( TicketBuffer tb ) throws IOException {
        int num;
        int mainCount = tb.getMainNumberCount();
        for( int i = 0; i < mainCount; i++ ) {
            num = tb.getNumberAt(i);
            // Single-digit values are padded to two digits, so 7 is written as "07" and 12 is
            // unchanged.
            if( prependWithZeros && num < 10 ) {
                output.write( "0" ); //NOI18N
            }
            output.write( String.valueOf( num ) );
            if( i < mainCount - 1 ) {
                output.write( separator );
            }
        }
        int bonusCount = tb.getBonusNumberCount();
        if( bonusCount > 0 ) {
            // One separator goes between the last main number and the first bonus. With main
            // numbers 1, 2, 3, bonus 9 and ",", the line is "1,2,3,9", or "01,02,03,09" with
            // padding.
            output.write( separator );
            for( int i = 0; i < bonusCount; i++ ) {
                num = tb.getBonusAt( i );
                if( prependWithZeros && num < 10 ) {
                    output.write( "0" ); //NOI18N
                }
                output.write( String.valueOf( num ) );
                if( i < bonusCount - 1 ) {
                    output.write( separator );
                }
            }
        }
        // newLine uses the platform line separator, not a fixed one.
        output.newLine();
    }

    @Override
    public void close() throws IOException {
        // Closing the buffered writer flushes any lines still held in its buffer before the file
        // is released.
        output.close();
    }
}
