/*
 * Swing panel that chooses whether the movement pattern filter works on the first digit or the
 * last digit. It uses two toggle buttons in one button group, followed by a label. The constructor
 * builds the components, sets the toggles from the settings, and only then registers them with
 * trackChangesIn. createFilters reads the current toggle state, so an unsaved choice can be tried,
 * and applyChanges stores it through setFirstDigit.
 */
package com.cyleno.filters.basic.wn;

import com.cyleno.core.api.wn.Draw;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.filtering.api.WnFilterCustomizer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JToggleButton;

import org.openide.util.NbBundle;

class DigitMovementPatternCustomizer extends WnFilterCustomizer<DigitMovementPatternSettings, MovementPatternFilter> {
    @SuppressWarnings("LeakingThisInConstructor")
    public DigitMovementPatternCustomizer(DigitMovementPatternSettings filterSettings) {
        super(filterSettings);
        initComponents();
        // Exactly one toggle is selected from the stored flag, matching the one-of-two rule the
        // button group keeps.
        this.toggleFirst.setSelected(filterSettings.isFirstDigit());
        this.toggleLast.setSelected(!filterSettings.isFirstDigit());
        trackChangesIn(this.toggleFirst);
        trackChangesIn(this.toggleLast);
    }

    private void initComponents() {//GEN-BEGIN:initComponents
        // The button group lets only one of the two toggles be selected at a time.
        buttonGroup1 = new ButtonGroup();
        toggleFirst = new JToggleButton();
        toggleLast = new JToggleButton();
        lblDigits = new JLabel();

        setLayout(new GridBagLayout());

        buttonGroup1.add(toggleFirst);
        toggleFirst.setText(NbBundle.getMessage(DigitMovementPatternCustomizer.class, "DigitMovementPatternCustomizer.toggleFirst.text")); // NOI18N
        add(toggleFirst, new GridBagConstraints());

        buttonGroup1.add(toggleLast);
        toggleLast.setText(NbBundle.getMessage(DigitMovementPatternCustomizer.class, "DigitMovementPatternCustomizer.toggleLast.text")); // NOI18N
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        // Each component after the first gets a 3-pixel gap on its left.
        gridBagConstraints.insets = new Insets(0, 3, 0, 0);
        add(toggleLast, gridBagConstraints);

        lblDigits.setText(NbBundle.getMessage(DigitMovementPatternCustomizer.class, "DigitMovementPatternCustomizer.lblDigits.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(0, 3, 0, 0);
        add(lblDigits, gridBagConstraints);
    }
    private ButtonGroup buttonGroup1;

    private JLabel lblDigits;

    private JToggleButton toggleFirst;

    private JToggleButton toggleLast;

    /**
     * With exactly one toggle always selected, there is nothing to check.
     */
    public void validate(FilterValidationResult fvr) {
    }

    public void applyChanges() {
        // The last-digit toggle's state is implied. When toggleFirst is not selected, false is
        // stored and the last digit is used.
        getFilterSettings().setFirstDigit(this.toggleFirst.isSelected());
    }

    /**
     * Neither toggle depends on the selected draws, so nothing is updated.
     */
    protected void onDrawSelectionChange(List<? extends Draw> selectedDraws) {
    }

    @Override
    public MovementPatternFilter[] createFilters(int filterCount) {
        // This passes true for the first digit and false for the last digit, taken from the
        // on-screen state rather than the stored settings.
        return DigitMovementPatternSettings.createFilters(filterCount, getDrawFilter(), this.toggleFirst.isSelected());
    }
}
