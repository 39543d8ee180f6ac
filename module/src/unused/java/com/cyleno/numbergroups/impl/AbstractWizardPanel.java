/*
 * Base Swing panel for one step of a NetBeans wizard, exposed to the wizard through an inner
 * WizardDescriptor.Panel adapter returned by getPanel. The adapter's readSettings and
 * storeSettings record the descriptor and delegate to the subclass's loadSettings and
 * storeSettings, while isValid delegates to isInputValid. Document and item events from the
 * subclass's input fields all funnel into fireChange, which notifies the wizard's change listeners
 * so it asks isValid again. Hint and error messages reach the descriptor only once readSettings
 * has stored it.
 */
package com.cyleno.numbergroups.impl;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.WizardDescriptor;
import org.openide.util.ChangeSupport;
import org.openide.util.HelpCtx;

abstract class AbstractWizardPanel extends JPanel implements DocumentListener, ItemListener {
    /**
     * Passed in by the caller and read or written by subclasses in loadSettings and storeSettings.
     */
    protected final WizardIterator.Data data;

    protected AbstractWizardPanel(final WizardIterator.Data data) {
        this.data = data;
    }

    public final WizardDescriptor.Panel<WizardDescriptor> getPanel() {
        return panelImpl;
    }

    protected abstract boolean isInputValid();

    protected abstract void loadSettings();

    protected abstract void storeSettings();

    protected final void setHint(final String msg) {
        putProperty(WizardDescriptor.PROP_INFO_MESSAGE, msg);
    }

    protected final void setError(final String msg) {
        putProperty(WizardDescriptor.PROP_ERROR_MESSAGE, msg);
    }

    protected final void fireChange() {
        panelImpl.changeSupport.fireChange();
    }

    private void putProperty(final String propName, final Object value) {
        // Before the first readSettings call there is no descriptor, so a hint or error set during
        // construction is dropped instead of raising a NullPointerException.
        if (null == panelImpl.descriptor) {
            return;
        }
        panelImpl.descriptor.putProperty(propName, value);
    }

    @Override
    public void insertUpdate(final DocumentEvent e) {
        fireChange();
    }

    @Override
    public void removeUpdate(final DocumentEvent e) {
        fireChange();
    }

    @Override
    public void changedUpdate(final DocumentEvent e) {
        fireChange();
    }

    @Override
    public void itemStateChanged(final ItemEvent e) {
        fireChange();
    }

    /**
     * Created with the panel, so getPanel returns the same adapter, and the same listener list, on
     * every call.
     */
    private final PanelImpl panelImpl = new PanelImpl();

    private class PanelImpl implements WizardDescriptor.Panel<WizardDescriptor> {
        private WizardDescriptor descriptor;
        /**
         * The adapter is the event source, so listeners receive the WizardDescriptor.Panel rather
         * than the Swing component.
         */
        private final ChangeSupport changeSupport = new ChangeSupport(this);

        public Component getComponent() {
            return AbstractWizardPanel.this;
        }

        public HelpCtx getHelp() {
            return new HelpCtx(AbstractWizardPanel.class);
        }

        @Override
        public void readSettings(final WizardDescriptor settings) {
            descriptor = settings;
            AbstractWizardPanel.this.loadSettings();
        }

        @Override
        public void storeSettings(final WizardDescriptor settings) {
            // While isInputValid fails, nothing is written and the descriptor kept from the last
            // call stays in place.
            if (!AbstractWizardPanel.this.isInputValid()) {
                return;
            }

            descriptor = settings;
            AbstractWizardPanel.this.storeSettings();
        }

        public boolean isValid() {
            return AbstractWizardPanel.this.isInputValid();
        }

        public void addChangeListener(final ChangeListener l) {
            changeSupport.addChangeListener(l);
        }

        public void removeChangeListener(final ChangeListener l) {
            changeSupport.removeChangeListener(l);
        }
    }
}
