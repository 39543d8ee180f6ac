/*
 * Second wizard step: shows the customizer of the consumer that the first step stored in Data and
 * tracks whether its settings are valid. readSettings moves the validity listener from the
 * previous consumer's customizer to the current one. The customizer reports validity through a
 * "settings_valid" property change, which this panel keeps in inputValid and returns from isValid.
 * storeSettings writes nothing, because the consumer object already in Data carries its own
 * configuration.
 */
package com.cyleno.stats.impl.analyzer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.util.ChangeSupport;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

class ExportIntervalsWizardPanel2 implements WizardDescriptor.Panel<ExportIntervalsWizard.Data> {

    private ExportIntervalsVisualPanel2 component;
    private IntervalsReportConsumer consumer;
    private final ChangeSupport changeSupport = new ChangeSupport(this);
    /**
     * Starts false, so the step stays invalid until the customizer fires settings_valid.
     */
    private boolean inputValid = false;
    private final PropertyChangeListener validityListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            if ("settings_valid".equals(evt.getPropertyName())) {
                // The new value is unboxed from a Boolean, and fireChange makes the wizard read
                // isValid again.
                inputValid = (Boolean)evt.getNewValue();
                changeSupport.fireChange();
            }
        }
    };

    @Override
    public Component getComponent() {
        if (component == null) {
            component = new ExportIntervalsVisualPanel2();
        }
        return component;
    }

    @Override
    public HelpCtx getHelp() {
        return new HelpCtx("com.cyleno.stats.impl.analyzer.IntervalsReportConsumer");
    }
    @Override
    public boolean isValid() {
        return inputValid;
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
        // Detaches from the old customizer first, so a consumer left behind by going back can no
        // longer change this step's validity.
        if (consumer != null) {
            consumer.getCustomizer().removePropertyChangeListener(validityListener);
        }
        // A different consumer has a customizer whose state is unknown, so validity resets to
        // false until it reports; the same consumer keeps its last reported state.
        if (consumer != data.consumer) {
            inputValid = false;
            changeSupport.fireChange();
        }
        consumer = data.consumer;
        JPanel panel = (JPanel) getComponent();
        // The customizer goes at the top of the panel's BorderLayout.
        panel.add(consumer.getCustomizer(), BorderLayout.NORTH);
        consumer.getCustomizer().addPropertyChangeListener(validityListener);
    }

    @Override
    public void storeSettings(ExportIntervalsWizard.Data data) {
    }

    final class ExportIntervalsVisualPanel2 extends JPanel {

       public ExportIntervalsVisualPanel2() {
            setLayout(new BorderLayout());
        }

        @Override
        public String getName() {
            return NbBundle.getMessage(ExportIntervalsWizardPanel2.class, "Step_TARGET");
        }
    }
}
