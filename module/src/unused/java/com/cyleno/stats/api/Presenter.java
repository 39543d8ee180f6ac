package com.cyleno.stats.api;

import java.awt.Component;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.Parameters;

/**
 * <p>This class is used to fill the Statistics window, including its
 * Options-Tab and Select-Tab.
 * </p>
 * 
 */
public abstract class Presenter {
	
	/**
	 * The property name fired by fireActivatedNodesChanged.
	 */
	public static final String PROP_ACTIVATED_NODES = "_activated_nodes_";

	private final String displayName;
        private final HelpCtx helpCtx;
	private final PropertyChangeSupport propSupport = 
			new PropertyChangeSupport(this);
	
	/**
	 * The display name must be non-empty and the help context non-null. Both stay fixed for the
	 * presenter's lifetime.
	 */
	protected Presenter(String displayName, HelpCtx helpCtx ) {
		Parameters.notEmpty("displayName", displayName);
		Parameters.notNull("helpCtx", helpCtx);
		this.displayName = displayName;
                this.helpCtx = helpCtx;
	}


	public final   String getDisplayName () {
		return displayName;
	}

	/**
	 * Returns the main component to be shown in the Statistics window.
	 * @return the main component, never null.
	 */
	public abstract Component getComponent();

	/**
	 * Returns the component for the Options tab. 
	 * @return null if the component has no options to display.
	 */
	public Component getOptions() {
		return null;
	}
	
	public final HelpCtx getHelpCtx() {
            return helpCtx;
	}

	/**
	 * Returns the array of activated nodes. 
         * <br/>Note: when the array is changed, an activation-change-event must
         * be fired to update the Select-Tab.
         * See {@link #fireActivatedNodesChanged() } 
	 * @return the array of activated nodes or null if no nodes are activated.
	 */
	public Node[] getActivatedNodes() {
		return null;
	}
	
	/**
	 * Called to dispose the presenter.
	 * Note: Often this method does nothing, but some {@link Presenter }
	 * that hold listener references on the underlying models, or that own
	 * components that need to clean up handles to external resources may
	 * override this method.
	 */
	public void dispose () {
		// no-op
	}
	
	/**
	 * dispose also runs from finalize, so overrides may be called twice and must tolerate a second
	 * call.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		dispose();
	}
	
	/**
	 * Adds a listener that is notified when changes happen.
	 * Currently only the PROP_ACTIVATED_NODES event is fired (activated
	 * nodes change).
	 * @param listener the listener to be added.
	 */
	public  void addPropertyChangeListener(PropertyChangeListener listener) {
		propSupport.addPropertyChangeListener(listener);
	}
	
	
	/**
	 * Removes a previously registered listener.
	 * @param listener 
         * @see #fireActivatedNodesChanged() 
	 */
	public  void removePropertyChangeListener(PropertyChangeListener listener) {
		propSupport.removePropertyChangeListener(listener);
	}
	
	/**
	 * Call this method to notify listeners that the activated nodes have
         * changed, which updates the Select-Tab (ActivatedNodes).
	 */
	protected final void fireActivatedNodesChanged() {
		// The old value is always null, so PropertyChangeSupport never suppresses the event as
		// unchanged. Listeners receive the new array, which may be null.
		propSupport.firePropertyChange(PROP_ACTIVATED_NODES, null, getActivatedNodes());
	}
}
