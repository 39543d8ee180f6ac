/*
 * Recognizes ticket files stored as text by the .csv or .txt name suffix. It creates
 * TextTicketFileDescriptors that carry the given sorter and validator, supports reading and
 * writing but not random access, and builds its filter once on first request and caches it.
 */
package com.cyleno.core.impl.io;

import com.cyleno.core.api.TicketSorter;
import com.cyleno.core.api.TicketValidator;
import com.cyleno.core.api.io.TicketFileDescriptor;
import com.cyleno.core.api.io.TicketFileRecognizer;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import org.openide.util.NbBundle;
import org.openide.util.Parameters;

public class TextTicketFileRecognizer extends TicketFileRecognizer {

////////////////////////////////////////////////////////////////////////////////
// private fields

    private FileFilter filter;
    private final TicketSorter sorter;
    private final TicketValidator validator;


////////////////////////////////////////////////////////////////////////////////
// constructors

    TextTicketFileRecognizer(TicketSorter sorter, TicketValidator validator) {
        Parameters.notNull("sorter", sorter);
        Parameters.notNull("validator", validator);

        this.sorter = sorter;
        this.validator = validator;
    }


////////////////////////////////////////////////////////////////////////////////
// methods

    @Override
    public FileFilter getFileFilter() {
        if (null == filter) {
            filter = createFilter();
        }
        return filter;
    }


    @Override
    public TicketFileDescriptor createFileDescriptor(File file) {
        return new TextTicketFileDescriptor(file, sorter, validator);
    }


    @Override
    public boolean supportsReading() {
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
        return ".csv";
    }


    /**
     * The file manager uses these to keep an existing extension when saving, ignoring case, and to
     * pick this recognizer from a typed file name.
     */
    @Override
    public String[] getFileExtensions() {
        return new String[]{".csv", ".txt"};
    }


    private FileFilter createFilter() {
        FileFilter result = new FileFilter() {
            @Override
            public boolean accept(File f) {
                // Directories pass so the chooser can still browse into them.
                if (f.isDirectory()) {
                    return true;
                }
                // The suffix match is case-sensitive, so this filter does not accept "draw.CSV".
                return f.getName().endsWith(getDefaultFileExtension())
                        || f.getName().endsWith(".txt");
            }

            @Override
            public String getDescription() {
                return NbBundle.getMessage(TextTicketFileRecognizer.class, "LBL_TextTicket");
            }
        };

        return result;
    }
}
