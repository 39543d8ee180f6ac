/*
 * Edits the bonus-at-positions filter. It shows one BonusNumbersPanel per entry in the settings'
 * bonus list, stacked in a scroll pane, plus a min/max spinner pair for how many positions must
 * pass. Any row change first recomputes the spinner ranges from the number of enabled rows, then
 * fires a filter change. validate, applyChanges and createFilters each take a snapshot of the rows
 * via getData and of both spinners. They then delegate, in turn, to the static
 * BonusesAtPositionsSettings.validate, write the settings, or build BonusesAtPositionsFilter
 * instances; nothing is stored until applyChanges runs.
 */
package com.cyleno.filters.basic.positional;

import com.cyleno.core.api.TicketFilter;
import com.cyleno.filtering.api.FilterCustomizer;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.ui.api.NumberSpinnerPair;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.util.NbBundle;

class BonusesAtPositionsCustomizer extends FilterCustomizer<BonusesAtPositionsSettings, TicketFilter> {

    /**
     * Holds one panel per bonus entry, in list order; each panel's index is passed to it as its
     * position.
     */
    private final BonusNumbersPanel[] panels;
    
    public BonusesAtPositionsCustomizer(BonusesAtPositionsSettings filterSettings) {
        super(filterSettings);
        initComponents();
        
        // Every row shares this listener. The spinner ranges are updated before fireFilterChanged,
        // so anyone notified sees the adjusted spinners.
        ChangeListener cl = new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                updateSelectedPositions();
                fireFilterChanged();
            }
        };
        
        List<? extends BonusNumbers> bonuses = filterSettings.getBonuses();
        panels = new BonusNumbersPanel[bonuses.size()];
        for (int i = 0; i < panels.length; i++) {
            panels[i] = new BonusNumbersPanel(getTicketConfig(), filterSettings.getPoolId(), i, bonuses.get(i), cl);
            panelPositions.add(panels[i]);
        }
        
        // These models come from initComponents with the range 1..2; their maximum and value are
        // replaced here.
        SpinnerNumberModel modelMin = (SpinnerNumberModel) spinMinToPass.getModel();
        SpinnerNumberModel modelMax = (SpinnerNumberModel) spinMaxToPass.getModel();
        
        // At first the maximum is the total number of rows, enabled or not. It changes to the
        // enabled count only when a row change calls updateSelectedPositions.
        modelMin.setMaximum(bonuses.size());
        modelMax.setMaximum(bonuses.size());
        
        modelMin.setValue(filterSettings.getMinToPass());
        modelMax.setValue(filterSettings.getMaxToPass());
        
        NumberSpinnerPair.integerPair(modelMin, modelMax);
        
        // Spinner edits are reported here, while row edits reach fireFilterChanged through the
        // listener above.
        trackChangesIn(modelMin);
        trackChangesIn(modelMax);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        scrollPositions = new JScrollPane();
        panelPositions = new JPanel();
        panelMinMax = new JPanel();
        lblAtLeast = new JLabel();
        spinMinToPass = ControlsFactory.createSpinner();
        lblTo = new JLabel();
        spinMaxToPass = ControlsFactory.createSpinner();
        lblMustPass = new JLabel();

        setLayout(new GridBagLayout());

        panelPositions.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // Zero rows and one column gives a single column that grows by one row per panel, with a
        // 10-pixel vertical gap between rows.
        panelPositions.setLayout(new GridLayout(0, 1, 0, 10));
        scrollPositions.setViewportView(panelPositions);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        add(scrollPositions, gridBagConstraints);

        panelMinMax.setLayout(new GridBagLayout());

        lblAtLeast.setText(NbBundle.getMessage(BonusesAtPositionsCustomizer.class, "BonusesAtPositionsCustomizer.lblAtLeast.text")); // NOI18N
        panelMinMax.add(lblAtLeast, new GridBagConstraints());

        // Placeholder range; the constructor sets the real maximum and the value from the
        // settings.
        spinMinToPass.setModel(new SpinnerNumberModel(1, 1, 2, 1));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 3, 0, 0);
        panelMinMax.add(spinMinToPass, gridBagConstraints);

        lblTo.setText(NbBundle.getMessage(BonusesAtPositionsCustomizer.class, "BonusesAtPositionsCustomizer.lblTo.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 3, 0, 0);
        panelMinMax.add(lblTo, gridBagConstraints);

        spinMaxToPass.setModel(new SpinnerNumberModel(1, 1, 2, 1));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 3, 0, 0);
        panelMinMax.add(spinMaxToPass, gridBagConstraints);

        lblMustPass.setText(NbBundle.getMessage(BonusesAtPositionsCustomizer.class, "BonusesAtPositionsCustomizer.lblMustPass.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 3, 0, 0);
        panelMinMax.add(lblMustPass, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        add(panelMinMax, gridBagConstraints);

    }//GEN-END:initComponents

    public void validate(FilterValidationResult fvr) {
        ArrayList<BonusNumbers> data = getData();
        int minToPass = getMinToPass();
        int maxToPass = getMaxToPass();
        
        BonusesAtPositionsSettings.validate(fvr, getTicketConfig(), getFilterSettings().getPoolId(), data, minToPass, maxToPass);
    }

    public void applyChanges() {
        ArrayList<BonusNumbers> data = getData();
        int minToPass = getMinToPass();
        int maxToPass = getMaxToPass();
        
        getFilterSettings().setBonuses(data);
        getFilterSettings().setMinMaxToPass(minToPass, maxToPass);
    }

    /**
     * Every filter in the array receives the same data list, taken once from the current rows and
     * spinners.
     */
    public TicketFilter[] createFilters(int filterCount) {
        TicketFilter[] res = new TicketFilter[filterCount];
        ArrayList<BonusNumbers> data = getData();
        int minToPass = getMinToPass();
        int maxToPass = getMaxToPass();
        
        for (int i = 0; i < res.length; i++) {
            res[i] = new BonusesAtPositionsFilter(
                    getFilterSettings().getPoolId(),
                    data, 
                    minToPass, 
                    maxToPass);
        }
        
        return res;
    }

    private int getMinToPass() {
        return ((SpinnerNumberModel)spinMinToPass.getModel()).getNumber().intValue();
    }
    
    private int getMaxToPass() {
        return ((SpinnerNumberModel)spinMaxToPass.getModel()).getNumber().intValue();
    }
    
    /**
     * Calls getNumbers on each panel, so every call re-parses the text fields and returns new
     * BonusNumbers objects.
     */
    private ArrayList<BonusNumbers> getData() {
        ArrayList<BonusNumbers> res = new ArrayList<BonusNumbers>(panels.length);
        for (int i = 0; i < panels.length; i++) {
            res.add(panels[i].getNumbers());
        }
        return res;
    }

    /**
     * Limits both spinners to the number of enabled rows, and keeps a spinner pinned to its
     * maximum if it was there before. With 4 rows enabled, min 2 and max 4, disabling one row
     * makes both maxima 3 and pulls max to 3, while min stays 2. Enabling the row again raises max
     * back to 4, because it sat at its old maximum of 3.
     */
    private void updateSelectedPositions() {
        int selPositions = 0;
        
        for (BonusNumbers numbers : getData()) {
            if (numbers.isEnabled()) {
                selPositions++;
            }
        }
        
        SpinnerNumberModel modelMin = (SpinnerNumberModel) spinMinToPass.getModel();
        SpinnerNumberModel modelMax = (SpinnerNumberModel) spinMaxToPass.getModel();
        
        // These flags are captured before the maxima change; afterwards the old maximum would be
        // lost.
        boolean moveMin = modelMin.getValue().equals(modelMin.getMaximum());
        boolean moveMax = modelMax.getValue().equals(modelMax.getMaximum());
        
        modelMin.setMaximum(selPositions);
        // With no rows enabled, min's maximum becomes 0 and min is clamped to 0. Max keeps a
        // maximum of 1 but its value is still lowered to 0 below.
        modelMax.setMaximum(Math.max(1, selPositions)); // keep max always at at least 1
        
        // SpinnerNumberModel.setMaximum does not adjust the current value, so a value above the
        // new maximum is clamped explicitly here.
        if (selPositions < modelMin.getNumber().intValue()) {
            modelMin.setValue(selPositions);
        }
        
        if (selPositions < modelMax.getNumber().intValue()) {
            modelMax.setValue(selPositions);
        }
        
        if (moveMin) {
            modelMin.setValue(modelMin.getMaximum());
        }
        
        if (moveMax) {
            modelMax.setValue(modelMax.getMaximum());
        }
        
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel lblAtLeast;
    private javax.swing.JLabel lblMustPass;
    private javax.swing.JLabel lblTo;
    private javax.swing.JPanel panelMinMax;
    private javax.swing.JPanel panelPositions;
    private javax.swing.JScrollPane scrollPositions;
    private javax.swing.JSpinner spinMaxToPass;
    private javax.swing.JSpinner spinMinToPass;
    // End of variables declaration//GEN-END:variables

}
