package com.cyleno.core.api.io;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.impl.io.TempFileTracker;
import com.cyleno.core.impl.io.TicketFileManagerImpl;

import java.awt.Component;
import java.io.File;
import java.io.IOException;

import org.openide.util.Lookup;
import org.openide.util.Parameters;

/** Used to browse for, create and open ticket files. */
public class TicketFileManager {
    
    private final TicketFileManagerImpl impl;

    /**
     * Package-private, so outside code gets instances through create() or getDefault().
     */
    TicketFileManager(TicketFileManagerImpl impl) {
        Parameters.notNull("impl", impl);//NOI18N
        this.impl = impl;
    }
    
    /**
     * Returns the default instance for the currently active lottery.
     * 
     * @return the instance found in the lookup of the current lottery
     * @see #create(org.openide.util.Lookup) 
     */
    public static TicketFileManager getDefault() {
        // The lookup returns null when the current lottery registers no instance, so callers must
        // handle null.
        return Lottery.getCurrent().getLookup().lookup(TicketFileManager.class);
    }
    
    /**
     * Creates an instance based on the implementation found in the provided lookup.
     * 
     * @param context non-null lookup
     * @return non-null object
     * @throws IllegalStateException if instance of {@link TicketFileManagerImpl} not found in the provided lookup
     * @see #getDefault()
     */
    public static TicketFileManager create(Lookup context) {
        // Failing here at once keeps impl non-null for every delegating method.
        TicketFileManagerImpl impl = context.lookup(TicketFileManagerImpl.class);
        if (null == impl) {
            throw new IllegalStateException("Ticket file manager implementation not available.");//NOI18N
        }
        return new TicketFileManager(impl);
    }
    
    
    /**
     * Opens a file dialog for selecting or creating a file.
     * 
     * @param parent to be the parent of the displayed dialog; can be null
     * @param openFileDialog true if the dialog must be used to open file, false to use to save file
     * @param initDir initially selected folder; can be null to use the default one
     * @param dialogWindowTitle the title the displayed dialog; can be null
     * @return the selected file wrapped in proper descriptor; null is returned if the user
     *   canceled the action or an unexpected error occurred
     */
    public TicketFileDescriptor browseForFile(Component parent, boolean openFileDialog, File initDir, 
        String dialogWindowTitle)
    {
        return impl.browseForFile(parent, openFileDialog, initDir, dialogWindowTitle);
    }
    
    /**
     * Creates a new temporary file.
     * 
     * @return non-null reference pointing to an empty file
     * @throws IOException if temp file creation failed
     */
    public TicketFileDescriptor createTempFile() throws IOException {
        TicketFileDescriptor res = impl.createTempFile();
        // The new file is registered with TempFileTracker before the descriptor is handed out.
        TempFileTracker.track(res.getFile());
        return res;
    }
    
    /**
     * Checks if a file descriptor was created as temp file.
     * 
     * @return true if the provided descriptor points to a file created by the temp manager,
     *   false otherwise
     */
    public boolean isTempTicketFile(TicketFileDescriptor fileDescriptor) {
        // The answer comes from the implementation alone, not from TempFileTracker.
        return impl.isTempTicketFile(fileDescriptor);
    }
    
    /**
     * Creates a file descriptor representing a file of the current lottery.
     * 
     * @param file non-null reference; existence is not required
     * @return file wrapped into proper descriptor; null if the provided file cannot be
     *   represented by a descriptor of the current lottery file format
     */
    public TicketFileDescriptor toTicketFileDescriptor(File file) {
        // Null here means the file does not fit the current lottery's format. It does not mean the
        // file is missing.
        return impl.toTicketFileDescriptor(file);
    }
    
}
