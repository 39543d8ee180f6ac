/*
 * Builds a Swing panel for editing a repeating-digits filter: two spinner pairs set how many
 * distinct digits must qualify and how many times each must repeat, and two grouped toggles pick
 * the tens or units digit. The constructor loads values from a RepeatingDigitsSettings, fits
 * spinner bounds to the ticket's main number count, links the min/max pairs and then starts change
 * tracking. Afterwards, validate checks the live spinner values with the settings' static rules,
 * and applyChanges writes them back through set. createFilters builds filters straight from the
 * controls, so the filters reflect the panel even before changes are applied.
 */
package com.cyleno.filters.basic;

import com.cyleno.core.api.TicketFilter;
import com.cyleno.filtering.api.FilterCustomizer;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.ui.api.NumberSpinnerPair;

import javax.swing.SpinnerNumberModel;

class RepeatingDigitsCustomizer extends FilterCustomizer<RepeatingDigitsSettings, TicketFilter> {

    public RepeatingDigitsCustomizer( RepeatingDigitsSettings filterSettings ) {
        super(filterSettings);
        initComponents();
        // Stored counts are clamped into 0..10 because there are only ten distinct digits; a
        // stored 12 loads as 10 and a negative value loads as 0.
        int minCount = Math.max(0, Math.min(10, filterSettings.getMinCount()));
        spinCountMin.setValue(minCount);
        int maxCount = Math.max(0, Math.min(10, filterSettings.getMaxCount()));
        spinCountMax.setValue(maxCount);
        // The count spinners cannot exceed the number of main numbers on a ticket; with six main
        // numbers they top out at 6, and with twenty main numbers at 10.
        int mainCount = getTicketConfig().getMainNumberCount();
        ((SpinnerNumberModel) (spinCountMin.getModel())).setMaximum(Math.min(mainCount, 10));
        ((SpinnerNumberModel) (spinCountMax.getModel())).setMaximum(Math.min(mainCount, 10));
        // Repeat values are clamped to 0..mainCount since a digit can occur at most once per main
        // number; e.g. a stored maxRepeat of 9 with six main numbers loads as 6.
        int maxRepeat = Math.max(0, Math.min(mainCount, filterSettings.getMaxRepeat()));
        int minRepeat = Math.max(0, Math.min(mainCount, filterSettings.getMinRepeat()));
        // On each repeat model the maximum is set before the value, because initComponents builds
        // these models with an upper bound of 1, so the bound is widened first to cover the value
        // being loaded.
        SpinnerNumberModel model = (SpinnerNumberModel) (spinRepeatMax.getModel());
        model.setMaximum(mainCount);
        model.setValue(maxRepeat);
        model = (SpinnerNumberModel) (spinRepeatMin.getModel());
        model.setMaximum(mainCount);
        model.setValue(minRepeat);
        // NumberSpinnerPair links each min model to its max model; both pairs are linked only
        // after their bounds and values are in place.
        NumberSpinnerPair.integerPair((SpinnerNumberModel) (spinCountMin.getModel()), (SpinnerNumberModel) (spinCountMax.getModel()));
        NumberSpinnerPair.integerPair((SpinnerNumberModel) (spinRepeatMin.getModel()), (SpinnerNumberModel) (spinRepeatMax.getModel()));
        // The two toggles share buttonGroup1, so setting both from the one flag leaves exactly one
        // selected: first digit when true, last digit otherwise.
        toggleFirst.setSelected(filterSettings.isFirstDigit());
        toggleLast.setSelected(!filterSettings.isFirstDigit());
        // Change tracking is attached last, once every control already holds its loaded value.
        trackChangesIn(toggleFirst);
        trackChangesIn(toggleLast);
        trackChangesIn(spinCountMax.getModel());
        trackChangesIn(spinCountMin.getModel());
        trackChangesIn(spinRepeatMax.getModel());
        trackChangesIn(spinRepeatMin.getModel());
    }

    /**
     * Creates the controls and lays them out on a GridBagLayout in two rows. Row 0 holds the count
     * spinners with a label between them, then the first/last toggles and a trailing label. Row 1
     * holds a leading label, the repeat spinners with a label between them, and a trailing label.
     * Label texts come from the bundle by key.
     */
    private void initComponents() {

        buttonGroup1 = new javax.swing.ButtonGroup();
        spinCountMin = com.cyleno.ui.api.ControlsFactory.createSpinner();
        lblTo1 = new javax.swing.JLabel();
        spinCountMax = com.cyleno.ui.api.ControlsFactory.createSpinner();
        lblRepeat = new javax.swing.JLabel();
        spinRepeatMin = com.cyleno.ui.api.ControlsFactory.createSpinner();
        lblTo2 = new javax.swing.JLabel();
        spinRepeatMax = com.cyleno.ui.api.ControlsFactory.createSpinner();
        lblTimes = new javax.swing.JLabel();
        toggleFirst = new javax.swing.JToggleButton();
        toggleLast = new javax.swing.JToggleButton();
        lblDigits = new javax.swing.JLabel();

        java.awt.GridBagConstraints gridBagConstraints;

        setLayout(new java.awt.GridBagLayout());

        // Starting model of 1 in 0..10; the constructor replaces the value and sets the maximum to
        // min(mainCount, 10).
        spinCountMin.setModel(new javax.swing.SpinnerNumberModel(1, 0, 10, 1));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        add(spinCountMin, gridBagConstraints);

        lblTo1.setText(org.openide.util.NbBundle.getMessage(RepeatingDigitsCustomizer.class, "RepeatingDigitsCustomizer.lblTo1.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        add(lblTo1, gridBagConstraints);

        spinCountMax.setModel(new javax.swing.SpinnerNumberModel(1, 0, 10, 1));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        add(spinCountMax, gridBagConstraints);

        lblRepeat.setText(org.openide.util.NbBundle.getMessage(RepeatingDigitsCustomizer.class, "RepeatingDigitsCustomizer.lblRepeat.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 0);
        add(lblRepeat, gridBagConstraints);

        // Repeat models start capped at 1; the constructor widens the maximum to the main number
        // count before loading the stored value.
        spinRepeatMin.setModel(new javax.swing.SpinnerNumberModel(1, 0, 1, 1));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
        add(spinRepeatMin, gridBagConstraints);

        lblTo2.setText(org.openide.util.NbBundle.getMessage(RepeatingDigitsCustomizer.class, "RepeatingDigitsCustomizer.lblTo2.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
        add(lblTo2, gridBagConstraints);

        spinRepeatMax.setModel(new javax.swing.SpinnerNumberModel(1, 0, 1, 1));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
        add(spinRepeatMax, gridBagConstraints);

        lblTimes.setText(org.openide.util.NbBundle.getMessage(RepeatingDigitsCustomizer.class, "RepeatingDigitsCustomizer.lblTimes.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
        add(lblTimes, gridBagConstraints);

        // Both toggles join buttonGroup1, which keeps at most one selected; toggleFirst starts
        // selected here, but the constructor then sets the selection from the settings.
        buttonGroup1.add(toggleFirst);
        toggleFirst.setSelected(true);
        toggleFirst.setText(org.openide.util.NbBundle.getMessage(RepeatingDigitsCustomizer.class, "RepeatingDigitsCustomizer.toggleFirst.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        add(toggleFirst, gridBagConstraints);

        buttonGroup1.add(toggleLast);
        toggleLast.setText(org.openide.util.NbBundle.getMessage(RepeatingDigitsCustomizer.class, "RepeatingDigitsCustomizer.toggleLast.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        add(toggleLast, gridBagConstraints);

        lblDigits.setText(org.openide.util.NbBundle.getMessage(RepeatingDigitsCustomizer.class, "RepeatingDigitsCustomizer.lblDigits.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        add(lblDigits, gridBagConstraints);

    }

    /**
     * Reads the live spinner values, so errors reflect what the user has entered rather than what
     * is stored; the rules are the same ones RepeatingDigitsSettings applies to its own fields.
     */
    @Override
    public void validate( FilterValidationResult fvr ) {
        RepeatingDigitsSettings.validate(
                fvr, getMinCount(), getMaxCount(), getMinRepeat(), getMaxRepeat());
    }

    /**
     * Copies all five current control values into the settings object in one set call; validation
     * is a separate step through validate.
     */
    @Override
    public void applyChanges() {
        getFilterSettings().set(
                isFirstDigit(), getMinCount(), getMaxCount(), getMinRepeat(),
                getMaxRepeat());
    }

    /**
     * Builds filterCount separate filters from the current control values rather than from the
     * stored settings, so each filter gets its own digit tally buffer; a count of 0 yields an
     * empty array.
     */
    @Override
    public TicketFilter[] createFilters( int filterCount ) {
        TicketFilter[] res = new TicketFilter[filterCount];
        for ( int i = 0; i < res.length; i++ ) {
            res[i] = new RepeatingDigitsFilter(isFirstDigit(), getMinCount(),
                    getMaxCount(), getMinRepeat(), getMaxRepeat());
        }
        return res;
    }

    /**
     * Only toggleFirst is read; because the button group keeps one toggle selected, false means
     * the last digit.
     */
    private boolean isFirstDigit() {
        return toggleFirst.isSelected();
    }

    /**
     * This and the getters below cast to SpinnerNumberModel, which holds because initComponents
     * installs that model type on every spinner; each returns the model's current number as an
     * int.
     */
    private int getMinCount() {
        return ((SpinnerNumberModel) spinCountMin.getModel()).getNumber().intValue();
    }

    private int getMaxCount() {
        return ((SpinnerNumberModel) spinCountMax.getModel()).getNumber().intValue();
    }

    private int getMinRepeat() {
        return ((SpinnerNumberModel) spinRepeatMin.getModel()).getNumber().intValue();
    }

    private int getMaxRepeat() {
        return ((SpinnerNumberModel) spinRepeatMax.getModel()).getNumber().intValue();
    }

    // Variables declaration - do not modify                     
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JLabel lblDigits;
    private javax.swing.JLabel lblRepeat;
    private javax.swing.JLabel lblTimes;
    private javax.swing.JLabel lblTo1;
    private javax.swing.JLabel lblTo2;
    private javax.swing.JSpinner spinCountMax;
    private javax.swing.JSpinner spinCountMin;
    private javax.swing.JSpinner spinRepeatMax;
    private javax.swing.JSpinner spinRepeatMin;
    private javax.swing.JToggleButton toggleFirst;
    private javax.swing.JToggleButton toggleLast;
    // End of variables declaration                   
}
