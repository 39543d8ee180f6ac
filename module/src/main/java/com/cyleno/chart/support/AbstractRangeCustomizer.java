/*
 * Base for Swing panels that let the user set the start and end of an IntervalMarker on a chart's
 * range axis. The create method looks at the axis tick units and bounds to pick a double-precision
 * or an integer-stepped subclass. Subclasses supply the current start and end values and call
 * updateMarker after each edit to copy them into the marker. A listener for the whole application
 * records whether Ctrl or Meta was held on the latest mouse event, and subclasses read this flag.
 * Sliders built by createTooltipSlider show the current bound formatted by the axis tick source.
 */
package com.cyleno.chart.support;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.ToolTipManager;

import org.jfree.chart.axis.TickUnit;
import org.jfree.chart.axis.TickUnitSource;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.IntervalMarker;

/**
 * GUI panel to customize minimum and maximum range lines.
 * Change listeners will automatically update the marker depending on user
 * input.
 */
abstract class AbstractRangeCustomizer extends JPanel {

    protected final IntervalMarker marker;
    protected final TickUnitSource tickSource;
    /**
     * Written by the global mouse listener and read by subclasses; volatile makes the latest write
     * visible to whichever thread reads it.
     */
    protected static volatile boolean isCtrlDown = false;
    
    static {
        // Registered once, when the class loads, and never removed, so it sees mouse events from
        // every component, not only from these panels.
        Toolkit.getDefaultToolkit().addAWTEventListener(
            new AWTEventListener () {
                public void eventDispatched (AWTEvent event) {
                    if (event instanceof MouseEvent) {
                        MouseEvent me = (MouseEvent) event;
                        isCtrlDown = me.isControlDown() || me.isMetaDown();
                    }
                }
            }, AWTEvent.MOUSE_EVENT_MASK
        );        
    }

    /**
     * Uses the double-precision panel when the first two tick sizes differ by less than 0.5 (for
     * example 0.1 and 0.25 give 0.15), when the source cannot produce a larger unit than the
     * second, or when a bound lies outside the int range; otherwise it uses integer steps with
     * zeroOffset.
     */
    public static AbstractRangeCustomizer create (ValueAxis rangeAxis, IntervalMarker marker, long zeroOffset) {
        final TickUnitSource tickSource = rangeAxis.getStandardTickUnits();
        TickUnit zero = tickSource.getCeilingTickUnit(0);
        TickUnit one = tickSource.getLargerTickUnit(zero);
        double diff = one.getSize() - zero.getSize();
        final boolean doublePrecisionRangeTicks = (diff < 0.5);
        final double minValue = rangeAxis.getLowerBound();
        final double maxValue = rangeAxis.getUpperBound();
        if (doublePrecisionRangeTicks || one.getSize() == tickSource.getLargerTickUnit(one).getSize() ||
                (minValue <= Integer.MIN_VALUE) || (maxValue > Integer.MAX_VALUE)) {
            return new DoublePrecisionRangeCustomizer(minValue, maxValue, marker, tickSource);
        } else {
            return new DefaultRangeCustomizer(minValue, maxValue, marker, tickSource, zeroOffset);
        }
    }
    protected AbstractRangeCustomizer (IntervalMarker marker, TickUnitSource tickSource) {
        this.marker = marker;
        this.tickSource = tickSource;
    }
    abstract double getStartValue ();
    abstract double getEndValue ();

    protected final void updateMarker () {
        marker.setStartValue(getStartValue());
        marker.setEndValue(getEndValue());
    }
    protected final JSlider createTooltipSlider (boolean isMinSlider) {
        JSlider res = new TooltipSlider(isMinSlider);
        ToolTipManager.sharedInstance().registerComponent(res);
        return res;
    }
    private class TooltipSlider extends JSlider {
        private final boolean isMinSlider;

        public TooltipSlider (boolean isMinSlider) {
            this.isMinSlider = isMinSlider;
        }
        /**
         * Picks a tick unit sized near the slider's own bound and formats that bound with it, so
         * the tooltip text matches the axis labels.
         */
        public @Override String getToolTipText () {
            TickUnit unit = tickSource.getCeilingTickUnit(isMinSlider ? getStartValue() : getEndValue());
            return unit.valueToString(isMinSlider ? getStartValue() : getEndValue());
        }
        
    }
}
