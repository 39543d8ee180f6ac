/*
 * Wizard step for choosing a day, stored 1-based in the importer's default slot 6. The combo has
 * one entry per day of the lottery calendar, named by that calendar. The label and combo are laid
 * out, and the stored day preselected, only when WnDataImporter.mode is 0. getNext writes the
 * selection back and moves on to the panel passed in.
 */
package com.cyleno.wn.importer;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.wizard.WizardPanel;

import java.awt.GridBagConstraints;

import javax.swing.JComboBox;
import javax.swing.JLabel;

class WeekdayPanel extends WizardPanel {
    WnDataImporter importer;

    WizardPanel nextPanel;

    JComboBox dayCombo;

    public WeekdayPanel(WnDataImporter importer, WizardPanel nextPanel) {
        this.importer = importer;
        this.nextPanel = nextPanel;
    }

    public boolean canDoNext() {
        return true;
    }

    public WizardPanel getNext() {
        // With the first entry selected this stores "1"; if the calendar reports no days,
        // getSelectedIndex is -1 and "0" is stored.
        importer.setDefaultValue(6, String.valueOf(dayCombo.getSelectedIndex() + 1));
        return nextPanel;
    }

    public boolean isLast() {
        return false;
    }

    protected void createControls() {
        int mode = WnDataImporter.mode;
        Object[] items = new Object[Lottery.get().getCalendar().getDayCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = new DayItem(i);
        }
        dayCombo = new JComboBox(items);
        if (mode == 0) {
            add(new JLabel(Messages.getString(strings[1])), new GridBagConstraints(0, 0, 1, 1, 0,
                    0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, InsetsFactory.get(
                            10, 10, 10, 1), 0, 0));

            add(dayCombo, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, InsetsFactory.get(10, 1, 10, 10), 0, 0));
        }
    }

    protected void onDisplay() {
        try {
            // A stored "0", a negative number or non-numeric text leaves the combo's current
            // selection as it is.
            int i = Integer.parseInt(importer.getDefaultValue(6));
            if (WnDataImporter.mode == 0 && i > 0) {
                dayCombo.setSelectedIndex(i - 1);
            }
        } catch (NumberFormatException ex) {
        }
    }

    /**
     * Fetches its long name once, at construction, through the calendar's dayIndex2LongName.
     */
    private static class DayItem {
        String name;

        int index;

        public DayItem(int i) {
            index = i;
            name = Lottery.get().getCalendar().dayIndex2LongName(i);
        }

        public String toString() {
            return name;
        }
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
                chars[k] = (char) (chars[k] ^ "aO3C^".charAt(k % 5));
            }
            strings[n] = new String(chars).intern();
        }
    }

}
