/*
 * Saves the text of a text component as a string preference. prepare() takes a snapshot of the
 * text, store() writes that snapshot under the key, and restore() puts back the stored text, or
 * the default when none is stored.
 */
package com.cyleno.ui.prefs;

import com.cyleno.ui.api.PreferencesStorage;

import java.util.prefs.Preferences;

import javax.swing.text.JTextComponent;

/**
 * Store and restore prefs for the text of a text component
 */
public class StringTextFieldStorage implements PreferencesStorage<JTextComponent> {

    private final Preferences node;

    private final String pref;

    private final String defValue;

    /**
     * This stays null until prepare() has run, so store() must come after prepare().
     */
    private String val;

    public StringTextFieldStorage(Preferences node, String prefName, String defVal) {
        this.defValue = defVal;
        this.node = node;
        this.pref = prefName;
    }

    public boolean prepare(JTextComponent comp) {
        val = comp.getText();
        return true;
    }

    public boolean store(JTextComponent comp) {
        node.put(pref, val);
        return true;
    }

    public void restore(JTextComponent comp) {
        // The stored text replaces the whole content of the component.
        comp.setText(node.get(pref, defValue));
    }

}
