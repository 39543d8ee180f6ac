/*
 * Builds a TextTicketFileRecognizer from the lottery lookup, which must hold both a TicketSorter
 * and a TicketValidator. A missing one raises UnsupportedLotteryException, which the file manager
 * logs and skips, so that lottery is offered no text format.
 */
package com.cyleno.core.impl.io;

import com.cyleno.core.api.TicketSorter;
import com.cyleno.core.api.TicketValidator;
import com.cyleno.core.api.UnsupportedLotteryException;
import com.cyleno.core.api.io.TicketFileRecognizer;

import org.openide.util.Lookup;

public class TextTicketFileRecognizerFactory implements TicketFileRecognizer.Factory {

////////////////////////////////////////////////////////////////////////////////
// methods

    @Override
    public TicketFileRecognizer createTicketFileRecognizer(Lookup lkp) throws UnsupportedLotteryException {
        TicketSorter sorter = lkp.lookup(TicketSorter.class);
        if (null == sorter) {
            throw new UnsupportedLotteryException("Ticket Sorter not available.");
        }
        TicketValidator validator = lkp.lookup(TicketValidator.class);
        if (null == validator) {
            throw new UnsupportedLotteryException("Ticket Validator not available.");
        }

        return new TextTicketFileRecognizer(sorter, validator);
    }
}
