/*
 * Wizard step for entering a year, kept as text in the importer's default slot 1. createControls
 * sets up a spinner bounded to 1900..3000 that starts at the current year. onDisplay reloads the
 * stored year, and getNext writes the spinner's value back before moving on. Unlike the other date
 * steps here, its controls are laid out in every mode.
 */
package com.cyleno.wn.importer;

import com.cyleno.Messages;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.wizard.WizardPanel;

import java.awt.GridBagConstraints;
import java.util.Calendar;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

class YearPanel extends WizardPanel {
    JSpinner yearSpinner;

    WnDataImporter importer;

    WizardPanel nextPanel;

    JLabel yearLabel;

    SpinnerNumberModel yearModel;

    public YearPanel(WnDataImporter importer, WizardPanel nextPanel) {
        this.importer = importer;
        this.nextPanel = nextPanel;
    }

    public boolean canDoNext() {
        return true;
    }

    public WizardPanel getNext() {
        importer.setDefaultValue(1, yearModel.getValue().toString());
        return nextPanel;
    }

    public boolean isLast() {
        return false;
    }

    protected void createControls() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // These bounds match the range onDisplay uses to reject a stored year in mode 0.
        yearModel = new SpinnerNumberModel(year, 1900, 3000, 1);
        yearSpinner = new JSpinner();
        yearSpinner.setModel(yearModel);
        yearSpinner.setEditor(new JSpinner.NumberEditor(yearSpinner));
        yearLabel = new JLabel(Messages.getString(strings[1]));
        add(yearLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, InsetsFactory.get(10, 10, 10, 1), 0, 0));
        add(yearSpinner, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, InsetsFactory.get(10, 1, 10, 10), 0, 0));
    }

    protected void onDisplay() {
        // Stays 0 when slot 1 is empty or not a number; mode 0 then replaces it with the current
        // year.
        int year = 0;
        int mode = WnDataImporter.mode;
        try {
            year = Integer.parseInt(importer.getDefaultValue(1));
        } catch (NumberFormatException ex) {
        }
        // Outside mode 0 the parsed value, or 0, skips this range check; for example a stored
        // "1850" is passed to the model as it is.
        if (mode == 0 && (year < 1900 || year > 3000)) {
            year = Calendar.getInstance().get(Calendar.YEAR);
        }
        yearModel.setValue(new Integer(year));
    }

    protected String getHelpId() {
        return strings[0];
    }

    private static String[] strings;
    // message keys, XOR-masked
    static {
        String[] encoded = { "", "" };
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int k = 0; k < chars.length; k++) {
                chars[k] = (char) (chars[k] ^ "fZFGR".charAt(k % 5));
            }
            strings[n] = new String(chars).intern();
        }
    }

}
