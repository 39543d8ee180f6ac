/*
 * Swing panel for editing a RangeSettings pair of one-based ticket indices with two spinners. The
 * constructor clamps the stored min and max to the largest one-based index, builds spinner models
 * bounded by 1 and that index, lays out the controls, then links the two models through
 * NumberSpinnerPair and registers them for change tracking. validate and createFilters read the
 * live spinner values, while applyChanges writes them back to the settings.
 */
package com.cyleno.filters.basic.ticketindex;

import com.cyleno.core.api.TicketFilter;
import com.cyleno.filtering.api.FilterCustomizer;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.ui.api.NumberSpinnerPair;
import com.cyleno.ui.support.TicketIndexCalculator;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.openide.util.NbBundle;

@SuppressWarnings("serial")
class RangeCustomizer extends FilterCustomizer<RangeSettings, TicketFilter> {

    public RangeCustomizer(RangeSettings filterSettings) {
        super(filterSettings);
        long min = filterSettings.getMin();
        long max = filterSettings.getMax();
        // Largest one-based index, so a max index of 99 gives an upper spinner bound of 100.
        long maxIndex = TicketIndexCalculator.getMaxIndex(getTicketConfig()) + 1;
        // Clamping keeps the initial values within the upper bound, since SpinnerNumberModel
        // rejects a value outside its bounds.
        min = Math.min(min, maxIndex);
        max = Math.min(max, maxIndex);
        SpinnerNumberModel modelMin = new SpinnerNumberModel(Long.valueOf(min), Long.valueOf(1L), Long.valueOf(maxIndex), Long.valueOf(1L));
        SpinnerNumberModel modelMax = new SpinnerNumberModel(Long.valueOf(max), Long.valueOf(1L), Long.valueOf(maxIndex), Long.valueOf(1L));
        // The spinners must exist before their models are replaced below.
        initComponents();
        spinMin.setModel(modelMin);
        spinMax.setModel(modelMax);
        NumberSpinnerPair.longPair(modelMin, modelMax);
        // Tracking reads the models back from the spinners, so it must follow setModel or the
        // models created by ControlsFactory would be tracked instead.
        trackChangesIn(spinMin.getModel());
        trackChangesIn(spinMax.getModel());
    }

    /**
     * Places both labels and spinners in one GridBagLayout row, each label before its spinner,
     * with a wider gap before the max label.
     */
    private void initComponents() {
        lblMin = new JLabel();
        spinMin = ControlsFactory.createSpinner();
        lblMax = new JLabel();
        spinMax = ControlsFactory.createSpinner();

        setLayout(new GridBagLayout());

        lblMin.setText(NbBundle.getMessage(RangeCustomizer.class, "RangeCustomizer.lblMin.text")); // NOI18N
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        add(lblMin, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        add(spinMin, gridBagConstraints);

        lblMax.setText(NbBundle.getMessage(RangeCustomizer.class, "RangeCustomizer.lblMax.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 10, 0, 0);
        add(lblMax, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        add(spinMax, gridBagConstraints);
    }

    private JLabel lblMax;
    private JLabel lblMin;
    private JSpinner spinMax;
    private JSpinner spinMin;

    @Override
    public void validate(FilterValidationResult fvr) {
        // Checks the current spinner values rather than the stored settings.
        RangeSettings.validate(fvr, getMin(), getMax());
    }

    @Override
    public void applyChanges() {
        getFilterSettings().setMin(getMin());
        getFilterSettings().setMax(getMax());
    }

    @Override
    public TicketFilter[] createFilters(int filterCount) {
        TicketFilter[] res = new TicketFilter[filterCount];
        for (int i = 0; i < res.length; ++i) {
            // Each filter gets the values currently shown, whether or not applyChanges has run.
            res[i] = new RangeFilter(getMin(), getMax());
        }
        return res;
    }

    private long getMin() {
        // The cast holds because the constructor installs SpinnerNumberModel instances; the value
        // is one-based.
        return ((SpinnerNumberModel) spinMin.getModel()).getNumber().longValue();
    }

    private long getMax() {
        return ((SpinnerNumberModel) spinMax.getModel()).getNumber().longValue();
    }
}
