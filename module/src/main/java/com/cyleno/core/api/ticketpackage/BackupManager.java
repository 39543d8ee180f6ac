/*
 * Exposes the package's backup storage through the platform's UndoRedo interface. Undo and redo
 * are handed to that storage together with the package, and both are reported as unavailable while
 * the package is being written. A property listener on the package's writeAccessLocked and
 * packageContent properties turns each change into a ChangeEvent for the registered listeners, so
 * undo and redo actions can refresh their state.
 */
package com.cyleno.core.api.ticketpackage;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.openide.awt.UndoRedo;
import org.openide.util.NbBundle;

/**
* Verwaltet einen TicketPackage und stellt Undo-Redo-Methoden zur Verfügung
*
*/

final class BackupManager implements UndoRedo {
	/** eine Liste mit den Wechsel-Beobachtern */
	private final Set<ChangeListener> listeners = new HashSet<ChangeListener>( 20 );

	private final TicketPackage pkg;

	private final BackupStorage storage;
	/**
	 * Held in a field because the package only gets weak wrappers of it; without this reference
	 * the listener could be collected and state changes would no longer be reported.
	 */
	private PropertyChangeListener propChangeListener;

	/**
	* Instanziiert ein neues BackupManager.
	 */
	public BackupManager ( TicketPackage pkg ) {
		this.pkg = pkg;
		this.storage = pkg.getBackups();
		this.propChangeListener = new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt ) {
				fireStateChange();
				}

			};
		// Weak wrappers let the package drop this manager once nothing else refers to it.
		pkg.addPropertyChangeListener( "writeAccessLocked", org.openide.util.WeakListeners.propertyChange( propChangeListener, pkg ) );
		pkg.addPropertyChangeListener( "packageContent", org.openide.util.WeakListeners.propertyChange( propChangeListener, pkg ) );
		}

	/**
	* Informiert, ob ein Undo-Schritt möglich ist.
	 */
	@Override
	public boolean canUndo () {
		// Checked together with the storage, so undo is not offered while the package content is
		// being written.
		return storage.canUndo() && ! pkg.isWritingInProgress();
		}

	/**
	* Informiert, ob ein Redo-Schritt möglich ist
	 */
	@Override
	public boolean canRedo () {
		return storage.canRedo() && ! pkg.isWritingInProgress();
		}

	/**
	* Führt die Undo-Aktion aus.
	 */
	@Override
	public void undo() throws CannotUndoException {
		// Without storage there is nothing to restore, so the standard CannotUndoException is
		// thrown.
		if ( null == storage ) {
			throw new CannotUndoException();
			}
		storage.undo( pkg );
		}

	/**
	* Führt die Redo-Aktion aus.
	 */
	@Override
	public void redo() throws CannotRedoException {
		if ( null == storage ) {
			throw new CannotRedoException();
			}
		storage.redo( pkg );
		}

	/**
	* Fügt einen neuen Beobachter hinzu.
	 */
	@Override public void addChangeListener( ChangeListener l ) {
		org.openide.util.Parameters.notNull( "listener", l );
		synchronized ( this ) {
			listeners.add( l );
			}
		}

	/**
	* Entfernt einen Beobachter.
	 */
	@Override public void removeChangeListener( ChangeListener l ) {
		org.openide.util.Parameters.notNull( "listener", l );
		synchronized ( this ) {
			listeners.remove( l );
			}
		}

	@Override
	public String getUndoPresentationName() {
		return NbBundle.getMessage( BackupManager.class, "LBL_Undo" );
		}

	@Override
	public String getRedoPresentationName() {
		return NbBundle.getMessage( BackupManager.class, "LBL_Redo" );
		}

	/**
	* Benachrichtigt alle Beobachter, daß sich der Zustand geändert hat.
	 */
	private void fireStateChange() {
		List<ChangeListener> tmp = null;
		synchronized ( this ) {
			// The copy is taken under the lock and the listeners are called outside it, so a
			// listener may add or remove listeners while it is being notified.
			tmp = new ArrayList<ChangeListener>( this.listeners );
			}
		ChangeEvent e = new ChangeEvent( this );
		for ( ChangeListener l : tmp ) {
			l.stateChanged( e );
			}
		}
	}
