package com.cyleno.filtering.complex.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;

/**
 * The run button of a tab; its tooltip tells why the complex filter cannot run.
 */
class ExecuteButton extends JButton {

    ExecuteButton(final AbstractFilterTab tab) {
        tab.addPropertyChangeListener(AbstractFilterTab.PROP_FILTER_VALID, new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                setToolTipText(tab.isFilterValid() ? null : tab.getValidationMessage());
            }
        });
    }
}
