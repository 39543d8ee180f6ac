/*
 * Keeps one lottery's preferences in memory as a tree of nodes backed by a single properties file.
 * root() reads the file once and rebuilds the nodes by splitting each property name at its first
 * '|'. After that, reads and writes touch only the in-memory maps until flush() on any node writes
 * the whole tree from the root.
 */
package com.cyleno.core.impl.preferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.prefs.AbstractPreferences;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Preferences of one lottery, kept in a file in the lottery folder. Every node's
 * values are stored under the key {@code <node path>|<key>}.
 */
public final class ElPreferences extends AbstractPreferences {

    private static final String FILE_NAME = "preferences.properties"; // NOI18N
    private static final char SEPARATOR = '|';

    private final File file;
    private final Map<String, String> values = new TreeMap<String, String>();
    /**
     * Child nodes by name; collect walks this map and childrenNamesSpi lists it.
     */
    private final Map<String, ElPreferences> children = new TreeMap<String, ElPreferences>();

    private ElPreferences(ElPreferences parent, String name, File file) {
        super(parent, name);
        // Every node of one tree holds the same File object, which flush also uses as its lock.
        this.file = file;
    }

    /**
     * Returns the root of the preferences stored in the given lottery folder.
     */
    public static Preferences root(File lotteryDir) {
        ElPreferences root = new ElPreferences(null, "", new File(lotteryDir, FILE_NAME));
        if (root.file.isFile()) {
            Properties props = new Properties();
            try (InputStream in = new FileInputStream(root.file)) {
                props.load(in);
            } catch (IOException ex) {
                java.util.logging.Logger.getLogger(ElPreferences.class.getName()).log(java.util.logging.Level.INFO, null, ex);
            }
            for (String name : props.stringPropertyNames()) {
                int i = name.indexOf(SEPARATOR);
                // Example: '/draws|size' goes to node '/draws' as key 'size', and '/|x' goes to
                // the root itself, since node("/") is the root; any '|' after the first stays in
                // the key.
                root.node(name.substring(0, i)).put(name.substring(i + 1), props.getProperty(name));
            }
        }
        return root;
    }

    /** The file takes keys of any length, so these skip the 80-character limit of the base class. */
    @Override
    public void put(String key, String value) {
        if (null == key || null == value) {
            throw new NullPointerException();
        }
        synchronized (lock) {
            putSpi(key, value);
        }
    }

    @Override
    public String get(String key, String def) {
        if (null == key) {
            throw new NullPointerException();
        }
        synchronized (lock) {
            String value = getSpi(key);
            // A missing key yields def; a stored value is never null, because put refuses null
            // values.
            return null == value ? def : value;
        }
    }

    @Override
    public void remove(String key) {
        synchronized (lock) {
            removeSpi(key);
        }
    }

    @Override
    protected void putSpi(String key, String value) {
        values.put(key, value);
    }

    @Override
    protected String getSpi(String key) {
        return values.get(key);
    }

    @Override
    protected void removeSpi(String key) {
        values.remove(key);
    }

    /**
     * Dropping the node from its parent's map also leaves its values out of the next flush.
     */
    @Override
    protected void removeNodeSpi() throws BackingStoreException {
        ((ElPreferences) parent()).children.remove(name());
    }

    @Override
    protected String[] keysSpi() throws BackingStoreException {
        return values.keySet().toArray(new String[values.size()]);
    }

    @Override
    protected String[] childrenNamesSpi() throws BackingStoreException {
        return children.keySet().toArray(new String[children.size()]);
    }

    @Override
    protected AbstractPreferences childSpi(String name) {
        // Reuses a known child, so a path met twice while root() loads maps to one node holding
        // all its keys.
        ElPreferences child = children.get(name);
        if (null == child) {
            child = new ElPreferences(this, name, file);
            children.put(name, child);
        }
        return child;
    }

    @Override
    protected void syncSpi() throws BackingStoreException {
    }

    /**
     * Empty because flush() is overridden to write the whole tree itself.
     */
    @Override
    protected void flushSpi() throws BackingStoreException {
    }

    /**
     * Writes the whole tree to the file once, from whichever node it is asked.
     */
    @Override
    public void flush() throws BackingStoreException {
        ElPreferences root = (ElPreferences) node("/");
        Properties props = new Properties();
        // Locking the shared File object keeps flushes started from different nodes of one tree
        // from writing at once.
        synchronized (root.file) {
            root.collect(props);
            try (OutputStream out = new FileOutputStream(file)) {
                props.store(out, null);
            } catch (IOException ex) {
                throw new BackingStoreException(ex);
            }
        }
    }

    private void collect(Properties props) {
        // Each node is locked while its values and children are copied; a property name is the
        // node's absolute path, then '|', then the key.
        synchronized (lock) {
            for (Map.Entry<String, String> e : values.entrySet()) {
                props.setProperty(absolutePath() + SEPARATOR + e.getKey(), e.getValue());
            }
            for (ElPreferences child : children.values()) {
                child.collect(props);
            }
        }
    }
}
