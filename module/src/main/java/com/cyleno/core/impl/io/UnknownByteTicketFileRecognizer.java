/*
 * Fallback recognizer for raw byte ticket files with any name. Its filter accepts every regular
 * file and directory, and its descriptors convert tickets through the given byte ticket factory,
 * sorter and validator. The filter is built on first use and then reused, so repeated
 * getFileFilter calls return the same instance. That matters because the file manager matches the
 * chooser's selected filter against its list with equals.
 */
package com.cyleno.core.impl.io;

import com.cyleno.core.api.TicketSorter;
import com.cyleno.core.api.TicketValidator;
import com.cyleno.core.api.io.TicketFileDescriptor;
import com.cyleno.core.api.io.TicketFileRecognizer;
import com.cyleno.core.impl.ByteTicketFactoryImpl;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import org.openide.util.NbBundle;
import org.openide.util.Parameters;

class UnknownByteTicketFileRecognizer extends TicketFileRecognizer {

////////////////////////////////////////////////////////////////////////////////
// private fields

    private final ByteTicketFactoryImpl factoryImpl;
    private final TicketValidator validator;
    private final TicketSorter sorter;
    /**
     * Null until the first getFileFilter call creates it.
     */
    private FileFilter filter;


////////////////////////////////////////////////////////////////////////////////
// constructors

    public UnknownByteTicketFileRecognizer(ByteTicketFactoryImpl factoryImpl,
            TicketValidator validator, TicketSorter sorter) {
        Parameters.notNull("factoryImpl", factoryImpl);
        Parameters.notNull("validator", validator);
        Parameters.notNull("sorter", sorter);

        this.factoryImpl = factoryImpl;
        this.validator = validator;
        this.sorter = sorter;
    }


////////////////////////////////////////////////////////////////////////////////
// methods

    @Override
    public FileFilter getFileFilter() {
        if (null == filter) {
            filter = createFileFilter();
        }

        return filter;
    }


    @Override
    public TicketFileDescriptor createFileDescriptor(File file) {
        return new ByteTicketFileDescriptor.ConvertingByteTicketFileDescriptor(
                file, factoryImpl, sorter, validator);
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
        // With an empty default extension, addDefaultExtension in the file manager never appends
        // anything to names saved through this recognizer.
        return "";
    }


    private FileFilter createFileFilter() {
        FileFilter filter = new FileFilter() {
            @Override
            public boolean accept(File f) {
                // Directories are accepted so the chooser can still be used to browse into them.
                return f.isFile() || f.isDirectory();
            }

            @Override
            public String getDescription() {
                // This description is what the file manager stores to reselect the filter next
                // time.
                return NbBundle.getMessage(UnknownByteTicketFileRecognizer.class, "LBL_AllFiles");
            }
        };

        return filter;
    }

}
