/*
 * Saves a spinner's value as a double preference. prepare() takes a snapshot of the value, store()
 * writes the snapshot, and restore() sets the stored value, or the default when none is stored.
 */
package com.cyleno.ui.prefs;

import com.cyleno.ui.api.PreferencesStorage;

import java.util.prefs.Preferences;

import javax.swing.JSpinner;

/**
 * Store and restore prefs for a double spinner
 */
public class DoubleSpinnerStorage implements PreferencesStorage<JSpinner> {

    private final Preferences node;

    private final String pref;

    private final double defValue;

    private double val;

    public DoubleSpinnerStorage(Preferences node, String prefName, double defVal) {
        this.defValue = defVal;
        this.node = node;
        this.pref = prefName;
    }

    public boolean prepare(JSpinner comp) {
        // Any Number works here, so the spinner's model may hold integer or floating values; any
        // other value type fails the cast.
        val = ((Number) comp.getValue()).doubleValue();
        return true;
    }

    public boolean store(JSpinner comp) {
        node.putDouble(pref, val);
        return true;
    }

    public void restore(JSpinner comp) {
        // The double is boxed to a Double before it reaches the spinner.
        comp.setValue(node.getDouble(pref, defValue));
    }

}
