/*
 * Swing panel that lets the user choose one of the predictor factories registered in the default
 * Lookup and edit the settings of a predictor made by it. Each change of the combo selection
 * builds a fresh predictor, moves the shared change listener to its configurator, puts that
 * configurator's component in the settings area and repacks any enclosing dialog. selectPredictor
 * wraps the panel in a modal OK/Cancel dialog whose OK state follows the configurator's validity;
 * on OK it applies the settings and returns the predictor, otherwise null. The dialog field stays
 * null until selectPredictor runs, so validity and help updates before that do nothing.
 */
package com.cyleno.stats.impl.analyzer;

import com.cyleno.predictor.api.Configurator;
import com.cyleno.predictor.api.Predictor;
import com.cyleno.predictor.api.PredictorFactory;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;

final class PredictorSetupPanel extends JPanel {

    private Predictor predictor;
    private Configurator config;
    /**
     * One listener instance is reused for every configurator, so it can be removed from the old
     * one before being added to the new one.
     */
    private final ChangeListener configListener;
    private DialogDescriptor dialog;

    /**
     * Creates new form PredictorSetupPanel
     */
    public PredictorSetupPanel(PredictorFactory factory) {
        initComponents();
        configListener = new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                validateSettings();
            }
        };
        ArrayList<PredictorFactory> factories = new ArrayList<>(Lookup.getDefault().lookupAll(PredictorFactory.class));
        // Sorting sets the combo order, and with no preferred factory the first entry after
        // sorting is the one shown.
        Collections.sort(factories);
        comboFactories.setModel(new DefaultComboBoxModel(factories.toArray()));
        if (!factories.isEmpty()) {
            if (null != factory) {
                // If the given factory is not among the lookup results, the combo keeps the
                // model's first item, which the model selects when built.
                comboFactories.setSelectedItem(factory);
            } else {
                comboFactories.setSelectedIndex(0);
            }
        }
        // Added only after the initial selection, so the selection calls above do not fire it; the
        // explicit call below builds the first predictor instead.
        comboFactories.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                // A switch fires a DESELECTED event for the old item and a SELECTED event for the
                // new one; ignoring the first keeps it to one rebuild per switch.
                if (e.getStateChange() == ItemEvent.DESELECTED) {
                    return;
                }
                onFactoryChange();
            }
        });
        onFactoryChange();
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;

        lblType = new javax.swing.JLabel();
        comboFactories = new javax.swing.JComboBox();
        separator = new javax.swing.JSeparator();
        panelSettings = new javax.swing.JPanel();

        setBorder(javax.swing.BorderFactory.createEmptyBorder(10, 10, 10, 10));
        setLayout(new java.awt.GridBagLayout());

        lblType.setText(org.openide.util.NbBundle.getMessage(PredictorSetupPanel.class, "PredictorSetupPanel.lblType.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        add(lblType, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 3, 0, 0);
        add(comboFactories, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 0);
        add(separator, gridBagConstraints);

        panelSettings.setLayout(new java.awt.BorderLayout());
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(panelSettings, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    private void onFactoryChange() {
        // Detaching first stops the old configurator from changing the OK state once it is
        // replaced.
        if (null != config) {
            config.removeChangeListener(configListener);
        }
        PredictorFactory pf = (PredictorFactory) comboFactories.getSelectedItem();
        if (null != dialog) {
            dialog.setHelpCtx(pf.getHelp());
        }
        // A new predictor is made on every switch, so settings typed for an earlier factory are
        // dropped.
        predictor = pf.createPredictor();
        config = predictor.getConfigurator();
        config.addChangeListener(configListener);
        validateSettings();
        panelSettings.removeAll();
        panelSettings.add(config.getVisualComponent(), BorderLayout.CENTER);
        // Before the panel is placed in a dialog there is no Dialog ancestor and no repack
        // happens.
        Dialog dlg = (Dialog) SwingUtilities.getAncestorOfClass(Dialog.class, PredictorSetupPanel.this);
        if (null != dlg) {
            dlg.pack();
        }
    }

    private void validateSettings() {
        if (dialog != null) {
            // OK is disabled while there is no configurator or its settings are invalid.
            dialog.setValid(null != config && config.isValid());
        }
    }

    public Predictor selectPredictor() {
        dialog = new DialogDescriptor(this,
                NbBundle.getMessage(PredictorSetupPanel.class, "Title_PredictInterval"),
                true, DialogDescriptor.OK_CANCEL_OPTION, null, null);
        PredictorFactory pf = getFactory();
        if (null != pf) {
            dialog.setHelpCtx(pf.getHelp());
        }
        // The descriptor is created after the configurator, so its initial OK state has to be set
        // here rather than from a listener event.
        validateSettings();
        Object res = DialogDisplayer.getDefault().notify(dialog);
        // Cancel or closing the dialog returns null and leaves the settings unapplied.
        if (res != DialogDescriptor.OK_OPTION) {
            return null;
        }
        // Settings reach the predictor only here, after OK.
        config.apply();
        return predictor;
    }

    PredictorFactory getFactory() {
        return (PredictorFactory) comboFactories.getSelectedItem();
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JComboBox comboFactories;
    private javax.swing.JLabel lblType;
    private javax.swing.JPanel panelSettings;
    private javax.swing.JSeparator separator;
    // End of variables declaration//GEN-END:variables
}
