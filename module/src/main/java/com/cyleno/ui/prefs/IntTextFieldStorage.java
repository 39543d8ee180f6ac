/*
 * Saves an integer typed into a text field to a Preferences node and shows it again as text. Call
 * prepare before store: prepare parses the field text into val and reports whether it was an
 * integer, and store writes that cached val, ignoring the field it is given. restore shows the
 * stored value, or the default when the key is absent.
 */
package com.cyleno.ui.prefs;

import com.cyleno.ui.api.PreferencesStorage;

import java.util.prefs.Preferences;

import javax.swing.JTextField;

/** 
 * Store and restore prefs for int JTextField
 */
public class IntTextFieldStorage implements PreferencesStorage<JTextField> {
    
    private final Preferences node;

    private final String pref;

    private final int defValue;

    private int val;

    /** Creates a new instance of IntTextFieldStorage */
    public IntTextFieldStorage(Preferences node, String prefName, int defVal) {
        this.defValue = defVal;
        this.node = node;
        this.pref = prefName;
    }

    public boolean prepare(JTextField comp) {
        String str = comp.getText();
        // Reset first so a failed parse leaves 0 in val rather than the previous number; false is
        // returned in that case.
        val = 0;
        try {
            val = Integer.parseInt(str);
            return true;
        }
        catch (NumberFormatException e) { 
            return false;
        }
    }

    public boolean store(JTextField comp) {
        node.putInt(pref, val);
        return true;
    }

    public void restore(JTextField comp) {
        comp.setText(node.getInt(pref, defValue) + "");
    }

}
