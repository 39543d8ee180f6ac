/*
 * Edits the number-movement filter with a min and max movement spinner for each position. A top
 * pair of radio buttons chooses whether all draws or any draw must pass, and a bottom check box
 * with its own min and max spinners bounds the total movement. Any change to a position's model,
 * and any switching of a position, calls updateTotals, which re-derives the total spinners from
 * the enabled positions. onApplyChanges writes every control back to SettingsImpl, while
 * doCreateFilters builds filters from the live controls.
 */
package com.cyleno.filters.basic.positional.numbermovement;

import com.cyleno.core.api.wn.Draw;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.filtering.api.PositionalWnFilterCustomizer;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.ui.api.NumberSpinnerPair;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.util.NbBundle;

class CustomizerImpl extends PositionalWnFilterCustomizer<SettingsImpl, FilterImpl> {

    /**
     * The models are kept alongside the spinners so values can be read through getNumber and
     * updateTotals can change the bounds directly.
     */
    private final SpinnerNumberModel[] modelMin;
    private final SpinnerNumberModel[] modelMax;

    private final JSpinner[] spinMin;
    private final JSpinner[] spinMax;
    private final JRadioButton radioAllDrawsMustPass;
    private final JRadioButton radioAnyDrawMustPass;
    private final JCheckBox checkTotal;
    private final JSpinner spinTotalMin;
    private final JSpinner spinTotalMax;
    private final SpinnerNumberModel modelTotalMin;
    private final SpinnerNumberModel modelTotalMax;
    private final ButtonGroup group;

    public CustomizerImpl(SettingsImpl settings) {
        super(settings);

        int count = getTicketConfig().getMainNumberCount();
        modelMin = new SpinnerNumberModel[count];
        modelMax = new SpinnerNumberModel[count];
        spinMin = new JSpinner[count];
        spinMax = new JSpinner[count];

        int[] minRanges = settings.getMinRanges();
        int[] maxRanges = settings.getMaxRanges();
        int minNumber = getTicketConfig().getMinNumber();
        int maxNumber = getTicketConfig().getMaxNumber();
        // Movement is ticket number minus draw number, so it can run from -(max-min) to
        // +(max-min); with numbers 1..49 that is -48..48.
        int maxRange = maxNumber - minNumber;

        ChangeListener listener = new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                updateTotals();
            }
        };
        int minTotal = 0;
        int maxTotal = 0;
        for (int i = 0; i < count; i++) {
            // The stored ranges are not clamped here, so they must already lie within
            // -maxRange..maxRange or the model constructor throws IllegalArgumentException.
            modelMin[i] = new SpinnerNumberModel(minRanges[i], -maxRange, maxRange, 1);
            modelMax[i] = new SpinnerNumberModel(maxRanges[i], -maxRange, maxRange, 1);
            NumberSpinnerPair.integerPair(modelMin[i], modelMax[i]);
            // Each edit to either bound recomputes the total spinners through updateTotals.
            modelMin[i].addChangeListener(listener);
            modelMax[i].addChangeListener(listener);
            spinMin[i] = ControlsFactory.createSpinner(modelMin[i]);
            spinMax[i] = ControlsFactory.createSpinner(modelMax[i]);

            trackChangesIn(modelMin[i]);
            trackChangesIn(modelMax[i]);
            // The initial total bounds add up the stored ranges of enabled positions only; for
            // example, enabled ranges of -5..3 and -2..4 give totals of -7..7.
            if (isPositionEnabled(i)) {
                minTotal += minRanges[i];
                maxTotal += maxRanges[i];
            }
        }
        radioAllDrawsMustPass = new JRadioButton(NbBundle.getMessage(CustomizerImpl.class, "LBL_AllMustPass"));
        radioAnyDrawMustPass = new JRadioButton(NbBundle.getMessage(CustomizerImpl.class, "LBL_OneMustPass"));

        group = new ButtonGroup();
        group.add(radioAllDrawsMustPass);
        group.add(radioAnyDrawMustPass);
        // The ButtonGroup lets only one radio be selected, and setting both from the one flag
        // starts the pair consistent.
        radioAllDrawsMustPass.setSelected(settings.isAllDrawsMustPass());
        radioAnyDrawMustPass.setSelected(!settings.isAllDrawsMustPass());

        trackChangesIn(radioAllDrawsMustPass);
        trackChangesIn(radioAnyDrawMustPass);

        checkTotal = new JCheckBox(NbBundle.getMessage(CustomizerImpl.class, "LBL_MovementSum"));
        checkTotal.setSelected(settings.isCheckTotalRange());
        // Stored totals are clamped into minTotal..maxTotal so the model constructors accept them;
        // for example, a stored minimum of -10 with bounds -7..7 becomes -7, and a stored maximum
        // of 20 becomes 7.
        int min = Math.max(minTotal, settings.getMinTotal());
        min = Math.min(min, maxTotal);
        modelTotalMin = new SpinnerNumberModel(min, minTotal, maxTotal, 1);
        int max = Math.min(maxTotal, settings.getMaxTotal());
        max = Math.max(max, minTotal);
        modelTotalMax = new SpinnerNumberModel(max, minTotal, maxTotal, 1);
        NumberSpinnerPair.integerPair(modelTotalMin, modelTotalMax);
        spinTotalMin = ControlsFactory.createSpinner(modelTotalMin);
        spinTotalMax = ControlsFactory.createSpinner(modelTotalMax);
        // The total spinners are editable only while the check box is selected, and the item
        // listener below keeps them in step when it toggles.
        spinTotalMax.setEnabled(settings.isCheckTotalRange());
        spinTotalMin.setEnabled(settings.isCheckTotalRange());
        trackChangesIn(modelTotalMax);
        trackChangesIn(modelTotalMin);
        trackChangesIn(checkTotal);
        checkTotal.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                spinTotalMax.setEnabled(checkTotal.isSelected());
                spinTotalMin.setEnabled(checkTotal.isSelected());
            }
        });
    }

    @Override
    protected void onApplyChanges() {
        int[] minRanges = new int[modelMin.length];
        for (int i = 0; i < minRanges.length; i++) {
            minRanges[i] = modelMin[i].getNumber().intValue();
        }
        // Sizing by modelMin.length works because both model arrays are built with the same count.
        int[] maxRanges = new int[modelMin.length];
        for (int i = 0; i < maxRanges.length; i++) {
            maxRanges[i] = modelMax[i].getNumber().intValue();
        }
        SettingsImpl settings = getFilterSettings();
        settings.setMinRanges(minRanges);
        settings.setMaxRanges(maxRanges);
        settings.setAllDrawsMustPass(radioAllDrawsMustPass.isSelected());
        settings.setCheckTotalRange(checkTotal.isSelected());
        settings.setMinTotal(modelTotalMin.getNumber().intValue());
        settings.setMaxTotal(modelTotalMax.getNumber().intValue());
    }

    @Override
    protected void validatePosition(int position, FilterValidationResult fvr) {
    }

    @Override
    protected Component createCustomizer(int position) {
        JPanel panel = new JPanel(new FlowLayout());
        panel.add(spinMin[position]);
        panel.add(new JLabel(NbBundle.getMessage(CustomizerImpl.class, "LBL_TO")));
        panel.add(spinMax[position]);
        return panel;
    }

    @Override
    protected Component createBottomPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.add(checkTotal, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST, 0, new Insets(5, 5, 5, 5), 0, 0));
        panel.add(spinTotalMin, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, 0, new Insets(5, 0, 5, 5), 0, 0));
        panel.add(new JLabel(NbBundle.getMessage(CustomizerImpl.class, "LBL_MAX")), new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, 0, new Insets(5, 0, 5, 5), 0, 0));
        panel.add(spinTotalMax, new GridBagConstraints(3, 0, 1, 1, 0, 0, GridBagConstraints.WEST, 0, new Insets(5, 0, 5, 5), 0, 0));
        return panel;
    }

    @Override
    protected Component createTopPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.add(radioAllDrawsMustPass, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, 0, new Insets(5, 5, 5, 5), 0, 0));
        panel.add(radioAnyDrawMustPass, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, 0, new Insets(5, 5, 5, 5), 0, 0));
        return panel;
    }

    /**
     * Enabling or disabling a position changes which ranges count toward the totals, so the totals
     * are recomputed here too.
     */
    @Override
    protected void onPositionsChanged(int position) {
        spinMax[position].setEnabled(isPositionEnabled(position));
        spinMin[position].setEnabled(isPositionEnabled(position));
        updateTotals();
    }

    @Override
    protected FilterImpl[] doCreateFilters(int filterCount) {
        int[] minRanges = new int[modelMin.length];
        for (int i = 0; i < minRanges.length; i++) {
            minRanges[i] = modelMin[i].getNumber().intValue();
        }
        int[] maxRanges = new int[modelMin.length];
        for (int i = 0; i < maxRanges.length; i++) {
            maxRanges[i] = modelMax[i].getNumber().intValue();
        }
        // Filters take the live control values, so unapplied edits are reflected.
        return SettingsImpl.createFilters(filterCount, getDrawFilter(), radioAllDrawsMustPass.isSelected(), minRanges, maxRanges, checkTotal.isSelected(), modelTotalMin.getNumber().intValue(), modelTotalMax.getNumber().intValue());
    }

    @Override
    protected void onDrawSelectionChange(List<? extends Draw> selectedDraws) {
    }

    /**
     * Adds up the current bounds of enabled positions and resets both total spinners to that span
     * with values at its extremes, so a narrower total the user entered is replaced on every call.
     * For example, enabled ranges of -5..3 and -2..4 give both total spinners the bounds -7..7,
     * with the minimum spinner at -7 and the maximum spinner at 7.
     */
    private void updateTotals() {
        int minTotal = 0;
        int maxTotal = 0;
        for (int i = 0; i < getTicketConfig().getMainNumberCount(); i++) {
            if (isPositionEnabled(i)) {
                minTotal += modelMin[i].getNumber().intValue();
                maxTotal += modelMax[i].getNumber().intValue();
            }
        }
        modelTotalMin.setMinimum(minTotal);
        modelTotalMin.setMaximum(maxTotal);
        modelTotalMin.setValue(minTotal);
        modelTotalMax.setMinimum(minTotal);
        modelTotalMax.setMaximum(maxTotal);
        modelTotalMax.setValue(maxTotal);
    }
}
