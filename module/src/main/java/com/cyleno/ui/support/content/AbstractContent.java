/*
 * Keeps a content's display name, description, lottery configuration and read-only state, and
 * reports changes through one shared PropertyChangeSupport. The read-only state combines a flag
 * fixed at construction with a counter of editing locks. The content is read-only while at least
 * one lock is held, so each lockEditing() call needs a matching unlockEditing(). Subclasses are
 * told of renames through onDisplayNameChange() before listeners hear of them, and they decide
 * which names and descriptions count as defaults.
 */
package com.cyleno.ui.support.content;

import com.cyleno.core.api.LotteryConfig;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.openide.util.Parameters;

/**
 * Named, described content of a document (complex filter, custom analyzer) made for one lottery
 * configuration. Read-only content, or content whose editing is locked, must not be changed.
 */
public abstract class AbstractContent {

    public static final String PROP_DISPLAY_NAME = "displayName";
    public static final String PROP_DESCRIPTION = "description";
    public static final String PROP_READONLY = "readonly";

    /**
     * The field is protected so that subclasses can fire their own events to the same listeners
     * registered through addPropertyChangeListener.
     */
    protected final PropertyChangeSupport propSupport = new PropertyChangeSupport(this);

    private String displayName;
    private String description;
    private final LotteryConfig config;
    private final boolean readonly;
    /**
     * This is the number of editing locks held, and it never drops below zero.
     */
    private int editingLocks;

    protected AbstractContent(String displayName, String description, LotteryConfig config, boolean readonly) {
        Parameters.notNull("displayName", displayName);
        this.displayName = displayName;
        this.description = description;
        this.config = config;
        this.readonly = readonly;
    }

    public final String getDisplayName() {
        return displayName;
    }

    public final void setDisplayName(String newName) {
        // A rename rejects null and empty names, while the constructor rejects only null.
        Parameters.notEmpty("newName", newName);
        String old = displayName;
        displayName = newName;
        // The hook sees the new name already in place, and it runs before any listener is
        // notified.
        onDisplayNameChange();
        // PropertyChangeSupport fires nothing when the old and new values are equal and non-null,
        // so setting the same name again notifies no one.
        propSupport.firePropertyChange(PROP_DISPLAY_NAME, old, newName);
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String newDescription) {
        String old = description;
        description = newDescription;
        // The same rule applies here: an unchanged non-null description sends no event.
        propSupport.firePropertyChange(PROP_DESCRIPTION, old, newDescription);
    }

    public final LotteryConfig getConfig() {
        return config;
    }

    /**
     * True for content loaded read-only and while editing is locked (a task runs on it).
     */
    public final synchronized boolean isReadonly() {
        // The method is synchronized with the lock counter updates, so it reads a current count.
        return readonly || editingLocks > 0;
    }

    public final void lockEditing() {
        synchronized (this) {
            editingLocks++;
        }
        // The old value is null, so an event fires on every lock, even one that leaves the content
        // read-only as before. The event fires outside the synchronized block.
        propSupport.firePropertyChange(PROP_READONLY, null, isReadonly());
    }

    public final void unlockEditing() {
        synchronized (this) {
            // An unlock with no lock held is ignored, which keeps the counter from going negative.
            if (editingLocks > 0) {
                editingLocks--;
            }
        }
        propSupport.firePropertyChange(PROP_READONLY, null, isReadonly());
    }

    public final void addPropertyChangeListener(PropertyChangeListener l) {
        propSupport.addPropertyChangeListener(l);
    }

    public final void removePropertyChangeListener(PropertyChangeListener l) {
        propSupport.removePropertyChangeListener(l);
    }

    protected abstract void onDisplayNameChange();

    protected abstract boolean isDefaultDisplayName(String text);

    protected abstract boolean isDefaultDescription(String text);
}
