/*
 * Shows a lottery's number pools as bordered grids of toggle buttons stacked vertically, one grid
 * per pool, and reports their state through the NumberSelector calls. The constructor builds the
 * grids through addPool, which records each pool's buttons by number; the getters and setters then
 * look buttons up by pool id and number. Each button click and each setSelectedNumbers call fires
 * one "selectedNumbers" change with null old and new values, so listeners must read the selection
 * back.
 */
package com.cyleno.ui.impl;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.ui.api.NumberSelector;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * A number selector with one toggle button a number, one titled grid a pool.
 */
public final class PanelNumberSelector implements NumberSelector, ActionListener {

    private final JPanel panel = new JPanel();
    /**
     * Pools are kept in insertion order; each pool's buttons sit in a TreeMap, so iteration runs
     * in ascending number order, which makes getSelectedNumbers return sorted numbers.
     */
    private final Map<String, Map<Integer, JToggleButton>> pools = new LinkedHashMap<String, Map<Integer, JToggleButton>>();
    private final PropertyChangeSupport support = new PropertyChangeSupport(this);
    /**
     * A pool with an entry here must hold a Point for every number from its min to its max,
     * because addPool reads the cell of each one.
     */
    private final Map<String, Map<Integer, Point>> cells;

    /**
     * @param config the lottery's ticket config
     * @param mainOnly true to offer the main numbers only, false to add the separate bonus pools
     */
    public PanelNumberSelector(TicketConfig config, boolean mainOnly) {
        // The empty map gives every pool the rows-of-ten layout.
        this(config, mainOnly, Collections.<String, Map<Integer, Point>>emptyMap());
    }

    /** @param cells per pool id, the column and row of each number's button; a pool without them gets rows of 10 */
    public PanelNumberSelector(TicketConfig config, boolean mainOnly, Map<String, Map<Integer, Point>> cells) {
        this.cells = cells;
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        // A single main pool gets one grid; otherwise each main number position gets its own grid
        // titled 1, 2, and so on, all over the same min to max range.
        if (config.isSingleMainPool()) {
            addPool(TicketConfig.SINGLE_MAIN_POOL_ID, TicketConfig.SINGLE_MAIN_POOL_ID, config.getMinNumber(), config.getMaxNumber());
        } else {
            for (int i = 0; i < config.getMainNumberCount(); i++) {
                addPool(config.getMainNumberPoolId(i), String.valueOf(i + 1), config.getMinNumber(), config.getMaxNumber());
            }
        }
        if (!mainOnly) {
            for (String poolId : config.getSeparateBonusPoolIds()) {
                addPool(poolId, config.getBonusPoolLabel(poolId), config.getMinBonus(poolId), config.getMaxBonus(poolId));
            }
        }
    }

    private void addPool(String poolId, String title, int min, int max) {
        Map<Integer, JToggleButton> buttons = new TreeMap<Integer, JToggleButton>();
        Map<Integer, Point> at = cells.get(poolId);
        // With no cells, a GridLayout of at most 10 columns and as many rows as needed: numbers 1
        // to 6 give 6 columns, 1 to 49 give 10 columns and 5 rows.
        JPanel grid = new JPanel(null == at ? new GridLayout(0, Math.min(10, max - min + 1), 1, 1) : new GridBagLayout());
        grid.setBorder(BorderFactory.createTitledBorder(title));
        for (int n = min; n <= max; n++) {
            JToggleButton button = new JToggleButton(String.valueOf(n));
            button.addActionListener(this);
            buttons.put(n, button);
            // GridLayout takes no constraint and fills cells in adding order; GridBagLayout places
            // each button at the given column x and row y with 1-pixel top and left insets.
            grid.add(button, null == at ? null : new GridBagConstraints(at.get(n).x, at.get(n).y, 1, 1, 0, 0,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(1, 1, 0, 0), 0, 0));
        }
        pools.put(poolId, buttons);
        panel.add(grid);
    }

    public JComponent getComponent() {
        return panel;
    }

    public int[] getSelectedNumbers(String poolId) {
        Map<Integer, JToggleButton> buttons = pools.get(poolId);
        if (null == buttons) {
            return new int[0];
        }
        int count = 0;
        // Sized for the case where all are selected, then trimmed to count: 3 selected of 49
        // yields a 3-long array in ascending order.
        int[] res = new int[buttons.size()];
        for (Map.Entry<Integer, JToggleButton> e : buttons.entrySet()) {
            if (e.getValue().isSelected()) {
                res[count++] = e.getKey();
            }
        }
        int[] selected = new int[count];
        System.arraycopy(res, 0, selected, 0, count);
        return selected;
    }

    public void setSelectedNumbers(String poolId, int[] numbers) {
        Map<Integer, JToggleButton> buttons = pools.get(poolId);
        if (null == buttons) {
            return;
        }
        // Clearing first makes the selection exactly the given numbers; numbers outside the pool
        // are ignored and duplicates select the same button again.
        for (JToggleButton button : buttons.values()) {
            button.setSelected(false);
        }
        for (int n : numbers) {
            JToggleButton button = buttons.get(n);
            if (null != button) {
                button.setSelected(true);
            }
        }
        // setSelected fires no ActionEvent, so the change is announced here.
        fireSelectionChanged();
    }

    public void setEnabled(String poolId, boolean enabled) {
        Map<Integer, JToggleButton> buttons = pools.get(poolId);
        if (null != buttons) {
            for (JToggleButton button : buttons.values()) {
                button.setEnabled(enabled);
            }
        }
    }

    /**
     * Unknown pool ids and numbers outside the pool are skipped.
     */
    public void setEnabled(String poolId, boolean enabled, int[] numbers) {
        Map<Integer, JToggleButton> buttons = pools.get(poolId);
        if (null != buttons) {
            for (int n : numbers) {
                JToggleButton button = buttons.get(n);
                if (null != button) {
                    button.setEnabled(enabled);
                }
            }
        }
    }

    public void actionPerformed(ActionEvent e) {
        fireSelectionChanged();
    }

    private void fireSelectionChanged() {
        // PropertyChangeSupport still delivers the event because it only drops changes whose old
        // and new values are equal and non-null.
        support.firePropertyChange("selectedNumbers", null, null); //NOI18N
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        support.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        support.removePropertyChangeListener(l);
    }
}
