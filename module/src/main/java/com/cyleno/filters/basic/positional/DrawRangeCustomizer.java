/*
 * Swing editor for the draw-range settings: one pair of integer min/max spinners for each
 * main-number position, plus two radio buttons choosing whether every draw or any one draw must
 * pass. The constructor loads values from DrawRangeSettings into spinner models. createCustomizer
 * and createTopPanel place those same models and buttons into panels, so later reads of the models
 * see the user's edits. onApplyChanges writes the widget state back into the settings, while
 * doCreateFilters builds DrawRangeFilter instances straight from the widgets through
 * DrawRangeSettings.createFilters.
 */
package com.cyleno.filters.basic.positional;

import com.cyleno.core.api.wn.Draw;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.filtering.api.PositionalWnFilterCustomizer;
import com.cyleno.ui.api.NumberSpinnerPair;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.openide.util.NbBundle;

class DrawRangeCustomizer extends PositionalWnFilterCustomizer<DrawRangeSettings, DrawRangeFilter> {

    private final JRadioButton radioAllDrawsMustPass;
    private final JRadioButton radioAnyDrawMustPass;
    private final ButtonGroup group;
    /**
     * One model per position, indexed like the ticket's main numbers; the array length fixes how
     * many entries getMin and getMax return.
     */
    private final SpinnerNumberModel[] modelMin;
    private SpinnerNumberModel[] modelMax;

    public DrawRangeCustomizer(DrawRangeSettings settings) {
        super(settings);
        // The number of ticket numbers a range can hold lies between 0 and the main-number count,
        // so count also serves as the upper bound of every spinner.
        int count = this.getTicketConfig().getMainNumberCount();
        this.radioAllDrawsMustPass = new JRadioButton(NbBundle.getMessage(DrawRangeCustomizer.class, "Lbl_AllDrawMustPass"));
        this.radioAnyDrawMustPass = new JRadioButton(NbBundle.getMessage(DrawRangeCustomizer.class, "Lbl_AnyDrawMustPass"));
        this.group = new ButtonGroup();
        this.group.add(this.radioAllDrawsMustPass);
        this.group.add(this.radioAnyDrawMustPass);
        // The group keeps one radio selected, and both are set from the same flag so the initial
        // state matches the stored settings.
        this.radioAllDrawsMustPass.setSelected(settings.isAllDrawsMustPass());
        this.radioAnyDrawMustPass.setSelected(!settings.isAllDrawsMustPass());
        this.trackChangesIn(this.radioAllDrawsMustPass);
        this.trackChangesIn(this.radioAnyDrawMustPass);
        this.modelMin = new SpinnerNumberModel[count];
        this.modelMax = new SpinnerNumberModel[count];
        int value;
        for (int i = 0; i<count; i++) {
            // Stored values are clamped into the model range. With count 6, a stored min of -1
            // becomes 0 and a stored max of 9 becomes 6.
            this.modelMin[i] = new SpinnerNumberModel(0, 0, count, 1);
            this.modelMax[i] = new SpinnerNumberModel(0, 0, count, 1);
            value = settings.getMin()[i];
            value = Math.max(0, value);
            value = Math.min(value, count);
            this.modelMin[i].setValue(value);
            value = settings.getMax()[i];
            value = Math.max(0, value);
            value = Math.min(value, count);
            this.modelMax[i].setValue(value);
            // Each position's min and max models are handed to NumberSpinnerPair together, and
            // both are registered with trackChangesIn, like the radio buttons.
            NumberSpinnerPair.integerPair(this.modelMin[i], this.modelMax[i]);
            this.trackChangesIn(this.modelMin[i]);
            this.trackChangesIn(this.modelMax[i]);
        }
    }

    @Override
    protected void onApplyChanges() {
        // The 'all' radio alone decides the flag, because the group keeps the other radio as its
        // opposite.
        DrawRangeSettings settings = this.getFilterSettings();
        settings.setAllDrawsMustPass(this.radioAllDrawsMustPass.isSelected());
        settings.setMin(this.getMin());
        settings.setMax(this.getMax());
    }

    @Override
    protected void validatePosition(int position, FilterValidationResult fvr) {
    }

    @Override
    protected Component createCustomizer(int position) {
        // The spinners wrap the shared models, so typing in them changes the values that getMin
        // and getMax read.
        JPanel panel = new JPanel(new FlowLayout());
        panel.add(new JLabel("Min:"));
        panel.add(new JSpinner(this.modelMin[position]));
        panel.add(new JLabel("Max:"));
        panel.add(new JSpinner(this.modelMax[position]));
        return panel;
    }

    @Override
    protected Component createTopPanel() {
        // Both radios sit side by side in row 0 with 5-pixel insets and no stretching.
        JPanel panel = new JPanel(new GridBagLayout());
        panel.add(radioAllDrawsMustPass, new GridBagConstraints(0, 0, 1, 1, 0,0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        panel.add(radioAnyDrawMustPass, new GridBagConstraints(1, 0, 1, 1, 0,0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        return panel;
    }

    @Override
    protected void onPositionsChanged(int position) {
    }

    @Override
    protected DrawRangeFilter[] doCreateFilters(int filterCount) {
        return DrawRangeSettings.createFilters(filterCount, this.getDrawFilter(), this.radioAllDrawsMustPass.isSelected(), this.getMin(), this.getMax());
    }

    @Override
    protected void onDrawSelectionChange(List<? extends Draw> selectedDraws) {
    }

    /**
     * Reads each position's spinner as an int; getMax below does the same for the upper bounds.
     */
    private int[] getMin() {
        int[] res = new int[modelMin.length];
        for (int i = 0; i<res.length; i++) {
            res[i] = modelMin[i].getNumber().intValue();
        }
        return res;
    }

    private int[] getMax() {
        int[] res = new int[modelMax.length];
        for (int i = 0; i<res.length; i++) {
            res[i] = modelMax[i].getNumber().intValue();
        }
        return res;
    }
}
