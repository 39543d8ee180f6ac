/*
 * Recognizes ticket spreadsheet files and keeps the sorter and validator that are passed on to the
 * descriptors it creates. The constructor rejects a null sorter or validator. Reading and writing
 * are always reported as supported, and random access never.
 */
package com.cyleno.spreadsheet;

import com.cyleno.core.api.TicketSorter;
import com.cyleno.core.api.TicketValidator;
import com.cyleno.core.api.io.TicketFileRecognizer;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import org.openide.util.Parameters;

public abstract class AbstractExcelTicketFileRecognizer extends TicketFileRecognizer {
    private FileFilter filter;
    protected final TicketSorter sorter;
    protected final TicketValidator validator;
    protected AbstractExcelTicketFileRecognizer(TicketSorter sorter,TicketValidator validator) {
        Parameters.notNull("sorter",sorter);
        Parameters.notNull("validator",validator);
        this.sorter = sorter;
        this.validator = validator;
    }

    /**
     * The filter is built on first use and the same instance is returned afterwards.
     */
    public FileFilter getFileFilter() {
        if(null == filter) {
            filter = createFilter();
        }
        return filter;
    }

    public boolean supportsReading() {
        return true;
    }

    public boolean supportsWriting() {
        return true;
    }

    public boolean supportsRandomAccess() {
        return false;
    }

    private FileFilter createFilter() {
        return new FileFilter() {
            public boolean accept(File f) {
                if(f.isDirectory()) {
                    return true;
                }
                // The match is case-sensitive, so "TICKETS.XLS" is not accepted. A file passes
                // when it ends with the subclass extension or with ".xls".
                return f.getName().endsWith(getDefaultFileExtension()) ||
                    f.getName().endsWith(".xls");
            }

            public String getDescription() {
                return getFileDescription();
            }
        };
    }

    protected abstract String getFileDescription ();
}
