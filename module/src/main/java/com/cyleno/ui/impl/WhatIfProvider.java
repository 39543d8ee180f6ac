package com.cyleno.ui.impl;

import com.cyleno.core.api.wn.Draw;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Holds the "what-if" draw: a draw the user tries out before it is drawn. Windows that show
 * draw statistics listen for property "whatIfDraw" (new value = the draw, or null when it is
 * taken away).
 */
public final class WhatIfProvider {

    private static WhatIfProvider instance;

    private final PropertyChangeSupport propSupport = new PropertyChangeSupport(this);

    private WhatIfProvider() {
    }

    public static synchronized WhatIfProvider getDefault() {
        if (null == instance) {
            instance = new WhatIfProvider();
        }
        return instance;
    }

    public void addListener(PropertyChangeListener l) {
        propSupport.addPropertyChangeListener(l);
    }

    public void removeListener(PropertyChangeListener l) {
        propSupport.removePropertyChangeListener(l);
    }

    /** Sets the what-if draw (null to take it away) and tells the listeners. */
    public void setWhatIfDraw(Draw draw) {
        propSupport.firePropertyChange("whatIfDraw", null, draw);
    }
}
