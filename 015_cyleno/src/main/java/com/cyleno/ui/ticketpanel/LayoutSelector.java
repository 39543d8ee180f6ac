package com.cyleno.ui.ticketpanel;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

import org.openide.util.ChangeSupport;

/**
 * Combo box of the grid layouts the ticket panel window can show; fires a change when the user
 * picks another one.
 */
final class LayoutSelector {

    private final JComboBox<GridModelFactory> combo = new JComboBox<GridModelFactory>();
    private final ChangeSupport cs = new ChangeSupport(this);

    private LayoutSelector() {
        combo.addActionListener(e -> cs.fireChange());
    }

    static LayoutSelector createDefault() {
        LayoutSelector res = new LayoutSelector();
        res.refresh();
        return res;
    }

    void addChangeListener(ChangeListener l) {
        cs.addChangeListener(l);
    }

    JComponent getComponent() {
        return combo;
    }

    /** Lists the layouts for the current lottery: its ticket panel. */
    void refresh() {
        if (combo.getItemCount() == 0) {
            combo.addItem(new GridModelFactory());
        }
    }

    GridModelFactory getSelectedFactory() {
        return (GridModelFactory) combo.getSelectedItem();
    }
}
