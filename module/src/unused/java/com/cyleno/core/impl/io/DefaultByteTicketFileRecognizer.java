/*
 * Recognizes byte ticket files by a fixed extension and creates ByteTicketFileDescriptor instances
 * for them with the shared factory. Its Swing file filter is built once on first request. The
 * filter shows directories and files whose names end with the extension, and takes its label from
 * the localized bundle.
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

    public DefaultByteTicketFileRecognizer( ByteTicketFactoryImpl factoryImpl,
            String defaultExtension ) {
        Parameters.notNull( "factoryImpl", factoryImpl );
        Parameters.notNull( "defaultExtension", defaultExtension );
        // The extension must be non-empty and start with a dot; "" and an extension without the
        // leading dot both throw.
        if (defaultExtension.length( ) == 0) {
            throw new IllegalArgumentException(  );
        }
        if (defaultExtension.charAt( 0 ) != '.') {
            throw new IllegalArgumentException(
                    "File extension must start with '.'" );
        }
        this.factoryImpl = factoryImpl;
        this.defaultExtension = defaultExtension;
    }


    public FileFilter getFileFilter( ) {
        if (null == filter) {
            filter = createFilter();
        }
        return filter;
    }

    public TicketFileDescriptor createFileDescriptor( File file ) {
        return new ByteTicketFileDescriptor( file, factoryImpl );
    }

    /**
     * These flags are true for every file; the per-file readable and writable checks are in the
     * descriptor.
     */
    public boolean supportsReading( ) {
        return true;
    }

    public boolean supportsWriting( ) {
        return true;
    }

    public boolean supportsRandomAccess() {
        return true;
    }

    @Override
    public String getDefaultFileExtension() {
        return defaultExtension;
    }

    private FileFilter createFilter() {
        return new FileFilter( ) {
            public boolean accept( File f ) {
                // Directories are accepted so a chooser can browse into them; the name match is
                // case-sensitive, as endsWith is.
                return f.isDirectory( )
                        || (f.isFile( ) && f.getName( )
                                .endsWith( defaultExtension ));
            }

            public String getDescription( ) {
                return NbBundle.getMessage( DefaultByteTicketFileRecognizer.class, "LBL_TicketFiles", defaultExtension );
            }
        };
    }
}
