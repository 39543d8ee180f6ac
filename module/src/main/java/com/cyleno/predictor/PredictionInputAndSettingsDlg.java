/*
 * Builds a confirm dialog with one check box for each prediction set and spinners for the search
 * settings, seeded from a fresh SettingsHandler's defaults. The constructor creates the spinners
 * and caps the pattern sizes and validation count by the input size. showDialog lays everything
 * out, and only on OK writes the boxes back into the sets and the spinner values into the
 * settings. getSettings returns those settings, so it holds the user's values only after an
 * accepted showDialog and the defaults otherwise.
 */
package com.cyleno.predictor;

import com.cyleno.Messages;
import com.cyleno.ui.MainWindow;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Asks which prediction sets are predicted (each set's enabled flag) and the search settings: the pattern
 * sizes and validation count, bounded by the number of input values, and the weights.
 */
public class PredictionInputAndSettingsDlg {
    private String title;
    /**
     * Raw list whose elements must be PredictionSet, or the casts in showDialog throw; list order
     * pairs each set with its box.
     */
    private List sets;
    private JCheckBox[] setBoxes;
    /**
     * A new SettingsHandler per dialog: its defaults seed the spinners, and accepted values are
     * written back into it.
     */
    private SettingsHandler settings = new SettingsHandler();
    private JSpinner minPattern;
    private JSpinner maxPattern;
    private JSpinner validation;
    private JSpinner weightMin;
    private JSpinner weightMax;
    private JSpinner weightStep;
    private JSpinner weightDecrease;

    public PredictionInputAndSettingsDlg(String title, List sets, int valueCount) {
        this.title = title;
        this.sets = sets;
        // The count spinners top out at one less than the number of values, but never below 1.
        // Example: 10 values give a range of 1 to 9, while 0 or 1 values still give 1 to 1.
        int max = Math.max(1, valueCount - 1);
        // Each default is capped at max because SpinnerNumberModel rejects a start value above its
        // maximum.
        minPattern = new JSpinner(new SpinnerNumberModel(Math.min(settings.getMinPatternSize(), max), 1, max, 1));
        maxPattern = new JSpinner(new SpinnerNumberModel(Math.min(settings.getMaxPatternSize(), max), 1, max, 1));
        validation = new JSpinner(new SpinnerNumberModel(Math.min(settings.getValidationCount(), max), 1, max, 1));
        // Weight limits run from 0 to 100 in steps of 0.05; the weight step itself has a minimum
        // of 0.01, so it cannot be set to zero here.
        weightMin = new JSpinner(new SpinnerNumberModel(settings.getWeightMin(), 0., 100., .05));
        weightMax = new JSpinner(new SpinnerNumberModel(settings.getWeightMax(), 0., 100., .05));
        weightStep = new JSpinner(new SpinnerNumberModel(settings.getWeightStep(), .01, 100., .01));
        weightDecrease = new JSpinner(new SpinnerNumberModel(settings.getWeightDecreaseStep(), 0., 100., .01));
    }

    /** @return true when the user pressed OK; the sets' enabled flags and the settings are then taken over */
    public boolean showDialog() {
        JPanel setPanel = new JPanel(new GridLayout(0, 2));
        // The boxes are rebuilt on every call from the sets' current enabled flags.
        setBoxes = new JCheckBox[sets.size()];
        for (int i = 0; i < setBoxes.length; i++) {
            PredictionSet set = (PredictionSet) sets.get(i);
            setBoxes[i] = new JCheckBox(set.toString(), set.isEnabled());
            setPanel.add(setBoxes[i]);
        }
        JPanel settingsPanel = new JPanel(new GridLayout(0, 2, 4, 4));
        add(settingsPanel, "PredictionInputAndSettingsDlg.minPatternSize", minPattern);
        add(settingsPanel, "PredictionInputAndSettingsDlg.maxPatternSize", maxPattern);
        add(settingsPanel, "PredictionInputAndSettingsDlg.validationCount", validation);
        add(settingsPanel, "PredictionInputAndSettingsDlg.weightMin", weightMin);
        add(settingsPanel, "PredictionInputAndSettingsDlg.weightMax", weightMax);
        add(settingsPanel, "PredictionInputAndSettingsDlg.weightStep", weightStep);
        add(settingsPanel, "PredictionInputAndSettingsDlg.weightDecreaseStep", weightDecrease);
        JPanel panel = new JPanel(new BorderLayout(8, 8));
        panel.add(setPanel, BorderLayout.CENTER);
        panel.add(settingsPanel, BorderLayout.SOUTH);
        // Cancel, closing the window or any answer other than OK leaves the sets and settings
        // untouched.
        if (JOptionPane.showConfirmDialog(MainWindow.get(), panel, title, JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
            return false;
        }
        // Box i belongs to set i, so the list must keep its size between building the boxes and
        // reading them.
        for (int i = 0; i < setBoxes.length; i++) {
            ((PredictionSet) sets.get(i)).setEnabled(setBoxes[i].isSelected());
        }
        // The count spinners hold Integer models and the weight spinners Double models; reading
        // through Number works for both.
        settings.setMinPatternSize(((Number) minPattern.getValue()).intValue());
        settings.setMaxPatternSize(((Number) maxPattern.getValue()).intValue());
        settings.setValidationCount(((Number) validation.getValue()).intValue());
        settings.setWeightMin(((Number) weightMin.getValue()).doubleValue());
        settings.setWeightMax(((Number) weightMax.getValue()).doubleValue());
        settings.setWeightStep(((Number) weightStep.getValue()).doubleValue());
        settings.setWeightDecreaseStep(((Number) weightDecrease.getValue()).doubleValue());
        return true;
    }

    public SettingsHandler getSettings() {
        return settings;
    }

    /**
     * Adds a localized label and its spinner as the two cells of one row in the two-column grid.
     */
    private static void add(JPanel panel, String key, JSpinner spinner) {
        panel.add(new JLabel(Messages.getString(key)));
        panel.add(spinner);
    }
}
