package com.cyleno.filtering.api;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.SpinnerModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Base panel for editing one filter's settings. A change in a tracked control fires the
 * "filterSettings" property; the host then validates, applies the changes and rebuilds filters.
 */
public abstract class FilterCustomizer<S extends FilterSettings, F extends TicketFilter> extends JPanel {

    public static final String PROP_FILTER_SETTINGS = "filterSettings";

    private final S settings;

    protected FilterCustomizer(S settings) {
        this.settings = settings;
        setOpaque(false);
    }

    public final S getFilterSettings() {
        return settings;
    }

    protected final TicketConfig getTicketConfig() {
        return settings.getTicketConfig();
    }

    protected final void fireFilterChanged() {
        firePropertyChange(PROP_FILTER_SETTINGS, null, settings);
    }

    protected final void trackChangesIn(SpinnerModel model) {
        model.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                fireFilterChanged();
            }
        });
    }

    protected final void trackChangesIn(AbstractButton button) {
        button.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                fireFilterChanged();
            }
        });
    }

    protected final void trackChangesIn(JComboBox combo) {
        combo.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (ItemEvent.SELECTED == e.getStateChange()) {
                    fireFilterChanged();
                }
            }
        });
    }

    protected final void trackChangesIn(JTextComponent text) {
        text.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                fireFilterChanged();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                fireFilterChanged();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
            }
        });
    }

    /**
     * Checks the values shown in the customizer (not yet applied to the settings).
     */
    public abstract void validate(FilterValidationResult fvr);

    /**
     * Writes the values shown in the customizer to the settings.
     */
    public abstract void applyChanges();

    /**
     * Creates filters from the values shown in the customizer (used for previews).
     */
    public abstract F[] createFilters(int filterCount);
}
