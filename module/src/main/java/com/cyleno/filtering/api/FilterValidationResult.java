package com.cyleno.filtering.api;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.UIManager;

/**
 * Errors, warnings and hints collected while validating filter settings. Any error, or
 * {@link #invalidate()}, makes the result invalid; warnings and hints do not.
 */
public final class FilterValidationResult {

    private final List<String> errors = new ArrayList<String>(2);
    private final List<String> warnings = new ArrayList<String>(2);
    private final List<String> hints = new ArrayList<String>(2);
    private boolean invalidated = false;

    FilterValidationResult() {
    }

    public void addError(String message) {
        errors.add(message);
    }

    public void addWarning(String message) {
        warnings.add(message);
    }

    public void addHint(String message) {
        hints.add(message);
    }

    /**
     * Marks the result invalid without a message.
     */
    public void invalidate() {
        invalidated = true;
    }

    public boolean isValid() {
        return errors.isEmpty() && !invalidated;
    }

    public boolean isError() {
        return !isValid();
    }

    public boolean isWarning() {
        return !warnings.isEmpty();
    }

    String getFirstErrorMessage() {
        return errors.isEmpty() ? null : errors.get(0);
    }

    String getFirstWarningMessage() {
        return warnings.isEmpty() ? null : warnings.get(0);
    }

    /**
     * A label with the first error, else the first warning, else the first hint.
     */
    JComponent toSimpleComponent() {
        JLabel res = new JLabel();
        String text = null;
        Icon icon = null;
        if (!errors.isEmpty()) {
            text = errors.get(0);
            icon = UIManager.getIcon("OptionPane.errorIcon");
        } else if (!warnings.isEmpty()) {
            text = warnings.get(0);
            icon = UIManager.getIcon("OptionPane.warningIcon");
        } else if (!hints.isEmpty()) {
            text = hints.get(0);
            icon = UIManager.getIcon("OptionPane.informationIcon");
        }
        res.setText(text);
        res.setIcon(icon);
        return res;
    }
}
