package com.cyleno.filtering.complex.ui;

import com.cyleno.core.api.TaskListener;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.filtering.complex.ComplexFilter;
import com.cyleno.ui.api.TaskInputSelector;

import java.awt.LayoutManager;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.openide.explorer.ExplorerManager;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;
import org.openide.util.lookup.ProxyLookup;
import org.openide.windows.TopComponent;

/**
 * One tab of the complex filter editor. It fires PROP_TASK_RUNNING so the editor can show the
 * tab busy; what the tab adds to {@link #lookupContent} shows in the editor's activated node.
 */
abstract class AbstractFilterTab extends JPanel implements TaskListener {

    static final String PROP_TASK_RUNNING = "taskRunning";
    static final String PROP_FILTER_VALID = "filterValid";

    private final String title;
    protected final ComplexFilter complexFilter;
    protected final InstanceContent lookupContent = new InstanceContent();
    private final Lookup activeNodeLkp;
    private boolean taskRunning = false;
    private boolean filterValid = true;
    private String validationMessage;

    AbstractFilterTab(LayoutManager layout, String title, ComplexFilter filter, Lookup lkp) {
        super(layout);
        this.title = title;
        this.complexFilter = filter;
        this.activeNodeLkp = new ProxyLookup(lkp, new AbstractLookup(lookupContent));
    }

    final String getTitle() {
        return title;
    }

    final ComplexFilter getComplexFilter() {
        return complexFilter;
    }

    protected final boolean isFilterValid() {
        return filterValid;
    }

    /**
     * The first error of the last validation, or null.
     */
    final String getValidationMessage() {
        return validationMessage;
    }

    final void filterValidated(FilterValidationResult fvr, String firstError) {
        boolean old = filterValid;
        filterValid = fvr.isValid();
        validationMessage = firstError;
        filterValidated();
        firePropertyChange(PROP_FILTER_VALID, old, filterValid);
    }

    /**
     * Called after the complex filter has been validated.
     */
    protected void filterValidated() {
    }

    final boolean isTaskRunning() {
        return taskRunning;
    }

    protected final void setTaskRunning(final boolean running) {
        final boolean old = taskRunning;
        taskRunning = running;
        if (SwingUtilities.isEventDispatchThread()) {
            firePropertyChange(PROP_TASK_RUNNING, old, running);
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    firePropertyChange(PROP_TASK_RUNNING, old, taskRunning);
                }
            });
        }
    }

    protected static String getFilterLabel(FilterSettings settings) {
        return "<html><b>" + settings.getDisplayName() + "</b> - " + settings.describe();
    }

    protected final ExplorerManager findExplorerManager() {
        return ExplorerManager.find(this);
    }

    /**
     * Node whose lookup is the document's lookup and what this tab shows (selected ticket, draw).
     */
    Node getActiveNode() {
        return new AbstractNode(Children.LEAF, activeNodeLkp);
    }

    final void activate() {
        TopComponent tc = (TopComponent) SwingUtilities.getAncestorOfClass(TopComponent.class, this);
        if (null != tc) {
            tc.setActivatedNodes(new Node[]{getActiveNode()});
        }
    }

    /**
     * Action running this tab's task on the filter of the node, for the node's popup menu.
     */
    abstract Action createExecuteAction(Node filterNode);

    abstract void close();

    abstract boolean canClose();

    abstract TaskInputSelector getInputSelector();

    Action getFindTicketAction() {
        return null;
    }

    void abortRunningTask() {
    }
}
