/*
 * Shows several stats displayers as tabs of one tabbed pane and makes the pane act as a single
 * displayer. Print, export, filter and predict calls go to whichever page is selected. Pages are
 * refreshed lazily: refresh() updates only the visible page and marks the others stale, and a page
 * marked stale is refreshed when its tab is next selected. Listeners are notified after each
 * refresh and after each tab change.
 */
package com.cyleno.stats.modules;

import com.cyleno.stats.StatsDisplayer;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class MultipageStatsDisplayer extends JTabbedPane implements StatsDisplayer {

    private String id;
    private String displayName;
    private StatsDisplayer[] displayers;
    /**
     * A true entry means that page still needs a refresh. It does not mean the page was refreshed.
     */
    private boolean[] pageRefreshed;
    private ArrayList listeners = new ArrayList(1);
 
    
    
    public MultipageStatsDisplayer(String id, String displayName, StatsDisplayer[] displayers) {
        super();
        this.id = id;
        this.displayName = displayName;
        this.displayers = displayers;
        pageRefreshed = new boolean[ displayers.length];
        Arrays.fill( pageRefreshed, true);
        // The value 1 is JTabbedPane.TOP.
        setTabPlacement( 1);
		for (int i = 0; i < displayers.length; i++)
        {
            JComponent component = displayers[ i].getComponent();
            component.setBorder( BorderFactory.createEmptyBorder( 3, 3, 3, 3));
            // Tabs are added in array order, so a tab index is also the index of its displayer.
            // getSelectedPage and pageRefreshed rely on this.
            addTab( displayers[ i].getDisplayName(), component);
        }
        // The initial selection is made before the change listener is attached, so building the
        // pane refreshes no page.
        setSelectedIndex( 0);
        // Pages are refreshed lazily, the first time they get selected
        addChangeListener( new ChangeListener() {
            public void stateChanged( ChangeEvent event) {
                if (pageRefreshed[ getSelectedIndex()]) {
                    getSelectedPage().refresh();
                    pageRefreshed[ getSelectedIndex()] = false;
                }
                fireSelectionChangeEvent();
            }
        });
    }


    public String getId() {
    	return id;
    }
    
    public String getDisplayName() {
    	return displayName;
    }

    public JComponent getComponent() {
        return this;
    }

    public void refresh() {
    	getSelectedPage().refresh();
    	
        // If three pages exist and page 1 is shown, the flags become [true, false, true], and
        // pages 0 and 2 will refresh when they are next selected.
        Arrays.fill( pageRefreshed, true);
		pageRefreshed[ getSelectedIndex()] = false;
        fireSelectionChangeEvent();
    }

    public boolean isPrintable() {
        return getSelectedPage().isPrintable();
    }
    
    public boolean isExportable() {
        return getSelectedPage().isExportable();
    }

    public void print(Component context) {
        getSelectedPage().print( context);
    }
    
    public void export(Component context) {
        getSelectedPage().export( context);
    }
    
    public String toString() {
    	return getDisplayName();
    }
    
    
    protected StatsDisplayer getSelectedPage() {
        return displayers[ getSelectedIndex()];
    }

    
    /**
     * The listener is also registered on every page, so it hears events raised by the pages as
     * well as tab changes.
     */
    public void addListener( ChangeListener listener) {
        listeners.add( listener);
		for (int i = 0; i < displayers.length; i++)
		{
			displayers[ i].addListener( listener);
		}
	}

    public void removeListener( ChangeListener aListener) {
        listeners.remove( aListener);
    }

    protected void fireSelectionChangeEvent() {
        // Each listener gets its own ChangeEvent, with this pane as the source.
        for (int i = 0; i < listeners.size(); i++)
		{
            ((ChangeListener)listeners.get( i)).stateChanged( new ChangeEvent( this));
        }
    }

    public boolean canFilter() {
		return getSelectedPage().canFilter();
	}
    
    public boolean isFilterReady() {
		return getSelectedPage().isFilterReady();
	}
	
    public void filter(Component ctx) {
		getSelectedPage().filter(ctx);
	}
		
    public boolean canPredict() {
		return getSelectedPage().canPredict();
	}
	
    public void predict() {
		getSelectedPage().predict();
	}


}
