/*
 * Customizer for the filter that drops the latest draws, built on the draw-count editing of
 * AbstractDrawCountCustomizer. Its texts come from LatestDrawsCustomizer's bundle.
 */
package com.cyleno.wn.filter;

import com.cyleno.wn.WinningNumbersImpl;

import org.openide.util.NbBundle;

class AllDrawsExceptCustomizer extends AbstractDrawCountCustomizer {

    public AllDrawsExceptCustomizer(WinningNumbersImpl wn) {
        super(wn, AbstractDrawFilter.FT_ALL_EXCEPT, 
                NbBundle.getMessage(LatestDrawsCustomizer.class, "Button_AllExceptLatestDraws"),
                NbBundle.getMessage(LatestDrawsCustomizer.class, "Tooltip_AllExceptLatestDraws"), 
                NbBundle.getMessage(LatestDrawsCustomizer.class, "Lbl_AllExceptLatestDraws1"),
                NbBundle.getMessage(LatestDrawsCustomizer.class, "Lbl_AllExceptLatestDraws2"));
    }

    @Override
    public AbstractDrawFilter getDrawFilter(int []days, int[] labels, boolean acceptAllDraws, boolean jackpotWinnersOnly) {
        // The number of latest draws to exclude comes from the customizer's current draw count.
        return new AllDrawsExceptFilter(days, labels, acceptAllDraws, jackpotWinnersOnly, getDrawCount());
    }

    @Override
    public void setDrawFilter(AbstractDrawFilter filter) {
        // Only an AllDrawsExceptFilter can be loaded; any other filter, including null, raises
        // IllegalArgumentException.
        if (!(filter instanceof AllDrawsExceptFilter)) {
            throw new IllegalArgumentException();
        }

        AllDrawsExceptFilter f = (AllDrawsExceptFilter)filter;

        setDrawCount(f.getDrawCount());
    }

}
