/*
 * Edits the odd-or-even choice for each main-number position with a pair of radio buttons. The
 * pair is seeded from the settings' flags. On apply, the selected state is written back as a
 * boolean array, where true means odd. Preview filters and validation use the current button
 * states, not the saved settings.
 */
package com.cyleno.filters.basic.positional;

import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.filtering.api.PositionalFilterCustomizer;
import com.cyleno.filtering.api.PositionalTicketFilter;

import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.openide.util.NbBundle;

/**
 * Customizer for odd-even filter.
 *
 */
class OddEvenCustomizer extends PositionalFilterCustomizer<OddEvenSettings> {
    private JRadioButton[] radioOdd;
    private JRadioButton[] radioEven;

    /** Creates a new instance of OddEvenCustomizer */
    public OddEvenCustomizer(OddEvenSettings settings) {
        super(settings);

        int count = getTicketConfig().getMainNumberCount();

        this.radioEven = new JRadioButton[count];
        this.radioOdd = new JRadioButton[count];

        boolean[] odd = settings.getOdd();

        for (int i=0; i<radioEven.length; i++) {
            this.radioOdd[i] = new JRadioButton(NbBundle.getMessage(OddEvenCustomizer.class, "LBL_ODD"));
            this.radioEven[i] = new JRadioButton(NbBundle.getMessage(OddEvenCustomizer.class, "LBL_EVEN"));

            // Odd is the starting choice, so positions beyond the saved array show odd.
            this.radioOdd[i].setSelected(true);
            this.radioOdd[i].setEnabled(isPositionEnabled(i));
            this.radioEven[i].setEnabled(isPositionEnabled(i));

            // A separate group for each position makes odd and even exclusive within a row only.
            ButtonGroup bg = new ButtonGroup();
            bg.add(this.radioEven[i]);
            bg.add(this.radioOdd[i]);

            if (i<odd.length) {
                this.radioOdd[i].setSelected(odd[i]);
                this.radioEven[i].setSelected(!odd[i]);
            }

            // Registers both buttons with the base class's change tracking, so switching a choice
            // counts as an edit.
            trackChangesIn(this.radioEven[i]);
            trackChangesIn(this.radioOdd[i]);
        }
    }

    protected void onApplyChanges() {
        getFilterSettings().setOdd(getOdd());
    }

    /**
     * Every combination of choices is valid, so nothing is checked.
     */
    protected void validatePosition(int position, FilterValidationResult fvr) {
    }

    protected PositionalTicketFilter[] doCreateFilters(int filterCount) {
        return OddEvenSettings.createFilters(filterCount, getOdd());
    }

    protected Component createCustomizer(int position) {
        JPanel panel = new JPanel(new FlowLayout());
        panel.add(radioOdd[position]);
        panel.add(radioEven[position]);

        return panel;
    }

    protected void onPositionsChanged(int position) {
        this.radioEven[position].setEnabled(isPositionEnabled(position));
        this.radioOdd[position].setEnabled(isPositionEnabled(position));
    }

    /**
     * Exactly one button per group is selected, so false here means even.
     */
    private boolean[] getOdd() {
        boolean[] odd = new boolean[radioOdd.length];

        for (int i=0; i<odd.length; i++) {
            odd[i] = radioOdd[i].isSelected();
        }

        return odd;
    }
}
