/*
 * Base Swing panel for the lottery wizard steps, exposed to a NetBeans WizardDescriptor through an
 * inner AsynchronousValidatingPanel adapter. The adapter forwards readSettings, storeSettings,
 * isValid and the validation hooks to abstract or overridable methods. It also keeps the latest
 * descriptor, so setHint and setError can post info and error messages. Subclasses call fireChange
 * when their input changes, so the wizard asks isValid again. In a new-lottery panel, the first
 * readSettings calls initSettings; later visits, and every visit in editor mode, call
 * loadSettings.
 */
package com.cyleno.newlottery.ui;

import com.cyleno.newlottery.LotteryData;

import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.WizardValidationException;
import org.openide.util.ChangeSupport;
import org.openide.util.HelpCtx;

abstract class AbstractPanel extends JPanel {

	private class PanelImpl implements WizardDescriptor.AsynchronousValidatingPanel<WizardDescriptor> {

		/**
		 * Stays null until the wizard first reads or stores settings; until then, hints and errors
		 * are dropped.
		 */
		private WizardDescriptor descriptor;
		private final ChangeSupport changeSupport = new ChangeSupport(this);

		PanelImpl() {
		}

		public Component getComponent() {
			return AbstractPanel.this;
		}

		public HelpCtx getHelp() {
			return helpCtx;
		}

		public void readSettings(WizardDescriptor settings) {
			this.descriptor = settings;
			if (isLoaded || isEditor) {
				loadSettings();
			} else {
				isLoaded = true;
				initSettings();
			}
		}

		public void storeSettings(WizardDescriptor settings) {
			this.descriptor = settings;
			AbstractPanel.this.storeSettings();
		}

		public boolean isValid() {
			return isInputValid();
		}

		public void addChangeListener(ChangeListener l) {
			changeSupport.addChangeListener(l);
		}

		public void removeChangeListener(ChangeListener l) {
			changeSupport.removeChangeListener(l);
		}

		/**
		 * NetBeans calls prepareValidation on the event thread and then validate off it;
		 * afterValidate is posted back to the event thread from finally, so it runs even when
		 * doValidate throws.
		 */
		public void validate() throws WizardValidationException {
			try {
				AbstractPanel.this.doValidate();
			} finally {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
		            public void run() {
						afterValidate();
		            }
				});
			}
		}

		public void prepareValidation() {
			beforeValidate();
		}

	}

	private final PanelImpl panelImpl = new PanelImpl();
	protected final LotteryData config;
	/**
	 * Becomes true on the first non-editor readSettings and never goes back to false.
	 */
	private boolean isLoaded = false;
	private final boolean isEditor;
	private final HelpCtx helpCtx;

	protected AbstractPanel(LotteryData config, boolean isEditor) {
		// The help page is chosen by mode: the edit help for editors and the new-lottery help
		// otherwise.
		this(config, isEditor, isEditor ? SetupWizardIterator.HELP_ID_EDIT : SetupWizardIterator.HELP_ID_NEW);
	}

	protected AbstractPanel(LotteryData config, boolean isEditor, HelpCtx helpCtx) {
		this.config = config;
		this.isEditor = isEditor;
		this.helpCtx = helpCtx;
	}

	public final WizardDescriptor.AsynchronousValidatingPanel<WizardDescriptor> getPanel() {
		return panelImpl;
	}

	protected abstract boolean isInputValid();
	protected abstract void initSettings();
	protected abstract void loadSettings();
	protected abstract void storeSettings();

	protected final void setHint(String msg) {
		putProperty(WizardDescriptor.PROP_INFO_MESSAGE, msg);
	}

	protected final void setError(String msg) {
		putProperty(WizardDescriptor.PROP_ERROR_MESSAGE, msg);
	}

	protected final void fireChange() {
		panelImpl.changeSupport.fireChange();
	}

	private void putProperty(String propName, Object value) {
		// Messages set before the descriptor is known are silently ignored.
		if (null == panelImpl.descriptor) {
			return;
		}
		panelImpl.descriptor.putProperty(propName, value);
	}

	protected final boolean isLoaded() {
		return isLoaded;
	}

	protected final boolean isEditor() {
		return isEditor;
	}

	/**
	 * Hooks with empty defaults: beforeValidate runs on the event thread, doValidate may throw
	 * WizardValidationException to block the step, and afterValidate runs on the event thread
	 * after either outcome.
	 */
	protected void beforeValidate() {}
	protected void doValidate() throws WizardValidationException {}
	protected void afterValidate() {}

}
