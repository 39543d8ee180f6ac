package com.cyleno.core.impl.io;

import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.TicketSorter;
import com.cyleno.core.api.TicketValidator;
import com.cyleno.core.api.io.TicketInputStream;

import java.io.BufferedReader;
import java.io.IOException;

import org.openide.util.NbPreferences;
import org.openide.util.Parameters;

/**
 * Reads one ticket per text line and skips lines that fail to parse or validate, so read returns
 * false only at end of input.
 */
class TextTicketInputStream implements TicketInputStream {
    
    private final BufferedReader input;
    private final TicketSorter sorter;
    private final TicketValidator validator;
    private final String splitRegexp;
    
    public TextTicketInputStream( BufferedReader input, TicketSorter sorter, TicketValidator validator ) {
        Parameters.notNull("input", input); //NOI18N
        Parameters.notNull("sorter", sorter); //NOI18N
        Parameters.notNull("validator", validator); //NOI18N

        this.input = input;
        this.sorter = sorter;
        this.validator = validator;
        
        // The separators preference is a regular expression. Leading and trailing '|' are stripped
        // because an empty alternative would split between every character. An empty result falls
        // back to the default.
        String regexp = NbPreferences.forModule(TicketInputStream.class).get( "textFileInputFieldSeparators", ";|,| |-" ); //NOI18N
        while( regexp.startsWith( "|" ) ) { //NOI18N
            regexp = regexp.substring( 1 );
        }
        while( regexp.endsWith( "|" ) ) { //NOI18N
            regexp = regexp.substring( 0, regexp.length() - 1 );
        }
        if( regexp.isEmpty() ) {
            regexp = ";|,| |-"; //NOI18N
        }
        splitRegexp = regexp;
    }
    
    @Override
    public boolean read( TicketBuffer tb ) throws IOException {
        String line;
        
        while( true ) {
            line = input.readLine();
            if ( null == line ) {
                return false;
            }
            if ( parseLine( line, tb ) ) {
                return true;
            }
        }
    }

    @Override
    public void close() throws IOException {
        input.close();
    }

    @Override
    public long skip(long ticketCount) throws IOException {
        // Skipping is not supported; zero tickets are always reported as skipped.
        return 0L;
    }
    
    private boolean parseLine( String line, TicketBuffer buffer ) {
        // Lines starting with '#' are comments.
        if( line.startsWith( "#" ) ) { //NOI18N
            return false;
        }
        String[] split = line.split( splitRegexp );
        
        int mainCount = buffer.getMainNumberCount();
        int bonusCount = buffer.getBonusNumberCount();
        
        // A line with too few fields to fill the ticket is rejected before anything is written to
        // the buffer.
        if( split.length < mainCount + bonusCount ) {
            return false;
        }
        int fieldIndex = 0;
        
        int num;
        int i;
        int counter = 0;
        // Fields that fail to parse, such as empty strings from repeated separators, are skipped,
        // and '*' masks the next main slot. Example: "3,,*,17" with 3 main numbers gives 3,
        // masked, 17.
        for( i = 0; i < mainCount && fieldIndex < split.length; ) {
            num = parseNumber( split[fieldIndex++] );
            if( num < 0 ) {
                if ( num == Integer.MIN_VALUE ) {
                    buffer.maskAt(i++);
                    counter++;
                }
                continue;
            }
            buffer.getMainNumbers() [i++] = num;
            counter++;
        }
        if( counter != mainCount ) {
            return false;
        }
        
        counter = 0;
        // Bonus fields continue after the last field used for main numbers. Here '*' is not
        // accepted and is skipped like any bad field.
        for( i = 0; i < bonusCount && fieldIndex < split.length; ) {
            num = parseNumber( split[fieldIndex++] );
            if( num < 0 ) {
                continue;
            }
            buffer.getBonusNumbers() [i++] = num;
            counter++;
        }
        if( counter != bonusCount ) {
            return false;
        }
        
        // Sorting comes before validation, so the validator always sees sorted numbers.
        sorter.sort( buffer );
        return validator.isValid( buffer );
    }
    
    /**
     * Returns the number, Integer.MIN_VALUE for '*', or -1 for anything unparsable, including
     * values outside the int range. Quotes are removed first, so "\"5\"" reads as 5.
     */
    private int parseNumber( String text ) {
        if( null != text ) {
            text = text.trim();
            text = text.replaceAll( "\"", "" ); //NOI18N
        }
        if ( "*".equals( text ) ) {
            return Integer.MIN_VALUE;
        }
        
        int num = -1;
        try {
            num = Integer.parseInt( text );
        } catch( NumberFormatException e ) {
        }
        return num;
    }
}
