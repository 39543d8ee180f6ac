/*
 * Saves a spinner's value as a long preference. prepare() takes a snapshot of the value and
 * store() writes it. restore() sets the stored value, or the default when the key is absent.
 */
package com.cyleno.ui.prefs;

import com.cyleno.ui.api.PreferencesStorage;

import java.util.prefs.Preferences;

import javax.swing.JSpinner;

/**
 * Store and restore prefs for a long spinner
 */
public class LongSpinnerStorage implements PreferencesStorage<JSpinner> {

    private final Preferences node;

    private final String pref;

    private final long defValue;

    private long val;

    public LongSpinnerStorage(Preferences node, String prefName, long defVal) {
        this.defValue = defVal;
        this.node = node;
        this.pref = prefName;
    }

    public boolean prepare(JSpinner comp) {
        // Any Number is accepted here, and a fractional value is truncated; for example, 9.9 is
        // stored as 9.
        val = ((Number) comp.getValue()).longValue();
        return true;
    }

    public boolean store(JSpinner comp) {
        node.putLong(pref, val);
        return true;
    }

    public void restore(JSpinner comp) {
        // The long is boxed to a Long before it reaches the spinner.
        comp.setValue(node.getLong(pref, defValue));
    }

}
