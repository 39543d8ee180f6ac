/*
 * Builds one text field per main number and per bonus number, in that order, from the ticket
 * config. Every document change runs numbersChanged, which parses all fields, lets the subclass
 * create and validate a ticket, and marks each field from the result. Only a valid ticket is kept,
 * in the order sort returns. setTicket fills every field while edit events are suppressed, then
 * runs a single check. The result goes out as a "currentTicket" event.
 */
package com.cyleno.ui.impl;

import com.cyleno.core.api.Ticket;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.ValidationResult;

import java.awt.Color;
import java.awt.FlowLayout;
import java.beans.PropertyChangeSupport;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A row of number fields, main numbers then bonus numbers, that edits one ticket. Every edit
 * builds the ticket with create, checks it with validate and keeps it sorted; an invalid or
 * incomplete entry leaves no ticket (getTicket returns null) and marks the wrong fields red.
 * Each change fires "currentTicket".
 */
public abstract class AbstractTicketEdit extends JPanel {

    private final TicketConfig config;
    private final JTextField[] mainFields;
    private final JTextField[] bonusFields;
    private PropertyChangeSupport propSupport;
    private Ticket ticket;
    /**
     * True while setTicket writes the fields, so a ticket is built once from all new values, not
     * once per field with half-updated ones.
     */
    private boolean updating;

    protected AbstractTicketEdit(TicketConfig config, boolean readOnly) {
        super(new FlowLayout(FlowLayout.LEFT, 2, 0));
        this.config = config;
        setOpaque(false);
        mainFields = new JTextField[config.getMainNumberCount()];
        bonusFields = new JTextField[config.getBonusNumberCount()];
        DocumentListener l = new DocumentListener() {
            public void insertUpdate(DocumentEvent e) { numbersChanged(); }
            public void removeUpdate(DocumentEvent e) { numbersChanged(); }
            public void changedUpdate(DocumentEvent e) { numbersChanged(); }
        };
        for (int i = 0; i < mainFields.length; i++) {
            mainFields[i] = createField(readOnly, l);
        }
        for (int i = 0; i < bonusFields.length; i++) {
            bonusFields[i] = createField(readOnly, l);
        }
    }

    private JTextField createField(boolean readOnly, DocumentListener l) {
        // Sizes the field to the digit count of the largest number plus one column, e.g. a maximum
        // of 49 gives 3 columns.
        JTextField f = new JTextField(String.valueOf(config.getMaxNumber()).length() + 1);
        f.setHorizontalAlignment(JTextField.RIGHT);
        f.setEditable(!readOnly);
        f.getDocument().addDocumentListener(l);
        add(f);
        return f;
    }

    protected abstract ValidationResult validate(Ticket ticket);

    protected abstract Ticket create(int[] numbers, int[] bonus);

    protected abstract Ticket sort(Ticket t);

    /** @return the edited ticket, or null when the fields do not hold a valid one */
    public Ticket getTicket() {
        return ticket;
    }

    public void setTicket(Ticket t) {
        updating = true;
        try {
            for (int i = 0; i < mainFields.length; i++) {
                mainFields[i].setText(null == t ? "" : String.valueOf(t.getNumberAt(i)));
            }
            for (int i = 0; i < bonusFields.length; i++) {
                bonusFields[i].setText(null == t ? "" : String.valueOf(t.getBonusAt(i)));
            }
        } finally {
            // Reset in finally so that an exception from the ticket's getters doesn't leave every
            // later edit ignored.
            updating = false;
        }
        // A null ticket clears every field, and this check then finds them all empty, marks them
        // red and reports no ticket.
        numbersChanged();
    }

    /** Events go to the given support instead of this component's own listeners. */
    public void setPropertyChangeSupport(PropertyChangeSupport support) {
        this.propSupport = support;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // JPanel.setEnabled doesn't reach child components, so each field is switched by hand.
        for (JTextField f : mainFields) f.setEnabled(enabled);
        for (JTextField f : bonusFields) f.setEnabled(enabled);
    }

    private void numbersChanged() {
        if (updating) return;
        int[] numbers = new int[mainFields.length];
        int[] bonus = new int[bonusFields.length];
        // The non-short-circuit & reads and marks the bonus fields even when a main field failed,
        // so every bad field turns red at once.
        boolean complete = read(mainFields, numbers) & read(bonusFields, bonus);
        Ticket newTicket = null;
        if (complete) {
            Ticket t = create(numbers, bonus);
            ValidationResult vr = validate(t);
            // The validator's marks replace those set while parsing, so a number that parsed but
            // is out of range is still shown red, with its error as the tooltip.
            for (int i = 0; i < mainFields.length; i++) {
                mark(mainFields[i], vr.isMainNumberValid(i) ? null : vr.getMainNumberError(i));
            }
            for (int i = 0; i < bonusFields.length; i++) {
                mark(bonusFields[i], vr.isBonusNumberValid(i) ? null : vr.getBonusNumberError(i));
            }
            setToolTipText(vr.isValid() ? null : vr.toString());
            // Sorting happens only after validation, and validation errors refer to field indexes
            // in the unsorted order typed by the user.
            if (vr.isValid()) newTicket = sort(t);
        }
        ticket = newTicket;
        if (null != propSupport) {
            // An old value of null makes the support fire on every check, even when the ticket
            // stays null.
            propSupport.firePropertyChange("currentTicket", null, ticket); //NOI18N
        } else {
            firePropertyChange("currentTicket", null, ticket); //NOI18N
        }
    }

    /** @return false when a field is empty or not a number (it is then marked red) */
    private boolean read(JTextField[] fields, int[] dest) {
        boolean res = true;
        for (int i = 0; i < fields.length; i++) {
            try {
                // Surrounding spaces are trimmed. An empty or non-numeric field throws
                // NumberFormatException and is marked red.
                dest[i] = Integer.parseInt(fields[i].getText().trim());
                mark(fields[i], null);
            } catch (NumberFormatException e) {
                mark(fields[i], "");
                res = false;
            }
        }
        return res;
    }

    private void mark(JTextField f, String error) {
        f.setForeground(null == error ? UIManager.getColor("TextField.foreground") : Color.RED);
        // An empty error string gives red text with no tooltip, which is how fields that failed to
        // parse are shown.
        f.setToolTipText(null == error || error.isEmpty() ? null : error);
    }
}
