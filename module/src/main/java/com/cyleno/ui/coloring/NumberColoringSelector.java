/*
 * Keeps one toolbar panel in step with the NumberColoringManager in both directions. A user action
 * on any control pushes the enable and lock state, and for the combo the chosen coloring, to the
 * manager, then rebuilds the controls from the manager. A change in the manager rebuilds them too.
 * The refreshing flag stops the rebuild's own control events from being sent back to the manager.
 */
package com.cyleno.ui.coloring;

import com.cyleno.ui.api.NumberColoring;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.util.NbBundle;

/**
 * Toolbar panel of the "Select Coloring" choice: a toggle switches number coloring on and off, the
 * combo lists "No Coloring" and the manager's colorings (the active window's coloring first while
 * it is selected, disabled colorings in italics), and a second toggle locks the choice.
 */
public final class NumberColoringSelector extends JPanel {

    /**
     * Shared by every caller of create, so there is one panel and one manager listener for the
     * whole application.
     */
    private static NumberColoringSelector theInstance;

    private final NumberColoringManager manager = NumberColoringManager.getDefault();
    private final JToggleButton enable = new JToggleButton(NbBundle.getMessage(NumberColoringSelector.class, "Lbl_Coloring"));
    private final JComboBox combo = new JComboBox();
    private final JToggleButton lock = new JToggleButton(NbBundle.getMessage(NumberColoringSelector.class, "Lbl_LockColoring"));
    private boolean refreshing;

    private NumberColoringSelector() {
        super(new FlowLayout(FlowLayout.LEFT, 3, 0));
        setOpaque(false);
        enable.setToolTipText(NbBundle.getMessage(NumberColoringSelector.class, "Hint_Coloring"));
        lock.setToolTipText(NbBundle.getMessage(NumberColoringSelector.class, "Hint_LockColoring"));
        add(enable);
        add(combo);
        add(lock);
        ActionListener listener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Setting the combo's model and selection inside refresh fires action events;
                // ignoring them here keeps refresh from writing the manager's state back to
                // itself.
                if (refreshing) {
                    return;
                }
                // Both toggles are sent on every event, whichever control caused it.
                manager.setEnabled(enable.isSelected());
                manager.setLocked(lock.isSelected());
                // Only a combo event changes the coloring. Picking "No Coloring" also qualifies,
                // as long as that item is a NumberColoring.
                if (e.getSource() == combo && combo.getSelectedItem() instanceof NumberColoring) {
                    manager.setColoring((NumberColoring) combo.getSelectedItem());
                }
                // Refreshing right after the change shows what the manager actually accepted, not
                // just what the user clicked.
                refresh();
            }
        };
        enable.addActionListener(listener);
        lock.addActionListener(listener);
        combo.addActionListener(listener);
        manager.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                refresh();
            }
        });
        refresh();
    }

    /** One shared panel, created lazily. */
    public static synchronized NumberColoringSelector create() {
        if (null == theInstance) {
            theInstance = new NumberColoringSelector();
        }
        return theInstance;
    }

    /** Shows the manager's state; a coloring that refuses activation leaves the current one selected. */
    private void refresh() {
        refreshing = true;
        List<NumberColoring> items = new ArrayList<NumberColoring>(manager.getColorings());
        // Puts "No Coloring" at the top only when the manager's list lacks it, so it never appears
        // twice.
        if (!items.contains(NumberColoring.NONE)) {
            items.add(0, NumberColoring.NONE);
        }
        // A new model is built on each refresh, so the list always matches the manager's current
        // colorings.
        combo.setModel(new DefaultComboBoxModel(items.toArray()));
        combo.setSelectedItem(manager.getCurrentColoring());
        combo.setEnabled(manager.isEnabled());
        combo.setToolTipText(manager.getColoringSourceDescription());
        enable.setSelected(manager.isEnabled());
        lock.setSelected(manager.isLocked());
        refreshing = false;
    }
}
