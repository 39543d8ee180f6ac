package com.cyleno.stats;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

/**
 * Interface implemented by displayers of Analyzer statistical data.
 */
public interface StatsDisplayer {
    
    //+++++++++++++++++++++++++++++++++++++++++++++++
    // Interface
    //+++++++++++++++++++++++++++++++++++++++++++++++
    
    public String getId();
    
    public String getDisplayName();
    
    public JComponent getComponent();
    
    public void refresh();
    
    public boolean isPrintable();
    
    public boolean isExportable();
    
    /**
     * Prints this displayer.
     */
    public void print(Component aParent);
    
    /**
     * Exports this displayer.
     */
    public void export(Component aParent);
    
    public void addListener(ChangeListener aListener);
    
    public void removeListener(ChangeListener aListener);
    
    public boolean canFilter();
    
    /*
     * Indicates whether this displayer is ready for filtering.
     */
    public boolean isFilterReady();
    
    /**
     * Causes this displayer to become filtered.
     */
    public void filter(Component aParent);
    
    public boolean canPredict();
    
    public void predict();
}
