/*
 * Builds a text ticket recognizer from a lottery's lookup, which must supply both a TicketSorter
 * and a TicketValidator. If either is missing, it throws UnsupportedLotteryException.
 */
package com.cyleno.core.impl.io;

import com.cyleno.core.api.TicketSorter;
import com.cyleno.core.api.TicketValidator;
import com.cyleno.core.api.UnsupportedLotteryException;
import com.cyleno.core.api.io.TicketFileRecognizer;

import org.openide.util.Lookup;

public class TextTicketFileRecognizerFactory implements TicketFileRecognizer.Factory {
    
    @Override
    public TicketFileRecognizer createTicketFileRecognizer(Lookup lkp) throws UnsupportedLotteryException {
        // The sorter is checked first, so a lookup missing both reports the sorter message.
        TicketSorter sorter = lkp.lookup( TicketSorter.class );
        if ( null == sorter ) {
            throw new UnsupportedLotteryException( "Ticket Sorter not available." ); //NOI18N
        }
        TicketValidator validator = lkp.lookup( TicketValidator.class );
        if ( null == validator ) {
            throw new UnsupportedLotteryException( "Ticket Validator not available." ); //NOI18N
        }
        return new TextTicketFileRecognizer( sorter, validator );
    }

}
