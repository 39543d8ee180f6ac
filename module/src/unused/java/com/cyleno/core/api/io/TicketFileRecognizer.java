package com.cyleno.core.api.io;

import com.cyleno.core.api.UnsupportedLotteryException;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import org.openide.util.Lookup;

/**
 * Defines accepted file types and access to tickets that are stored in these file types.
 * 
 * Implementors should provide Factory interface implementation.
 */
public abstract class TicketFileRecognizer {
    
    /**
     * Factory for creating TicketFileRecognizer instances.
     */
    public static interface Factory{
        
        /**
         * Creates TicketFileRecognizer for specified Lookup
         * and returns it
         */
        public TicketFileRecognizer createTicketFileRecognizer(Lookup lkp) throws UnsupportedLotteryException;
    }
    
    /**
     * Returns FileFilter object that filters the files that store tickets in file format that is
     * supported by this TicketFileRecognizer.
     */
    public abstract FileFilter getFileFilter();
    
    /**
     * Creates a TicketFileDescriptor object which envelopes file path that contains lottery tickets.
     * @param file path to file that contains lottery tickets
     */
    public abstract TicketFileDescriptor createFileDescriptor(File file);
    
    /**
     * Returns whether createFileDescriptor() method accept files for reading data.
     */
    public abstract boolean supportsReading();
    
    /**
     * Returns whether createFileDescriptor() method accept files for writing data into.
     */
    public abstract boolean supportsWriting();
    
    /**
     * Returns whether this object supports reading/writing ticket file to arbitrary position.
     */
    public abstract boolean supportsRandomAccess();
    
    /**
     * Returns default extension for files that contain tickets in this format.
     */
    public abstract String getDefaultFileExtension();
    
    /**
     * Returns one or several extensions for files accepted by this recognizer.
     * 
     * Default implementation delegates to <code>getDefaultFileExtension()</code> method.
     * Concrete subclasses can override the implementation if several extensions are 
     * possible.
     */
    public String[] getFileExtensions(){
        // getDefaultFileExtension must not return null, because isEmpty would then throw
        // NullPointerException.
        String defaultExt = getDefaultFileExtension();
        // An empty extension gives an empty array, not an array holding an empty string.
        if(defaultExt.isEmpty()) return new String[]{};
        
        return new String[]{defaultExt};
    }

    @Override
    public String toString() {
        // getFileFilter must not return null here, or toString fails.
        return getFileFilter().getDescription();
    }
    
    
}
