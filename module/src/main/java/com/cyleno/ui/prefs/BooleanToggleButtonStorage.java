/*
 * Saves a toggle button's selected state as a boolean preference in two steps. prepare() takes a
 * snapshot of the state, and store() writes that snapshot, not the component's state at the time
 * of the call. restore() reads the key back and falls back to the default when the key is absent.
 */
package com.cyleno.ui.prefs;

import com.cyleno.ui.api.PreferencesStorage;

import java.util.prefs.Preferences;

import javax.swing.JToggleButton;

/**
 * Store and restore prefs for a check box or toggle button
 */
public class BooleanToggleButtonStorage implements PreferencesStorage<JToggleButton> {

    private final Preferences node;

    private final String pref;

    private final boolean defValue;

    /**
     * This is the snapshot from the last prepare(), and it is false until prepare() has run.
     */
    private boolean val;

    public BooleanToggleButtonStorage(Preferences node, String prefName, boolean defVal) {
        this.defValue = defVal;
        this.node = node;
        this.pref = prefName;
    }

    public boolean prepare(JToggleButton comp) {
        val = comp.isSelected();
        return true;
    }

    public boolean store(JToggleButton comp) {
        node.putBoolean(pref, val);
        return true;
    }

    public void restore(JToggleButton comp) {
        comp.setSelected(node.getBoolean(pref, defValue));
    }

}
