/*
 * Swing customizer for the digit movement filter, giving every main-number position three
 * checkboxes for down, same and up. It also has a first/last digit toggle pair and an
 * all-draws/any-draw radio pair. The constructor seeds the controls from DigitMovementSettings.
 * getData packs the checkboxes into the settings' bit flags, which validation, filter creation and
 * onApplyChanges use. Each control is passed to trackChangesIn so that edits are noticed.
 */
package com.cyleno.filters.basic.positional;

import com.cyleno.core.api.wn.Draw;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.filtering.api.PositionalWnFilterCustomizer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;

import org.openide.util.NbBundle;

class DigitMovementCustomizer extends PositionalWnFilterCustomizer<DigitMovementSettings, DigitMovementFilter> {
    /**
     * Indexed [position][0 = down, 1 = same, 2 = up].
     */
    private final JCheckBox[][] boxes;
    private final JToggleButton toggleFirst,  toggleLast;
    private final JRadioButton radioAllDraws,  radioAnyDraw;

    public DigitMovementCustomizer(DigitMovementSettings settings) {
        super(settings);
        int count = getTicketConfig().getMainNumberCount();
        int[] data = settings.getData();
        JCheckBox check;
        boxes = new JCheckBox[count][3];
        for (int pos = 0; pos < boxes.length; ++pos) {
            // create checks
            check = new JCheckBox(NbBundle.getMessage(DigitMovementCustomizer.class, "Lbl_MoveDOWN"));
            // Positions beyond the settings' data array start with all three movements checked.
            check.setSelected(pos >= data.length || (data[pos] & DigitMovementSettings.DOWN) > 0);
            trackChangesIn(check);
            boxes[pos][0] = check;
            check = new JCheckBox(NbBundle.getMessage(DigitMovementCustomizer.class, "Lbl_NoMovement"));
            check.setSelected(pos >= data.length || (data[pos] & DigitMovementSettings.SAME) > 0);
            trackChangesIn(check);
            boxes[pos][1] = check;
            check = new JCheckBox(NbBundle.getMessage(DigitMovementCustomizer.class, "Lbl_MoveUP"));
            check.setSelected(pos >= data.length || (data[pos] & DigitMovementSettings.UP) > 0);
            trackChangesIn(check);
            boxes[pos][2] = check;
        }
        toggleFirst = new JToggleButton(NbBundle.getMessage(DigitMovementCustomizer.class, "LBL_FIRST_DIGIT"));
        toggleLast = new JToggleButton(NbBundle.getMessage(DigitMovementCustomizer.class, "LBL_LAST_DIGIT"));
        toggleFirst.setSelected(settings.isFirstDigit());
        toggleLast.setSelected(!settings.isFirstDigit());
        // The group keeps exactly one of first digit and last digit selected.
        ButtonGroup group = new ButtonGroup();
        group.add(toggleFirst);
        group.add(toggleLast);

        radioAllDraws = new JRadioButton(NbBundle.getMessage(DigitMovementCustomizer.class, "Lbl_AllDrawMustPass"));
        radioAnyDraw = new JRadioButton(NbBundle.getMessage(DigitMovementCustomizer.class, "Lbl_AnyDrawMustPass"));
        radioAllDraws.setSelected(settings.isAllDrawsMustPass());
        // The any-draw option is the complement of the all-draws option.
        radioAnyDraw.setSelected(!radioAllDraws.isSelected());
        group = new ButtonGroup();
        group.add(radioAllDraws);
        group.add(radioAnyDraw);
        trackChangesIn(toggleFirst);
        trackChangesIn(toggleLast);
        trackChangesIn(radioAllDraws);
        trackChangesIn(radioAnyDraw);
    }

    /**
     * Copies the current control state back into the settings.
     */
    protected void onApplyChanges() {
        getFilterSettings().setData(getData());
        getFilterSettings().setFirstDigit(toggleFirst.isSelected());
        getFilterSettings().setAllDrawsMustPass(radioAllDraws.isSelected());
    }

    /**
     * Checks the unsaved checkbox state rather than the settings' stored data.
     */
    protected void validatePosition(int position, FilterValidationResult fvr) {
        DigitMovementSettings.validatePosition(position, fvr, getData());
    }

    protected Component createCustomizer(int position) {
        JPanel panel = new JPanel(new GridLayout(1, 0));
        for (int i = 0; i < 3; ++i) {
            panel.add(boxes[position][i]);
        }
        JPanel res = new JPanel(new BorderLayout(3, 0));
        res.add(new JLabel(NbBundle.getMessage(DigitMovementCustomizer.class, "Lbl_DigitMovement")),
                BorderLayout.WEST);
        res.add(panel, BorderLayout.CENTER);
        return res;
    }

    protected Component createTopPanel() {
        JPanel panel = new JPanel(new GridLayout(1, 0));
        panel.add(toggleFirst);
        panel.add(toggleLast);
        panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
        JPanel res = new JPanel(new BorderLayout(0, 5));
        res.add(panel, BorderLayout.CENTER);
        panel = new JPanel(new FlowLayout());
        panel.add(radioAllDraws);
        panel.add(radioAnyDraw);
        res.add(panel, BorderLayout.NORTH);
        return res;
    }

    protected void onPositionsChanged(int position) {
        for (int i = 0; i < 3; ++i) {
            // The checkboxes of a position are usable only while that position is enabled.
            boxes[position][i].setEnabled(isPositionEnabled(position));
        }
    }

    @Override
    protected DigitMovementFilter[] doCreateFilters(int filterCount) {
        // Builds the filters from the live controls, so a preview reflects edits that have not
        // been applied.
        return DigitMovementSettings.createFilters(filterCount, getDrawFilter(), radioAllDraws.isSelected(), toggleFirst.isSelected(),
                getData());
    }

    protected void onDrawSelectionChange(java.util.List<? extends Draw> selectedDraws) {
    }

    /**
     * Each flag is a distinct bit, so adding them equals OR-ing them; for example, down and up
     * checked give 0x02 + 0x01 = 3.
     */
    private int[] getData() {
        int[] res = new int[boxes.length];
        for (int i = 0; i < boxes.length; ++i) {
            if (boxes[i][0].isSelected()) {
                res[i] += DigitMovementSettings.DOWN;
            }
            if (boxes[i][1].isSelected()) {
                res[i] += DigitMovementSettings.SAME;
            }
            if (boxes[i][2].isSelected()) {
                res[i] += DigitMovementSettings.UP;
            }
        }
        return res;
    }
}
