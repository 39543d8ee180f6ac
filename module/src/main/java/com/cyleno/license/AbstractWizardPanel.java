/*
 * Provides a base Swing panel for the steps of a NetBeans wizard that works with activation data
 * and license expiration dates. Each panel owns an inner descriptor that the wizard framework
 * drives. readSettings records the WizardDescriptor and then calls loadSettings. isValid and the
 * guard in storeSettings both ask isInputValid. Asynchronous validation calls
 * prepareExtraValidation and then extraValidation. Text and item edits fire change events so the
 * wizard asks isValid again, and the property keys are built once at class load by per-character
 * masking routines.
 */
package com.cyleno.license;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JPanel;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.WizardDescriptor;
import org.openide.WizardValidationException;
import org.openide.util.ChangeSupport;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * Subclasses override the protected hooks and register the panel itself as listener on their input
 * fields.
 */
abstract class AbstractWizardPanel extends JPanel implements DocumentListener, ItemListener {
    /**
     * One descriptor per panel, so getPanel always hands the wizard the same object and its change
     * listeners.
     */
    private final PanelDescriptor panelDescriptor = new PanelDescriptor();
    /**
     * Shared by all panels and installed as a client property in the constructor.
     */
    private static final String[] titles = new String[] {
        NbBundle.getMessage(AbstractWizardPanel.class, /*NOI18N*/decode(toChars(decodeAlt(toCharsAlt(""))))),
        NbBundle.getMessage(AbstractWizardPanel.class, /*NOI18N*/decode(toChars(decodeAlt(toCharsAlt(""))))),
        NbBundle.getMessage(AbstractWizardPanel.class, /*NOI18N*/decode(toChars(decodeAlt(toCharsAlt(""))))),};
    /**
     * Position matters: entries 0 and 1 name the hint and error wizard properties, entries 2 to 5
     * name client properties set on the panel.
     */
    private static String[] keys = new String[] {
        decode(toChars(decodeAlt(toCharsAlt("")))), decode(toChars(decodeAlt(toCharsAlt("")))), decode(toChars(decodeAlt(toCharsAlt("")))), decode(toChars(decodeAlt(toCharsAlt("")))), decode(toChars(decodeAlt(toCharsAlt("")))), decode(toChars(decodeAlt(toCharsAlt(""))))
    };

    protected final ActivationData data;
    protected final WizardStep step;

    protected AbstractWizardPanel(final ActivationData data, final WizardStep step) {
        this.data = data;
        this.step = step;

        putClientProperty(keys[3], AbstractWizardPanel.titles);
        putClientProperty(keys[5], Boolean.TRUE);
        putClientProperty(keys[4], Boolean.TRUE);
        putClientProperty(keys[2], Boolean.TRUE);
    }

    public final WizardDescriptor.Panel getPanel() {
        return this.panelDescriptor;
    }

    /**
     * The default accepts any input; the result drives isValid and decides whether storeSettings
     * runs.
     */
    protected boolean isInputValid() {
        return true;
    }

    /**
     * Runs after readSettings has stored the wizard, so clearing the hint and error reaches it;
     * overrides that skip super keep stale messages.
     */
    protected void loadSettings() {
        setHint(null);
        setError(null);
    }

    protected void storeSettings() {
    }

    protected void prepareExtraValidation() {
    }

    /**
     * May throw WizardValidationException to keep the wizard on this step.
     */
    protected void extraValidation() throws WizardValidationException {
    }

    protected final void setHint(String message) {
        putWizardProperty(keys[0], message);
    }

    protected final void setError(String message) {
        putWizardProperty(keys[1], message);
    }

    protected final void fireChange() {
        panelDescriptor.fireChange();
    }

    private void putWizardProperty(final String key, final Object value) {
        // Before the first readSettings the wizard is null, so hints and errors are silently
        // dropped.
        if (null != panelDescriptor.wizard) {
            panelDescriptor.wizard.putProperty(key, value);
        }
    }

    // DocumentListener implementation:
    public void insertUpdate(final DocumentEvent e) {
        // Every edit fires a change, prompting listeners to re-query validity.
        fireChange();
    }

    public void removeUpdate(final DocumentEvent e) {
        fireChange();
    }

    public void changedUpdate(final DocumentEvent e) {
        fireChange();
    }

    // ItemListener implementation:
    public void itemStateChanged(final ItemEvent e) {
        fireChange();
    }

    public final WizardStep getWizardStep() {
        return step;
    }

    /**
     * Returns null when the license has no expiration date, otherwise a medium-style date in the
     * default locale.
     */
    protected String formatExpirationDate(final LicenseImpl li) {
        final DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
        if (null != li.getExpirationDate()) {
            return df.format(li.getExpirationDate());
        }
        return null;
    }

    protected String formatExpirationDate(final Date date) {
        final DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
        return df.format(date);
    }

    private class PanelDescriptor implements WizardDescriptor.AsynchronousValidatingPanel {
        private final ChangeSupport changeSupport = new ChangeSupport(this);
        private WizardDescriptor wizard;

        public Component getComponent() {
            return AbstractWizardPanel.this;
        }

        public HelpCtx getHelp() {
            return new HelpCtx(/*NOI18N*/helpId);
        }

        // decoded in two passes
        private static String helpId = xor(xor("".toCharArray(), 2, 84, 32, 1, 30).toCharArray(), 110, 60, 95, 81, 95);

        /**
         * The wizard must be assigned before loadSettings so setHint and setError inside it take
         * effect.
         */
        public void readSettings(final WizardDescriptor wiz) {
            wizard = wiz;
            loadSettings();
        }

        public void storeSettings(final WizardDescriptor wiz) {
            // With invalid input nothing is stored and the remembered wizard is not replaced.
            if (isInputValid()) {
                wizard = wiz;
                AbstractWizardPanel.this.storeSettings();
            }
        }

        public boolean isValid() {
            return isInputValid();
        }

        public void addChangeListener(final ChangeListener cl) {
            changeSupport.addChangeListener(cl);
        }

        public void removeChangeListener(final ChangeListener cl) {
            changeSupport.removeChangeListener(cl);
        }

        private void fireChange() {
            changeSupport.fireChange();
        }

        /**
         * Runs before validate in asynchronous validation.
         */
        public void prepareValidation() {
            prepareExtraValidation();
        }

        public void validate() throws WizardValidationException {
            extraValidation();
        }

        /**
         * Untyped overloads cast their argument, so anything but a WizardDescriptor throws
         * ClassCastException.
         */
        public void storeSettings(final Object o) {
            storeSettings((WizardDescriptor) o);
        }

        public void readSettings(final Object o) {
            readSettings((WizardDescriptor) o);
        }
    }
    //OBFUSCATION HELPERS

    private static char[] toChars(String s) {
        char[] test = s.toCharArray();
        // A string shorter than two characters has its first char pre-masked with 5; longer
        // strings pass unchanged.
        if (test.length < 2) {
            test[0] = (char) (test[0] ^ 5);
        }
        return test;
    }

    private static char[] toCharsAlt(String s) {
        char[] test = s.toCharArray();
        // Same as toChars but pre-masks with 35.
        if (test.length < 2) {
            test[0] = (char) (test[0] ^ 35);
        }
        return test;
    }

    private static String decode(char[] test) {
        // Applies a five-value mask; decodeAlt uses a different five.
        return xor(test, 120, 37, 102, 70, 5);
    }

    private static String decodeAlt(char[] test) {
        return xor(test, 71, 27, 24, 28, 35);
    }

    // xors each char with the mask value at its position, cycling through the mask
    private static String xor(char[] test, int... mask) {
        final int N = test.length;
        // The mask cycles by index: with five values, index 7 uses mask[2], which is 102 in
        // decode.
        for (int i = 0; i < N; i++) {
            test[i] = (char) (test[i] ^ mask[i % mask.length]);
        }
        // Interning returns the canonical instance for equal strings.
        return new String(test).intern();
    }
}
