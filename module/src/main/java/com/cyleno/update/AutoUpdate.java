package com.cyleno.update;

import com.cyleno.Messages;
import com.cyleno.exception.ApplicationException;
import com.cyleno.ui.ProgressDlg;
import com.cyleno.ui.util.MessageBox;
import ver4.com.cyleno.util.ErrorLogger;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Reads the update information, and when it names an update the user accepts, downloads it and
 * unpacks it over the installation.
 */
class AutoUpdate {

    /** Read by the update signature verifier; set by nothing. */
    static boolean flowFlag;

    void checkForUpdates() {
        try {
            UpdateInfoWorker info = new UpdateInfoWorker();
            new ProgressDlg().start(info);
            String location = info.getProperty("url");
            if (null == location) {
                MessageBox.message(Messages.getString("AutoUpdate.none"));
                return;
            }
            if (JOptionPane.YES_OPTION != MessageBox.askYesNo(Messages.getString("AutoUpdate.ask"))) {
                return;
            }
            File zipFile = File.createTempFile("update", ".zip");
            FileDownloadWorker download = new FileDownloadWorker(new URL(location), zipFile);
            new ProgressDlg().start(download);
            if (download.isCancelRequested()) {
                return;
            }
            SwingUtilities.invokeLater(new UpdateProgressFrame(zipFile));
        } catch (ApplicationException | IOException e) {
            ErrorLogger.log(e);
            MessageBox.error(Messages.getString("AutoUpdate.error"), e);
        }
    }
}
