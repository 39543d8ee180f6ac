/*
 * Static helpers for the history views: one formats a signed difference, and two build
 * non-focusable toggle buttons whose caption and tooltip come from this package's message bundle.
 */
package com.cyleno.history.ui;

import javax.swing.JToggleButton;

import org.openide.util.NbBundle;

/** Helpers shared by the history sub-components. */
public final class Utils {

    private Utils() {
    }

    /** A positive difference gets a plus sign. */
    public static String formatDifference(int diff) {
        // For example 3 gives "+3", while 0 gives "0" and -2 gives "-2", since only values above
        // zero get the sign.
        return diff > 0 ? "+" + diff : String.valueOf(diff);
    }

    public static JToggleButton createShowDifferencesToggle() {
        JToggleButton res = new JToggleButton(NbBundle.getMessage(Utils.class, "Btn_ShowDiffs"));
        res.setToolTipText(NbBundle.getMessage(Utils.class, "Hint_ShowDiffs"));
        res.setFocusable(false);
        return res;
    }

    public static JToggleButton createShowSumsToggle() {
        JToggleButton res = new JToggleButton(NbBundle.getMessage(Utils.class, "Btn_ShowSums"));
        res.setToolTipText(NbBundle.getMessage(Utils.class, "Hint_ShowSums"));
        res.setFocusable(false);
        return res;
    }
}
