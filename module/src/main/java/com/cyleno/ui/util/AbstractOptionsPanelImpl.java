/*
 * Base for options panels that report changes through a PropertyChangeSupport. The support is made
 * lazily on the first addListener, so until a listener is added, removeListener and each
 * fireChangeEvent overload return at once.
 */
package com.cyleno.ui.util;

import java.awt.Component;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JPanel;

/**
 * Base class for options panels that notify listeners of changes.
 */
public abstract class AbstractOptionsPanelImpl extends JPanel implements OptionsPanel {
    protected PropertyChangeSupport propertySupport;

    /** Property name used by the generic change event. */
    private static String changeProperty;

    static {
        // strings are stored masked with a repeating XOR key
        int[] key = {119, 52, 119, 30, 2};
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % key.length]);
        }
        changeProperty = new String(chars).intern();
    }
    
    public Component getComponent() {
        return this;
    }

    public void addListener(final PropertyChangeListener listener) {
        if (propertySupport == null) {
            propertySupport = new PropertyChangeSupport(this);
        }
        propertySupport.addPropertyChangeListener(listener);
    }

    public void removeListener(final PropertyChangeListener listener) {
        if (propertySupport == null) {
            return;
        }
        propertySupport.removePropertyChangeListener(listener);
    }

    protected void fireChangeEvent() {
        if (propertySupport == null) {
            return;
        }
        // The old value is null, so PropertyChangeSupport always sends this event and passes the
        // panel itself as the new value.
        propertySupport.firePropertyChange(changeProperty, null, this);
    }

    protected void fireChangeEvent(final String name, final int oldValue, final int newValue) {
        if (propertySupport == null) {
            return;
        }
        // PropertyChangeSupport sends nothing when the old and new values are equal.
        propertySupport.firePropertyChange(name, oldValue, newValue);
    }

    protected void fireChangeEvent(final String name, final boolean oldValue, final boolean newValue) {
        if (propertySupport == null) {
            return;
        }
        propertySupport.firePropertyChange(name, oldValue, newValue);
    }
}
