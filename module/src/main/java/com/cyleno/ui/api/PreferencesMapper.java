package com.cyleno.ui.api;

import com.cyleno.ui.prefs.BooleanToggleButtonStorage;
import com.cyleno.ui.prefs.ComboBoxSelectionStorage;
import com.cyleno.ui.prefs.DoubleSpinnerStorage;
import com.cyleno.ui.prefs.IntSpinnerStorage;
import com.cyleno.ui.prefs.IntTextFieldStorage;
import com.cyleno.ui.prefs.LongSpinnerStorage;
import com.cyleno.ui.prefs.StringTextFieldStorage;
import com.cyleno.ui.prefs.TableSortOrderStorage;
import com.cyleno.ui.prefs.WindowStorage;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.text.JTextComponent;

/**
 * Utility class for connecting components in the UI to a preferences-based
 * persistence mechanism.  Instances are created with forClass, and components
 * are mapped to keys in the Preferences tree either with one of the typical
 * implementations for text fields, spinners, etc., or with a custom
 * PreferencesStorage.  Each mapped component is restored when mapped and
 * saved by calling store().
 * <P>
 * Typical usage:
 * <pre>
 * m.map ("CHECK_FRIEND_FOO", true, jCheckBoxFriendFoo);
 * m.map ("COMBO_YARP_STYLE", 0, jComboBoxYarpStyle);
 * </pre>
 *
 * Failures of individual storages are only logged at FINE level.
 *
 */
public final class PreferencesMapper {
    private static final String COMPONENT_STORAGE_NODE_NAME = "component_storage"; //NOI18N
    /**
     * Keyed by the component itself. Mapping the same component again replaces its earlier
     * storage, and every mapped component stays referenced for as long as this mapper lives.
     */
    private final Map<Object, PreferencesStorage> component2storage = new HashMap <Object, PreferencesStorage> ();
    private final Preferences prefs;

    private PreferencesMapper(Preferences prefs) {
        this.prefs = prefs;
    }

    /**
     * Create a PreferencesMapper for a given class.  The preferences used by
     * this class will be stored in a sub-node under the node
     * component_storage/&lt;class name&gt;, where the "com.cyleno"
     * part of the class name is shortened to "ce".
     *
     * @param clss The class for which storage is being created
     * @param prefs The Preferences tree to store in
     * @return A new PreferencesMapper
     */
    public static PreferencesMapper forClass (Class clss, Preferences prefs) {
        // Each class gets its own node. For example, com.cyleno.ui.Foo is stored under
        // component_storage/ce.ui.Foo.
        return new PreferencesMapper(prefs.node(COMPONENT_STORAGE_NODE_NAME).node(toPreferencesName(clss)));
    }

    /**
     * Convert a class name, shortening the com.cyleno prefix to ce,
     * otherwise passing through unchanged.
     */
    private static String toPreferencesName(Class clss) {
        String res = clss.getName();
        // replaceAll takes a regex, so the dot is escaped. Every occurrence is shortened, not only
        // the leading one.
        res = res.replaceAll("com\\.cyleno", "ce"); //NOI18N
        return res;
    }

    /**
     * Clear all stored PreferencesMappers' data.
     * @param prefs A preferences tree to clear
     * @return true if it succeeded
     */
    public static boolean clearAll (Preferences prefs) {
        try {
            // Removes the whole component_storage node. This deletes the data of every mapper
            // created on this tree, not just one class.
            prefs.node (COMPONENT_STORAGE_NODE_NAME).removeNode();
            return true;
        } catch (BackingStoreException ex) {
            Logger.getLogger (PreferencesMapper.class.getName()).log (Level.INFO,
                    "Failed to clear component storage", ex); //NOI18N
            return false;
        }
    }

    /**
     * Store the state of all mapped components.
     *
     * @return false if any storage refused to prepare, true otherwise
     */
    public boolean store() {
        //First, see if all our components even want to commit at all
        for (Object comp : component2storage.keySet()) {
            // Two passes. If any storage refuses prepare, nothing at all is written and false is
            // returned. Because this is a HashMap, the order in which components are asked is
            // unspecified.
            PreferencesStorage storage = component2storage.get(comp);
            if (!storage.prepare(comp)) {
                Logger.getLogger(PreferencesMapper.class.getName()).log(Level.FINE, "prepare failed for " + comp);
                return false;
            }
        }
        //Commit all; failures of single components are only logged
        for (Object comp : component2storage.keySet()) {
            PreferencesStorage storage = component2storage.get(comp);
            // Once every prepare has passed, a failed store no longer changes the result, and the
            // method still returns true.
            if (!storage.store(comp)) {
                Logger.getLogger(PreferencesMapper.class.getName()).log(Level.FINE, "commit failed for " + comp);
            }
        }
        return true;
    }

    /**
     * Map a component to a PreferencesStorage implementation
     *
     * @param <T> The component class
     * @param storage The storage
     * @param comp A component
     */
    public <T> void map(PreferencesStorage<T> storage, T comp) {
        // This overload registers before restoring, the typed overloads after. In both cases the
        // component is restored from the preferences immediately on mapping.
        component2storage.put(comp, storage);
        storage.restore(comp);
    }

    /**
     * Map a JTextField to a preference of a given name, restoring it from the
     * preferences.
     *
     * @param pref The name of the preference
     * @param def The default value if not found in the Preferences
     * @param fld The text field
     */
    public void map(String pref, int def, JTextField fld) {
        Preferences pn = nodeFor(pref);
        // A pref may be a slash-separated path. The leading segments select a subnode and only the
        // last segment is the key. Every overload below splits it the same way.
        pref = lastComponent(pref);
        PreferencesStorage<JTextField> pm = new IntTextFieldStorage(pn, pref, def);
        pm.restore(fld);
        component2storage.put(fld, pm);
    }

    /**
     * Map a text field or text pane to a preference of a given name, restoring
     * it from the preferences.
     *
     * @param pref The name of the preference
     * @param def The default value if not found in the Preferences
     * @param fld The text component
     */
    public void map(String pref, String def, JTextComponent fld) {
        Preferences pn = nodeFor(pref);
        pref = lastComponent(pref);
        PreferencesStorage<JTextComponent> pm = new StringTextFieldStorage(pn, pref, def);
        pm.restore(fld);
        component2storage.put(fld, pm);
    }

    /**
     * Map a combo box to a preference of a given name, restoring it from the
     * preferences.
     *
     * @param pref The name of the preference
     * @param def The default value if not found in the Preferences
     * @param cb The combo box
     */
    @SuppressWarnings("unchecked")
    public void map(String pref, int def, JComboBox cb) {
        Preferences pn = nodeFor(pref);
        pref = lastComponent(pref);
        PreferencesStorage<JComboBox> pm = new ComboBoxSelectionStorage (pn, pref, def);
        pm.restore(cb);
        component2storage.put(cb, pm);
    }

    /**
     * Map a spinner to a preference of a given name, restoring it from the
     * preferences.
     *
     * @param pref The name of the preference
     * @param def The default value if not found in the Preferences
     * @param spinner The spinner
     */
    public void map(String pref, int def, JSpinner spinner) {
        Preferences pn = nodeFor(pref);
        pref = lastComponent(pref);
        PreferencesStorage<JSpinner> pm = new IntSpinnerStorage(pn, pref, def);
        pm.restore(spinner);
        component2storage.put(spinner, pm);
    }

    /**
     * Map a spinner to a preference of a given name, restoring it from the
     * preferences.
     *
     * @param pref The name of the preference
     * @param def The default value if not found in the Preferences
     * @param spinner The spinner
     */
    public void map(String pref, long def, JSpinner spinner) {
        Preferences pn = nodeFor(pref);
        pref = lastComponent(pref);
        PreferencesStorage<JSpinner> pm = new LongSpinnerStorage(pn, pref, def);
        pm.restore(spinner);
        component2storage.put(spinner, pm);
    }

    /**
     * Map a spinner to a preference of a given name, restoring it from the
     * preferences.
     *
     * @param pref The name of the preference
     * @param def The default value if not found in the Preferences
     * @param spinner The spinner
     */
    public void map(String pref, double def, JSpinner spinner) {
        Preferences pn = nodeFor(pref);
        pref = lastComponent(pref);
        PreferencesStorage<JSpinner> pm = new DoubleSpinnerStorage(pn, pref, def);
        pm.restore(spinner);
        component2storage.put(spinner, pm);
    }

    /**
     * Map a check box to a preference of a given name, restoring it from the
     * preferences.
     *
     * @param pref The name of the preference
     * @param def The default value if not found in the Preferences
     * @param cb The checkbox
     */
    public void map(String pref, boolean def, JToggleButton cb) {
        Preferences pn = nodeFor(pref);
        pref = lastComponent(pref);
        PreferencesStorage<JToggleButton> pm = new BooleanToggleButtonStorage(pn, pref, def);
        pm.restore(cb);
        component2storage.put(cb, pm);
    }

    /**
     * Map a split pane to a preference of a given name, restoring it from the
     * preferences.
     *
     * @param pref The name of the preference
     * @param defLocation The default divider location - one will be applied
     * even if the value is not present in Preferences
     * @param pane The split pane
     */
    public void map(String pref, final int defLocation, final JSplitPane pane) {
        final Preferences pn = nodeFor(pref);
        final String fpref = lastComponent(pref);
        PreferencesStorage<Component> pm = new PreferencesStorage<Component>() {
            int val;
            public boolean prepare(Component comp) {
                return true;
            }

            public boolean store(Component comp) {
                val = pane.getDividerLocation();
                pn.putInt(fpref, val);
                return true;
            }

            public void restore(Component comp) {
                // defLocation is used whenever nothing was stored, so the divider is always set on
                // mapping.
                pane.setDividerLocation(pn.getInt(fpref, defLocation));
                // Revalidate and repaint so that the new divider position shows without waiting
                // for another layout pass.
                pane.revalidate();
                pane.repaint();
            }
        };
        pm.restore(pane);
        component2storage.put(pane, pm);
    }

    /**
     * Map a window's state to a preference of a given name, restoring it from
     * the preferences.
     *
     * @param pref The name of the preference
     * @param defLocation The default location
     * @param defSize The default size
     * @param w The window
     */
    public void map(String pref, Point defLocation, Dimension defSize, Window w) {
        Preferences pn = nodeFor(pref);
        pref = lastComponent(pref);
        PreferencesStorage<Window> pm = new WindowStorage(pn, pref, defLocation, defSize);
        pm.restore(w);
        component2storage.put(w, pm);
    }

    public void map(String pref, Window w) {
        // The window's current location and size become the defaults. A window with no saved state
        // therefore keeps its present position and size.
        map (pref, w.getLocation(), w.getSize(), w);
    }

    /**
     * Map a JTable's sort order to a preference of a given name, restoring
     * it from the preferences.
     *
     * @param pref The name of the preference
     * @param table The table
     */
    public void map(String pref, JTable table) {
        Preferences pn = nodeFor(pref);
        pref = lastComponent(pref);
        PreferencesStorage<JTable> pm = new TableSortOrderStorage(pn, pref);
        pm.restore(table);
        component2storage.put(table, pm);
    }

    private Preferences nodeFor(String pref) {
        // With no slash, the key lives directly in this mapper's own node.
        if (pref.indexOf("/") == -1) { //NOI18N
            return prefs;
        } else {
            Preferences pn = prefs;
            String[] arr = pref.split("/"); //NOI18N
            for (int i = 0; i < arr.length-1; i++) {
                // Spaces in node segments become underscores, but the last segment is the key and
                // keeps its spaces. For example, "Main View/Left/WIDTH" uses node Main_View/Left
                // and key WIDTH.
                pn = pn.node(arr[i].replace(' ', '_'));
            }
            return pn;
        }
    }

    private String lastComponent(String pref) {
        if (pref.indexOf("/") == -1) { //NOI18N
            return pref;
        } else {
            String[] arr = pref.split("/"); //NOI18N
            return arr[arr.length-1];
        }
    }

}
