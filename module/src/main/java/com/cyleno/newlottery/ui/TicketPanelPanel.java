/*
 * Shows ticket settings for the main pool and for each separate bonus pool in the lottery's ticket
 * config, with one SingleTicketPanelPanel per pool. createPanels rebuilds both the sub-panel array
 * and the layout. Checking, storing and initialising settings are each passed on to every
 * sub-panel in array order.
 */
package com.cyleno.newlottery.ui;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.newlottery.LotteryData;

import java.util.ArrayList;

import javax.swing.JTabbedPane;

import org.openide.util.NbBundle;

class TicketPanelPanel extends AbstractPanel {

    /**
     * Starting with an empty array means that before the first load, isInputValid returns true and
     * storeSettings does nothing.
     */
    private SingleTicketPanelPanel[] panels = new SingleTicketPanelPanel[0];

    public TicketPanelPanel(LotteryData config, boolean isEditor) {
        super(config, isEditor);
        initComponents();
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {
        setLayout(new java.awt.GridBagLayout());
    }

    @Override
    protected boolean isInputValid() {
        // The input is valid only if every sub-panel is valid, and the loop stops at the first one
        // that is not.
        for (SingleTicketPanelPanel panel : panels) {
            if (!panel.isInputValid()) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void loadSettings() {
        // Sub-panels are recreated on every load, so the current bonus pool list is picked up.
        // Those reporting isLoaded, and all in the editor, take stored values, the rest get initial values.
        createPanels();
        for (SingleTicketPanelPanel panel : panels) {
            if (panel.isLoaded() || isEditor()) {
                panel.loadSettings();
            } else {
                panel.initSettings();
            }
        }
    }

    @Override
    protected void storeSettings() {
        for (SingleTicketPanelPanel panel : panels) {
            panel.storeSettings();
        }
    }

    @Override
    protected void initSettings() {
        // Rebuilding here means a fresh start throws away any sub-panels and entries created by an
        // earlier load.
        createPanels();
        for (SingleTicketPanelPanel panel : panels) {
            panel.initSettings();
        }
    }

    private void createPanels() {
        // no bonus pools -> directly plot ticket panel panel
        // otherwise create a tabbed pane, one per bonus pool
        ArrayList<SingleTicketPanelPanel> res = new ArrayList<SingleTicketPanelPanel>(10);
        // The main panel is always first, so index 0 is the one shown on its own or as the first
        // tab.
        res.add(new SingleTicketPanelPanel("main", config, isEditor()));

        TicketConfig tc = config.getBetConfig().getTicketConfig();
        for (String poolId : tc.getSeparateBonusPoolIds()) {
            res.add(new SingleTicketPanelPanel(poolId, config, isEditor()));
        }

        panels = res.toArray(new SingleTicketPanelPanel[res.size()]);
        // Old components are removed before the new ones are added, so repeated loads do not stack
        // copies of the panels.
        removeAll();
        // For example, two bonus pool ids give three panels: a main tab followed by two tabs named
        // by getBonusPoolLabel.
        if (res.size() == 1) {
            add(panels[0], new java.awt.GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, java.awt.GridBagConstraints.NORTHWEST, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 0), 0, 0));
        } else {
            JTabbedPane tabs = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
            tabs.add(NbBundle.getMessage(TicketPanelPanel.class, "Lbl_MAIN_PANEL"), panels[0]);
            for (int i = 1; i < panels.length; i++) {
                tabs.add(tc.getBonusPoolLabel(panels[i].getPoolId()), panels[i]);
            }
            add(tabs, new java.awt.GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, java.awt.GridBagConstraints.NORTHWEST, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 0), 0, 0));
        }
    }

}
