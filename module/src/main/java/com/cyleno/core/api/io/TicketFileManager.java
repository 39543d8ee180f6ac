package com.cyleno.core.api.io;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.impl.io.TempFileTracker;
import com.cyleno.core.impl.io.TicketFileManagerImpl;

import java.awt.Component;
import java.io.File;
import java.io.IOException;

import org.openide.util.Lookup;
import org.openide.util.Parameters;

/**
 * A helper class with static methods to create and manage ticket files. Use it if you have to
 * retrieve ticket files from a user, or if you need to create a temporary file for an I/O 
 * operation.
 * <p/>
 * This class is immutable.
 * 
 */
public class TicketFileManager {
    /**
     * Every call below delegates to this instance, which the constructor guarantees to be
     * non-null.
     */
    private final TicketFileManagerImpl impl;
    
    /**
     * Package-private, so callers outside this package obtain instances through create or
     * getDefault.
     */
    TicketFileManager(TicketFileManagerImpl impl) {
        Parameters.notNull("impl", impl);
        
        this.impl = impl;
    }

    /**
     * Obtain the ticket file manager from the lookup of the current lottery.
     * 
     * @return the ticket file manager registered in the current lottery's lookup
     * @see #create(org.openide.util.Lookup) 
     */
    public static TicketFileManager getDefault() {
        // Depends on a current lottery being set, and returns null when its lookup has no
        // TicketFileManager registered.
        Lottery l = Lottery.getCurrent();
        return l.getLookup().lookup(TicketFileManager.class);
    }
    
    /**
     * Obtain a ticket file manager from the specified lookup. Use this method if you need a file 
     * manager, but no {@link Lottery} instance. Of course you could use 
     * {@link #getDefault()} in most cases.
     * 
     * @param lkp a lookup containing all relevant services. Must at least contain a 
     *          {@link TicketFileManagerImpl} instance.
     * @return a new {@link TicketFileManager} instance.
     * @throws IllegalStateException if <code>lkp</code> does not contain a 
     *          {@link TicketFileManagerImpl} instance.
     */
    public static TicketFileManager create(Lookup lkp) {
        // The implementation has to come from the given lookup, and an absent one fails right here
        // instead of at the first use.
        TicketFileManagerImpl impl = lkp.lookup(TicketFileManagerImpl.class);
        if (null == impl) {
            throw new IllegalStateException("Ticket file manager implementation not available.");
        }
        return new TicketFileManager(impl);
    }
    
    /**
     * Ask the user for a ticket file.
     * 
     * @param parent the parent component used to center the dialog on-screen. May be <code>null
     * </code>.
     * @param openFileDialog if <code>true</code> a file selection dialog is shown, otherwise a 
     * file save dialog is shown.
     * @param initDir  the initial directory or <code>null</code> to take the directory from the 
     * last time.
     * @param dialogWindowTitle the localized window title (usually something like 'Select Ticket
     * File'), may be <code>null</code> to take the default title.
     * @return the <b>absolute</b> path and file name of the selected ticket file or
     * <code>null</code>  if the user canceled the selection process.
     */
    public TicketFileDescriptor browseForFile(Component parent, boolean openFileDialog, File initDir,
            String dialogWindowTitle) {
        return impl.browseForFile(parent, openFileDialog, initDir, dialogWindowTitle);
    }
    
    /**
     * Create a temp ticket file.
     * <p>
     * Use this method if you need a temporary file for an I/O task.
     * </p>
     * @return a descriptor for the new created temporary file.
     * @throws IOException  if an error occurs while creating a temporary file.
     * @see com.cyleno.core.impl.io.TempFileTracker
     */
    public TicketFileDescriptor createTempFile() throws IOException {
        // The new file is registered with TempFileTracker before the descriptor is handed out, so
        // every temp file made through this class is tracked.
        TicketFileDescriptor res = impl.createTempFile();
        TempFileTracker.track(res.getFile());
        return res;
    }

    /**
     * Determine wether the specified <code>fileDescriptor</code> describes a file that has been 
     * created using {@link #createTempFile()}.
     * <p>
     * <b>
     * This method does not check whether the specified file <em>is currently exists</em>.
     * </b>
     * </p>
     * @param fileDescriptor a non-<code>null TicketFileDescriptor</code> object
     * @return <code>true</code> if <code>fileDescriptor</code> is describes a temporary file.
     * @throws NullPointerException if <code>fileDescriptor</code> is <code>null</code>.
     * 
     * @see #createTempFile() 
     * @see com.cyleno.core.impl.io.TempFileTracker
     */
    public boolean isTempTicketFile(TicketFileDescriptor fileDescriptor) {
        return impl.isTempTicketFile(fileDescriptor);
    }
    
    /**
     * Convert a regular file into a ticket file descriptor.
     *
     * @param file a non-<code>null</code> file.
     * @return a descriptor for the specified file, or <code>null</code> if <code>file</code> is
     * not a valid ticket file.
     * @throws NullPointerException if <code>file</code> is <code>null</code>.
     */
    public TicketFileDescriptor toTicketFileDescriptor(File file) {
        return impl.toTicketFileDescriptor(file);
    }
    
}
