package com.cyleno.core.api.io;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.impl.io.TicketFileManagerImpl;

import java.awt.Component;
import java.io.File;
import java.io.IOException;

import org.openide.util.Lookup;
import org.openide.util.Parameters;

/**
 * Service for working with ticket files.
 * 
 * Instances could be obtained through <code>create()</code> and <code>getDefault()</code> methods.
 */
public class TicketFileManager{
    /**
     * Never null. Every operation delegates to it.
     */
    private final TicketFileManagerImpl impl;
    
    /**
     * Package-private. Other code obtains instances through create or getDefault.
     */
    TicketFileManager(TicketFileManagerImpl impl){
        Parameters.notNull("impl", impl); //NOI18N
        this.impl = impl;
    }
    
    /**
     * Returns the instance registered in the lookup of the current lottery.
     */
    public static TicketFileManager getDefault(){
        // Resolved against the current lottery on each call. If nothing is registered there, the
        // lookup yields null.
        return Lottery.getCurrent().getLookup().lookup(TicketFileManager.class);
    }
    
    /**
     * Returns implementation of this class that uses the TicketFileManagerImpl found in provided lookup.
     * 
     * @exception IllegalStateException if implementation isn't installed in provided lookup.
     */
    public static TicketFileManager create(Lookup lkp){
        TicketFileManagerImpl impl = lkp.lookup(TicketFileManagerImpl.class);
        // Fails here, when the manager is created, rather than at the first delegated call.
        if(null == impl){
            throw new IllegalStateException("Ticket file manager implementation not available.");
        }
        return new TicketFileManager(impl);
    }

    /**
     * Invokes file browser dialog which allows to choose file with 
     * certain sorts of tickets from the file system.
     * 
     * @param parent parent component of the dialog
     * @param openFileDialog true to open a file, false to save the file
     * @param initDir dialog's initial directory
     * @param dialogWindowTitle title of dialog window
     * @return selected file descriptor
     */
    public TicketFileDescriptor browseForFile(Component parent, boolean openFileDialog,
            File initDir, String dialogWindowTitle){
        return impl.browseForFile(parent, openFileDialog, initDir, dialogWindowTitle);
    }
    
    /**
     * Creates a temporary ticket file.
     */
    public TicketFileDescriptor createTempFile() throws IOException{
        return impl.createTempFile();
    }
    
    /**
     * Returns true if passed descriptor was returned by <code>createTempFile()</code>
     * method. 
     */
    public boolean isTempTicketFile(TicketFileDescriptor fileDescriptor){
        return impl.isTempTicketFile(fileDescriptor);
    }
    
    /**
     * Creates ticket file descriptor object from existing file path.
     */
    public TicketFileDescriptor toTicketFileDescriptor(File file){
        return impl.toTicketFileDescriptor(file);
    }  
    
}
