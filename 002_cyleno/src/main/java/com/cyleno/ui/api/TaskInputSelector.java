package com.cyleno.ui.api;

import com.cyleno.core.api.StreamTaskAccessor;
import com.cyleno.core.api.TaskExecutor;
import com.cyleno.core.api.TaskListener;

import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

import org.openide.util.Cancellable;

/**
 * A control that selects the input tickets of a task and runs the task on them.
 */
public abstract class TaskInputSelector {

    public abstract boolean isInputEnabled();

    public abstract Cancellable run(TaskExecutor<StreamTaskAccessor> task, TaskListener callback) throws IllegalStateException;

    public abstract CustomizableStreamProvider getStreamProvider();

    public abstract void setStreamProvider(CustomizableStreamProvider provider) throws NullPointerException;

    public abstract JComponent getComponent();

    public abstract void addPropertyChangeListener(PropertyChangeListener l);

    public abstract void removePropertyChangeListener(PropertyChangeListener l);
}
