/*
 * Wizard step where the user names the number group and picks where it appears: analyzers,
 * evaluators and the matrix. loadSettings copies the shared wizard data into the controls,
 * storeSettings writes them back with the name trimmed, and isInputValid keeps the step invalid
 * while the trimmed name is empty, showing an error message. The panel itself is added as a
 * document listener on the name field, so its base class must implement DocumentListener.
 */
package com.cyleno.numbergroups.impl;

import org.openide.util.NbBundle;

class OptionsWizardPanel extends AbstractWizardPanel {

	public OptionsWizardPanel(WizardIterator.Data data) {
		super(data);
		initComponents();

		// txtName exists only after initComponents, so the listener must be added after that call.
		txtName.getDocument().addDocumentListener(this);
	}

	/**
	 * Two-column grid: labels right-aligned in column 0 and inputs left-aligned in column 1 across
	 * rows 0 to 3; only the name field stretches, through weightx 1.
	 */
	private void initComponents() {
		java.awt.GridBagConstraints gridBagConstraints;

		lblName = new javax.swing.JLabel();
		txtName = new javax.swing.JTextField();
		lblShowIn = new javax.swing.JLabel();
		checkAnalyzers = new javax.swing.JCheckBox();
		checkEvaluators = new javax.swing.JCheckBox();
		checkMatrix = new javax.swing.JCheckBox();

		setLayout(new java.awt.GridBagLayout());

		lblName.setText(org.openide.util.NbBundle.getMessage(OptionsWizardPanel.class, 
			"OptionsWizardPanel.lblName.text")); // NOI18N
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		add(lblName, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
		add(txtName, gridBagConstraints);

		lblShowIn.setText(org.openide.util.NbBundle.getMessage(OptionsWizardPanel.class, 
			"OptionsWizardPanel.lblShowIn.text")); // NOI18N
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		// The larger top inset sets the options block apart from the name row.
		gridBagConstraints.insets = new java.awt.Insets(10, 0, 0, 0);
		add(lblShowIn, gridBagConstraints);

		checkAnalyzers.setText(org.openide.util.NbBundle.getMessage(OptionsWizardPanel.class, 
			"OptionsWizardPanel.checkAnalyzers.text")); // NOI18N
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(10, 5, 0, 0);
		add(checkAnalyzers, gridBagConstraints);

		checkEvaluators.setText(org.openide.util.NbBundle.getMessage(OptionsWizardPanel.class, 
			"OptionsWizardPanel.checkEvaluators.text")); // NOI18N
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
		add(checkEvaluators, gridBagConstraints);

		checkMatrix.setText(org.openide.util.NbBundle.getMessage(OptionsWizardPanel.class, 
			"OptionsWizardPanel.checkMatrix.text")); // NOI18N
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
		add(checkMatrix, gridBagConstraints);
	}

	@Override
	protected boolean isInputValid() {
		// Trimming makes a name of only spaces count as empty.
		String name = txtName.getText().trim();
		if (name.isEmpty()) {
			setError(NbBundle.getMessage(OptionsWizardPanel.class,
					"Err_EnterGroupName"));
			return false;
		}

		// Clears any error from an earlier invalid check.
		setError(null);
		return true;
	}

	@Override
	protected void loadSettings() {
		txtName.setText(data.displayName);
		checkAnalyzers.setSelected(data.analyzer);
		checkEvaluators.setSelected(data.evaluator);
		checkMatrix.setSelected(data.matrix);
	}

	@Override
	protected void storeSettings() {
		// Stores the trimmed name, the same text isInputValid checked.
		data.displayName = txtName.getText().trim();
		data.analyzer = checkAnalyzers.isSelected();
		data.evaluator = checkEvaluators.isSelected();
		data.matrix = checkMatrix.isSelected();
	}

	/**
	 * All controls are created in initComponents, which the constructor calls before using any of
	 * them.
	 */
	private javax.swing.JCheckBox checkAnalyzers;
	private javax.swing.JCheckBox checkEvaluators;
	private javax.swing.JCheckBox checkMatrix;
	private javax.swing.JLabel lblName;
	private javax.swing.JLabel lblShowIn;
	private javax.swing.JTextField txtName;

}
