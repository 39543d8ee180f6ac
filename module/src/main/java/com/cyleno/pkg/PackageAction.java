/*
 * Base for workers that run over a ticket package. execute() calls setup(), then repeats step()
 * and actionStep() while hasNext() holds, stopping early on a cancel request. It then calls
 * cleanup() with the cancel flag. Subclasses whose isModifyingAction() returns true fire a package
 * content change when the run ends.
 */
package com.cyleno.pkg;

import com.cyleno.Worker;
import com.cyleno.exception.ApplicationException;

abstract public class PackageAction extends Worker
{     
    abstract protected void setup() throws ApplicationException;
    abstract protected boolean hasNext() throws ApplicationException;
    abstract protected void actionStep() throws ApplicationException;
    abstract protected void cleanup(boolean cancelled) throws ApplicationException;
    abstract protected boolean isModifyingAction();
    
    protected void execute() throws ApplicationException
    {
        try
        {
            doExecute();
        }
        finally
        {
            // Placed in finally so listeners are notified even if a step throws; in that case
            // cleanup() is not reached.
            if(isModifyingAction())
                TicketPackage.get().firePackageContentChanged(true);
        }
    }
    
    protected void doExecute() throws ApplicationException
    {
        boolean cancelled = false;
        setup();
        
        while(hasNext())
        {
            step();
            actionStep();
            if(isCancelRequested())
            {
                cancelled = true;
                break;
            }
        }
        
        cleanup(cancelled);
    }
    
    /**
     * Progress is reported as determinate, against the step count.
     */
    @Override
    public boolean isIndeterminate()
    {
        return false;
    }
}
