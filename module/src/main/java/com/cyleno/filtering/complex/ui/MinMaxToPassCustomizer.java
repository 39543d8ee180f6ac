/*
 * A dialog panel with two integer spinners for the minimum and maximum count of positions a ticket
 * must pass. Both range from 0 to the current lottery's main number count and start at that count.
 * The caller shows the dialog and, only when it returns true, reads the two values to apply them.
 */
package com.cyleno.filtering.complex.ui;

import com.cyleno.core.api.Lottery;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.ui.api.NumberSpinnerPair;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.NbBundle;

/**
 * Asks for the minimum and maximum count of positions to pass, set on many filters at once.
 */
class MinMaxToPassCustomizer extends JPanel {

    private final SpinnerNumberModel modelMin;
    private final SpinnerNumberModel modelMax;

    MinMaxToPassCustomizer() {
        super(new GridBagLayout());
        // With 6 main numbers, both spinners allow 0 to 6 in steps of 1 and start at 6.
        int count = Lottery.getCurrent().getTicketConfig().getMainNumberCount();
        modelMin = new SpinnerNumberModel(count, 0, count, 1);
        modelMax = new SpinnerNumberModel(count, 0, count, 1);
        // The two models are registered together as a pair before the spinners receive them.
        NumberSpinnerPair.integerPair(modelMin, modelMax);
        JSpinner spinMin = ControlsFactory.createSpinner();
        spinMin.setModel(modelMin);
        JSpinner spinMax = ControlsFactory.createSpinner();
        spinMax.setModel(modelMax);
        // Labels sit in column 0 and spinners in column 1, with a 5-pixel gap between the rows and
        // between each label and its spinner.
        add(new JLabel(NbBundle.getMessage(MinMaxToPassCustomizer.class, "Lbl_MinToPass")), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        add(spinMin, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
        add(new JLabel(NbBundle.getMessage(MinMaxToPassCustomizer.class, "Lbl_MaxToPass")), new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        add(spinMax, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    }

    /**
     * Blocks until the dialog closes; any close other than OK returns false.
     */
    boolean showDialog() {
        DialogDescriptor dd = new DialogDescriptor(this, NbBundle.getMessage(MinMaxToPassCustomizer.class, "Lbl_MIN_MAX_TO_PASS"));
        DialogDisplayer.getDefault().createDialog(dd).setVisible(true);
        return DialogDescriptor.OK_OPTION == dd.getValue();
    }

    int getMinToPass() {
        // Returns the spinner's current value, which is meaningful after showDialog returned true.
        return modelMin.getNumber().intValue();
    }

    int getMaxToPass() {
        return modelMax.getNumber().intValue();
    }
}
