/*
 * Options panel with two spinners for the moving-average lengths of winning-number charts and
 * interval-sequence charts, both read from and written to Settings.getDefault(). createController
 * is the only way to get an instance: its factory calls the private constructor, which builds the
 * widgets and hooks up a shared listener so that any spinner change calls changed(). load copies
 * the settings into the spinners and store copies them back. valid accepts any value because the
 * spinner models already bound the range.
 */
package com.cyleno.stats.impl;

import com.cyleno.ui.api.AbstractOptionsPanel;
import com.cyleno.ui.api.ControlsFactory;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.netbeans.spi.options.OptionsPanelController;
import org.openide.util.HelpCtx;

/**
 * Options panel with the chart settings.
 */
public final class ChartSettingsPanel extends AbstractOptionsPanel {
    
    private JLabel lblISMovingAvg;
    private JLabel lblWNMovingAvg;
    private JPanel panelCharts;
    private JSpinner spinISMovingAvg;
    private JSpinner spinWNMovingAvg;
    
    
    
    /**
     * Private, so instances come only from the factory in createController.
     */
    private ChartSettingsPanel() {
        initComponents();
        
        javax.swing.event.ChangeListener cl = new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent e) {
                changed();
            }
        };
        // The listener sits on the models, not on the spinners, so it must be added after
        // initComponents has put in the final SpinnerNumberModel; a model set later would not have
        // it.
        spinISMovingAvg.getModel().addChangeListener(cl);
        spinWNMovingAvg.getModel().addChangeListener(cl);
    }
    
    private void initComponents() {
        panelCharts = new javax.swing.JPanel();
        lblISMovingAvg = new javax.swing.JLabel();
        // The models of these factory-made spinners are replaced below; only the spinner component
        // from ControlsFactory is kept.
        spinWNMovingAvg = ControlsFactory.createSpinner();
        spinISMovingAvg = ControlsFactory.createSpinner();
        lblWNMovingAvg = new javax.swing.JLabel();
        
        setLayout(new java.awt.GridBagLayout());
        
        panelCharts.setLayout(new java.awt.GridBagLayout());
        
        org.openide.awt.Mnemonics.setLocalizedText(lblISMovingAvg, org.openide.util.NbBundle.getMessage(ChartSettingsPanel.class, "ChartSettingsPanel.lblISMovingAvg.text"));
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // The interval-sequence row sits in grid row 3, below the winning-numbers row in row 2;
        // labels span columns 0 and 1 and align right, while spinners sit in column 2 and align
        // left.
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(5, 8, 0, 0);
        panelCharts.add(lblISMovingAvg, gridBagConstraints);
        
        // Starts at 10 with bounds 2 to 1000 and step 1; for example, the up arrow at 1000 leaves
        // the value at 1000.
        spinWNMovingAvg.setModel(new SpinnerNumberModel(10, 2, 1000, 1));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 3, 0, 0);
        panelCharts.add(spinWNMovingAvg, gridBagConstraints);
        
        spinISMovingAvg.setModel(new SpinnerNumberModel(10, 2, 1000, 1));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 3, 0, 0);
        panelCharts.add(spinISMovingAvg, gridBagConstraints);
        
        org.openide.awt.Mnemonics.setLocalizedText(lblWNMovingAvg, org.openide.util.NbBundle.getMessage(ChartSettingsPanel.class, "ChartSettingsPanel.lblWNMovingAvg.text"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(5, 8, 0, 0);
        panelCharts.add(lblWNMovingAvg, gridBagConstraints);
        
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 8, 8, 8);
        // panelCharts fills horizontally in the outer grid; as the only child, its row and column
        // numbers have no effect on where it is placed.
        add(panelCharts, gridBagConstraints);
        
    }
    
    
    public void load() {
        Settings settings = Settings.getDefault();
        // setValue goes through the model, so when a stored value differs from the current one the
        // listener fires and changed() is called during load.
        spinISMovingAvg.setValue(settings.getIntervalSequenceMovingAverage());
        spinWNMovingAvg.setValue(settings.getWinningNumbersMovingAverage());
    }
    
    public void store() {
        Settings settings = Settings.getDefault();
        // The SpinnerNumberModel holds Integer values; going through Number and then intValue
        // keeps this cast independent of that.
        settings.setWinningNumbersMovingAverage(((Number)spinWNMovingAvg.getValue()).intValue());
        settings.setIntervalSequenceMovingAverage(((Number)spinISMovingAvg.getValue()).intValue());
    }
    
    public boolean valid() {
        return true;
    }
    
    
    public static OptionsPanelController createController() {
        return ControlsFactory.createOptionsController(new AbstractOptionsPanel.Factory() {
            public AbstractOptionsPanel createSettingsPanel() {
                return new ChartSettingsPanel();
            }
            
            public HelpCtx getHelpCtx() {
                return new HelpCtx(ChartSettingsPanel.class);
            }
        });
    }
}
