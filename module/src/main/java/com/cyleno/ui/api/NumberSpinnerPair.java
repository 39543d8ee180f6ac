/*
 * Ties two spinner models together so that a change to either model updates the other. It
 * registers itself as a change listener on both models. In range mode, raising the first value
 * pushes the second one up, and lowering the second pushes the first one down. In sum mode, the
 * other value always becomes the total minus the value just changed.
 */
package com.cyleno.ui.api;

import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Links the models of two spinners: a range (min + gap &lt;= max) or a sum (first + second ==
 * sum). Changing one model adjusts the other.
 */
public final class NumberSpinnerPair implements ChangeListener {

    private final SpinnerNumberModel first;
    private final SpinnerNumberModel second;
    /**
     * Minimum distance between the two values in range mode; in sum mode it holds the total
     * instead.
     */
    private final long gap;
    private final boolean sum;
    private final boolean longValues;
    /**
     * Set while this listener writes to a model, because that write fires stateChanged again, and
     * the nested call must return at once.
     */
    private boolean updating = false;

    private NumberSpinnerPair(SpinnerNumberModel first, SpinnerNumberModel second, long gap, boolean sum, boolean longValues) {
        this.first = first;
        this.second = second;
        this.gap = gap;
        this.sum = sum;
        this.longValues = longValues;
        first.addChangeListener(this);
        second.addChangeListener(this);
    }

    public static NumberSpinnerPair integerPair(SpinnerNumberModel modelMin, SpinnerNumberModel modelMax) {
        return integerPair(modelMin, modelMax, 0);
    }

    /** Keeps max at least gap above min. */
    public static NumberSpinnerPair integerPair(SpinnerNumberModel modelMin, SpinnerNumberModel modelMax, int gap) {
        return new NumberSpinnerPair(modelMin, modelMax, gap, false, false);
    }

    public static NumberSpinnerPair longPair(SpinnerNumberModel modelMin, SpinnerNumberModel modelMax) {
        return new NumberSpinnerPair(modelMin, modelMax, 0, false, true);
    }

    /** Keeps the two values adding up to total. */
    public static NumberSpinnerPair sumPair(SpinnerNumberModel model1, SpinnerNumberModel model2, int total) {
        return new NumberSpinnerPair(model1, model2, total, true, false);
    }

    public void stateChanged(ChangeEvent e) {
        if (updating) {
            return;
        }
        updating = true;
        try {
            long v1 = first.getNumber().longValue();
            long v2 = second.getNumber().longValue();
            // In sum mode with a total of 10, setting the first value to 3 sets the second to 7.
            if (sum) {
                if (e.getSource() == first) {
                    setValue(second, gap - v1);
                } else {
                    setValue(first, gap - v2);
                }
            } else if (v1 + gap > v2) {
                if (e.getSource() == first) {
                    setValue(second, v1 + gap);
                } else {
                    setValue(first, v2 - gap);
                }
            }
        } finally {
            updating = false;
        }
    }

    private void setValue(SpinnerNumberModel model, long value) {
        // The value is boxed as Long or Integer so that it matches the number type the pair was
        // built for.
        model.setValue(longValues ? (Object) Long.valueOf(value) : (Object) Integer.valueOf((int) value));
    }
}
