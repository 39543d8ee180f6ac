/*
 * Tracks a task's cancel flag and its progress handle, with LOCK guarding the handle so that
 * abort, setProgress and progress never interleave. Abort sets the flag, finishes the handle and
 * clears it, so later progress messages are dropped.
 */
package com.cyleno.core.api;

import java.util.concurrent.atomic.AtomicBoolean;

import org.netbeans.api.progress.ProgressHandle;

class TaskAccessorImpl implements TaskAccessor {
    private AtomicBoolean aborted = new AtomicBoolean(false);
    private ProgressHandle progress;
    protected final Object LOCK = new Object();
    
    public final boolean isCancelRequested() {
        return aborted.get();
    }
    
    public final void abort() {
        synchronized(LOCK) {
            aborted.set(true);
            
            if(null != progress) {
                progress.finish();
                progress = null;
            }
        }
    }
    
    void setProgress(ProgressHandle progress) {
        synchronized(LOCK) {
            if(null != this.progress) {
                // A handle can be set only once while it is held; because abort clears the field,
                // a new handle can be set after abort.
                throw new IllegalStateException("Progress handle already initialized.");
            }
            
            this.progress = progress;
        }
    }

    ProgressHandle getProgress() {
        return progress;
    }
    
    /**
     * Reads the field under LOCK. After abort the handle is null and messages are dropped.
     */
    public void progress(String message) {
      synchronized(LOCK) {
        if(null != progress) {
          progress.progress(message);
        }
      }
    }
    
}
