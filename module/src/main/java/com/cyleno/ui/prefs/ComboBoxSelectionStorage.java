/*
 * Saves a combo box's selected index as an int preference. prepare() takes a snapshot of the
 * index, and store() writes that snapshot. restore() applies the stored index, or the default,
 * only when it fits the box's current items.
 */
package com.cyleno.ui.prefs;

import com.cyleno.ui.api.PreferencesStorage;

import java.util.prefs.Preferences;

import javax.swing.JComboBox;

/**
 * Store and restore prefs for the selected index of a combo box
 */
public class ComboBoxSelectionStorage implements PreferencesStorage<JComboBox> {

    private final Preferences node;

    private final String pref;

    private final int defValue;

    /**
     * This is -1 when the box had no selection at prepare().
     */
    private int val;

    public ComboBoxSelectionStorage(Preferences node, String prefName, int defVal) {
        this.defValue = defVal;
        this.node = node;
        this.pref = prefName;
    }

    public boolean prepare(JComboBox comp) {
        val = comp.getSelectedIndex();
        return true;
    }

    public boolean store(JComboBox comp) {
        node.putInt(pref, val);
        return true;
    }

    public void restore(JComboBox comp) {
        int index = node.getInt(pref, defValue);
        // An index outside the item range leaves the selection unchanged; for example, a stored 5
        // with three items does nothing.
        if (index >= 0 && index < comp.getItemCount()) {
            comp.setSelectedIndex(index);
        };
    }

}
