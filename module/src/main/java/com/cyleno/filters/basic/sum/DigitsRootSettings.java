/*
 * Stored state of the digit-root filter: a ten-slot roots table indexed by root value and two
 * flags choosing which digits are summed. It creates a DigitsRootCustomizer to edit itself and
 * DigitsRootFilter instances from its fields. Its static validate rule is also used by the
 * customizer on unapplied values.
 */
package com.cyleno.filters.basic.sum;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.filtering.api.FilterCustomizer;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.FilterValidationResult;

import java.util.Arrays;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * Filter based on total root. Sum of all digits of all numbers is computed and total sum is reduced
 * to digit. All tickets where sum is reduced to digit in allowed roots are accepted, and all other
 * reduced to digits are denied by filter.
 *
 */
class DigitsRootSettings extends FilterSettings {

    /**
     * Indexed by root value 0 to 9; the constructor sets every slot true, including slot 0, which
     * describe and validate ignore.
     */
    private boolean[] roots = new boolean[10];
    private boolean firstDigits;
    private boolean lastDigits;

    public DigitsRootSettings() {
        super(NbBundle.getMessage(DigitsRootSettings.class, "Filter_DIGITS_SUM_ROOT"), //NOI18N
                new HelpCtx("com.cyleno.filters.basic.sum.DigitsRootProvider"));
        Arrays.fill(roots, true);  //all roots allowed by default
    }

    @Override
    protected void initialize(TicketConfig config) {
        // Turns both digit flags on; the roots table is not touched here.
        firstDigits = true;
        lastDigits = true;
    }

    /**
     * E.g. both flags on with roots 2 and 5 gives the first text, a space, the last text, then ":
     * 2 5 " with a trailing space; the texts come from the DigitsSumSettings bundle.
     */
    @Override
    public String describe() {
        StringBuilder res = new StringBuilder();
        if (firstDigits) {
            res.append(NbBundle.getMessage(DigitsSumSettings.class, "Descr_FIRST"));
        }
        if (lastDigits) {
            if (firstDigits) {
                res.append(' ');
            }
            res.append(NbBundle.getMessage(DigitsSumSettings.class, "Descr_LAST"));
        }
        res.append(": ");
        for (int i = 1; i < roots.length; i++) {
            if (roots[i]) {
                res.append(i).append(' ');
            }
        }
        return res.toString();
    }

    @Override
    public void validate(FilterValidationResult fvr) {
        validate(fvr, roots, firstDigits, lastDigits);
    }

    static void validate(FilterValidationResult fvr, boolean[] roots, boolean firstDigits, boolean lastDigits) {
        // Having neither flag set is reported on its own, and the method returns so that the roots
        // check adds no second error.
        if (!firstDigits && !lastDigits) {
            fvr.addError(NbBundle.getMessage(DigitsSumSettings.class, "Err_SelectFirstAndOrLast"));
            return;
        }
        // Any true slot from 1 to 9 passes; slot 0 is skipped, so an otherwise all-false table is
        // an error even when slot 0 is true.
        for (int i = 1; i < roots.length; i++) {
            if (roots[i]) {
                return;
            }
        }
        fvr.addError(NbBundle.getMessage(DigitsRootSettings.class,
                "Err_NoRoot"));
    }

    @Override
    public FilterCustomizer createCustomizer() {
        return new DigitsRootCustomizer(this);
    }

    @Override
    public TicketFilter[] createFilters(int filterCount) {
        TicketFilter[] res = new TicketFilter[filterCount];
        // A single copy is shared by all new filters, and each filter copies it again in its
        // constructor.
        boolean[] copy = getRoots();
        for (int i = 0; i < res.length; i++) {
            res[i] = new DigitsRootFilter(copy, firstDigits, lastDigits);
        }
        return res;
    }

    /**
     * Returns a copy, so callers such as the customizer cannot change the stored table through it.
     */
    boolean[] getRoots() {
        boolean[] res = new boolean[roots.length];
        System.arraycopy(roots, 0, res, 0, res.length);
        return res;
    }

    void setRoots(boolean[] newRoots) {
        // These checks run only when assertions are enabled; without them a longer array has only
        // its first ten slots copied, and a shorter one makes arraycopy throw
        // IndexOutOfBoundsException.
        assert null != newRoots;
        assert newRoots.length == 10;
        System.arraycopy(newRoots, 0, roots, 0, roots.length);
    }

    public boolean isFirstDigits() {
        return firstDigits;
    }

    public void setFirstDigits(boolean firstDigits) {
        this.firstDigits = firstDigits;
    }

    public boolean isLastDigits() {
        return lastDigits;
    }

    public void setLastDigits(boolean lastDigits) {
        this.lastDigits = lastDigits;
    }
}
