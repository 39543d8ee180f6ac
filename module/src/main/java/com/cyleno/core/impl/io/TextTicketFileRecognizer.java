/*
 * Recognizes text ticket files by .csv or .txt names and creates text descriptors. Each descriptor
 * shares the sorter and validator given at construction, and the constructor rejects null for
 * either. The file filter is built once on demand, and .csv is the default extension.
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
    private FileFilter filter;
    private final TicketSorter sorter;
    private final TicketValidator validator;
    
    /**
     * Package-private, so instances come from code in this package, such as the factory.
     */
    TextTicketFileRecognizer( TicketSorter sorter, TicketValidator validator ) {
        Parameters.notNull("sorter", sorter);
        Parameters.notNull("validator", validator);
        
        this.sorter = sorter;
        this.validator = validator;
    }
    
    @Override
    public FileFilter getFileFilter() {
        if(null == filter) {
            filter = createFilter();
        }
        return filter;
    }

    @Override
    public TicketFileDescriptor createFileDescriptor(File file) {
        return new TextTicketFileDescriptor( file, sorter, validator );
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
        // Matches the descriptor, whose random access methods throw IllegalStateException.
        return false;
    }

    @Override
    public String getDefaultFileExtension() {
        return ".csv"; //NOI18N
    }

    @Override
    public String[] getFileExtensions() {
        return new String[] {".csv", ".txt"}; //NOI18N
    }
    
    private FileFilter createFilter() {
        return new FileFilter() {
            @Override
            public boolean accept(File f) {
                if(f.isDirectory()) {
                    return true;
                }
                // Any non-directory whose name ends with ".csv" or ".txt" is accepted, without an
                // isFile check. The match is case-sensitive, so "draws.TXT" is rejected.
                return f.getName().endsWith( getDefaultFileExtension() ) ||
                       f.getName().endsWith( ".txt" ); //NOI18N
            }

            @Override
            public String getDescription() {
                // Unlike the byte recognizer's, this message takes no extension argument.
                return NbBundle.getMessage(TextTicketFileRecognizer.class,
                        "LBL_TextTicket");
            }
        };
    }
}
