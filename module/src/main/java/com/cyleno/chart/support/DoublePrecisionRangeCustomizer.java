package com.cyleno.chart.support;

import java.awt.GridLayout;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jfree.chart.axis.TickUnitSource;
import org.jfree.chart.plot.IntervalMarker;

/**
 * Range options helper.
 */
final class DoublePrecisionRangeCustomizer extends AbstractRangeCustomizer implements ChangeListener {
    private final BoundedRangeModel rangeMin;
    private final BoundedRangeModel rangeMax;
    private final double minValue;
    private final double totalRange;
    /**
     * Number of slider steps across the whole range, so one step equals totalRange divided by this
     * value.
     */
    private final static double SLIDER_RANGE = 1000000;


    DoublePrecisionRangeCustomizer(double minValue, double maxValue, IntervalMarker marker, TickUnitSource tickSource) {
        super(marker, tickSource);
        this.minValue = minValue;
        totalRange = (maxValue - minValue);

        initComponents();
        int minRange = toInt(marker.getStartValue());
        int maxRange = toInt(marker.getEndValue());
        int min = toInt(minValue);
        int max = toInt(maxValue);
        // Clamps the marker bounds into the slider span: a marker starting below minValue gives a
        // negative toInt result and is raised to min, which is 0 here.
        minRange = Math.min(max, Math.max(min, minRange));
        maxRange = Math.max(min, Math.min(max, maxRange));
        // With an extent of 0, each model accepts values from 0 up to SLIDER_RANGE and clamps
        // anything outside.
        rangeMin = new DefaultBoundedRangeModel(minRange, 0, 0, (int) SLIDER_RANGE);
        rangeMax = new DefaultBoundedRangeModel(maxRange, 0, 0, (int) SLIDER_RANGE);
        sliderMin.setModel(rangeMin);
        sliderMax.setModel(rangeMax);
        // Listeners are added only after both models exist, because stateChanged reads both of
        // them.
        rangeMax.addChangeListener(this);
        rangeMin.addChangeListener(this);
        // Runs once so the marker starts from the clamped values rather than from its own possibly
        // out-of-range bounds.
        updateMarker();
    }


    @Override
    double getStartValue() {
        return toDouble(rangeMin.getValue());
    }


    @Override
    double getEndValue() {
        return toDouble(rangeMax.getValue());
    }


    private double toDouble(int value) {
        double coef = totalRange / SLIDER_RANGE;
        return (value * coef) + minValue;
    }


    private int toInt(double value) {
        double coef = totalRange / SLIDER_RANGE;
        return (int) ((value - minValue) / coef);
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        sliderMin = createTooltipSlider(true);
        sliderMax = createTooltipSlider(false);

        setLayout(new java.awt.GridLayout(1, 0, 2, 0));

        sliderMin.setOrientation(javax.swing.JSlider.VERTICAL);
        add(sliderMin);

        sliderMax.setOrientation(javax.swing.JSlider.VERTICAL);
        add(sliderMax);
    }// </editor-fold>                        
    private javax.swing.JSlider sliderMax;
    private javax.swing.JSlider sliderMin;
    private boolean ignoreChanges = false;


    @Override
    public void stateChanged(ChangeEvent e) {
        // The setValue calls below fire this listener again for the other model; the flag makes
        // those nested calls return at once, so each user move is handled a single time.
        if (ignoreChanges) {
            return;
        }
        ignoreChanges = true;
        if (e.getSource() == rangeMin) {
            int min = rangeMin.getValue();
            if (isCtrlDown) {
                // The marker's current width in slider steps. With a step of 2 and a width of
                // 200000 it is 100000, and a start dragged to 950000 is capped at 900000 so the
                // end lands exactly at SLIDER_RANGE.
                int range = (int) Math.round((marker.getEndValue() - marker.getStartValue()) / (totalRange / SLIDER_RANGE));
                min = Math.min((int) SLIDER_RANGE - range, min);
                rangeMin.setValue(min);
                rangeMax.setValue(min + range);
            } else if (min > rangeMax.getValue()) {
                rangeMax.setValue(min);
            }
        } else {
            int max = rangeMax.getValue();
            if (isCtrlDown) {
                int range = (int) Math.round((marker.getEndValue() - marker.getStartValue()) / (totalRange / SLIDER_RANGE));
                // The mirror of the start case: the end stays at least range, so max - range never
                // falls below 0.
                max = Math.max(range, max);
                rangeMax.setValue(max);
                rangeMin.setValue(max - range);
            } else if (max < rangeMin.getValue()) {
                rangeMin.setValue(max);
            }
        }
        updateMarker();
        ignoreChanges = false;
    }
}
