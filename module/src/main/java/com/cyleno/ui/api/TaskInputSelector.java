/*
 * Exposes a task-input control only through this abstract type: createDefault wraps a
 * DefaultTaskInputSelector in an anonymous subclass that passes each call on to it. The wrapper
 * and the selector share one PropertyChangeSupport, which holds the listeners added through the
 * wrapper.
 */
package com.cyleno.ui.api;

import com.cyleno.core.api.StreamTaskAccessor;
import com.cyleno.core.api.TaskExecutor;
import com.cyleno.core.api.TaskListener;
import com.cyleno.ui.impl.DefaultTaskInputSelector;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JComponent;

import org.openide.util.Cancellable;

/**
 * A control that selects the input tickets of a task and runs the task on them.
 */
public abstract class TaskInputSelector {

    /** @return a selector of the current package or the current lottery's ticket generators */
    public static TaskInputSelector createDefault(String title) {
        final DefaultTaskInputSelector selector = DefaultTaskInputSelector.create(title);
        // The support names the selector component as the source of its events, so listeners see
        // the on-screen control, not the wrapper.
        final PropertyChangeSupport propSupport = new PropertyChangeSupport(selector);
        // The same support object that the add and remove methods below fill is handed to the
        // selector, so both sides work on one listener list.
        selector.setPropertySupport(propSupport);
        return new TaskInputSelector() {
            public boolean isInputEnabled() {
                return selector.isInputEnabled();
            }

            // The selector's IllegalStateException reaches the caller unchanged; the Cancellable
            // returned is the selector's own.
            public Cancellable run(TaskExecutor<StreamTaskAccessor> task, TaskListener callback) throws IllegalStateException {
                return selector.run(task, callback);
            }

            public CustomizableStreamProvider getStreamProvider() {
                return selector.getStreamProvider();
            }

            public void setStreamProvider(CustomizableStreamProvider provider) throws NullPointerException {
                selector.setStreamProvider(provider);
            }

            // The selector is itself the Swing component, so callers place it directly in their
            // layouts.
            public JComponent getComponent() {
                return selector;
            }

            // Listeners go to the shared support rather than to the component's own listener list,
            // so they are registered where the selector was given its support.
            public void addPropertyChangeListener(PropertyChangeListener l) {
                propSupport.addPropertyChangeListener(l);
            }

            public void removePropertyChangeListener(PropertyChangeListener l) {
                propSupport.removePropertyChangeListener(l);
            }
        };
    }

    public abstract boolean isInputEnabled();

    public abstract Cancellable run(TaskExecutor<StreamTaskAccessor> task, TaskListener callback) throws IllegalStateException;

    public abstract CustomizableStreamProvider getStreamProvider();

    public abstract void setStreamProvider(CustomizableStreamProvider provider) throws NullPointerException;

    public abstract JComponent getComponent();

    public abstract void addPropertyChangeListener(PropertyChangeListener l);

    public abstract void removePropertyChangeListener(PropertyChangeListener l);
}
