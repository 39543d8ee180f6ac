/*
 * Customizer for the all-draws filter type, showing only a fixed label. It has no settings of its
 * own: getDrawFilter passes its inputs straight to AllDrawFilter, and setDrawFilter ignores its
 * argument.
 */
package com.cyleno.wn.filter;

import com.cyleno.wn.WinningNumbersImpl;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JLabel;

import org.openide.util.NbBundle;

class AllDrawsCustomizer extends AbstractDrawFilterCustomizer {

    public AllDrawsCustomizer(WinningNumbersImpl wn) {
        super(wn, AbstractDrawFilter.FT_ALL, NbBundle.getMessage(AllDrawsCustomizer.class,
                "Button_AllDraws"), NbBundle.getMessage(AllDrawsCustomizer.class,
                    "Tooltip_AllDraws"));

        add(new JLabel(NbBundle.getMessage(AllDrawsCustomizer.class,
                "Lbl_All_Draws")), new GridBagConstraints(0, 0, 1, 1, 0, 0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
    }

    @Override
    public AbstractDrawFilter getDrawFilter(int []days, int[] labels, boolean acceptAllDraws, boolean jackpotWinnersOnly) {

        return new AllDrawFilter(days, labels, acceptAllDraws, jackpotWinnersOnly);
    }

    @Override
    public void setDrawFilter(AbstractDrawFilter filter) {
    }

}
