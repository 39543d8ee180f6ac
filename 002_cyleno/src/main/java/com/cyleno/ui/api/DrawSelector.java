package com.cyleno.ui.api;

import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawFilter;

import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.JComponent;

/**
 * A control that selects draws with a draw filter. Listeners get "selectedDraws" changes.
 */
public interface DrawSelector {

    JComponent getComponent();

    List<Draw> getSelectedDraws();

    DrawFilter getDrawFilter();

    void setDrawFilter(DrawFilter filter);

    void addPropertyChangeListener(PropertyChangeListener l);

    void removePropertyChangeListener(PropertyChangeListener l);
}
