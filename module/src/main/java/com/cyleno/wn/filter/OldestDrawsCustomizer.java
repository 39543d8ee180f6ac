/*
 * Customizer for the "oldest" filter type: it builds an OldestDrawFilter from the count held by
 * its draw-count base class and, in reverse, copies the count of an existing OldestDrawFilter back
 * into that base.
 */
package com.cyleno.wn.filter;

import com.cyleno.wn.WinningNumbersImpl;

import org.openide.util.NbBundle;

class OldestDrawsCustomizer extends AbstractDrawCountCustomizer {

    public OldestDrawsCustomizer(WinningNumbersImpl wn) {
        super(wn, "oldest",
                NbBundle.getMessage(OldestDrawsCustomizer.class, "Button_OldestDraws"),
                NbBundle.getMessage(OldestDrawsCustomizer.class, "Tooltip_OldestDraws"),
                null,
                NbBundle.getMessage(OldestDrawsCustomizer.class, "Lbl_Oldest_Draws"));
    }

    @Override
    public final AbstractDrawFilter getDrawFilter(int[] days, int[] labels, boolean acceptAllDraws, boolean jackpotWinnersOnly) {
        return new OldestDrawFilter(days, labels, acceptAllDraws, jackpotWinnersOnly, getDrawCount());
    }

    @Override
    public final void setDrawFilter(AbstractDrawFilter filter) {
        // Any other filter class, and null, is rejected with IllegalArgumentException before the
        // cast.
        if (!(filter instanceof OldestDrawFilter)) {
            throw new IllegalArgumentException();
        }
        OldestDrawFilter f = (OldestDrawFilter) filter;
        setDrawCount(f.getDrawCount());
    }
}
