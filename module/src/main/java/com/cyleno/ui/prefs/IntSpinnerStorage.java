/*
 * Saves a spinner's value as an int preference. prepare() takes a snapshot of the value and
 * store() writes it. restore() sets the stored value, or the default when no value is stored.
 */
package com.cyleno.ui.prefs;

import com.cyleno.ui.api.PreferencesStorage;

import java.util.prefs.Preferences;

import javax.swing.JSpinner;

/**
 * Store and restore prefs for an int spinner
 */
public class IntSpinnerStorage implements PreferencesStorage<JSpinner> {

    private final Preferences node;

    private final String pref;

    private final int defValue;

    private int val;

    public IntSpinnerStorage(Preferences node, String prefName, int defVal) {
        this.defValue = defVal;
        this.node = node;
        this.pref = prefName;
    }

    public boolean prepare(JSpinner comp) {
        // intValue() truncates a fractional value, so 2.7 is stored as 2.
        val = ((Number) comp.getValue()).intValue();
        return true;
    }

    public boolean store(JSpinner comp) {
        node.putInt(pref, val);
        return true;
    }

    public void restore(JSpinner comp) {
        // The int is boxed to an Integer before it reaches the spinner.
        comp.setValue(node.getInt(pref, defValue));
    }

}
