/*
 * Edits the settings of the any-order digits filter: two toggle buttons choose the first or last
 * digit, and two spinners give the lowest and highest accepted run length. The constructor sizes
 * both spinners to the ticket's main number count, loads the stored values and passes the models
 * and toggles to trackChangesIn. validate and createFilters read the on-screen values directly,
 * while applyChanges stores them in the AnyOrderDigitsSettings.
 */
package com.cyleno.filters.basic.consecutive;

import com.cyleno.core.api.TicketFilter;
import com.cyleno.filtering.api.FilterCustomizer;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.ui.api.NumberSpinnerPair;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;

import org.openide.util.NbBundle;

class AnyOrderDigitsCustomizer extends FilterCustomizer<AnyOrderDigitsSettings, TicketFilter> {
    private ButtonGroup buttonGroup1;
    private JLabel jLabel1;
    private JLabel lblNumbers;
    private JLabel lblTo;
    private JSpinner spinMax;
    private JSpinner spinMin;
    private JToggleButton toggleFirst;
    private JToggleButton toggleLast;

    public AnyOrderDigitsCustomizer(AnyOrderDigitsSettings filterSettings) {
        super(filterSettings);
        initComponents();
        // A run of distinct digits can't be longer than the number of main numbers, so mainCount
        // caps both spinners.
        int mainCount = getTicketConfig().getMainNumberCount();
        SpinnerNumberModel model = (SpinnerNumberModel) spinMin.getModel();
        model.setMaximum(mainCount);
        // values are kept at no less than the spinner floor and no more than the main number count
        model.setValue(Math.max(0, Math.min(filterSettings.getMin(), mainCount)));
        model = (SpinnerNumberModel) spinMax.getModel();
        model.setMaximum(mainCount);
        // The floor of 2 matches the max spinner's minimum; AnyOrderDigitsFilter reports a longest
        // run of 0 or of at least 2, never 1.
        model.setValue(Math.max(2, Math.min(filterSettings.getMax(), mainCount)));
        toggleFirst.setSelected(filterSettings.isFirstDigit());
        // Exactly one toggle is selected, mirroring the stored flag; buttonGroup1 keeps them
        // exclusive afterwards.
        toggleLast.setSelected(!filterSettings.isFirstDigit());

        NumberSpinnerPair.integerPair((SpinnerNumberModel) spinMin.getModel(),
                (SpinnerNumberModel) spinMax.getModel());

        trackChangesIn((SpinnerNumberModel) spinMin.getModel());
        trackChangesIn((SpinnerNumberModel) spinMax.getModel());
        trackChangesIn(toggleFirst);
        trackChangesIn(toggleLast);
    }

    /**
     * Places every control on grid row 0, ordered by column: the digits label (2), the first and
     * last toggles (3, 4), jLabel1 (5), the min spinner (6), the "to" label (7) and the max
     * spinner (8).
     */
    private void initComponents() {
        buttonGroup1 = new ButtonGroup();
        lblNumbers = new JLabel();
        spinMin = ControlsFactory.createSpinner();
        lblTo = new JLabel();
        spinMax = ControlsFactory.createSpinner();
        toggleFirst = new JToggleButton();
        toggleLast = new JToggleButton();
        jLabel1 = new JLabel();

        GridBagConstraints gridBagConstraints;

        setLayout(new GridBagLayout());

        lblNumbers.setText(NbBundle.getMessage(AnyOrderDigitsCustomizer.class,
                "AnOrderDigitsCustomizer.lblDigits.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        add(lblNumbers, gridBagConstraints);

        // Placeholder maximum of 2; the constructor raises the maximum to the main number count.
        spinMin.setModel(new javax.swing.SpinnerNumberModel(2, 0, 2, 1));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        add(spinMin, gridBagConstraints);

        lblTo.setText(NbBundle.getMessage(AnyOrderDigitsCustomizer.class,
                "NumbersCustomizer.lblTo.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 7;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        add(lblTo, gridBagConstraints);

        // The max spinner keeps this floor of 2; only its maximum is raised in the constructor.
        spinMax.setModel(new javax.swing.SpinnerNumberModel(2, 2, 2, 1));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 8;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        add(spinMax, gridBagConstraints);

        // Both toggles share buttonGroup1, so selecting one deselects the other; the first-digit
        // toggle is the default until the constructor applies the stored flag.
        buttonGroup1.add(toggleFirst);
        toggleFirst.setSelected(true);
        toggleFirst.setText(NbBundle.getMessage(AnyOrderDigitsCustomizer.class,
                "DigitsCustomizer.toggleFirst.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        add(toggleFirst, gridBagConstraints);

        buttonGroup1.add(toggleLast);
        toggleLast.setText(NbBundle.getMessage(AnyOrderDigitsCustomizer.class,
                "DigitsCustomizer.toggleLast.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        add(toggleLast, gridBagConstraints);

        jLabel1.setText(NbBundle.getMessage(AnyOrderDigitsCustomizer.class,
                "DigitsCustomizer.jLabel1.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        add(jLabel1, gridBagConstraints);
    }

    @Override
    public void validate(FilterValidationResult fvr) {
        // Checks the on-screen values through the settings' static method, so no settings state is
        // read or changed.
        AnyOrderDigitsSettings.validate(fvr, getMin(), getMax(), getTicketConfig());
    }

    @Override
    public void applyChanges() {
        // toggleFirst alone decides the flag, since the button group keeps toggleLast its
        // opposite.
        getFilterSettings().set(toggleFirst.isSelected(), getMin(), getMax());
    }
    
    @Override
    public TicketFilter[] createFilters(int filterCount) {
        TicketFilter[] res = new TicketFilter[filterCount];
        for (int i = 0; i < res.length; i++) {
            res[i] = new AnyOrderDigitsFilter(toggleFirst.isSelected(), getMin(), getMax());
        }
        return res;
    }

    private int getMin() {
        return ((SpinnerNumberModel) spinMin.getModel()).getNumber().intValue();
    }

    private int getMax() {
        return ((SpinnerNumberModel) spinMax.getModel()).getNumber().intValue();
    }
}
