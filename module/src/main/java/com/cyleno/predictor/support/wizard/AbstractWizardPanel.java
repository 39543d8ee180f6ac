/*
 * Base class for the steps of the prediction wizard. Each subclass is a Swing panel that holds the
 * inputs, and the inner adapter presents that panel to the NetBeans wizard as a finishable panel.
 * When a step is shown, the wizard calls readSettings: the adapter keeps the descriptor, and the
 * subclass fills its controls from the shared PredictionSetup. When the step is left,
 * storeSettings copies values back only if isInputValid holds. Edits reach the wizard through
 * fireChange, and the wizard then asks isValid and isFinishPanel again.
 */
package com.cyleno.predictor.support.wizard;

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

public abstract class AbstractWizardPanel extends JPanel implements DocumentListener, ItemListener {
	protected final PredictionSetup settings;

	protected AbstractWizardPanel(PredictionSetup settings) {
		this.settings = settings;
	}
	
	/**
	 * Created together with the panel, so getPanel always returns the same adapter, and its
	 * listeners and descriptor stay in place between visits.
	 */
	private final PanelImpl panelImpl = new PanelImpl();

    public final WizardDescriptor.Panel<WizardDescriptor> getPanel() {
        return panelImpl;
    }

    protected abstract boolean isInputValid();

    protected abstract void loadSettings();

    protected abstract void storeSettings();

    /**
     * The hint, warning and error setters write wizard properties that the dialog shows under the
     * step. Until readSettings has supplied a descriptor, these calls do nothing.
     */
    protected final void setHint(String msg) {
    	putProperty(WizardDescriptor.PROP_INFO_MESSAGE, msg);
    }

    protected final void setWarning(String msg) {
    	putProperty(WizardDescriptor.PROP_WARNING_MESSAGE, msg);
    }

    protected final void setError(String msg) {
    	putProperty(WizardDescriptor.PROP_ERROR_MESSAGE, msg);
    }

    protected final void fireChange() {
    	panelImpl.changeSupport.fireChange();
    }

    private void putProperty(String propName, Object value) {
    	// Covers calls made before the wizard has shown this step, such as a change fired while
    	// the controls are still being built.
    	if (null == panelImpl.descriptor) return;

    	panelImpl.descriptor.putProperty(propName, value);
    }

    /**
     * Subclasses can register the panel itself on text documents and item selectables. Each edit
     * or selection then fires a change, and the wizard checks isValid again.
     */
    @Override
    public void insertUpdate(DocumentEvent e) {
    	fireChange();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
    	fireChange();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
    	fireChange();
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
    	fireChange();
    }
    
    /**
     * Finish is offered on any step once the whole setup is complete, not only on the last step.
     * Subclasses may override this to narrow it.
     */
    protected boolean isFinishEnabled() {
        return settings.isValid();
    }

    private class PanelImpl implements WizardDescriptor.FinishablePanel<WizardDescriptor> {
        private WizardDescriptor descriptor;
        private final ChangeSupport changeSupport = new ChangeSupport(this);

        @Override
        public Component getComponent() {
            return AbstractWizardPanel.this;
        }

        @Override
        public HelpCtx getHelp() {
        	// Every step uses the same help id, the base class name, which show also sets on the
        	// descriptor.
        	return new HelpCtx(AbstractWizardPanel.class.getName());
        }

        @Override
        public void readSettings(WizardDescriptor settings) {
            descriptor = settings;
            loadSettings();
        }

        @Override
        public void storeSettings(WizardDescriptor settings) {
        	// Input that fails validation is never copied into the setup. For example, with fewer
        	// than ten draws selected, the previously stored filter stays unchanged.
        	if (!isInputValid()) return;

            descriptor = settings;
            AbstractWizardPanel.this.storeSettings();
        }

        @Override
        public boolean isValid() {
            return isInputValid();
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
		public boolean isFinishPanel() {
            return isFinishEnabled();
		}
    }
}
