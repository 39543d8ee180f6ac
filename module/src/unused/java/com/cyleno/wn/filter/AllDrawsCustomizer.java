/*
 * Edits the filter that accepts all draws, which has no parameters, so the panel only shows a
 * fixed centered label and setDrawFilter leaves it unchanged; a new filter is built purely from
 * the days, labels and flag that the caller passes.
 */
package com.cyleno.wn.filter;

import com.cyleno.wn.WinningNumbersImpl;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JLabel;

import org.openide.util.NbBundle;

/**
 * Customizer for filter accepting all draws; it shows only a label.
 *
 */
class AllDrawsCustomizer extends AbstractDrawFilterCustomizer {

    /**
     * Creates instance of customizer for selecting all draws.
     */
    public AllDrawsCustomizer(WinningNumbersImpl wn) {
        super(wn, NbBundle.getMessage(AllDrawsCustomizer.class, "Button_AllDraws"), NbBundle.getMessage(AllDrawsCustomizer.class, "Tooltip_AllDraws"));
        add(new JLabel(NbBundle.getMessage(AllDrawsCustomizer.class, "Lbl_All_Draws")), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    }

    /** {@inheritDoc} */
    @Override
    public AbstractDrawFilter getDrawFilter(int[] days, int[] labels, boolean acceptAllDraws) {
        // No field of this panel is read, so days, labels and acceptAllDraws pass through
        // unchanged.
        return new AllDrawFilter(days, labels, acceptAllDraws);
    }

    /** {@inheritDoc} */
    @Override
    public void setDrawFilter(AbstractDrawFilter filter) {
    }

    /** {@inheritDoc} */
    @Override
    String getType() {
        // The type constant carries no parameters.
        return AbstractDrawFilter.FT_ALL;
    }
}
