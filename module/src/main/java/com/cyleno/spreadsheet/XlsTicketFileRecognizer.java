/*
 * Supplies the .xls variant of the ticket file recognizer, with each descriptor sharing the
 * recognizer's sorter and validator. The constructor is private, so instances are made only by
 * FactoryImpl, which takes both collaborators from a lookup.
 */
package com.cyleno.spreadsheet;

import com.cyleno.core.api.TicketSorter;
import com.cyleno.core.api.TicketValidator;
import com.cyleno.core.api.UnsupportedLotteryException;
import com.cyleno.core.api.io.TicketFileDescriptor;
import com.cyleno.core.api.io.TicketFileRecognizer;

import java.io.File;

import org.openide.util.Lookup;
import org.openide.util.NbBundle;

public class XlsTicketFileRecognizer extends AbstractExcelTicketFileRecognizer {
    private XlsTicketFileRecognizer(TicketSorter sorter,TicketValidator validator) {
        super(sorter,validator);
    }

    public TicketFileDescriptor createFileDescriptor(File file) {
        return new XlsTicketFileDescriptor(file,sorter,validator);
    }
    
    public String getDefaultFileExtension() {
        return ".xls";
    }

    public String getFileDescription() {
        return NbBundle.getMessage(XlsTicketFileRecognizer.class, "LBL_XlsTicketFile");
    }

    public static class FactoryImpl implements Factory {
        /**
         * Fails with UnsupportedLotteryException when the lookup lacks a sorter or a validator.
         * This means a recognizer is never built without both, and the lookups run in that order.
         */
        public TicketFileRecognizer createTicketFileRecognizer(Lookup lkp) throws UnsupportedLotteryException {
            TicketSorter sorter = lkp.lookup(TicketSorter.class);
            if(null == sorter) {
                throw new UnsupportedLotteryException("Ticket Sorter not available.");
            }
            TicketValidator validator = lkp.lookup(TicketValidator.class);
            if(null == validator) {
                throw new UnsupportedLotteryException("Ticket Validator not available.");
            }
            return new XlsTicketFileRecognizer(sorter,validator);
        }
    }
}
