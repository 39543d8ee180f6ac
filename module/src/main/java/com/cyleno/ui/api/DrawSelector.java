package com.cyleno.ui.api;

import com.cyleno.core.api.TicketConfig;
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

    /** @return the ticket config of the selected draws: the one of the draw filter */
    default TicketConfig getDrawConfig() {
        return getDrawFilter().getDrawConfig();
    }

    void addPropertyChangeListener(PropertyChangeListener l);

    void removePropertyChangeListener(PropertyChangeListener l);
}
