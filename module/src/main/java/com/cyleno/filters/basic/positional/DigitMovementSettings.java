/*
 * Stores the digit movement filter's options: a bit mask of allowed movements per main position,
 * first or last digit, and whether all draws or any single draw must pass. It supplies
 * descriptions, per-position validation and customizer creation. It also supplies a static factory
 * that both it and the customizer use to build DigitMovementFilter instances.
 */
package com.cyleno.filters.basic.positional;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.filtering.api.PositionalWnFilterSettings;
import com.cyleno.filtering.api.WnFilterCustomizer;
import com.cyleno.filtering.api.WnFilterSettings;
import com.cyleno.ui.impl.Utilities;

import java.util.Arrays;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

class DigitMovementSettings extends PositionalWnFilterSettings<DigitMovementFilter> {
    private boolean allDrawsMustPass;
    private int[] data;
    private boolean firstDigit;
    /**
     * Bit flags that are OR-ed per position; 0 means no movement is allowed.
     */
    static final int UP = 0x01;
    static final int DOWN = 0x02;
    static final int SAME = 0x04;

    public DigitMovementSettings() {
        super(NbBundle.getMessage(DigitMovementSettings.class, "LBL_DigitMovementProvider"),
                new HelpCtx(DigitMovementProvider.class.getName()));

    }

    protected void onInitialize(TicketConfig config) {
        firstDigit = false;
        data = new int[config.getMainNumberCount()];
        // The default of UP | DOWN | SAME (7) allows every movement, so every enabled position
        // counts as a match.
        Arrays.fill(data, UP | DOWN | SAME);
    }

    /**
     * Renders the mask as '<' for down, '=' for same and '>' for up; for example, 6 gives "<=".
     */
    protected String describePosition(int position) {
        StringBuilder res = new StringBuilder();
        if (position < data.length) {
            if ((data[position] & DOWN) > 0)
                res.append('<');
            if ((data[position] & SAME) > 0)
                res.append('=');
            if ((data[position] & UP) > 0)
                res.append('>');
        }
        return res.toString();
    }

    protected String describePreCondition() {
        StringBuilder res = new StringBuilder();
        res.append(isFirstDigit() ? NbBundle.getMessage(DigitMovementSettings.class, "LBL_FIRST_DIGIT")
                : NbBundle.getMessage(DigitMovementSettings.class, "LBL_LAST_DIGIT"));
        res.append(' ');
        res.append(allDrawsMustPass ? NbBundle.getMessage(DigitMovementSettings.class, "Descr_AllMustPass")
                : NbBundle.getMessage(DigitMovementSettings.class, "Descr_AnyMustPass"));
        return res.toString();
    }

    protected void validatePosition(int position, FilterValidationResult fvr) {
        validatePosition(position, fvr, data);
    }
    
    /**
     * Only a zero mask is an error, and the message shows the position as 1-based; positions
     * beyond the array are skipped.
     */
    static void validatePosition(int position, FilterValidationResult fvr, int[] data) {
        if (position < data.length) {
            if (data[position] == 0) {
                fvr.addError(NbBundle.getMessage(DigitMovementSettings.class,
                        "Err_SelectMovement", position+1));
            }
        }
    }

    static DigitMovementFilter[] createFilters(int filterCount, DrawFilter drawFilter, boolean allDrawsMustPass, boolean firstDigit, int[] data) {
        DigitMovementFilter[] res = new DigitMovementFilter[filterCount];
        for (int i = 0; i < res.length; ++i) {
            // All filters share the same data array and draw filter.
            res[i] = new DigitMovementFilter(drawFilter, allDrawsMustPass, firstDigit, data);
        }
        return res;
    }

    boolean isAllDrawsMustPass() {
        return allDrawsMustPass;
    }

    void setAllDrawsMustPass(boolean allDraws) {
        allDrawsMustPass = allDraws;
    }

    boolean isFirstDigit() {
        return firstDigit;
    }

    void setFirstDigit(boolean firstDigit) {
        this.firstDigit = firstDigit;
    }

    void setData(int[] data) {
        // Stores and returns copies through Utilities.copyArray, so callers work on separate
        // arrays.
        this.data = Utilities.copyArray(data);
    }

    int[] getData() {
        return Utilities.copyArray(data);
    }

    @Override
    protected DigitMovementFilter[] doCreateFilters(int filterCount) {
        // Passes the stored array itself rather than a copy.
        return createFilters(filterCount, getDrawFilter(), allDrawsMustPass, firstDigit, data);
    }

    protected WnFilterCustomizer<? extends WnFilterSettings, DigitMovementFilter>
            doCreateCustomizer() {
        return new DigitMovementCustomizer(this);
    }

}
