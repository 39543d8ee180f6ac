/*
 * A ticket file recognizer that is also its own TicketFileRecognizer.Factory, so the same class
 * can be registered wherever recognizer factories are looked up. Its private constructor leaves
 * create() and createTicketFileRecognizer as the only ways to get an instance.
 */
package com.cyleno.core.impl.io;

import com.cyleno.core.api.UnsupportedLotteryException;
import com.cyleno.core.api.io.TicketFileDescriptor;
import com.cyleno.core.api.io.TicketFileRecognizer;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import org.openide.util.Lookup;

public class UnitTestTicketFileRecognizer extends TicketFileRecognizer
        implements TicketFileRecognizer.Factory {

////////////////////////////////////////////////////////////////////////////////
// constructors

    private UnitTestTicketFileRecognizer() {
    }


////////////////////////////////////////////////////////////////////////////////
// methods

    public static TicketFileRecognizer.Factory create() {
        return new UnitTestTicketFileRecognizer();
    }


    @Override
    public FileFilter getFileFilter() {
        throw new UnsupportedOperationException("Not supported yet.");
    }


    @Override
    public TicketFileDescriptor createFileDescriptor(File file) {
        throw new UnsupportedOperationException("Not supported yet.");
    }


    @Override
    public boolean supportsReading() {
        throw new UnsupportedOperationException("Not supported yet.");
    }


    @Override
    public boolean supportsWriting() {
        throw new UnsupportedOperationException("Not supported yet.");
    }


    @Override
    public boolean supportsRandomAccess() {
        throw new UnsupportedOperationException("Not supported yet.");
    }


    @Override
    public String getDefaultFileExtension() {
        throw new UnsupportedOperationException("Not supported yet.");
    }


    @Override
    public TicketFileRecognizer createTicketFileRecognizer(Lookup lkp) throws UnsupportedLotteryException {
        // Returns a new instance on each call and ignores lkp, so this factory never raises
        // UnsupportedLotteryException whatever the lottery.
        return new UnitTestTicketFileRecognizer();
    }


}
