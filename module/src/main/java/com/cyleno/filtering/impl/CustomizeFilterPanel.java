/*
 * Shows a filter's customizer in a dialog, with a hint below it that reports the current
 * validation result. Every settings change from the customizer re-runs validation, which refreshes
 * the hint and enables or disables OK. Changes are applied only after the dialog closes with OK
 * and the settings still pass validation.
 */
package com.cyleno.filtering.impl;

import com.cyleno.core.api.TicketFactory;
import com.cyleno.filtering.api.FilterCustomizer;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.ui.api.TaskInputSelector;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.NbBundle;

/**
 * Dialog with a filter's customizer; OK applies the changes when they are valid.
 */
public class CustomizeFilterPanel extends JPanel {

    private final FilterCustomizer customizer;
    private final JPanel panelHint = new JPanel(new BorderLayout());
    private DialogDescriptor dd;

    public CustomizeFilterPanel(FilterSettings filter, TaskInputSelector previewTickets, TicketFactory factory) {
        super(new BorderLayout(5, 5));
        customizer = filter.createCustomizer();
        add(customizer, BorderLayout.CENTER);
        add(panelHint, BorderLayout.SOUTH);
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        customizer.addPropertyChangeListener(FilterCustomizer.PROP_FILTER_SETTINGS, new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                revalidateCustomizer();
            }
        });
    }

    private boolean revalidateCustomizer() {
        // A new result each time, so messages from earlier edits do not carry over.
        FilterValidationResult fvr = Accessor.DEFAULT.createFilterValidationResult();
        customizer.validate(fvr);
        JComponent hint = Accessor.DEFAULT.toSimpleComponent(fvr);
        // The old hint is removed before the new one is added, and revalidate and repaint make the
        // swap visible.
        panelHint.removeAll();
        panelHint.add(hint, BorderLayout.WEST);
        panelHint.revalidate();
        panelHint.repaint();
        // Before showDialog the descriptor is null, so only the hint is updated.
        if (null != dd) {
            dd.setValid(fvr.isValid());
        }
        return fvr.isValid();
    }

    /**
     * True when the user confirmed valid changes, which are then applied.
     */
    public boolean showDialog() {
        dd = new DialogDescriptor(this, customizer.getFilterSettings().getDisplayName());
        // Validates once before showing, so OK starts disabled when the settings are already
        // invalid.
        revalidateCustomizer();
        DialogDisplayer.getDefault().createDialog(dd).setVisible(true);
        // Validity is checked again after closing, so a dialog closed with OK still applies
        // nothing unless the settings pass.
        if (DialogDescriptor.OK_OPTION != dd.getValue() || !revalidateCustomizer()) {
            return false;
        }
        customizer.applyChanges();
        return true;
    }
}
