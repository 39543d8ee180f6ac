/*
 * Wizard step that embeds a GroupsCustomizer for the wizard's group list and writes the edited
 * groups back into it. loadSettings creates the customizer and relays its validation events as
 * wizard change events, isInputValid reports the latest message, and storeSettings replaces the
 * contents of data.groups.
 */
package com.cyleno.numbergroups.impl;

import com.cyleno.numbergroups.api.NumberGroupSet;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Wizard panel for editing number groups.
 * 
 * @see WizardIterator
 */
class GroupsWizardPanel extends AbstractWizardPanel {

    private GroupsCustomizer customizer;

    public GroupsWizardPanel(WizardIterator.Data data) {
        super(data);
        initComponents();
    }

    private void initComponents() {
        setLayout(new BorderLayout());
    }

    @Override
    protected boolean isInputValid() {
        // Before loadSettings has created the customizer, the input counts as valid and no error
        // is shown.
        final String validationMessage = null == customizer ? null : customizer.getValidationMessage();

        setError(validationMessage);

        return null == validationMessage;
    }

    @Override
    protected void loadSettings() {
        // The customizer is created only once, so revisiting the step keeps the edits; the "dummy"
        // name carries into getNumberGroupSet's result, but storeSettings copies only its groups.
        if (null == customizer) {
            this.customizer = new GroupsCustomizer(Accessor.DEFAULT.createNumberGroupSet("dummy", data.groups), true);
            removeAll();
            add(customizer, BorderLayout.CENTER);

            customizer.addPropertyChangeListener(GroupsCustomizer.PROP_VALIDATION_MESSAGE, new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    fireChange();
                }
            });
        }
    }

    @Override
    protected void storeSettings() {
        // Needs loadSettings to have run first; data.groups is cleared and refilled in place
        // rather than replaced.
        final NumberGroupSet newSet = customizer.getNumberGroupSet();

        data.groups.clear();
        data.groups.addAll(newSet.getGroups());
    }
}
