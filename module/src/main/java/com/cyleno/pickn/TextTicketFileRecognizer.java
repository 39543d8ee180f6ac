/*
 * Recognizes plain-text ticket files by their .txt extension and creates a
 * TextTicketFileDescriptor for a chosen file. A recognizer is made only through FactoryImpl, which
 * takes the TicketSorter and TicketValidator from the Lookup and fails with
 * UnsupportedLotteryException if either is missing. Every descriptor it creates shares those two
 * objects. The Swing file filter is built on first request and then reused.
 */
package com.cyleno.pickn;

import com.cyleno.core.api.TicketSorter;
import com.cyleno.core.api.TicketValidator;
import com.cyleno.core.api.UnsupportedLotteryException;
import com.cyleno.core.api.io.TicketFileDescriptor;
import com.cyleno.core.api.io.TicketFileRecognizer;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.Parameters;

public class TextTicketFileRecognizer extends TicketFileRecognizer {

    /**
     * Not final, because it is filled in lazily by getFileFilter.
     */
    private FileFilter filter;
    private final TicketSorter sorter;
    private final TicketValidator validator;
    
    private TextTicketFileRecognizer(TicketSorter sorter, TicketValidator validator) {
        Parameters.notNull("sorter", sorter);
        Parameters.notNull("validator", validator);
        this.sorter = sorter;
        this.validator = validator;
    }

    @Override
    public FileFilter getFileFilter() {
        if (null == filter)
            filter = createFilter();
        return filter;
    }

    @Override
    public TicketFileDescriptor createFileDescriptor(File file) {
        return new TextTicketFileDescriptor(file, sorter, validator);
    }

    @Override
    public boolean supportsReading() {
        // Claimed for every file here; the descriptor instead checks the actual file's
        // permissions.
        return true;
    }

    @Override
    public boolean supportsWriting() {
        return true;
    }

    @Override
    public boolean supportsRandomAccess() {
        return false;
    }

    @Override
    public String getDefaultFileExtension() {
        return ".txt";
    }

    @Override
    public String[] getFileExtensions() {
        return new String [] { ".txt" };
    }
    
    private FileFilter createFilter() {
        return new FileFilter() {
            @Override
            public boolean accept(File f) {
                // Directories are accepted so a file chooser can still navigate into them.
                if (f.isDirectory())
                    return true;
                // endsWith is case-sensitive, so a name ending in ".TXT" is not accepted.
                return f.getName().endsWith(getDefaultFileExtension());
            }

            @Override
            public String getDescription() {
                // The label comes from the resource bundle next to this class under the key
                // LBL_TextTicket.
                return NbBundle.getMessage(TextTicketFileRecognizer.class, "LBL_TextTicket");
            }
        };
    }
    
    public static TicketFileRecognizer.Factory createFactory() {
        return new FactoryImpl();
    }
    
    private static class FactoryImpl implements TicketFileRecognizer.Factory {

        @Override
        public TicketFileRecognizer createTicketFileRecognizer(Lookup lkp)
                throws UnsupportedLotteryException {
            // Both collaborators must be present before a recognizer exists, so its constructor's
            // null checks are not reached through this path.
            TicketSorter sorter = lkp.lookup(TicketSorter.class);
            if (null == sorter)
                throw new UnsupportedLotteryException("Ticket Sorter not available.");
            TicketValidator validator = lkp.lookup(TicketValidator.class);
            if (null == validator)
                throw new UnsupportedLotteryException("Ticket Validator not available.");
            return new TextTicketFileRecognizer(sorter, validator);
        }
        
    }
}
