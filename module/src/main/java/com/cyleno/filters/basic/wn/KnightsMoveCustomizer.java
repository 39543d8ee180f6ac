/*
 * Builds the Swing panel that edits a knight's-move filter. It has spinners for the lower and
 * upper count bounds, a per-position checkbox and a label showing the latest selected draw. The
 * constructor clamps the stored bounds into the ticket's main-number range and builds the spinner
 * models. Only then does it create the components and attach those models to them. Edits stay in
 * the controls until applyChanges copies them into the shared KnightsMoveSettings, while
 * createFilters and validate read the live control values, so previews and checks follow unapplied
 * edits.
 */
package com.cyleno.filters.basic.wn;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.filtering.api.WnFilterCustomizer;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.ui.api.NumberSpinnerPair;
import com.cyleno.ui.impl.Utilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.openide.util.NbBundle;

class KnightsMoveCustomizer extends WnFilterCustomizer<KnightsMoveSettings, KnightsMoveFilter> {

    public KnightsMoveCustomizer(KnightsMoveSettings filterSettings) {
        super(filterSettings);
        // Both bounds are clamped to 0..getMainNumberCount() so the initial value fits its spinner
        // model; e.g. a stored min of 8 with 6 main numbers shows as 6, and a negative value shows
        // as 0.
        TicketConfig config = getTicketConfig();
        int min = filterSettings.getMin();
        min = Math.min(min, config.getMainNumberCount());
        min = Math.max(0, min);

        SpinnerNumberModel modelMin = new SpinnerNumberModel(min, 0, config.getMainNumberCount(), 1);
        int max = filterSettings.getMax();
        max = Math.min(max, config.getMainNumberCount());
        max = Math.max(0, max);
        SpinnerNumberModel modelMax = new SpinnerNumberModel(max, 0, config.getMainNumberCount(), 1);

        // The spinner fields are only created inside initComponents, so the models built above can
        // be attached only after this call.
        initComponents();
        lblLatestDraw.setIcon(Utilities.ICON_EMPTY);

        NumberSpinnerPair.integerPair(modelMin, modelMax);

        spinMin.setModel(modelMin);
        spinMax.setModel(modelMax);
        checkMatchPositions.setSelected(filterSettings.isMatchPositions());
        
        // Each of the three editable controls, the two spinner models and the checkbox, is passed
        // to trackChangesIn.
        trackChangesIn(modelMin);
        trackChangesIn(modelMax);
        trackChangesIn(checkMatchPositions);
    }

    /**
     * Places the controls on a GridBagLayout: row 0 holds the min label, min spinner, max label
     * and max spinner in columns 1 to 4. Row 1 holds the checkbox and row 2 the latest-draw label,
     * each spanning six columns. The spinners get their real models later in the constructor.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {//GEN-BEGIN:initComponents
        lblMin = new JLabel();
        spinMin = ControlsFactory.createSpinner();
        lblMax = new JLabel();
        spinMax = ControlsFactory.createSpinner();
        lblLatestDraw = new JLabel();
        checkMatchPositions = new JCheckBox();

        setLayout(new GridBagLayout());

        lblMin.setText(NbBundle.getMessage(KnightsMoveCustomizer.class, "KnightsMoveCustomizer.lblMin.text")); // NOI18N
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        add(lblMin, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 3, 0, 0);
        add(spinMin, gridBagConstraints);

        lblMax.setText(NbBundle.getMessage(KnightsMoveCustomizer.class, "KnightsMoveCustomizer.lblMax.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 3, 0, 0);
        add(lblMax, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 3, 0, 0);
        add(spinMax, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.insets = new Insets(15, 0, 0, 0);
        add(lblLatestDraw, gridBagConstraints);

        checkMatchPositions.setText(NbBundle.getMessage(KnightsMoveCustomizer.class, "KnightsMoveCustomizer.checkMatchPositions.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.insets = new Insets(15, 0, 0, 0);
        add(checkMatchPositions, gridBagConstraints);
    }//GEN-END:initComponents
    
    /**
     * Shows the toString() of the last draw in the selection list, or clears the label with null
     * when the list is empty.
     */
    protected void onDrawSelectionChange(List<? extends Draw> selectedDraws) {
        if (selectedDraws.isEmpty()) {
            lblLatestDraw.setText(null);
        } else {
            lblLatestDraw.setText(selectedDraws.get(selectedDraws.size() - 1).toString());
        }
    }
    
    /**
     * Builds filters from the current spinner and checkbox values rather than the stored settings,
     * through the same factory KnightsMoveSettings uses, so both paths construct filters the same
     * way.
     */
    @Override
    public KnightsMoveFilter[] createFilters(int filterCount) {
        return KnightsMoveSettings.createFilters(filterCount, getDrawFilter(), getMin(), getMax(), checkMatchPositions.isSelected());
    }

    /**
     * SpinnerNumberModel values are Number objects, so casting and taking intValue() yields the
     * bound as an int.
     */
    private int getMin() {
        return ((Number)spinMin.getValue()).intValue();
    }

    private int getMax() {
        return ((Number)spinMax.getValue()).intValue();
    }

    /**
     * Checks the live spinner values with the same min-not-above-max rule the stored settings use.
     */
    public void validate(FilterValidationResult fvr) {
        KnightsMoveSettings.validate(fvr, getMin(), getMax());
    }

    /**
     * Copies the control values into the settings object; until this runs the settings keep their
     * earlier values.
     */
    public void applyChanges() {
        getFilterSettings().setMinMax(getMin(), getMax());
        getFilterSettings().setMatchPositions(checkMatchPositions.isSelected());
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JCheckBox checkMatchPositions;
    private JLabel lblLatestDraw;
    private JLabel lblMax;
    private JLabel lblMin;
    private JSpinner spinMax;
    private JSpinner spinMin;
    // End of variables declaration//GEN-END:variables

}
