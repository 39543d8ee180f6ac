/*
 * Base panel for one tab of a custom analyzer's view, keeping three flags that subclasses read:
 * whether a background task runs, whether the tab is activated, and whether filter edits have made
 * its content stale. The constructor listens to the analyzer so that changes to its filter list or
 * filter condition mark the tab dirty, but only while no task runs, so edits made during a run do
 * not count. activate and deactivate set the active flag and call the onActivated and
 * onDeactivated hooks, and activate also hands a node built from the lookup to the enclosing
 * TopComponent.
 */
package com.cyleno.stats.custom.ui;

import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.stats.custom.CustomAnalyzer;
import com.cyleno.stats.custom.CustomAnalyzerValidator;
import com.cyleno.ui.impl.Utilities;

import java.awt.LayoutManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.openide.util.Parameters;
import org.openide.windows.TopComponent;

abstract class AbstractAnalyzerTab  extends JPanel {

    public static final String PROP_TASK_RUNNING = "taskRunning";
    public static final String PROP_TAB_ENABLED  = "tabEnabled";
    
    private final String title;
    /**
     * Starts true, so the first validation that reports an error fires a change from enabled to
     * disabled.
     */
    private boolean filtersValid    = true;
    protected final CustomAnalyzer customAnalyzer;
    protected final Lookup activeNodeLkp;
    
    private boolean taskRunning = false;
    private boolean activated   = false;
    /**
     * Starts true so the first activation builds content; it is only reset through clearDirty.
     */
    private boolean dirty       = true;
    
    /**
     * The title must be non-empty and the analyzer non-null; the lookup is stored unchecked and
     * later backs the node from getActiveNode.
     */
    public AbstractAnalyzerTab(final LayoutManager layout, final String title, final CustomAnalyzer customAnalyzer, final Lookup lkp) {
        super(layout);
        Parameters.notEmpty("title", title);
        Parameters.notNull("analyzer", customAnalyzer);
        this.title = title;
        this.customAnalyzer = customAnalyzer;
        activeNodeLkp = lkp;
        customAnalyzer.addPropertyChangeListener(new PropertyChangeListener() {

            @Override
            public void propertyChange(final PropertyChangeEvent evt) {
                if("customAnalyzerFilterList".equals(evt.getPropertyName()) || "customAnalyzerFilterCondition".equals(evt.getPropertyName())){
                    if(!isTaskRunning()){
                        dirty = true; 
                    }
                }
            }
        });
        if(Utilities.isAquaLaF()){
            this.setBackground(Utilities.getControlBackground());
        }
    }
    
    public final String getTitle() {
        return title;
    }
    
    protected final void setTaskRunning(final boolean isTaskRunning){
        final boolean old = taskRunning;
        taskRunning = isTaskRunning;
        // Off the event thread the event is deferred, and its new value is read from the field
        // when it runs, so a further call in between makes it report that later value.
        if(SwingUtilities.isEventDispatchThread()){
            firePropertyChange(PROP_TASK_RUNNING, old, isTaskRunning);
        }else{
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    firePropertyChange(PROP_TASK_RUNNING, old, taskRunning);
                }
            });
        }
    }
    
    final boolean isTaskRunning() {
        return taskRunning;
    }
    
    final void filtersValidated(final CustomAnalyzerValidator validator){
        final boolean wasValid = filtersValid;
        filtersValid = !validator.isError();
        showValidationDetails(validator);
        // Boolean property events whose old and new values are equal are not delivered, so
        // listeners hear only when validity flips, for example from valid to error.
        firePropertyChange(PROP_TAB_ENABLED, wasValid, filtersValid);
    }
    
    protected void showValidationDetails(final CustomAnalyzerValidator validator){}
    
    abstract void close();
    
    protected static String getFilterLabel(final FilterSettings settings) {
        return "<html><b>" + settings.getDisplayName() + "</b> - " + settings.describe();
    }

    protected final boolean isActive(){
        return activated;
    }
    
    protected final void activate(){
        activated = true;
        // The node is published before onActivated runs.
        setActivatedNode(getActiveNode());
        onActivated();
    }
    
    protected void onActivated(){
        
    }
    
    protected final void deactivate(){
        activated = false;
        onDeactivated();
    }
    
    protected void onDeactivated(){
        
    }
    
    protected final boolean isDirty(){
        return dirty;
    }
    
    protected final void clearDirty(){
        dirty = false;
    }
    
    /**
     * Builds a new leaf node on each call, exposing activeNodeLkp as its lookup.
     */
    protected Node getActiveNode(){
        return new AbstractNode(Children.LEAF, activeNodeLkp);
    }
    
    /**
     * Does nothing while the tab is not yet inside a TopComponent.
     */
    protected final void setActivatedNode(final Node n){
        TopComponent tc = (TopComponent) SwingUtilities.getAncestorOfClass(TopComponent.class, this);
        if(null != tc){
            tc.setActivatedNodes(new Node[] {n});
        }
    }
    
    /**
     * No action unless a subclass overrides this.
     */
    Action getFindDrawAction(){
        return null;
    }
    

    
}
