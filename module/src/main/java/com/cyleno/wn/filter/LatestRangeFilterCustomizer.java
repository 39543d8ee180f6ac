/*
 * A Swing panel where the user picks a range of the latest draws with two linked integer spinners.
 * It turns the spinner values into a LatestRangeDrawFilter and loads such a filter back into them.
 * The constructor lays out the controls and pairs the two spinner models. It then gives both
 * models one shared listener, so that any change fires a "DrawFilter" property change.
 * getDrawFilter is the read path from the spinners to a filter, and setDrawFilter is the write
 * path back.
 */
package com.cyleno.wn.filter;

import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.ui.api.NumberSpinnerPair;
import com.cyleno.wn.WinningNumbersImpl;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.util.NbBundle;

class LatestRangeFilterCustomizer extends AbstractDrawFilterCustomizer {
    
    
    public LatestRangeFilterCustomizer(WinningNumbersImpl wn) {
        super(wn, "latest_range",
                NbBundle.getMessage(LatestDrawsCustomizer.class, "Button_LatestRange"),
                NbBundle.getMessage(LatestDrawsCustomizer.class, "Tooltip_LatestRange"));
        initComponents();
        // This runs after initComponents because that method installs the models this pairs and
        // listens to; pairing earlier would bind models that setModel then replaces.
        NumberSpinnerPair.integerPair((SpinnerNumberModel)spinMin.getModel(), 
                (SpinnerNumberModel)spinMax.getModel());
        // The one listener serves both spinners. It passes null as the old value and a new Object
        // as the new value, so the two never compare equal and every change reaches property
        // listeners.
        ChangeListener cl = new javax.swing.event.ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent e) {
                firePropertyChange ("DrawFilter", null, new Object());
            }
        };
        spinMax.getModel().addChangeListener(cl);
        spinMin.getModel().addChangeListener(cl);
    }

    private void initComponents() {
        lblRange = new JLabel();
        spinMin = ControlsFactory.createSpinner();
        lblTo = new JLabel();
        spinMax = ControlsFactory.createSpinner();

        setLayout(new GridBagLayout());

        lblRange.setText(NbBundle.getMessage(LatestRangeFilterCustomizer.class, "LatestRangeFilterCustomizer.lblRange.text")); // NOI18N
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        add(lblRange, gridBagConstraints);

        // The range defaults to 5 to 10, and each spinner accepts 1 to 99999 in steps of 1.
        spinMin.setModel(new SpinnerNumberModel(5, 1, 99999, 1));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        add(spinMin, gridBagConstraints);

        lblTo.setText(NbBundle.getMessage(LatestRangeFilterCustomizer.class, "LatestRangeFilterCustomizer.lblTo.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        add(lblTo, gridBagConstraints);

        spinMax.setModel(new SpinnerNumberModel(10, 1, 99999, 1));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        add(spinMax, gridBagConstraints);
    }

    private JLabel lblRange;
    private JLabel lblTo;
    private JSpinner spinMax;
    private JSpinner spinMin;

    @Override
    public AbstractDrawFilter getDrawFilter(int[] days, int[] labels,
            boolean acceptAllDraws, boolean jackpotWinnersOnly) {
        // The values are read through Number, so the code does not depend on the exact boxed type
        // the spinner model holds.
        int fromCount = ((Number) spinMin.getValue()).intValue();
        int toCount = ((Number) spinMax.getValue()).intValue();
        return new LatestRangeDrawFilter(days, labels, acceptAllDraws,
                jackpotWinnersOnly, fromCount, toCount);
    }

    @Override
    public void setDrawFilter(AbstractDrawFilter filter) {
        // Any other filter type, and null, is rejected with IllegalArgumentException.
        if (!(filter instanceof LatestRangeDrawFilter)) {
            throw new IllegalArgumentException();
        }
        LatestRangeDrawFilter f = (LatestRangeDrawFilter) filter;
        int from = f.getFrom();
        // Both ends are clamped to 1..1000 before loading, e.g. a stored 0 becomes 1 and 5000
        // becomes 1000, although the spinners themselves accept up to 99999.
        from = Math.min(Math.max(1, from), 1000);
        int to = f.getTo();
        to = Math.min(Math.max(1, to), 1000);
        // Each setValue that changes a value notifies the shared listener, so loading a filter
        // also fires DrawFilter events.
        spinMin.setValue(from);
        spinMax.setValue(to);
    }
    
}
