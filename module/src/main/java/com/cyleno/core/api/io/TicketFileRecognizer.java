package com.cyleno.core.api.io;

import com.cyleno.core.api.UnsupportedLotteryException;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import org.openide.util.Lookup;

/** Recognizes ticket files used in specific lotto games. */
public abstract class TicketFileRecognizer {
    
    /**
     * Returns a filter for {@link javax.swing.JFileChooser}. Must accept directories too!
     * 
     * @return non-null object
     */
    public abstract FileFilter getFileFilter();
    
    /**
     * Creates a fully functional file descriptor from the specified {@link File} referencing
     * file format of the current lottery.
     * 
     * @param file non-null reference; the specified file should be accepted by the filter
     * @return non-null instance; null if an exception occurred
     */
    public abstract TicketFileDescriptor createFileDescriptor(File file);
    
    /** 
     * Checks if reading from the file(s) is supported at all.
     * 
     * @return true if reading is supported 
     */
    public abstract boolean supportsReading();
    
    /** 
     * Checks if writing to the file(s) is supported at all.
     * 
     * @return true if writing is supported 
     */
    public abstract boolean supportsWriting();
    
    /** 
     * Checks if random access is supported at all.
     * 
     * @return true if random access is supported 
     */
    public abstract boolean supportsRandomAccess();
    
    /** 
     * Returns the default file extension(without the dot) for new files. 
     * Return an empty string to indicate extension-less naming.
     * 
     * @return non-null string; empty for extension-less naming
     * @see #getFileExtensions() 
     */
    public abstract String getDefaultFileExtension();
    
    /** 
     * Returns the extensions(without the dot) of the file(s) supported. 
     * By default returns the result of {@link #getDefaultFileExtension()} wrapped in an array,
     * or an empty array if {@link #getDefaultFileExtension()} returns an empty string.
     * 
     * @return non-null reference of a array of non-empty strings
     */
    public String[] getFileExtensions() {
        // An empty default extension means extension-less naming, so no extension entry is
        // produced for it.
        String defaultExt = getDefaultFileExtension();
        if (defaultExt.isEmpty()) {
            // Callers get an empty array, never an array holding an empty string.
            return new String[0];
        } else {
            // Subclasses supporting several extensions override this method.
            return new String[] {defaultExt};
        }
    }
    
    @Override
    public String toString() {
        // The display text comes from the file filter, so getFileFilter() must return non-null
        // even here.
        return getFileFilter().getDescription();
    }

    
    //
    // Inner classes
    //
    
    /** Creates instances of file recognizers for the current lotto implementation.*/
    public static interface Factory {
        
        /**
         * Creates an instance of {@link TicketFileRecognizer} implementation.
         * 
         * @param context non-null lookup
         * @return non-null object
         * @throws UnsupportedLotteryException if there is a problem with the config e.g. missing or invalid
         */
        TicketFileRecognizer createTicketFileRecognizer(Lookup context) throws UnsupportedLotteryException;
        
    }//end Factory
}
