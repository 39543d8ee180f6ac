/*
 * Builds a dialog panel listing the files ending in .playslip in the current lottery's folder,
 * sorted by name. On OK it stores the selected name under the key "playslip" in the lottery's
 * "playslip" preferences node. loadSelected turns that stored name back into a file in the same
 * folder and loads it. Both paths go through getSelectedName, so a stored name whose file has gone
 * falls back to the first file in sorted order.
 */
package com.cyleno.playslip.ui;

import com.cyleno.core.api.Lottery;
import com.cyleno.playslip.PlayslipConfig;

import java.awt.BorderLayout;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.NbBundle;

/**
 * Lists the playslip layouts (.playslip files) in the current lottery's folder and lets the user
 * choose the one the package is printed on; the choice is kept in the lottery's preferences.
 */
class PlayslipManagerPanel extends JPanel {

    private static final String KEY_PLAYSLIP = "playslip"; //NOI18N
    private final JList<String> list;

    PlayslipManagerPanel() {
        super(new BorderLayout(0, 5));
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        list = new JList<String>(listPlayslips(Lottery.getCurrent()));
        // Preselects the stored layout, or the first listed one when the stored name is absent or
        // no longer on disk.
        list.setSelectedValue(getSelectedName(Lottery.getCurrent()), true);
        add(new JLabel(NbBundle.getMessage(PlayslipManagerPanel.class, "LBL_Playslips")), BorderLayout.NORTH);
        add(new JScrollPane(list), BorderLayout.CENTER);
    }

    void showDialog() {
        DialogDescriptor dd = new DialogDescriptor(this, NbBundle.getMessage(PlayslipManagerPanel.class, "Title_PLAYSLIPS"));
        // The name is stored only when the user confirms with a row selected, so cancelling or
        // confirming an empty selection keeps the previous choice.
        if (DialogDescriptor.OK_OPTION.equals(DialogDisplayer.getDefault().notify(dd)) && null != list.getSelectedValue()) {
            prefs(Lottery.getCurrent()).put(KEY_PLAYSLIP, list.getSelectedValue());
        }
    }

    /** The chosen layout of the lottery, else its first one; null when it has none or it cannot be read. */
    static PlayslipConfig loadSelected(Lottery lottery) {
        String name = getSelectedName(lottery);
        if (null == name) {
            return null;
        }
        try {
            // The file is resolved in the same folder the names were listed from.
            return PlayslipConfig.load(new File(lottery.getLotteryDir(), name), lottery);
        } catch (IOException | RuntimeException e) {
            Logger.getLogger(PlayslipManagerPanel.class.getName()).log(Level.INFO, "Cannot read playslip " + name, e);
            return null;
        }
    }

    private static String getSelectedName(Lottery lottery) {
        String[] names = listPlayslips(lottery);
        String name = prefs(lottery).get(KEY_PLAYSLIP, null);
        // Example: with a.playslip and b.playslip present and b.playslip stored, the stored name
        // stands; once b.playslip is deleted, a.playslip is returned. A null stored name is never
        // in the list, so it falls back the same way.
        if (!Arrays.asList(names).contains(name)) {
            name = names.length > 0 ? names[0] : null;
        }
        return name;
    }

    private static String[] listPlayslips(Lottery lottery) {
        // Only the name suffix is tested. File.list returns null when the folder is not a
        // directory or cannot be read, and that case is treated as no layouts.
        String[] names = lottery.getLotteryDir().list((dir, n) -> n.endsWith(".playslip"));
        if (null == names) {
            return new String[0];
        }
        // Sorting fixes both the order shown and which name serves as the first-file fallback.
        Arrays.sort(names);
        return names;
    }

    private static Preferences prefs(Lottery lottery) {
        return lottery.getPreferences().node("playslip"); //NOI18N
    }
}
