/*
 * Third wizard step. It shows the current predictor's own configurator component and uses the
 * configurator's validity as the step's validity. Configurator change events are forwarded to the
 * wizard, and leaving the step applies the edits.
 */
package com.cyleno.predictor.support.wizard;

import com.cyleno.predictor.api.Configurator;
import com.cyleno.predictor.api.Predictor;

import java.awt.BorderLayout;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class PredictorSettingsPanel extends AbstractWizardPanel {

	private Configurator config;
	private final ChangeListener configListener;

	/**
	 * Creates new form PredictorSettingsPanel
	 */
	public PredictorSettingsPanel(PredictionSetup settings) {
		super(settings);

		initComponents();

		configListener = new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				fireChange();
			}
		};
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		setLayout(new java.awt.BorderLayout());
	}// </editor-fold>//GEN-END:initComponents

	@Override
	protected boolean isInputValid() {
		// False until loadSettings has run at least once.
		return null != config && config.isValid();
	}

	@Override
	protected void loadSettings() {
		// The predictor can change on the previous step, so each visit removes the old component
		// and listener before attaching the current configurator's. This keeps listeners from
		// doubling and components from stacking up.
		if (null != config) {
			removeAll();
			config.removeChangeListener(configListener);
		}
		
		Predictor p = settings.getPredictor();
		
		config = p.getConfigurator();
		config.addChangeListener(configListener);
		add(config.getVisualComponent(), BorderLayout.CENTER);
	}

	@Override
	protected void storeSettings() {
		if (null != config) {
			config.apply();
		}
	}
}
