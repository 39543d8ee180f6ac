/*
 * Keeps one selection flag per main number, where index i stands for range i+1, and turns the
 * flags into MovementPatternFilter instances. initialize selects every range. Validation requires
 * at least one selected flag. The customizer reads and replaces the flags through
 * getSelectedRanges and setSelectedRanges.
 */
package com.cyleno.filters.basic.wn;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.filtering.api.WnFilterCustomizer;
import com.cyleno.filtering.api.WnFilterSettings;
import com.cyleno.ui.impl.Utilities;

import java.util.Arrays;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

@SuppressWarnings({"serial","unchecked","rawtypes"})
class WnRangesSettings extends WnFilterSettings<MovementPatternFilter> {

    // One-element placeholder until initialize resizes the array to the main-number count.
    private boolean selRanges[] = new boolean[1];

    public WnRangesSettings() {
       super(
           NbBundle.getMessage(WnRangesSettings.class, "LBL_WnRangesProvider"),
           new HelpCtx("com.cyleno.filters.basic.wn.WnRangesProvider")
       );
    }

    @Override protected void onValidate(FilterValidationResult fvr) {
        validate(fvr, selRanges);    
    }

    static void validate(FilterValidationResult fvr, boolean[] selRanges) {
        // A null or empty array gets the same error as all-unchecked, and the early return keeps
        // the loop below from reading null.
        if (null == selRanges || selRanges.length == 0)
        {
            fvr.addError(NbBundle.getMessage(WnRangesSettings.class, "Err_NoRangesSelected"));
            return;
        }
        // Check whether there is at least one range selected
        boolean atLeastOne = false;
        // ORs the flags together, so {false, true, false} yields true and no error.
        for (boolean b: selRanges)
            atLeastOne |= b;
        if (!atLeastOne)
            fvr.addError(NbBundle.getMessage(WnRangesSettings.class, "Err_NoRangesSelected"));
    }

    @Override protected WnFilterCustomizer<? extends WnRangesSettings,MovementPatternFilter> doCreateCustomizer() {
        return new WnRangesCustomizer(this);
    }

    @Override protected void initialize(TicketConfig config) {
     // A 5-number ticket starts as {true, true, true, true, true}.
     selRanges = new boolean[config.getMainNumberCount()];
     Arrays.fill(selRanges, true);
    }

    public String describe() {
        StringBuilder sb = new StringBuilder();
        sb.append(NbBundle.getMessage(WnRangesSettings.class, "Descr_Ranges")).append(' ');
        for (int i=0; null != selRanges && i<selRanges.length; ++i)
        {
            // Ranges are listed 1-based, each followed by ", ", so {true, false, true} gives "1,
            // 3, " before the draw filter part.
            if (selRanges[i]) sb.append(i+1).append(", ");
        }
        sb.append("(");
        sb.append(describeDrawFilter()).append(")");
        return sb.toString();
    }

    public TicketFilter[] createFilters(int filterCount) {
        return createFilters(filterCount, getDrawFilter(), selRanges);
    }

    static MovementPatternFilter[] createFilters(int filterCount, DrawFilter drawFilter, boolean[] selRanges) {
        // Every returned filter shares this single pattern, which is built from a copy of
        // selRanges.
        MovementPattern pattern = MovementPattern.createRangesInstance(Utilities.copyArray(selRanges));
        MovementPatternFilter[] res = new MovementPatternFilter[filterCount];
        for (int i=0; i< res.length; ++i)
            res[i] = new MovementPatternFilter(drawFilter, pattern);
        return res;
    }

    void setSelectedRanges(boolean[] checks) {
        this.selRanges = Utilities.copyArray(checks);
    }

    boolean[] getSelectedRanges() {
        return Utilities.copyArray(selRanges);
    }
}
