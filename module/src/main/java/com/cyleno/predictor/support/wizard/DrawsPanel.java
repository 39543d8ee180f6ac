/*
 * First wizard step, where the user picks the draws a prediction will use, through the default
 * draw selector control. Changes to the selector's selectedDraws property are forwarded as wizard
 * change events. Validation requires at least ten selected draws. The selector's filter is read
 * from, and written back to, the PredictionSetup.
 */
package com.cyleno.predictor.support.wizard;

import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.ui.api.DrawSelector;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.openide.util.NbBundle;

class DrawsPanel extends AbstractWizardPanel {

	private final DrawSelector drawSelector = ControlsFactory.createDefaultDrawSelector();
	
	/**
	 * Creates new form DrawsPanel
	 */
	public DrawsPanel(final PredictionSetup settings) {
		super(settings);
		
		// Only the selectedDraws property affects validity, so changes to any other selector
		// property are ignored.
		drawSelector.addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if ("selectedDraws".equals(evt.getPropertyName())) {
					fireChange();
				}
			}
		});
		
		initComponents();
		
		// The selector goes into the placeholder panel created by initComponents, which must run
		// first or panelDrawSelector would still be null.
		panelDrawSelector.add(drawSelector.getComponent(), BorderLayout.CENTER);
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		lblDraws = new javax.swing.JLabel();
		panelDrawSelector = new javax.swing.JPanel();

		setLayout(new java.awt.GridBagLayout());

		lblDraws.setText(org.openide.util.NbBundle.getMessage(DrawsPanel.class, "DrawsPanel.lblDraws.text")); // NOI18N
		add(lblDraws, new java.awt.GridBagConstraints());

		panelDrawSelector.setLayout(new java.awt.BorderLayout());
		java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(3, 0, 0, 0);
		add(panelDrawSelector, gridBagConstraints);
	}// </editor-fold>//GEN-END:initComponents


	// Variables declaration//GEN-BEGIN:variables
	private javax.swing.JLabel lblDraws;
	private javax.swing.JPanel panelDrawSelector;

	// End of variables declaration//GEN-END:variables

	@Override
	protected boolean isInputValid() {
		// Besides returning the result, this sets or clears the step's error text each time the
		// wizard checks validity. For example, 9 draws shows Err_NotEnoughDraws and blocks the
		// step, while 10 clears the message.
		int drawCount = drawSelector.getSelectedDraws().size();
		
        if (drawCount < 10) {
        	setError(NbBundle.getMessage(DrawsPanel.class, "Err_NotEnoughDraws"));
            return false;
        } else {
            setError(null);
            return true;
        }    
	}

	@Override
	protected void loadSettings() {
		DrawFilter filter = settings.getDrawFilter();
		
		// With no stored filter, as on a first run, the selector keeps its default filter.
		if (null != filter) {
			drawSelector.setDrawFilter(filter);		
		}
	}

	@Override
	protected void storeSettings() {
		// Only reached through the adapter after isInputValid has passed.
		settings.setDrawFilter(drawSelector.getDrawFilter());
	}
}
