package com.cyleno.license;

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
}
