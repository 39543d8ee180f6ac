/*
 * Byte-format ticket file manager. It builds two recognizers from the factory's implementation on
 * first use and caches them: one for files with the default extension, and one for files of
 * unknown format, which gets the validator and sorter. It also marks the temp files it creates, so
 * isTempTicketFile can later tell them apart. Descriptors of any other type are never reported as
 * temp.
 */
package com.cyleno.core.impl.io;

import com.cyleno.core.api.io.TicketFileDescriptor;
import com.cyleno.core.api.io.TicketFileRecognizer;
import com.cyleno.core.impl.Accessor;
import com.cyleno.core.impl.ByteTicketFactoryImpl;

import java.io.IOException;

import org.openide.util.Lookup;

public class ByteTicketFileManagerImpl extends TicketFileManagerImpl {
    private TicketFileRecognizer defaultRecognizer;
    private TicketFileRecognizer unknownRecognizer;

    public ByteTicketFileManagerImpl( Lookup lkp ) throws IOException {
        super(lkp);
    }

    @Override
    public TicketFileRecognizer getDefaultTicketFileRecognizer( ) {
        // Created on the first call and reused for later calls.
        if (null == defaultRecognizer) {
            defaultRecognizer = new DefaultByteTicketFileRecognizer(
                    (ByteTicketFactoryImpl) Accessor.DEFAULT
                            .getTicketFactoryImpl(getFactory( )),
                            createDefaultFileExtension(getFactory().getTicketConfig()));
        }
        return defaultRecognizer;
    }

    @Override
    protected TicketFileRecognizer getUnknownTicketFileRecognizer( ) {
        if (null == unknownRecognizer) {
            // Unlike the default recognizer, this one gets the validator and sorter to convert
            // input of unknown format.
            unknownRecognizer = new UnknownByteTicketFileRecognizer(
                    (ByteTicketFactoryImpl) Accessor.DEFAULT
                            .getTicketFactoryImpl(getFactory( )),
                    getValidator( ), getSorter( ));
        }
        return unknownRecognizer;
    }

    @Override
    public TicketFileDescriptor createTempFile( ) throws IOException {
        TicketFileDescriptor res = super.createTempFile( );
        // Only byte descriptors carry the flag; any other descriptor is returned unmarked.
        if (res instanceof ByteTicketFileDescriptor) {
            ((ByteTicketFileDescriptor) res).markAsTempFile( );
        }
        return res;
    }

    @Override
    public boolean isTempTicketFile( TicketFileDescriptor fileDescriptor ) {
        boolean res = false;
        // Any other descriptor type, and null, gives false.
        if (fileDescriptor instanceof ByteTicketFileDescriptor) {
            res = ((ByteTicketFileDescriptor) fileDescriptor).isTempFile( );
        }
        return res;
    }

}
