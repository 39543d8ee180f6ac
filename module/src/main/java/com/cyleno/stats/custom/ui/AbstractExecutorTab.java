/*
 * Base tab that computes results in the background for the draws picked in a draw selector. A
 * toolbar-bordered top panel holds the selector above an options panel, and a center panel shows a
 * no-data placeholder until results arrive. Each selection change either clears both panels when
 * nothing is selected or, while the tab is active, asks the subclass for a task through
 * createExecutor and posts it; an inactive tab waits until onActivated finds it dirty.
 * onTaskStarted and onTaskFinished run on the event thread and bracket a run by locking analyzer
 * editing and the selector, while close cancels the latest task.
 */
package com.cyleno.stats.custom.ui;

import com.cyleno.core.api.TaskRunnable;
import com.cyleno.stats.custom.CustomAnalyzer;
import com.cyleno.stats.impl.RequestProcessor;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.ui.api.DrawSelector;
import com.cyleno.ui.impl.Utilities;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.openide.util.Lookup;

abstract class AbstractExecutorTab extends AbstractAnalyzerTab {

    protected final DrawSelector drawSelector;
    protected final JPanel panelOptions;
    protected TaskRunnable currentTask;
    
    protected javax.swing.JPanel panelCenter;
    private javax.swing.JPanel panelTop;
  
    public AbstractExecutorTab(final String title, final CustomAnalyzer customAnalyzer, final Lookup lkp) {
        // The GridBagLayout passed to the superclass is replaced with BorderLayout in
        // initComponents, which must run first because the lines below use panelTop and
        // panelCenter.
        super(new GridBagLayout(), title, customAnalyzer, lkp);
        initComponents();
        panelOptions = new JPanel(new BorderLayout());
        drawSelector = ControlsFactory.createDefaultDrawSelector();
        // Row 0 holds the selector and row 1 the options; both stretch horizontally with weightx
        // 1.0, and the options panel has no top or bottom insets.
        panelTop.add(drawSelector.getComponent(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        panelTop.add(panelOptions, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
        panelTop.setBorder(Utilities.getToolbarBorder());
        panelCenter.add(ControlsFactory.createNoDataComponent(), BorderLayout.CENTER);
        // Any property change from the selector, not only a new selection, re-evaluates the
        // selection.
        drawSelector.addPropertyChangeListener(new PropertyChangeListener() {
                
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                onDrawSelectionChanged();
            }
        });
        if(Utilities.isAquaLaF()){
            panelTop.setBackground(Utilities.getControlBackground());
            panelOptions.setBackground(Utilities.getControlBackground());
            panelCenter.setBackground(Utilities.getControlBackground());
        }
    }

    private void initComponents() {
    
        panelCenter = new JPanel();
        panelTop = new JPanel();
    
        setLayout(new BorderLayout());
    
        panelCenter.setLayout(new BorderLayout());
    
        add(panelCenter, BorderLayout.CENTER);
    
        panelTop.setLayout(new GridBagLayout());
    
        add(panelTop, BorderLayout.NORTH);
    
    }
    
    final void close() {
        if(null != currentTask){
            currentTask.cancel();
        }
    }
    
    /**
     * Options are cleared before the new task is posted; currentTask then holds only this latest
     * task, which is the one close cancels.
     */
    private void refresh(){
        panelOptions.removeAll();
        currentTask = createExecutor();
        RequestProcessor.post(currentTask);
    }
    
    protected abstract TaskRunnable createExecutor();
    
    protected final void onTaskStarted(){
        // Re-posts itself to the event thread and returns, so the body below only ever runs there;
        // onTaskFinished does the same.
        if(!SwingUtilities.isEventDispatchThread()){
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    onTaskStarted();
                }
            });
            return;
        }
        // Marking the task running also keeps filter edits from setting the dirty flag until the
        // run ends.
        setTaskRunning(true);
        customAnalyzer.lockEditing();
        drawSelector.getComponent().setEnabled(false);
        panelCenter.removeAll();
        // Added with no constraint, which BorderLayout places in CENTER.
        panelCenter.add(ControlsFactory.createNoDataComponent());
    }
    
    protected final void onTaskFinished(final boolean aborted){
        if(!SwingUtilities.isEventDispatchThread()){
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    onTaskFinished(aborted);
                }
            });
            return;
        }
        setTaskRunning(false);
        customAnalyzer.unlockEditing();
        // Unlike onTaskStarted, the center panel is not reset here.
        drawSelector.getComponent().setEnabled(true);
    }
    
    
    private void onDrawSelectionChanged(){
        // An empty selection clears the panels even while inactive; a non-empty one starts work
        // only while the tab is active.
        if(drawSelector.getSelectedDraws().isEmpty()){
            panelOptions.removeAll();
            panelCenter.removeAll();
            panelCenter.add(ControlsFactory.createNoDataComponent(), BorderLayout.CENTER);
        }else if(isActive()){
            refresh();
        }
    }

    
    @Override
    protected final void onActivated() {
        // A tab that is not dirty keeps its previous content on reactivation; only a dirty one
        // re-evaluates the selection.
        if(isDirty()){
            onDrawSelectionChanged();
        }
    }
    
}
