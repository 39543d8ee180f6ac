/*
 * Holds which sum roots, 1 to 9, admit a ticket, and builds RootFilter instances from them. The
 * array is indexed by root value, and validate, describe and RootCustomizer all ignore slot 0.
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
 * Draw a list of roots from which tickets are admitted if the sum of its numbers matches it
 *
 * @see RootProvider
 */
@SuppressWarnings("serial")
class RootSettings extends FilterSettings {

    /**
     * Ten slots let a root value index the array directly. The constructor sets every slot to
     * true, so a new setting admits every root.
     */
    private boolean[] roots = new boolean[10];

    public RootSettings() {
        super(NbBundle.getMessage(RootSettings.class, "Filter_SUM_ROOT"), new HelpCtx("com.cyleno.filters.basic.sum.RootProvider"));
        Arrays.fill(roots, true);
    }

    @Override
    protected void initialize(TicketConfig config) {
    }

    /**
     * Lists the selected roots, each followed by a space, so roots 2 and 5 give "2 5 ".
     */
    public String describe() {
        StringBuilder res = new StringBuilder();
        for (int i = 1; i < roots.length; i++) {
            if (roots[i]) {
                res.append(i);
                res.append(' ');
            }
        }
        return res.toString();
    }

    public void validate(FilterValidationResult fvr) {
        validate(fvr, roots);
    }

    /**
     * Returns as soon as it finds a selected root, searching from 1 upward; the error is added
     * only when none of roots 1 to 9 is selected.
     */
    static void validate(FilterValidationResult fvr, boolean[] roots) {
        for (int i = 1; i < roots.length; i++) {
            if (roots[i]) return;
        }
        fvr.addError(NbBundle.getMessage(RootSettings.class, "Err_NoRoot"));
    }

    public FilterCustomizer createCustomizer() {
        return new RootCustomizer(this);
    }

    public TicketFilter[] createFilters(int filterCount) {
        TicketFilter[] res = new TicketFilter[filterCount];

        final boolean[] copy = getRoots();

        for (int i = 0; i < res.length; i++) {
            res[i] = new RootFilter(copy);
        }
        return res;
    }

    /**
     * Returns a fresh copy, so callers can change it without altering this setting.
     */
    boolean[] getRoots() {
        boolean[] res = new boolean[roots.length];
        System.arraycopy(roots, 0, res, 0, res.length);
        return res;
    }

    /**
     * Copies into the existing array. The null and length checks are asserts, so they run only
     * when assertions are enabled.
     */
    void setRoots(boolean[] newRoots) {
        assert null != newRoots;
        assert newRoots.length == 10;
        System.arraycopy(newRoots, 0, roots, 0, roots.length);
    }

}
