/*
 * Swing form that shows a Settings object and turns the user's edits back into one. The
 * constructor copies the configurator's current settings into the spinners, slider and radio
 * buttons, and only then attaches listeners. From that point every edit calls the configurator's
 * panelChanged. getSettings reads the controls back and converts the slider position into a
 * minimum weight, a weight step and a weight decrease step. It also converts the percent spinner
 * into a fraction. The success rate is shown in percent and stored as a fraction.
 */
package com.cyleno.predictor.impl.pm;

import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.ui.api.NumberSpinnerPair;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ConfiguratorPanel extends javax.swing.JPanel {

    ConfiguratorPanel(final ConfiguratorImpl config) {
        // Must run first, because it creates every control field used below.
        initComponents();

        // One listener is shared by all spinner and slider models, so any value change is reported
        // the same way.
        ChangeListener cl = new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                config.panelChanged();
            }
        };
        // These values are set before any listener is attached, so loading the form does not fire
        // panelChanged.
        Settings settings = config.getSettings();
        spinMinPattern.setValue(settings.getMinPatternSize());
        spinMaxPattern.setValue(settings.getMaxPatternSize());
        spinBacktestCount.setValue(settings.getValidationCount());
        // The stored minimum weight is clamped to 0.2..1 and mapped back to the slider position
        // getSettings stores as 0.1 + 0.1 x position, rounded to the nearest position. For example,
        // 0.8 gives 7, 0.2 gives 1 and 1.0 gives 9, so after this clamp the position is 1 to 9.
        double minWeight = Math.max(0.2, settings.getMinWeight());
        minWeight = Math.min(1d, minWeight);
        int matchingPrecision = (int) Math.round((minWeight - 0.1d) / 0.1d);
        // Keeps the position within the slider's 1 to 10 range set in initComponents.
        matchingPrecision = Math.max(1, matchingPrecision);
        matchingPrecision = Math.min(10, matchingPrecision);
        sliderMatching.setValue(matchingPrecision);
        // Ties the minimum and maximum pattern-size spinner models together through
        // NumberSpinnerPair.
        NumberSpinnerPair.integerPair((SpinnerNumberModel)spinMinPattern.getModel(), (SpinnerNumberModel)spinMaxPattern.getModel());

        // The rate is clamped to 0.01..1 and shown as the nearest whole percent within the
        // spinner's 1..100 range. For example, 0.55 shows as 55.
        double backTestSuccessRate = settings.getMinBackTestSuccessRate();
        backTestSuccessRate = Math.min(backTestSuccessRate, 1d);
        backTestSuccessRate = Math.max(0.01d, backTestSuccessRate);
        spinBackTestSuccessRate.setValue((int) Math.round(backTestSuccessRate * 100d));


        // Attached only after all values are loaded, so the user's later edits are the only source
        // of change events.
        spinBacktestCount.getModel().addChangeListener(cl);
        spinMinPattern.getModel().addChangeListener(cl);
        spinMaxPattern.getModel().addChangeListener(cl);
        sliderMatching.getModel().addChangeListener(cl);
        spinBackTestSuccessRate.getModel().addChangeListener(cl);

        // Both buttons in each pair are set from the same flag. Each pair shares a ButtonGroup, so
        // exactly one button in each pair ends up selected.
        radioMatchDiff.setSelected(!settings.isMatchValues());
        radioMatchValues.setSelected(settings.isMatchValues());
        radioTrends.setSelected(!settings.isBackTestComparesValues());
        radioValues.setSelected(settings.isBackTestComparesValues());

        // A change of radio selection delivers an event for the button losing selection and one
        // for the button gaining it, so one click calls panelChanged twice.
        ItemListener il = new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                config.panelChanged();
            }
        };
        radioMatchDiff.addItemListener(il);
        radioMatchValues.addItemListener(il);
        radioTrends.addItemListener(il);
        radioValues.addItemListener(il);
    }

    /**
     * Always true. The spinner models and the slider already bound what the user can enter.
     */
    boolean isInputValid() {
        return true;
    }

    /**
     * Slider position p becomes minWeight = 0.1 + 0.1 x p, capped at the maximum weight of 1. For
     * example, 7 gives 0.8 and 10 gives 1.1, which is capped to 1.0. Because p is at least 1, the
     * 0.05 floor never applies. Logging is always turned on.
     */
    Settings getSettings() {
        int matchingPrecision = sliderMatching.getValue();
        double minWeight = 0.1d + (0.1d * matchingPrecision);
        double maxWeight = 1d;
        minWeight = Math.min(minWeight, maxWeight);
        minWeight = Math.max(0.05d, minWeight);
        double weightIncrement = 0.1;
        double weightDecreaseStep = 0d;
        // Only the three lowest positions get a decrease step of 0.1. For example, position 3
        // gives a minimum weight of 0.4 and a step of 0.1, while position 4 gives 0.5 and a step
        // of 0.
        if (matchingPrecision < 4) {
            weightDecreaseStep = 0.1;
        }
        // Converts the whole percent to a fraction, so 55 becomes 0.55. This is the inverse of the
        // constructor's conversion.
        double backTestSuccessRate = ((Number)spinBackTestSuccessRate.getValue()).doubleValue() / 100d;
        return new Settings(getMinPattern(), getMaxPattern(), getValidationCount(),
                minWeight, maxWeight, weightIncrement,
                weightDecreaseStep, radioMatchValues.isSelected(),
                true, radioValues.isSelected(), backTestSuccessRate);
    }

    /**
     * Read through Number, because the spinner model returns a boxed numeric value.
     */
    private int getMinPattern() {
        return ((Number) spinMinPattern.getValue()).intValue();
    }

    private int getMaxPattern() {
        return ((Number) spinMaxPattern.getValue()).intValue();
    }

    private int getValidationCount() {
        return ((Number) spinBacktestCount.getValue()).intValue();
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        buttonGroup1 = new javax.swing.ButtonGroup();
        buttonGroup2 = new javax.swing.ButtonGroup();
        lblPatternMin = new javax.swing.JLabel();
        spinMinPattern = new javax.swing.JSpinner();
        lblPatternMax = new javax.swing.JLabel();
        spinMaxPattern = new javax.swing.JSpinner();
        lblBackTestCount = new javax.swing.JLabel();
        spinBacktestCount = new javax.swing.JSpinner();
        lblMatching = new javax.swing.JLabel();
        sliderMatching = new javax.swing.JSlider();
        lblStrict = new javax.swing.JLabel();
        lblRelaxed = new javax.swing.JLabel();
        lblMatchType = new javax.swing.JLabel();
        panelMatchType = new javax.swing.JPanel();
        radioMatchDiff = new javax.swing.JRadioButton();
        radioMatchValues = new javax.swing.JRadioButton();
        radioValues = new javax.swing.JRadioButton();
        radioTrends = new javax.swing.JRadioButton();
        lblBackTestAlgorithm = new javax.swing.JLabel();
        panelBackTestSuccessRate = new javax.swing.JPanel();
        // Built by ControlsFactory rather than as a plain JSpinner; its model is replaced further
        // down.
        spinBackTestSuccessRate = ControlsFactory.createSpinner();
        lblBackTestSuccessRate = new javax.swing.JLabel();
        jLabel1 = new javax.swing.JLabel();

        setLayout(new java.awt.GridBagLayout());

        lblPatternMin.setText(org.openide.util.NbBundle.getMessage(ConfiguratorPanel.class, "ConfiguratorPanel.lblPatternMin.text")); // NOI18N
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        add(lblPatternMin, gridBagConstraints);

        // Starts at 3 within 2 to 50. The constructor then overwrites this with the stored minimum
        // pattern size.
        spinMinPattern.setModel(new javax.swing.SpinnerNumberModel(3, 2, 50, 1));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 3, 0, 0);
        add(spinMinPattern, gridBagConstraints);

        lblPatternMax.setText(org.openide.util.NbBundle.getMessage(ConfiguratorPanel.class, "ConfiguratorPanel.lblPatternMax.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        add(lblPatternMax, gridBagConstraints);

        // The maximum pattern size may go up to 999, well above the range of the minimum spinner.
        spinMaxPattern.setModel(new javax.swing.SpinnerNumberModel(15, 2, 999, 1));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 3, 0, 0);
        add(spinMaxPattern, gridBagConstraints);

        lblBackTestCount.setText(org.openide.util.NbBundle.getMessage(ConfiguratorPanel.class, "ConfiguratorPanel.lblBackTestCount.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(10, 0, 0, 0);
        add(lblBackTestCount, gridBagConstraints);

        // Number of backtests per setup, from 1 to 999.
        spinBacktestCount.setModel(new javax.swing.SpinnerNumberModel(10, 1, 999, 1));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(10, 3, 0, 0);
        add(spinBacktestCount, gridBagConstraints);

        lblMatching.setText(org.openide.util.NbBundle.getMessage(ConfiguratorPanel.class, "ConfiguratorPanel.lblMatching.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(10, 0, 0, 0);
        add(lblMatching, gridBagConstraints);

        // The slider snaps to whole positions from 1 to 10, matching the position-to-weight
        // mapping in getSettings.
        sliderMatching.setMajorTickSpacing(1);
        sliderMatching.setMaximum(10);
        sliderMatching.setMinimum(1);
        sliderMatching.setPaintTicks(true);
        sliderMatching.setSnapToTicks(true);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(10, 3, 0, 0);
        add(sliderMatching, gridBagConstraints);

        // This label sits at the slider's right end, where higher positions give a higher minimum
        // weight.
        lblStrict.setText(org.openide.util.NbBundle.getMessage(ConfiguratorPanel.class, "ConfiguratorPanel.lblStrict.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(3, 10, 0, 0);
        add(lblStrict, gridBagConstraints);

        // This label spans the slider's left columns, under the low positions.
        lblRelaxed.setText(org.openide.util.NbBundle.getMessage(ConfiguratorPanel.class, "ConfiguratorPanel.lblRelaxed.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 0, 10);
        add(lblRelaxed, gridBagConstraints);

        lblMatchType.setText(org.openide.util.NbBundle.getMessage(ConfiguratorPanel.class, "ConfiguratorPanel.lblMatchType.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(10, 0, 0, 0);
        add(lblMatchType, gridBagConstraints);

        // The first button group holds the two match type buttons. The selection set here is only
        // the designer default, and the constructor replaces it from isMatchValues.
        buttonGroup1.add(radioMatchDiff);
        radioMatchDiff.setSelected(true);
        radioMatchDiff.setText(org.openide.util.NbBundle.getMessage(ConfiguratorPanel.class, "ConfiguratorPanel.radioMatchDiff.text")); // NOI18N
        panelMatchType.add(radioMatchDiff);

        buttonGroup1.add(radioMatchValues);
        radioMatchValues.setText(org.openide.util.NbBundle.getMessage(ConfiguratorPanel.class, "ConfiguratorPanel.radioMatchValues.text")); // NOI18N
        panelMatchType.add(radioMatchValues);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(10, 3, 0, 0);
        add(panelMatchType, gridBagConstraints);

        // The second button group holds the backtest kind buttons on row 2. Selecting values here
        // makes getSettings report true for isBackTestComparesValues.
        buttonGroup2.add(radioValues);
        radioValues.setText(org.openide.util.NbBundle.getMessage(ConfiguratorPanel.class, "ConfiguratorPanel.radioValues.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(10, 3, 0, 0);
        add(radioValues, gridBagConstraints);

        buttonGroup2.add(radioTrends);
        // The default marks trends, the choice for which create builds the trend-counting
        // backtest.
        radioTrends.setSelected(true);
        radioTrends.setText(org.openide.util.NbBundle.getMessage(ConfiguratorPanel.class, "ConfiguratorPanel.radioTrends.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(10, 3, 0, 0);
        add(radioTrends, gridBagConstraints);

        lblBackTestAlgorithm.setText(org.openide.util.NbBundle.getMessage(ConfiguratorPanel.class, "ConfiguratorPanel.lblBackTestAlgorithm.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(10, 0, 0, 0);
        add(lblBackTestAlgorithm, gridBagConstraints);

        // Puts the percent spinner on the left with its label beside it, with a gap of 3 pixels.
        panelBackTestSuccessRate.setLayout(new java.awt.BorderLayout(3, 0));

        // Whole percent from 1 to 100, starting at 50, which matches the stored default rate of
        // 0.5.
        spinBackTestSuccessRate.setModel(new javax.swing.SpinnerNumberModel(50, 1, 100, 1));
        panelBackTestSuccessRate.add(spinBackTestSuccessRate, java.awt.BorderLayout.WEST);

        lblBackTestSuccessRate.setText(org.openide.util.NbBundle.getMessage(ConfiguratorPanel.class, "ConfiguratorPanel.lblBackTestSuccessRate.text")); // NOI18N
        panelBackTestSuccessRate.add(lblBackTestSuccessRate, java.awt.BorderLayout.CENTER);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(10, 3, 0, 0);
        add(panelBackTestSuccessRate, gridBagConstraints);

        // Label for the success rate row, placed in the label column of row 6.
        jLabel1.setText(org.openide.util.NbBundle.getMessage(ConfiguratorPanel.class, "ConfiguratorPanel.jLabel1.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(10, 0, 0, 0);
        add(jLabel1, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup buttonGroup1;
    /**
     * Grouping for the backtest kind radios; buttonGroup1 groups the match type radios.
     */
    private javax.swing.ButtonGroup buttonGroup2;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel lblBackTestAlgorithm;
    private javax.swing.JLabel lblBackTestCount;
    private javax.swing.JLabel lblBackTestSuccessRate;
    private javax.swing.JLabel lblMatchType;
    private javax.swing.JLabel lblMatching;
    private javax.swing.JLabel lblPatternMax;
    private javax.swing.JLabel lblPatternMin;
    private javax.swing.JLabel lblRelaxed;
    private javax.swing.JLabel lblStrict;
    private javax.swing.JPanel panelBackTestSuccessRate;
    private javax.swing.JPanel panelMatchType;
    private javax.swing.JRadioButton radioMatchDiff;
    private javax.swing.JRadioButton radioMatchValues;
    private javax.swing.JRadioButton radioTrends;
    private javax.swing.JRadioButton radioValues;
    private javax.swing.JSlider sliderMatching;
    private javax.swing.JSpinner spinBackTestSuccessRate;
    private javax.swing.JSpinner spinBacktestCount;
    private javax.swing.JSpinner spinMaxPattern;
    private javax.swing.JSpinner spinMinPattern;
    // End of variables declaration//GEN-END:variables
}
