package com.cyleno.stats.impl.analyzer;

import com.cyleno.ui.impl.Utilities;

import java.awt.Component;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * Base panel for presenting analysis results under a fixed display name.
 */
public abstract class AbstractPresenterComponent extends JPanel {
    private final String displayName;
    
    protected AbstractPresenterComponent(LayoutManager layout,String displayName){
        super(layout);
        this.displayName = displayName;
        // adapt any component used in this panel in order to be
        // visually properly aligned with the UI
        if( Utilities.isAquaLaF() ){
            setBackground( Utilities.getControlBackground() );
        }
    }
    
    public abstract Component getOptions();
    
    /**
     * Subclasses release their resources here once the presenter is no longer used.
     */
    public abstract void dispose();
    
    public final String getDisplayName(){
        return displayName;
    }
    
}
