/*
 * Writes the package's tickets to an export file, keeping tagged tickets, untagged ones, or both,
 * according to the two flags; with neither flag set, no ticket is written. A completed run marks
 * the package unmodified and shows a status message with the saved count and the file. On cancel,
 * a file created by this export is closed and deleted, while a file that existed beforehand is
 * kept.
 */
package com.cyleno.core.api.ticketpackage;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TaskExecutor;
import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.io.TicketFileDescriptor;
import com.cyleno.core.api.io.TicketInputStream;
import com.cyleno.core.api.io.TicketOutputStream;
import com.cyleno.util.ProgressHandleWrapper;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.netbeans.api.progress.ProgressHandle;
import org.openide.awt.StatusDisplayer;
import org.openide.util.NbBundle;

final class ExportPackageExecutor extends TaskExecutor<PackageAccessor> {

    private final TicketFileDescriptor exportFile;
    private final boolean tagged;
    private final boolean untagged;

    public ExportPackageExecutor(TicketFileDescriptor exportFile, boolean tagged, boolean untagged) {
        super(NbBundle.getMessage(ExportPackageExecutor.class, "Task_ExportTickets"));
        this.exportFile = exportFile;
        this.tagged = tagged;
        this.untagged = untagged;
    }

    @Override
    public void execute(PackageAccessor accessor, ProgressHandle progress) throws IOException {
        long count = accessor.getTicketCount();
        TicketBuffer buffer = Lottery.getCurrent().getTicketFactory().createTicketBuffer();
        TicketInputStream input = null;
        TicketOutputStream output = null;
        ProgressHandleWrapper progressWrapper = new ProgressHandleWrapper(progress, count);
        progressWrapper.increment(0, exportFile.toString());
        long saveCounter = 0;
        // Checked before the output is opened, so the flag reflects the state before the export.
        boolean fileAlreadyExists = exportFile.getFile().exists();
        try {
            input = accessor.createStream();
            output = exportFile.getOutputStream();
            // Progress counts every ticket read, while saveCounter counts only written ones.
            // Cancel is checked before each ticket is read.
            while (!accessor.isCancelRequested() && input.read(buffer)) {
                progressWrapper.increment();
                // Example: tagged=true and untagged=false write only tagged tickets, while
                // progress still advances for every ticket read.
                if ((tagged && buffer.isTagged())
                        || (untagged && !buffer.isTagged())) {
                    output.write(buffer);
                    ++saveCounter;
                }
            }
            if (accessor.isCancelRequested()) {
                if (!fileAlreadyExists) {
                    output.close();
                    output = null;
                    // deleteOnExit is a fallback in case the immediate delete fails.
                    exportFile.getFile().deleteOnExit();
                    exportFile.getFile().delete();
                }
            } else {
                output.close();
                output = null;
                accessor.getPackage().setModified(false);
                StatusDisplayer.getDefault().setStatusText(NbBundle.getMessage(ExportPackageExecutor.class, "Task_ExportTickets_Finished", saveCounter, exportFile.toString()));
            }
        } finally {
            try {
                if (null != input) {
                    input.close();
                }
                if (null != output) {
                    output.close();
                }
            } catch (IOException ioE) {
                Logger.getLogger(ExportPackageExecutor.class.getName()).log(Level.FINE, "Error while closing ticket streams.", ioE);
            }
        }
    }
}
