/*
 * Builds a Swing editor that shows one pair of low/high radio buttons per main-number position and
 * turns the selections into a boolean array, where true means low. The constructor sizes both
 * button arrays from the ticket configuration's main number count and seeds them from the
 * settings. createCustomizer places each position's pair in its own panel. getLow reads the
 * selections back for both onApplyChanges, which stores them in the settings, and doCreateFilters,
 * which builds filters from them. Buttons are enabled according to isPositionEnabled, and
 * onPositionsChanged refreshes that for one position.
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

class LowHighCustomizer extends PositionalFilterCustomizer<LowHighSettings> {

    private JRadioButton[] radioLow;
    private JRadioButton[] radioHigh;

    public LowHighCustomizer(LowHighSettings settings) {
        super(settings);
        int count = getTicketConfig().getMainNumberCount();
        radioHigh = new JRadioButton[count];
        radioLow = new JRadioButton[count];
        boolean[] low = settings.getLow();
        for (int i = 0; i < radioHigh.length; i++) {
            radioLow[i] = new JRadioButton(NbBundle.getMessage(LowHighCustomizer.class, "LBL_LOW"));
            radioHigh[i] = new JRadioButton(NbBundle.getMessage(LowHighCustomizer.class, "LBL_HIGH"));
            // Low is preselected so that a position past the end of the stored array still starts
            // as low; for example, index 5 when the settings hold only 5 entries.
            radioLow[i].setSelected(true);
            radioLow[i].setEnabled(isPositionEnabled(i));
            radioHigh[i].setEnabled(isPositionEnabled(i));
            // A separate group for each position makes low and high exclusive within that position
            // only, so choices at different positions do not affect each other.
            ButtonGroup bg = new ButtonGroup();
            bg.add(radioHigh[i]);
            bg.add(radioLow[i]);
            if (i < low.length) {
                radioLow[i].setSelected(low[i]);
                radioHigh[i].setSelected(!low[i]);
            }
            trackChangesIn(radioHigh[i]);
            trackChangesIn(radioLow[i]);
        }
    }

    @Override
    protected void onApplyChanges() {
        getFilterSettings().setLow(getLow());
    }

    @Override
    protected void validatePosition(int position, FilterValidationResult fvr) {
    }

    @Override
    protected PositionalTicketFilter[] doCreateFilters(int filterCount) {
        return LowHighSettings.createFilters(filterCount, getLow());
    }

    @Override
    protected Component createCustomizer(int position) {
        JPanel panel = new JPanel(new FlowLayout());
        panel.add(radioLow[position]);
        panel.add(radioHigh[position]);
        return panel;
    }

    @Override
    protected void onPositionsChanged(int position) {
        radioHigh[position].setEnabled(isPositionEnabled(position));
        radioLow[position].setEnabled(isPositionEnabled(position));
    }

    /**
     * Each entry is true when that position's low button is selected. The length follows the
     * button count, not the length of the settings array.
     */
    private boolean[] getLow() {
        boolean[] low = new boolean[radioLow.length];
        for (int i = 0; i < low.length; i++) {
            low[i] = radioLow[i].isSelected();
        }
        return low;
    }

}
