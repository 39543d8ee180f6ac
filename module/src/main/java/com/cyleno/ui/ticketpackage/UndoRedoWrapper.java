/*
 * Forwards every UndoRedo call to a delegate that is the package's UndoRedo while attached and
 * UndoRedo.NONE while detached. Its own ChangeSupport keeps the window's listeners registered
 * across switches. It relays the delegate's change events and fires once more on each attach or
 * detach, so undo and redo states are refreshed.
 */
package com.cyleno.ui.ticketpackage;

import com.cyleno.core.api.ticketpackage.TicketPackage;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.openide.awt.UndoRedo;
import org.openide.util.ChangeSupport;

/**
 * The undo/redo of a window: the package's undo/redo while attached, nothing while detached.
 */
final class UndoRedoWrapper implements UndoRedo {

    private final ChangeSupport changeSupport = new ChangeSupport(this);
    private final ChangeListener listener = new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent e) {
            changeSupport.fireChange();
        }
    };
    private UndoRedo delegate = UndoRedo.NONE;

    void attach(TicketPackage pkg) {
        // Detaching first removes the relay listener from the previous package's UndoRedo, so only
        // one delegate feeds the listeners.
        detach();
        delegate = pkg.getUndoRedo();
        delegate.addChangeListener(listener);
        // Fires so listeners re-read canUndo and canRedo for the new delegate.
        changeSupport.fireChange();
    }

    void detach() {
        delegate.removeChangeListener(listener);
        delegate = UndoRedo.NONE;
        changeSupport.fireChange();
    }

    @Override
    public boolean canUndo() {
        return delegate.canUndo();
    }

    @Override
    public boolean canRedo() {
        return delegate.canRedo();
    }

    @Override
    public void undo() throws CannotUndoException {
        delegate.undo();
    }

    @Override
    public void redo() throws CannotRedoException {
        delegate.redo();
    }

    @Override
    public void addChangeListener(ChangeListener l) {
        changeSupport.addChangeListener(l);
    }

    @Override
    public void removeChangeListener(ChangeListener l) {
        changeSupport.removeChangeListener(l);
    }

    @Override
    public String getUndoPresentationName() {
        return delegate.getUndoPresentationName();
    }

    @Override
    public String getRedoPresentationName() {
        return delegate.getRedoPresentationName();
    }
}
