/*
 * Tick source for an axis whose values are positions in a list of draws. Every tick unit is a
 * whole-number step with no minor ticks, and each label is the date of the draw at that position.
 * Larger and ceiling units derived from another unit are rounded and capped at the last list
 * index, while a ceiling unit for a raw size is rounded with a floor of 1.
 */
package com.cyleno.chart.support;

import com.cyleno.core.api.wn.Draw;

import java.util.List;

import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.axis.TickUnit;
import org.jfree.chart.axis.TickUnitSource;

/**
 * A JFreeChart tick source that labels ticks with the dates of the draws.
 */
public final class DateTickSource implements TickUnitSource {

    private final List <? extends Draw> draws;

    public DateTickSource(List <? extends Draw> draws) {
        this.draws = draws;
    }

    @Override
    public TickUnit getLargerTickUnit(TickUnit unit) {
        // Adds one step after truncating; for example size 3 gives 4, and with 4 draws that is
        // capped to index 3.
        int value = Math.max(0, (int) (unit.getSize() + 1.0));
        if (value >= draws.size()) {
            value = draws.size() - 1;
        }
        return new MyTickUnit(value);
    }

    @Override
    public TickUnit getCeilingTickUnit(TickUnit unit) {
        int value = Math.max(0, (int) (unit.getSize() + 0.5));
        if (value >= draws.size()) {
            value = draws.size() - 1;
        }
        return new MyTickUnit(value);
    }

    @Override
    public TickUnit getCeilingTickUnit(double size) {
        // The floor of 1 keeps the step from being zero; for example 0.3 gives 1 and 2.6 gives 3.
        // This method does not cap the step at the list size.
        int value = Math.max(1, (int) (size + 0.5));
        return new MyTickUnit(value);
    }

    private class MyTickUnit extends NumberTickUnit {

        public MyTickUnit(int value) {
            super(value);
        }

        @Override
        public int getMinorTickCount() {
            return 0;
        }

        @Override
        public String valueToString(double value) {
            // Truncates the axis value to a list position; a position outside the list is shown as
            // "-".
            int num = (int) value;
            if (num >= 0 && num < draws.size()) {
                return draws.get(num).getDate().toString();
            }
            return "-";
        }
    }
}
