package com.cyleno.ui.ticketpanel;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketConfig;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

import org.openide.util.ChangeSupport;

/**
 * Combo box of the grid layouts the ticket panel window can show; fires a change when the user
 * picks another one.
 */
public final class LayoutSelector {

    private final JComboBox<GridModelFactory> combo = new JComboBox<GridModelFactory>();
    private final ChangeSupport cs = new ChangeSupport(this);

    private LayoutSelector() {
        combo.addActionListener(e -> cs.fireChange());
    }

    public static LayoutSelector createDefault() {
        LayoutSelector res = new LayoutSelector();
        res.refresh();
        return res;
    }

    public void addChangeListener(ChangeListener l) {
        cs.addChangeListener(l);
    }

    public JComponent getComponent() {
        return combo;
    }

    /** Lists the layouts for the current lottery: its ticket panel. */
    void refresh() {
        if (combo.getItemCount() == 0) {
            combo.addItem(new GridModelFactory());
        }
    }

    /** The lottery's ticket panel is the one layout listed, so it stays selected. */
    public void setSelectedLayout(TicketPanelLayout layout) {
        combo.setSelectedIndex(0);
    }

    /** The main panel layout of the current lottery, or null when it has no ticket panel. */
    public TicketPanelLayout getSelectedLayout(TicketConfig config) {
        TicketPanelSetup setup = Lottery.getCurrent().getLookup().lookup(TicketPanelSetup.class);
        return null == setup ? null : setup.getMainPanelLayout(config);
    }

    GridModelFactory getSelectedFactory() {
        return (GridModelFactory) combo.getSelectedItem();
    }
}
