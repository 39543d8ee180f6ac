/*
 * Saves a window's location and size as four int preferences whose keys are built from the given
 * name. For example, "main" gives "main.x", "main.y", "main.width" and "main.height". prepare()
 * takes no snapshot, so store() reads the window at the moment it is called. restore() falls back
 * to the default location and size separately for each missing key.
 */
package com.cyleno.ui.prefs;

import com.cyleno.ui.api.PreferencesStorage;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.util.prefs.Preferences;

/**
 * Store and restore prefs for the location and size of a window
 */
public class WindowStorage implements PreferencesStorage<Window> {

    private final Preferences node;

    private final String pref;

    /**
     * The default location and size must not be null, because restore() reads their fields even
     * when every key is stored.
     */
    private final Point defLocation;

    private final Dimension defSize;

    public WindowStorage(Preferences node, String prefName, Point defLocation, Dimension defSize) {
        this.node = node;
        this.pref = prefName;
        this.defLocation = defLocation;
        this.defSize = defSize;
    }

    public boolean prepare(Window comp) {
        return true;
    }

    public boolean store(Window comp) {
        node.putInt(pref + ".x", comp.getX());
        node.putInt(pref + ".y", comp.getY());
        node.putInt(pref + ".width", comp.getWidth());
        node.putInt(pref + ".height", comp.getHeight());
        return true;
    }

    public void restore(Window comp) {
        // Each coordinate falls back on its own, so a node holding only ".x" gets the stored x
        // with the default y.
        comp.setLocation(node.getInt(pref + ".x", defLocation.x), node.getInt(pref + ".y", defLocation.y));
        comp.setSize(node.getInt(pref + ".width", defSize.width), node.getInt(pref + ".height", defSize.height));
    }

}
