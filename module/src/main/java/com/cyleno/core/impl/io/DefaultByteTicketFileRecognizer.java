/*
 * Recognizes byte ticket files by a single extension that must begin with a dot. It creates
 * descriptors that share one byte factory, and reports reading, writing and random access as
 * supported. The Swing file filter is built on first request and then cached.
 */
package com.cyleno.core.impl.io;

import com.cyleno.core.api.io.TicketFileDescriptor;
import com.cyleno.core.api.io.TicketFileRecognizer;
import com.cyleno.core.impl.ByteTicketFactoryImpl;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import org.openide.util.NbBundle;
import org.openide.util.Parameters;

class DefaultByteTicketFileRecognizer extends TicketFileRecognizer {
    private final ByteTicketFactoryImpl factoryImpl;
    private final String defaultExtension;
    private FileFilter filter;

    public DefaultByteTicketFileRecognizer( ByteTicketFactoryImpl factoryImpl, String defaultExtension ) {
        Parameters.notNull("factoryImpl", factoryImpl); //NOI18N
        Parameters.notNull( "defaultExtension", defaultExtension ); //NOI18N
        // The empty check must come before charAt(0), which would otherwise throw
        // StringIndexOutOfBoundsException for an empty string.
        if( defaultExtension.length() == 0 ) {
            throw new IllegalArgumentException();
        }
        // For example ".bin" is accepted, while "bin" is rejected with this message.
        if ( defaultExtension.charAt( 0 ) != '.' ) {
            throw new IllegalArgumentException( "File extension must start with '.'" ); //NOI18N
        }
        this.factoryImpl = factoryImpl;
        this.defaultExtension = defaultExtension;
    }
    
    @Override
    public FileFilter getFileFilter() {
        // Built lazily; every later call returns the same filter instance.
        if(null == filter) {
            filter = createFilter();
        }
        return filter;
    }

    @Override
    public TicketFileDescriptor createFileDescriptor(File file) {
        return new ByteTicketFileDescriptor( file, factoryImpl );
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
        return true;
    }

    @Override
    public String getDefaultFileExtension() {
        return defaultExtension;
    }

    private FileFilter createFilter() {
        return new FileFilter() {
            @Override
            public boolean accept(File f) {
                // Directories are accepted so a chooser can browse into them. Files need a
                // case-sensitive suffix match, so with ".bin" the file "a.BIN" is rejected.
                return f.isDirectory() ||
                    ( f.isFile() && f.getName().endsWith( defaultExtension ) );
            }

            @Override
            public String getDescription() {
                // The bundle message receives the extension as its argument.
                return NbBundle.getMessage( DefaultByteTicketFileRecognizer.class, "LBL_TicketFiles", defaultExtension );
            }
        };
    }
}
