package com.cyleno.wn.importer;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.wizard.WizardPanel;
import com.cyleno.wn.calendar.WnCalendar;

import java.awt.GridBagConstraints;

import javax.swing.JComboBox;
import javax.swing.JLabel;

class DrawPanel extends WizardPanel {
    WnDataImporter importer;

    WizardPanel nextPanel;

    JComboBox drawCombo;

    public DrawPanel(WnDataImporter importer, WizardPanel nextPanel) {
        this.importer = importer;
        this.nextPanel = nextPanel;
    }

    public boolean canDoNext() {
        return true;
    }

    public WizardPanel getNext() {
        importer.setDefaultValue(5, String.valueOf(drawCombo.getSelectedIndex() + 1));
        return nextPanel;
    }

    public boolean isLast() {
        return false;
    }

    protected void createControls() {
        int mode = WnDataImporter.mode;
        WnCalendar cal = Lottery.get().getCalendar();
        Object[] items = new Object[cal.getDrawPerDayCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = cal.drawIndex2LongName(i);
        }
        drawCombo = new JComboBox(items);
        if (mode == 0) {
            add(new JLabel(Messages.getString(strings[0])),
                    new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                            GridBagConstraints.HORIZONTAL, InsetsFactory.get(10, 10, 10, 1), 0, 0));

            add(drawCombo, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, InsetsFactory.get(10, 1, 10, 10), 0, 0));
        }
    }

    protected void onDisplay() {
        try {
            int i = Integer.parseInt(importer.getDefaultValue(5));
            if (WnDataImporter.mode == 0 && i > 0) {
                drawCombo.setSelectedIndex(i - 1);
            }
        } catch (NumberFormatException ex) {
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
                chars[k] = (char) (chars[k] ^ "\u007F!T\u000F5".charAt(k % 5));
            }
            strings[n] = new String(chars).intern();
        }
    }

}
