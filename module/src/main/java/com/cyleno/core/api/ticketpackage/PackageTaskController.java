/*
 * Lets code outside a running package task see its cancellation state and send it progress
 * messages. An executor injects the live ProgressHandle and PackageAccessor through the
 * package-private setters once execute starts. Until then, isCancelRequested returns false and
 * progress messages are dropped.
 */
package com.cyleno.core.api.ticketpackage;

import com.cyleno.core.api.TaskController;

import org.netbeans.api.progress.ProgressHandle;

/**
 * Provides access to a {@link PackageAccessor} instance and consistent
 * status information during a package manipulation task.
 */
public final class PackageTaskController implements TaskController {

    private PackageTaskController() {
    }

    public static PackageTaskController create() {
        return new PackageTaskController();
    }

    @Override
    public boolean isCancelRequested() {
        return null != accessor && accessor.isCancelRequested();
    }

    @Override
    public void progress(String message) {
        if (null != progress) {
            progress.progress(message);
        }
    }

    void setProgressHandle(ProgressHandle progress) {
        this.progress = progress;
    }

    /**
     * Called by the executor so that cancellation queries reach the accessor of the running task.
     */
    void setPackageAccessor(PackageAccessor accessor) {
        this.accessor = accessor;
    }
    private PackageAccessor accessor;
    private ProgressHandle progress;
}
