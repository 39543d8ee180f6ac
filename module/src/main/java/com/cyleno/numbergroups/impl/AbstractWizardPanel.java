/*
 * Lets a Swing panel act as its own NetBeans wizard step through the inner PanelImpl adapter.
 * Subclasses register this panel as a document or item listener on their inputs, and each such
 * event fires a change so the wizard calls isValid, which runs isInputValid again. readSettings
 * records the WizardDescriptor before loadSettings runs. Hint and error texts are written to that
 * descriptor as properties.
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

/** Base class for all wizard panels. */
abstract class AbstractWizardPanel extends JPanel
        implements DocumentListener, ItemListener {

    protected final WizardIterator.Data data;
    private final PanelImpl panelImpl = new PanelImpl();

    protected AbstractWizardPanel(WizardIterator.Data data1) {
        this.data = data1;
    }

    public final WizardDescriptor.Panel<WizardDescriptor> getPanel() {
        return panelImpl;
    }

    protected abstract boolean isInputValid();

    protected abstract void loadSettings();

    protected abstract void storeSettings();

    protected final void setHint(String msg) {
        // The NetBeans wizard reads these property names to show an info or error line for the
        // panel.
        putProperty("WizardPanel_infoMessage", msg);
    }

    protected final void setError(String msg) {
        putProperty("WizardPanel_errorMessage", msg);
    }

    protected final void fireChange() {
        panelImpl.changeSupport.fireChange();
    }

    private void putProperty(String propName, Object value) {
        // Before the first readSettings there is no descriptor, so hints and errors set earlier
        // are dropped.
        if (null == panelImpl.descriptor) {
            return;
        }
        panelImpl.descriptor.putProperty(propName, value);
    }

    public void insertUpdate(DocumentEvent e) {
        fireChange();
    }

    public void removeUpdate(DocumentEvent e) {
        fireChange();
    }

    public void changedUpdate(DocumentEvent e) {
        fireChange();
    }

    public void itemStateChanged(ItemEvent e) {
        fireChange();
    }

    //Wizard panel implementation
    private class PanelImpl implements WizardDescriptor.Panel<WizardDescriptor> {

        private WizardDescriptor descriptor;
        private final ChangeSupport changeSupport = new ChangeSupport(this);

        PanelImpl() {
        }

        public Component getComponent() {
            // The wizard shows the outer panel itself.
            return AbstractWizardPanel.this;
        }

        public HelpCtx getHelp() {
            return new HelpCtx(AbstractWizardPanel.class.getName());
        }

        public void readSettings(WizardDescriptor settings) {
            descriptor = settings;
            loadSettings();
        }

        public void storeSettings(WizardDescriptor settings) {
            // Invalid input is never stored, and the descriptor reference is not updated in that
            // case either.
            if (isInputValid()) {
                descriptor = settings;
                AbstractWizardPanel.this.storeSettings();
            }
        }

        public boolean isValid() {
            return AbstractWizardPanel.this.isInputValid();
        }

        public void addChangeListener(ChangeListener l) {
            changeSupport.addChangeListener(l);
        }

        public void removeChangeListener(ChangeListener l) {
            changeSupport.removeChangeListener(l);
        }
    }
}
