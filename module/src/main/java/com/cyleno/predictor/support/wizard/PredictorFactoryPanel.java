/*
 * Second wizard step. It lists every PredictorFactory registered in the global Lookup in a combo
 * box and shows the chosen factory's description below it. Changing the selection refreshes the
 * description and fires a wizard change. When the step is left, the chosen factory is handed to
 * the setup, which creates the predictor that the next step configures.
 */
package com.cyleno.predictor.support.wizard;

import com.cyleno.predictor.api.PredictorFactory;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.DefaultComboBoxModel;

import org.openide.util.Lookup;

class PredictorFactoryPanel extends AbstractWizardPanel {

    /**
     * Creates new form PredictorFactoryPanel
     */
    public PredictorFactoryPanel(PredictionSetup settings) {
		super(settings);
		
        initComponents();

        // Copied into a list so it can be sorted. The order comes from the factories' natural
        // ordering.
        ArrayList<PredictorFactory> factories = new ArrayList<PredictorFactory>(Lookup.getDefault().lookupAll(PredictorFactory.class));
        
        Collections.sort(factories);

        comboType.setModel(new DefaultComboBoxModel(factories.toArray()));
        // With no registered factory, the combo stays empty, the selected index is -1, and
        // isInputValid keeps the step blocked.
        if (!factories.isEmpty()) {
            comboType.setSelectedIndex(0);
        }
        
		// Added after the initial selection, so that selection fires no change. The
		// onFactoryChange call at the end of the constructor fills in the first description
		// instead.
		comboType.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Switching items sends DESELECTED for the old item and SELECTED for the new one.
				// Skipping the first event gives exactly one change and one description update per
				// switch.
				if (e.getStateChange() == ItemEvent.DESELECTED) return;
				
				fireChange();
				onFactoryChange();
			}
		});

		onFactoryChange();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        lblType = new javax.swing.JLabel();
        comboType = new javax.swing.JComboBox<PredictorFactory>();
        txtDescription = new javax.swing.JTextArea();

        setLayout(new java.awt.GridBagLayout());

        lblType.setText(org.openide.util.NbBundle.getMessage(PredictorFactoryPanel.class, "PredictorFactoryPanel.lblType.text")); // NOI18N
        add(lblType, new java.awt.GridBagConstraints());

        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 3, 0, 0);
        add(comboType, gridBagConstraints);

        txtDescription.setColumns(20);
        txtDescription.setEditable(false);
        txtDescription.setLineWrap(true);
        txtDescription.setRows(5);
        txtDescription.setWrapStyleWord(true);
        txtDescription.setOpaque(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 3, 0, 0);
        add(txtDescription, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents


    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JComboBox<PredictorFactory> comboType;
    private javax.swing.JLabel lblType;
    private javax.swing.JTextArea txtDescription;
    // End of variables declaration//GEN-END:variables

	@Override
	protected boolean isInputValid() {
		return comboType.getSelectedIndex() >= 0;
	}

	@Override
	protected void loadSettings() {
		PredictorFactory pf = settings.getPredictorFactory();
		
		if (null != pf) {
			// Because the combo is not editable, this selects pf only if an equal item is in the
			// list, and a real switch runs the item listener. Otherwise the current selection is
			// kept.
			comboType.setSelectedItem(pf);
		}
	}

	@Override
	protected void storeSettings() {
		// Not null here, because the adapter only stores after isInputValid has seen an index of
		// at least 0.
		PredictorFactory pf = (PredictorFactory) comboType.getSelectedItem();
		
		settings.setPredictorFactory(pf);
	}
	
	private void onFactoryChange() {
		PredictorFactory pf = (PredictorFactory) comboType.getSelectedItem();
		
		// An empty model gives a null item, which clears the description.
		if (null == pf) {
			txtDescription.setText(null);
		} else {
			txtDescription.setText(pf.getDescription());
		}
	}
}
