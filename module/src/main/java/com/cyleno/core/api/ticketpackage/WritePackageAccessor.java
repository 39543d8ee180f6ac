package com.cyleno.core.api.ticketpackage;

import com.cyleno.core.api.TaskExecutor;
import com.cyleno.core.api.Utilities;
import com.cyleno.core.api.io.TicketFileDescriptor;

import java.io.IOException;

import org.openide.util.Parameters;

/**
 * Write-side accessor for a ticket package. It accepts exactly one content replacement and hands
 * its write access back to the package on release.
 */
public class WritePackageAccessor extends PackageAccessor{

    private boolean wasPackageContentSet = false;
    
    WritePackageAccessor(TicketPackage p,TaskExecutor<? extends WritePackageAccessor> source){
        super(p,source);
    }
    
    /**
     * Sets the result of the PackageAccessor task.
     * 
     * @param fileDescriptor the {@code TicketFileDescriptor} to replace the old contents
     * @return {@code true} if the contents were replaced successfully, {@code false} otherwise
     * @throws IOException if an I/O error occurs
     * @throws IllegalStateException if a package content was already set for the associated worker
     * task
     */
    public boolean setPackageContent(TicketFileDescriptor fileDescriptor) throws IOException{
        return setPackageContent(fileDescriptor,null);
    }
    
    public boolean setPackageContent(TicketFileDescriptor fileDescriptor, String activityLogDetail) throws IOException{
        Parameters.notNull("fileDescriptor",fileDescriptor);
        // The check and the flag update run under LOCK, so two threads calling at once cannot both
        // get past the guard.
        synchronized(LOCK){
            if(wasPackageContentSet)
                throw new IllegalStateException();
            // The flag is set before logging and before setContent. A call that returns false or
            // throws still uses up the single replacement, and any later call throws.
            wasPackageContentSet = true;
            
            // A null detail adds only the ticket-count line to the activity log.
            if(activityLogDetail != null)
                Utilities.logActivity(activityLogDetail);
            Utilities.logActivity("New package content: "+fileDescriptor.getTicketCount()+" tickets.");
            
            return getPackage().setContent(fileDescriptor);
        }
    }
    
    @Override
    void release() {
        // Returns this accessor's write access to the owning package.
        getPackage().releaseWriteAccess(this);
    }
    
}
