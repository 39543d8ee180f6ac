/*
 * Menu action that prints every ticket of the current package through a TicketPrinter. It sets the
 * range 0 to count-1, hands the printer to the job as its pages, and after the platform print
 * dialog is accepted runs it in a progress dialog. If building the printer fails, the error is
 * logged and shown to the user.
 */
package com.cyleno.print;

import com.cyleno.Messages;
import com.cyleno.exception.ApplicationException;
import com.cyleno.pkg.TicketPackage;
import com.cyleno.ui.ProgressDlg;
import com.cyleno.ui.util.MessageBox;
import ver4.com.cyleno.util.ErrorLogger;

import java.awt.event.ActionEvent;
import java.awt.print.PrinterJob;

import javax.swing.AbstractAction;

/**
 * Prints the package's tickets on the lottery's playslips.
 */
public class PrintPlayslipAction extends AbstractAction {

    public PrintPlayslipAction() {
        super(Messages.getString("PrintPlayslipAction.label"));
    }

    public void actionPerformed(ActionEvent e) {
        invoke();
    }

    public void invoke() {
        long count = TicketPackage.get().getTicketCount();
        // An empty package prints nothing and opens no dialog.
        if (count == 0) {
            return;
        }
        PrinterJob job = PrinterJob.getPrinterJob();
        try {
            TicketPrinter printer = new TicketPrinter(job);
            printer.setFrom(0);
            printer.setTo(count - 1);
            // The printer is set as the job's Pageable before the dialog, so the dialog sees its
            // pages.
            job.setPageable(printer);
            if (job.printDialog()) {
                new ProgressDlg().start(printer);
            }
        } catch (ApplicationException x) {
            ErrorLogger.log(x);
            MessageBox.error(Messages.getString("PrintPlayslipAction.error"), x);
        }
    }
}
