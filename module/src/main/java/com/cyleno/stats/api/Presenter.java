/*
 * Base for a named piece of UI. Subclasses supply the component and may supply an options
 * component and the activated nodes. Listeners registered here hear about node changes through
 * fireActivatedNodesChanged.
 */
package com.cyleno.stats.api;

import java.awt.Component;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.Parameters;

public abstract class Presenter
{
    public static final String PROP_ACTIVATED_NODES = "_activated_nodes_";  //NOI18N
    
    private final String displayName;
    private final HelpCtx helpCtx;
    private final PropertyChangeSupport propSupport = new PropertyChangeSupport(this);
    
    protected Presenter(String displayName, HelpCtx helpCtx)
    {
        // Both checks throw at construction, so getDisplayName never returns an empty value and
        // getHelpCtx never returns null.
        Parameters.notEmpty("displayName", displayName);
        Parameters.notNull("helpCtx", helpCtx);
        this.displayName = displayName;
        this.helpCtx = helpCtx;
    }
    
    public final String getDisplayName()
    {
        return displayName;
    }
    
    public abstract Component getComponent();
    
    /**
     *  Options (settings) UI for this analyzer. If not supported then NULL is returned.
     */
    public Component getOptions()
    {
        return null;
    }
    
    public final HelpCtx getHelpCtx()
    {
        return helpCtx;
    }
    
    public Node[] getActivatedNodes()
    {
        return null;
    }
    
    /**
     *  Notify this analyzer that will never be used anymore.
     *  This method does nothing by default.
     */
    public void dispose() {}
    
    @Override
    protected void finalize() throws Throwable
    {
        // Also runs dispose when the collector finalizes the object, so dispose may be called a
        // second time after an explicit call.
        super.finalize();
        dispose();
    }
    
    public void addPropertyChangeListener(PropertyChangeListener l)
    {
        propSupport.addPropertyChangeListener(l);
    }
    
    public void removePropertyChangeListener(PropertyChangeListener l)
    {
        propSupport.removePropertyChangeListener(l);
    }
    
    protected final void fireActivatedNodesChanged()
    {
        // With a null old value, PropertyChangeSupport always delivers the event, even when
        // getActivatedNodes returns null or the same array as before.
        propSupport.firePropertyChange(PROP_ACTIVATED_NODES, null, getActivatedNodes());
    }
    
    
}
