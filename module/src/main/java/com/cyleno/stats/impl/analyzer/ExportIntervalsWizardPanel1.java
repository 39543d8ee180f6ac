/*
 * First wizard step: the user chooses a summary or per-draw report and then one of the
 * IntervalsReportConsumerFactory instances registered in the default Lookup that support that
 * choice for the current property size and draw count. readSettings copies the sizes from Data
 * before refilling the combo. storeSettings writes the report kind, the chosen factory and a newly
 * created consumer back to Data, where the second step picks up the consumer. The step is valid
 * only while the combo has a selection, and each refill fires a change event so the wizard queries
 * isValid again.
 */
package com.cyleno.stats.impl.analyzer;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.util.ChangeSupport;
import org.openide.util.HelpCtx;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;

class ExportIntervalsWizardPanel1 implements WizardDescriptor.Panel<ExportIntervalsWizard.Data> {

    /**
     * Copied from Data in readSettings; until then both are zero, so the fillTargets call in the
     * visual panel's constructor filters with zero sizes.
     */
    private int propertySize;
    private int drawCount;
    private ExportIntervalsVisualPanel1 component;
    private final ChangeSupport changeSupport = new ChangeSupport(this);

    @Override
    public ExportIntervalsVisualPanel1 getComponent() {
        // Created lazily and then kept, so the radio and combo state persists when the user moves
        // between steps.
        if (component == null) {
            component = new ExportIntervalsVisualPanel1();
        }
        return component;
    }

    @Override
    public HelpCtx getHelp() {
        // The second step returns the same help ID.
        return new HelpCtx("com.cyleno.stats.impl.analyzer.IntervalsReportConsumer");
    }

    @Override
    public boolean isValid() {
        // The index is -1 when no registered factory supports the current options, and the step
        // then reports itself invalid.
        return getComponent().comboTarget.getSelectedIndex() >= 0;
    }

    @Override
    public void addChangeListener(ChangeListener l) {
        changeSupport.addChangeListener(l);
    }

    @Override
    public void removeChangeListener(ChangeListener l) {
        changeSupport.removeChangeListener(l);
    }

    @Override
    public void readSettings(ExportIntervalsWizard.Data data) {
        propertySize = data.propertySize;
        drawCount = data.drawCount;
        // The sizes must be set before the visual panel's readSettings, because that call refills
        // the combo using them.
        getComponent().readSettings(data);
    }

    @Override
    public void storeSettings(ExportIntervalsWizard.Data data) {
        // A new consumer is created on every store, so going back to this step and then forward
        // again gives the second step a different consumer.
        getComponent().storeSettings(data);
    }

    /**
     * As an inner class it reads the outer panel's propertySize, drawCount and changeSupport
     * directly.
     */
    final class ExportIntervalsVisualPanel1 extends javax.swing.JPanel {

        /**
         * Creates new form ExportIntervalsVisualPanel1
         */
        public ExportIntervalsVisualPanel1() {
            initComponents();
            // A single listener on both radio buttons; switching the choice changes the state of
            // both buttons, so the list is rebuilt twice with the same result.
            ItemListener listener = new ItemListener() {

                @Override
                public void itemStateChanged(ItemEvent e) {
                    fillTargets();
                }
            };
            radioPerDraw.addItemListener(listener);
            radioSummary.addItemListener(listener);
            // Fills the combo at construction, so isValid already has a selection to check.
            fillTargets();
        }

        @SuppressWarnings("unchecked")
        private void fillTargets() {
            boolean summary = radioSummary.isSelected();
            ArrayList<IntervalsReportConsumerFactory> factories = new ArrayList<IntervalsReportConsumerFactory>(5);
            for (IntervalsReportConsumerFactory f : Lookup.getDefault().lookupAll(IntervalsReportConsumerFactory.class)) {
                if (f.isSupported(summary, propertySize, drawCount)) {
                    factories.add(f);
                }
            }
            comboTarget.setModel(new DefaultComboBoxModel(factories.toArray()));
            // An empty model gets index -1 set explicitly, so isValid returns false.
            if (comboTarget.getModel().getSize() > 0) {
                comboTarget.setSelectedIndex(0);
            } else {
                comboTarget.setSelectedIndex(-1);
            }
            // Tells the wizard that the selection may have changed, so it evaluates isValid again.
            changeSupport.fireChange();
        }

        @Override
        public String getName() {
            return NbBundle.getMessage(ExportIntervalsWizardPanel1.class, "Step_REPORT_TYPE");
        }

        /**
         * This method is called from within the constructor to initialize the form.
         */
        @SuppressWarnings("unchecked")
        // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
        private void initComponents() {

            buttonGroup1 = new javax.swing.ButtonGroup();
            lblReportType = new javax.swing.JLabel();
            radioSummary = new javax.swing.JRadioButton();
            radioPerDraw = new javax.swing.JRadioButton();
            lblExport = new javax.swing.JLabel();
            comboTarget = new javax.swing.JComboBox();

            setLayout(new java.awt.GridBagLayout());

            org.openide.awt.Mnemonics.setLocalizedText(lblReportType, org.openide.util.NbBundle.getMessage(ExportIntervalsVisualPanel1.class, "ExportIntervalsVisualPanel1.lblReportType.text")); // NOI18N
            java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
            add(lblReportType, gridBagConstraints);

            // The button group keeps the two radio buttons mutually exclusive.
            buttonGroup1.add(radioSummary);
            radioSummary.setSelected(true);
            org.openide.awt.Mnemonics.setLocalizedText(radioSummary, org.openide.util.NbBundle.getMessage(ExportIntervalsVisualPanel1.class, "ExportIntervalsVisualPanel1.radioSummary.text")); // NOI18N
            gridBagConstraints = new java.awt.GridBagConstraints();
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
            gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
            add(radioSummary, gridBagConstraints);

            buttonGroup1.add(radioPerDraw);
            org.openide.awt.Mnemonics.setLocalizedText(radioPerDraw, org.openide.util.NbBundle.getMessage(ExportIntervalsVisualPanel1.class, "ExportIntervalsVisualPanel1.radioPerDraw.text")); // NOI18N
            gridBagConstraints = new java.awt.GridBagConstraints();
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = 1;
            gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
            gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
            add(radioPerDraw, gridBagConstraints);

            org.openide.awt.Mnemonics.setLocalizedText(lblExport, org.openide.util.NbBundle.getMessage(ExportIntervalsVisualPanel1.class, "ExportIntervalsVisualPanel1.lblExport.text")); // NOI18N
            gridBagConstraints = new java.awt.GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 2;
            gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
            gridBagConstraints.insets = new java.awt.Insets(20, 0, 0, 0);
            add(lblExport, gridBagConstraints);

            // Starts empty; fillTargets replaces this model.
            comboTarget.setModel(new javax.swing.DefaultComboBoxModel(new String[]{}));
            gridBagConstraints = new java.awt.GridBagConstraints();
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = 2;
            gridBagConstraints.gridwidth = 2;
            gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
            gridBagConstraints.insets = new java.awt.Insets(20, 5, 0, 0);
            add(comboTarget, gridBagConstraints);
        }// </editor-fold>//GEN-END:initComponents
        // Variables declaration//GEN-BEGIN:variables
        private javax.swing.ButtonGroup buttonGroup1;
        private javax.swing.JComboBox comboTarget;
        private javax.swing.JLabel lblExport;
        private javax.swing.JLabel lblReportType;
        private javax.swing.JRadioButton radioPerDraw;
        private javax.swing.JRadioButton radioSummary;
        // End of variables declaration//GEN-END:variables

        private void readSettings(ExportIntervalsWizard.Data data) {
            // Both radio buttons are set explicitly from Data, and fillTargets runs again, so the
            // list matches even when the selection did not change and no item event fired.
            radioSummary.setSelected(data.summaryReport);
            radioPerDraw.setSelected(!data.summaryReport);
            fillTargets();
        }

        private void storeSettings(ExportIntervalsWizard.Data data) {
            data.summaryReport = radioSummary.isSelected();
            // The combo model holds the factory objects themselves, so the selected item casts
            // straight back to a factory.
            data.factory = (IntervalsReportConsumerFactory) comboTarget.getSelectedItem();
            data.consumer = data.factory.createConsumer();
        }
    }
}
