/*
 * Base for panels that edit one number group: subclasses build it with createGroup, report input
 * problems from validateGroup, and call fireGroupChanged to notify the one listener given at
 * construction.
 */
package com.cyleno.numbergroups.impl;

import com.cyleno.numbergroups.api.NumberGroup;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

abstract class AbstractCustomizer extends JPanel {

    private ChangeListener listener;

    public AbstractCustomizer(ChangeListener listener) {
        this.listener = listener;
    }

    /** Creates a number group from the current input. */
    abstract NumberGroup createGroup();

    public abstract String validateGroup();

    protected final void fireGroupChanged() {
        if (null != listener) {
            listener.stateChanged(new ChangeEvent(this));
        }
    }

    @Override
    public void removeNotify() {
        // Dropping the listener once the panel leaves the component hierarchy stops later events
        // from reaching it.
        listener = null;
        super.removeNotify();
    }
}
