/*
 * Handles an OutOfMemoryError by requesting garbage collection, logging the error at INFO level
 * and queueing an error dialog whose message and title come from the resource bundle, with a
 * single OK option.
 */
package com.cyleno.util;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.NbBundle;

/**
 * Gracefully handling of low memory.
 */
public class LowMemory {

    private LowMemory() {
    }

    public static void warn(OutOfMemoryError e) {

        System.gc();

        Logger.getLogger(LowMemory.class.getName()).log(Level.INFO, "Not enough free memory", e);
        // notifyLater queues the dialog and returns without waiting for the user to close it.
        DialogDisplayer.getDefault().notifyLater(new NotifyDescriptor(NbBundle.getMessage(LowMemory.class, "Err_LowMemory"),
            NbBundle.getMessage(LowMemory.class, "Title_LowMemory"),
            NotifyDescriptor.DEFAULT_OPTION,
            NotifyDescriptor.ERROR_MESSAGE,
            new Object[]{NotifyDescriptor.OK_OPTION},
            NotifyDescriptor.OK_OPTION));
    }
}
