package com.cyleno.license;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.JComponent;
import javax.swing.JLabel;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.NbBundle;

/**
 * Tells the user about the state of the licence.
 */
public final class LicenseManager {

    private static final LicenseManager DEFAULT = new LicenseManager();

    private LicenseManager() {
    }

    public static LicenseManager getDefault() {
        return DEFAULT;
    }

    /**
     * Adds the licence state to the main window title.
     */
    public String amendMainWindowTitle(String title) {
        return License.isValid() ? title : NbBundle.getMessage(LicenseManager.class, "LBL_Unregistered", title);
    }

    /**
     * Tells the user that the feature needs a registered copy.
     */
    public static void showRegisterNowDialog() {
        NotifyDescriptor nd = new NotifyDescriptor.Message(
                NbBundle.getMessage(LicenseManager.class, "MSG_RegisterNow"), NotifyDescriptor.INFORMATION_MESSAGE);
        nd.setTitle(NbBundle.getMessage(LicenseManager.class, "LBL_RegisterNow"));
        DialogDisplayer.getDefault().notify(nd);
    }

    /**
     * A label with the given message; a click on it shows the register prompt.
     */
    public static JComponent createRegistrationRequiredComponent(String message) {
        JLabel label = new JLabel(message);
        label.setToolTipText(NbBundle.getMessage(LicenseManager.class, "HINT_RegisterNow"));
        label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        label.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                showRegisterNowDialog();
            }
        });
        return label;
    }
}
