/*
 * Integer-stepped range editor with a vertical slider and a spinner for each of min and max, all
 * four kept in step by this class acting as their one ChangeListener. An edit to either control of
 * a bound is copied to its partner control. Min is never allowed to pass max, and dragging with
 * Ctrl or Meta held shifts both bounds together to keep the width. The result is written to the
 * marker. The max spinner sits above the sliders and the min spinner below, with spacer labels on
 * both sides. A nonzero zeroOffset gives both spinners a RangeFormatterFactory.
 */
package com.cyleno.chart.support;

import com.cyleno.ui.api.ControlsFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jfree.chart.axis.TickUnitSource;
import org.jfree.chart.plot.IntervalMarker;

final class DefaultRangeCustomizer extends AbstractRangeCustomizer implements ChangeListener {

    private final SpinnerNumberModel modelMin;
    private final SpinnerNumberModel modelMax;
    private final BoundedRangeModel rangeMin;
    private final BoundedRangeModel rangeMax;

    DefaultRangeCustomizer(double minValue, double maxValue, IntervalMarker marker, TickUnitSource tickSource, long zeroOffset) {
        super(marker, tickSource);
        initComponents();
        // The marker ends are rounded outward and clamped into the rounded axis bounds; for
        // example, with axis 2.3 to 9.6 (giving 2 to 10), a marker from 0.5 to 12.1 becomes 2 to
        // 10.
        int minRange = (int) Math.floor(marker.getStartValue());
        int maxRange = (int) Math.ceil(marker.getEndValue());
        int min = (int) Math.floor(minValue);
        int max = (int) Math.ceil(maxValue);
        minRange = Math.min(max, Math.max(min, minRange));
        maxRange = Math.max(min, Math.min(max, maxRange));
        modelMin = new SpinnerNumberModel(minRange, min, max, 1);
        modelMax = new SpinnerNumberModel(maxRange, min, max, 1);
        spinMax.setModel(modelMax);
        spinMin.setModel(modelMin);

        // Extent 0 lets each slider cover the whole min to max span, using the same rounding as
        // the spinner bounds.
        rangeMin = new DefaultBoundedRangeModel(minRange, 0, (int) Math.floor(minValue), (int) Math.ceil(maxValue));
        rangeMax = new DefaultBoundedRangeModel(maxRange, 0, (int) Math.floor(minValue), (int) Math.ceil(maxValue));
        sliderMin.setModel(rangeMin);
        sliderMax.setModel(rangeMax);
        if (zeroOffset != 0) {
            ((JSpinner.NumberEditor) spinMin.getEditor()).getTextField().setFormatterFactory(new RangeFormatterFactory(zeroOffset));
            ((JSpinner.NumberEditor) spinMax.getEditor()).getTextField().setFormatterFactory(new RangeFormatterFactory(zeroOffset));
        }
        // Listeners are attached only after every model holds its initial value, so the setup
        // above fires no updates; updateMarker then writes the clamped values back into the
        // marker.
        modelMax.addChangeListener(this);
        modelMin.addChangeListener(this);
        rangeMax.addChangeListener(this);
        rangeMin.addChangeListener(this);
        updateMarker();
    }
    /**
     * The marker reads the spinner models, and the sliders only mirror them.
     */
    @Override
    double getStartValue() {
        return modelMin.getNumber().doubleValue();
    }
    @Override
    double getEndValue() {
        return modelMax.getNumber().doubleValue();
    }

    private void initComponents() {
        sliderMin = createTooltipSlider(true);
        sliderMax = createTooltipSlider(false);
        spinMax = ControlsFactory.createSpinner();
        spinMin = ControlsFactory.createSpinner();
        lblSpacer1 = new JLabel();
        lblSpacer2 = new JLabel();

        setLayout(new GridBagLayout());

        sliderMin.setOrientation(JSlider.VERTICAL);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 0);
        add(sliderMin, gridBagConstraints);

        sliderMax.setOrientation(JSlider.VERTICAL);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 0, 2, 2);
        add(sliderMax, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // Both spinners span all four grid columns, so they stretch across the full width above
        // and below the sliders.
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 0, 2);
        add(spinMax, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 2, 2, 2);
        add(spinMin, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        add(lblSpacer1, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        add(lblSpacer2, gridBagConstraints);
    }
    private JLabel lblSpacer1;
    private JLabel lblSpacer2;
    private JSlider sliderMax;
    private JSlider sliderMin;
    private JSpinner spinMax;
    private JSpinner spinMin;

    /**
     * Every setValue inside the adjust methods fires stateChanged on this same listener; this flag
     * makes those nested events return at once.
     */
    private boolean ignoreChanges = false;

    public @Override void stateChanged(ChangeEvent e) {
        if (ignoreChanges) {
            return;
        }
        ignoreChanges = true;
        if ((e.getSource() == rangeMin) || (e.getSource() == modelMin)) {
            // The partner model has not been updated yet, so it still holds the old value. For
            // example, if the min slider moves from 4 to 6, the spinner still reads 4, giving
            // oldMin 4 and min 6.
            int oldMin = e.getSource() == rangeMin ? modelMin.getNumber().intValue() : rangeMin.getValue();
            int min = e.getSource() == rangeMin ? rangeMin.getValue() : modelMin.getNumber().intValue();
            adjustMinValue(min, oldMin);
        } else {
            int oldMax = e.getSource() == rangeMax ? modelMax.getNumber().intValue() : rangeMax.getValue();
            int max = e.getSource() == rangeMax ? rangeMax.getValue() : modelMax.getNumber().intValue();
            adjustMaxValue(max, oldMax);
        }
        ignoreChanges = false;
    }
    /**
     * The width is measured against the max slider. With Ctrl held, a move that would push max
     * past the slider maximum is cancelled: for min 4, max 8 and limit 10, dragging min to 7 would
     * need max 11, so min stays 4. Without Ctrl, moving min above max drags max along with it.
     */
    private void adjustMinValue (int newMin, int oldMin) {
        int range = rangeMax.getValue() - oldMin;
        if (isCtrlDown && ((newMin + range) > rangeMax.getMaximum())) {
            newMin = oldMin;
        }
        modelMin.setValue(newMin);
        rangeMin.setValue(newMin);
        if (newMin > modelMax.getNumber().intValue()) {
            modelMax.setValue(newMin);
            rangeMax.setValue(newMin);
        }
        if (isCtrlDown) {
            modelMax.setValue(newMin + range);
            rangeMax.setValue(newMin + range);
        }
        updateMarker();
    }
    /**
     * Mirrors adjustMinValue. With Ctrl held, a move that would push min below the slider minimum
     * is cancelled. Without Ctrl, moving max below min drags min down with it.
     */
    private void adjustMaxValue (int newMax, int oldMax) {
        int range = oldMax - rangeMin.getValue();
        if (isCtrlDown && ((newMax - range) < rangeMin.getMinimum())) {
            newMax = oldMax;
        }
        modelMax.setValue(newMax);
        rangeMax.setValue(newMax);
        if (newMax < modelMin.getNumber().intValue()) {
            modelMin.setValue(newMax);
            rangeMin.setValue(newMax);
        }
        if (isCtrlDown) {
            modelMin.setValue(newMax - range);
            rangeMin.setValue(newMax - range);
        }
        updateMarker();
    }
}
