/*
 * Edits one filter condition as a row made of a parameter combo, an operator combo and a value
 * text field. The combos are filled from Parameter.list and Operator.list. They are then preset
 * from a given Condition, or, with no condition, left at their first items with the value "1".
 * Every edit is republished as a "filterSettings" property change, which ConditionListPanel
 * relays. getCondition and validate read the current widget state each time they are called.
 */
package com.cyleno.stats.impl.filter;

import com.cyleno.filtering.api.FilterValidationResult;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.util.NbBundle;

class ConditionPanel extends javax.swing.JPanel
        implements ItemListener, DocumentListener {

    public ConditionPanel(Condition condition) {
        initComponents();
        initCombos();
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        if (null != condition) {
            comboParam.setSelectedItem(condition.getParameter());
            comboOperator.setSelectedItem(condition.getOperator());
            txtValue.setText(condition.getValue());
        } else {
            // Overrides the "0" set by initComponents, so a new row starts at 1.
            txtValue.setText("1");
        }

        // Listeners are attached after the initial values are set, so building a row fires no
        // change.
        comboParam.addItemListener(this);
        comboOperator.addItemListener(this);
        txtValue.getDocument().addDocumentListener(this);
    }

    private void initCombos() {
        // DefaultComboBoxModel selects the first element added, so each combo starts with a
        // selection even when no condition is given.
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        for (Parameter p : Parameter.list()) {
            model.addElement(p);
        }
        comboParam.setModel(model);

        model = new DefaultComboBoxModel();
        for (Operator o : Operator.list()) {
            model.addElement(o);
        }
        comboOperator.setModel(model);

    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        comboParam = new javax.swing.JComboBox();
        comboOperator = new javax.swing.JComboBox();
        txtValue = new javax.swing.JTextField();

        setLayout(new java.awt.GridBagLayout());

        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 10);
        add(comboParam, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 10);
        add(comboOperator, gridBagConstraints);

        txtValue.setColumns(10);
        txtValue.setText("0");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        add(txtValue, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    void validate(FilterValidationResult fvr) {
        // The checks run in order: a parameter must be chosen, then an operator, and each missing
        // choice ends the check early. Finally the text must pass both the parameter's and the
        // operator's value checks, the same test as Condition.isValid.
        Parameter param = (Parameter) comboParam.getSelectedItem();
        if (null == param) {
            fvr.addError(NbBundle.getMessage(ConditionPanel.class, "Err_NoParamSelected"));
            return;
        }
        Operator op = (Operator) comboOperator.getSelectedItem();
        if (null == op) {
            fvr.addError(NbBundle.getMessage(ConditionPanel.class, "Err_NoOperator"));
            return;
        }
        String strValue = txtValue.getText();
        if (!param.isValidValue(strValue) || !op.isValidValue(strValue)) {
            fvr.invalidate();
            fvr.addError(NbBundle.getMessage(ConditionPanel.class, "Err_InvalidParam"));
        }
    }

    Condition getCondition() {
        Condition c = new Condition();
        Parameter p = (Parameter) comboParam.getSelectedItem();
        c.setParameter(p);
        c.setOperator((Operator) comboOperator.getSelectedItem());
        // The text is normalized by the chosen parameter's format before it is stored in the
        // condition.
        c.setValue(p.format(txtValue.getText()));
        return c;
    }

    @Override
    public boolean requestFocusInWindow() {
        // Focus goes to the parameter combo, the first field of the row. ConditionListPanel uses
        // this after adding a row.
        return comboParam.requestFocusInWindow();
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JComboBox comboOperator;
    private javax.swing.JComboBox comboParam;
    private javax.swing.JTextField txtValue;
    // End of variables declaration//GEN-END:variables
    @Override
    public void itemStateChanged(ItemEvent e) {
        // JComboBox sends item events for both the deselected and the newly selected item, so one
        // combo change fires twice.
        fireValueChanged();
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        // Every typed or deleted character fires a change, so listeners see each intermediate
        // value of the text.
        fireValueChanged();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        fireValueChanged();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        fireValueChanged();
    }

    private void fireValueChanged() {
        // Old false and new true always differ, so PropertyChangeSupport never suppresses the
        // event as unchanged.
        firePropertyChange("filterSettings", false, true);
    }
}
