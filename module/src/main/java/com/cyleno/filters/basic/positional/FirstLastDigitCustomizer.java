/*
 * Swing editor for the first/last-digit filter. For every main-number position it shows a row of
 * ten digit check boxes plus a clear button, and above them two toggle buttons choosing whether
 * the first or the last digit is tested. The constructor builds all widgets from
 * FirstLastDigitSettings, while createCustomizer and createTopPanel only lay them out. getData
 * snapshots the check boxes into a positions-by-digits array that feeds onApplyChanges, validation
 * and doCreateFilters. Validation and filter creation reuse the static helpers of
 * FirstLastDigitSettings, so the editor and the settings apply the same rules.
 */
package com.cyleno.filters.basic.positional;

import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.filtering.api.PositionalFilterCustomizer;
import com.cyleno.filtering.api.PositionalTicketFilter;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;

class FirstLastDigitCustomizer extends PositionalFilterCustomizer<FirstLastDigitSettings> {

    /**
     * Indexed as boxes[position][digit]: the first index follows the main-number positions and the
     * second the digits 0 to 9.
     */
    private final JCheckBox[][] boxes;
    private final JToggleButton toggleFirst;
    private final JToggleButton toggleLast;
    /**
     * One clear button per position, each wrapped in its own toolbar.
     */
    private final JComponent[] clearButtons;

    public FirstLastDigitCustomizer(FirstLastDigitSettings settings) {
        super(settings);
        int count = this.getTicketConfig().getMainNumberCount();
        this.clearButtons = new JComponent[count];
        boolean[][] data = settings.getData();
        this.boxes = new JCheckBox[count][10];
        for (int pos = 0; pos<this.boxes.length; pos++) {
            for (int i = 0; i<10; i++) {
                this.boxes[pos][i] = new JCheckBox(String.valueOf(i));
                // Boxes of disabled positions start disabled; onPositionsChanged keeps them in
                // step afterwards.
                this.boxes[pos][i].setEnabled(this.isPositionEnabled(pos));
                // The settings data may have fewer rows than there are positions, and boxes
                // without a row keep their default unchecked state.
                if (pos<data.length) {
                    this.boxes[pos][i].setSelected(data[pos][i]);
                }
                this.trackChangesIn(this.boxes[pos][i]);
            }
            // The loop variable is copied into a final local so that the anonymous action can
            // capture which row it clears.
            final int position = pos;
            Action clearAction = new AbstractAction() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    // Unchecks all ten boxes of this row only; other positions and the toggles are
                    // left as they are.
                    for (int i = 0; i<FirstLastDigitCustomizer.this.boxes[position].length; i++) {
                        FirstLastDigitCustomizer.this.boxes[position][i].setSelected(false);
                    }
                }
            };
            this.clearButtons[position] = createClearButton(clearAction);
        }
        // The button group below keeps one toggle selected, so toggleFirst alone encodes the
        // first/last choice read by onApplyChanges and doCreateFilters.
        this.toggleFirst = new JToggleButton(NbBundle.getMessage(FirstLastDigitCustomizer.class, "LBL_FIRST_DIGIT"));
        this.toggleLast = new JToggleButton(NbBundle.getMessage(FirstLastDigitCustomizer.class, "LBL_LAST_DIGIT"));
        this.toggleFirst.setSelected(settings.isFirstDigit());
        this.toggleLast.setSelected(!settings.isFirstDigit());
        ButtonGroup group = new ButtonGroup();
        group.add(this.toggleFirst);
        group.add(this.toggleLast);
        this.trackChangesIn(this.toggleFirst);
        this.trackChangesIn(this.toggleLast);
    }

    @Override
    protected void onApplyChanges() {
        this.getFilterSettings().setData(this.getData());
        this.getFilterSettings().setFirstDigit(this.toggleFirst.isSelected());
    }

    @Override
    protected void validatePosition(int position, FilterValidationResult fvr) {
        FirstLastDigitSettings.validatePosition(position, fvr, this.getData());
    }

    @Override
    protected PositionalTicketFilter[] doCreateFilters(int filterCount) {
        return FirstLastDigitSettings.createFilters(filterCount, this.toggleFirst.isSelected(), this.getData());
    }

    @Override
    protected Component createCustomizer(int position) {
        // GridLayout(1, 0) puts the ten boxes and the clear button into one row of equal cells.
        JPanel panel = new JPanel(new GridLayout(1, 0));
        for (int i = 0; i<10; i++) {
            panel.add(this.boxes[position][i]);
        }
        panel.add(clearButtons[position]);
        return panel;
    }

    @Override
    protected Component createTopPanel() {
        JPanel panel = new JPanel(new GridLayout(1, 0));
        panel.add(this.toggleFirst);
        panel.add(this.toggleLast);
        // An empty 10-pixel bottom border separates the toggles from the position rows.
        panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
        return panel;
    }

    @Override
    protected void onPositionsChanged(int position) {
        for (int i = 0; i<10; i++) {
            this.boxes[position][i].setEnabled(this.isPositionEnabled(position));
        }
    }

    /**
     * Builds a new array on each call, so a caller's copy does not follow later widget changes.
     */
    private boolean[][] getData() {
        boolean[][] data = new boolean[boxes.length][10];
        for (int pos = 0; pos<data.length; pos++) {
            for (int i = 0; i<10; i++) {
                data[pos][i] = boxes[pos][i].isSelected();
            }
        }
        return data;
    }

    private static JComponent createClearButton(Action action) {
        return createToolbarButton(ImageUtilities.loadImageIcon("com/cyleno/filters/basic/resources/clear.png", true), NbBundle.getMessage(FirstLastDigitCustomizer.class, "btnClear.toolTipText"), action);
    }

    /**
     * The button goes into a borderless, non-floatable rollover toolbar, with focus turned off on
     * both, so it looks like a toolbar button inside the row.
     */
    private static JComponent createToolbarButton(Icon icon, String tooltip, Action action) {
        JButton res = new JButton(action);
        res.setIcon(icon);
        res.setFocusable(false);
        res.setFocusPainted(false);
        res.setToolTipText(tooltip);
        JToolBar bar = new JToolBar();
        bar.setBorderPainted(false);
        bar.setFloatable(false);
        bar.setRollover(true);
        bar.setFocusable(false);
        bar.add(res);
        return bar;
    }
    
}
