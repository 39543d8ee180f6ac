package com.cyleno.ui.impl;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.ui.api.NumberSelector;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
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
    private final Map<String, Map<Integer, JToggleButton>> pools = new LinkedHashMap<String, Map<Integer, JToggleButton>>();
    private final PropertyChangeSupport support = new PropertyChangeSupport(this);

    /**
     * @param config the lottery's ticket config
     * @param mainOnly true to offer the main numbers only, false to add the separate bonus pools
     */
    public PanelNumberSelector(TicketConfig config, boolean mainOnly) {
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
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
        JPanel grid = new JPanel(new GridLayout(0, Math.min(10, max - min + 1), 1, 1));
        grid.setBorder(BorderFactory.createTitledBorder(title));
        for (int n = min; n <= max; n++) {
            JToggleButton button = new JToggleButton(String.valueOf(n));
            button.addActionListener(this);
            buttons.put(n, button);
            grid.add(button);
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
        for (JToggleButton button : buttons.values()) {
            button.setSelected(false);
        }
        for (int n : numbers) {
            JToggleButton button = buttons.get(n);
            if (null != button) {
                button.setSelected(true);
            }
        }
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
        support.firePropertyChange("selectedNumbers", null, null); //NOI18N
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        support.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        support.removePropertyChangeListener(l);
    }
}
