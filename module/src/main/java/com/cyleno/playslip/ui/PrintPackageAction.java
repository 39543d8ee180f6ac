/*
 * Opens the print dialog for the current ticket package. It does nothing when there is no package.
 * It loads the chosen playslip layout through PlayslipManagerPanel.loadSelected and shows an error
 * message instead of the dialog when no layout can be loaded.
 */
package com.cyleno.playslip.ui;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.ticketpackage.TicketPackage;
import com.cyleno.playslip.PlayslipConfig;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.NbBundle;

/**
 * Prints the tickets of the current package onto the lottery's playslip layout.
 */
public final class PrintPackageAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        if (null == TicketPackage.getCurrent()) {
            return;
        }
        PlayslipConfig playslip = PlayslipManagerPanel.loadSelected(Lottery.getCurrent());
        // Null covers both a lottery with no .playslip files and a file that failed to load.
        if (null == playslip) {
            DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
                    NbBundle.getMessage(PrintPackageAction.class, "Err_NoPlayslip")));
            return;
        }
        new PrintPackagePanel(playslip).showDialog();
    }
}
