/*
 * Wizard step that records a chosen month as a 1-based number in the importer's default slot 3.
 * The combo lists the locale's month names. It is preselected from the stored value or the current
 * month, and it is read back in getNext in every mode, though it is laid out only when
 * WnDataImporter.mode is 0.
 */
package com.cyleno.wn.importer;

import com.cyleno.Messages;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.wizard.WizardPanel;

import java.awt.GridBagConstraints;
import java.text.DateFormatSymbols;
import java.util.Calendar;

import javax.swing.JComboBox;
import javax.swing.JLabel;

class MonthPanel extends WizardPanel {
    WnDataImporter importer;

    WizardPanel nextPanel;

    JComboBox monthCombo;

    public MonthPanel(WnDataImporter importer, WizardPanel nextPanel) {
        this.importer = importer;
        this.nextPanel = nextPanel;
    }

    public boolean canDoNext() {
        return true;
    }

    public WizardPanel getNext() {
        // Stores index plus one, so January becomes "1"; onDisplay subtracts one to undo this.
        importer.setDefaultValue(3, String.valueOf(monthCombo.getSelectedIndex() + 1));
        return nextPanel;
    }

    public boolean isLast() {
        return false;
    }

    protected void createControls() {
        int mode = WnDataImporter.mode;
        // DateFormatSymbols.getMonths can return a thirteenth entry for calendars that have one,
        // so only the first twelve names are used.
        Object[] items = new Object[12];
        DateFormatSymbols symbols = new DateFormatSymbols();
        String[] months = symbols.getMonths();
        for (int i = 0; i < items.length; i++) {
            items[i] = new MonthItem(i, months[i]);
        }
        monthCombo = new JComboBox(items);
        if (mode == 0) {
            add(new JLabel(Messages.getString(strings[0])),
                    new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                            GridBagConstraints.HORIZONTAL, InsetsFactory.get(10, 10, 10, 1), 0, 0));

            add(monthCombo, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, InsetsFactory.get(10, 1, 10, 10), 0, 0));
        }
    }

    protected void onDisplay() {
        // Calendar.MONTH is zero-based like the combo index, so it serves directly as the fallback
        // when slot 3 is empty or not a number.
        Calendar c = Calendar.getInstance();
        int month = c.get(Calendar.MONTH);
        try {
            month = Integer.parseInt(importer.getDefaultValue(3)) - 1;
        } catch (NumberFormatException ex) {
        }
        // Expects a stored value in 1..12; for example "3" gives index 2, the third month.
        monthCombo.setSelectedIndex(month);
    }

    private static class MonthItem {
        String name;

        int index;

        public MonthItem(int i, String name) {
            this.index = i;
            this.name = name;
        }

        public String toString() {
            return name;
        }
    }

    protected String getHelpId() {
        return strings[1];
    }

    private static String[] strings;
    // message keys, XOR-masked
    static {
        String[] encoded = { "", "" };
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int k = 0; k < chars.length; k++) {
                chars[k] = (char) (chars[k] ^ "\u001BYFdr".charAt(k % 5));
            }
            strings[n] = new String(chars).intern();
        }
    }

}
