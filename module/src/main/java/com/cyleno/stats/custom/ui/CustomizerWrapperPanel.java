package com.cyleno.stats.custom.ui;

import com.cyleno.filtering.api.FilterCustomizer;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.stats.custom.CustomAnalyzer;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;

/**
 * Shows the customizer of one filter of a custom analyzer; its changes are applied to the filter
 * at once and reported to the analyzer.
 */
class CustomizerWrapperPanel extends JPanel {

    CustomizerWrapperPanel(final CustomAnalyzer customAnalyzer, final FilterSettings filter) {
        super(new BorderLayout());
        final FilterCustomizer customizer = filter.createCustomizer();
        customizer.addPropertyChangeListener(FilterCustomizer.PROP_FILTER_SETTINGS, new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                if (!customAnalyzer.isReadonly()) {
                    customizer.applyChanges();
                    customAnalyzer.notifyFilterConditionChanged(filter);
                }
            }
        });
        customizer.setEnabled(!customAnalyzer.isReadonly());
        add(customizer, BorderLayout.NORTH);
    }
}
