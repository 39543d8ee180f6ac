package com.cyleno.ui.impl;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.ui.api.NumberColoring;
import com.cyleno.ui.support.BusyToggleButton;
import com.cyleno.ui.support.ScrollablePanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;
import org.openide.util.NbPreferences;

/**
 * Static helpers shared by the program's windows, tables and tasks.
 */
public final class Utilities {

    public static final Icon ICON_EMPTY = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
    public static final Icon ICON_ERROR = ImageUtilities.loadImageIcon("org/netbeans/modules/dialogs/error.gif", false);
    public static final Icon ICON_WARNING = ImageUtilities.loadImageIcon("org/netbeans/modules/dialogs/warning.gif", false);
    public static final Icon ICON_INFO = ImageUtilities.loadImageIcon("org/netbeans/modules/dialogs/info.png", false);
    public static final Icon BIG_DROP_DOWN_ICON = new DropDownIcon();

    private static final String PROP_DECIMAL_PLACES = "decimalPlaces";
    private static final String PROP_LAST_FOLDER = "lastUsedFolder";
    /** Rough memory a cached ticket takes, in bytes. */
    private static final int TICKET_MEMORY = 64;

    private Utilities() {
    }

    public static int[] copyArray(int[] array) {
        return null == array ? null : array.clone();
    }

    public static boolean[] copyArray(boolean[] array) {
        return null == array ? null : array.clone();
    }

    public static String[] copyArray(String[] array) {
        return null == array ? null : array.clone();
    }

    /** Color to a preference value; see {@link #decode}. */
    public static String encode(Color c) {
        return Integer.toString(c.getRGB());
    }

    /** @return the color stored by {@link #encode}, or defaultColor for a missing or bad value */
    public static Color decode(String value, Color defaultColor) {
        if (null == value || value.isEmpty()) {
            return defaultColor;
        }
        try {
            return new Color(Integer.parseInt(value), true);
        } catch (NumberFormatException e) {
            return defaultColor;
        }
    }

    /** @return the preferences node of the given class below parent */
    public static Preferences nodeForClass(Preferences parent, Class c) {
        return parent.node(c.getName());
    }

    public static Color getControlBackground() {
        return UIManager.getColor("control");
    }

    public static Border getToolbarBorder() {
        return BorderFactory.createMatteBorder(0, 0, 1, 0, UIManager.getColor("controlShadow"));
    }

    public static boolean isAquaLaF() {
        return "Aqua".equals(UIManager.getLookAndFeel().getID());
    }

    /** Sets the preferred height of scroll so that it shows the table header and rowCount rows. */
    public static void adjustPreferredSize(JScrollPane scroll, JTable table, int rowCount) {
        int height = table.getRowHeight() * rowCount;
        if (null != table.getTableHeader()) {
            height += table.getTableHeader().getPreferredSize().height;
        }
        Dimension d = scroll.getPreferredSize();
        Dimension view = table.getPreferredSize();
        scroll.setPreferredSize(new Dimension(Math.max(d.width, view.width), height + scroll.getInsets().top + scroll.getInsets().bottom));
    }

    /** @return a scroll pane showing mainTable with rowTable as its fixed row header */
    public static JScrollPane createGrid(JTable mainTable, JTable rowTable) {
        JScrollPane scroll = new JScrollPane(mainTable);
        rowTable.setPreferredScrollableViewportSize(rowTable.getPreferredSize());
        scroll.setRowHeaderView(rowTable);
        scroll.setCorner(JScrollPane.UPPER_LEFT_CORNER, rowTable.getTableHeader());
        return scroll;
    }

    /** @return a panel that fits the width of the scroll pane that shows it */
    public static JPanel createScrollablePanel() {
        return new ScrollablePanel();
    }

    /** Fills the arrays with the lowest valid numbers of each pool, no number repeated in a pool. */
    public static void fillInitialTicketNumbers(TicketConfig config, int[] mainNumbers, int[] bonusNumbers) {
        int next = config.getMinNumber();
        for (int i = 0; i < mainNumbers.length; i++) {
            mainNumbers[i] = config.isSingleMainPool() ? next++ : config.getMinNumber();
        }
        Map<String, Integer> nextBonus = new HashMap<String, Integer>();
        for (int i = 0; i < bonusNumbers.length; i++) {
            String pool = config.getBonusNumberPoolId(i);
            if (config.getSeparateBonusPoolIds().contains(pool)) {
                Integer n = nextBonus.get(pool);
                bonusNumbers[i] = null == n ? config.getMinBonus(i) : n;
                nextBonus.put(pool, bonusNumbers[i] + 1);
            } else {
                bonusNumbers[i] = next++;
            }
        }
    }

    /** @return the width in pixels of a field (or table column) showing one ticket number */
    public static int getPreferredTicketNumberFieldWidth(TicketConfig config) {
        JLabel label = new JLabel();
        FontMetrics fm = label.getFontMetrics(label.getFont());
        return fm.stringWidth(Integer.toString(config.getMaxNumber()) + "00");
    }

    public static int getDecimalPlaces() {
        return NbPreferences.forModule(Utilities.class).getInt(PROP_DECIMAL_PLACES, 2);
    }

    public static void setDecimalPlaces(int decimalPlaces) {
        NbPreferences.forModule(Utilities.class).putInt(PROP_DECIMAL_PLACES, decimalPlaces);
    }

    public static File getLastUsedFolder() {
        String path = NbPreferences.forModule(Utilities.class).get(PROP_LAST_FOLDER, null);
        return null == path ? null : new File(path);
    }

    public static void setLastUsedFolder(File folder) {
        if (null != folder) {
            NbPreferences.forModule(Utilities.class).put(PROP_LAST_FOLDER, folder.getAbsolutePath());
        }
    }

    public static int getExecutionThreadCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static int getDefaultTicketBufferSize() {
        return 1000;
    }

    /** @return the largest ticket file, in bytes, that is read into memory at once */
    public static long getMaxFileSizeToCache() {
        return Runtime.getRuntime().maxMemory() / 4;
    }

    /** @return the largest count of tickets that is kept in memory at once */
    public static long getMaxTicketCountToCache() {
        return Runtime.getRuntime().maxMemory() / 4 / TICKET_MEMORY;
    }

    /** @return the largest package whose tickets are kept in memory at once */
    public static long getMaxPackageTicketCountToCache() {
        return getMaxTicketCountToCache();
    }

    public static void playSound() {
        Toolkit.getDefaultToolkit().beep();
    }

    /**
     * Copies the folder of the current lottery, without its temporary files, to a new folder
     * beside it named after the lottery folder and the current time, and tells the user where.
     */
    public static void backupCurrentLottery() {
        Lottery lottery = Lottery.getCurrent();
        File dir = lottery.getLotteryDir();
        File target = new File(dir.getParentFile(), dir.getName() + "-backup-"
                + new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date()));
        try {
            lottery.getPreferences().flush();
            copyFolder(dir, target);
            DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
                    NbBundle.getMessage(Utilities.class, "MSG_LotteryBackedUp", target.getAbsolutePath())));
        } catch (IOException | BackingStoreException e) {
            DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
                    NbBundle.getMessage(Utilities.class, "ERR_LotteryBackup", e.getLocalizedMessage()),
                    NotifyDescriptor.ERROR_MESSAGE));
        }
    }

    /** @return a toggle button for a tab titled title, showing when the tab is busy */
    public static BusyToggleButton createBusyTabButton(String title) {
        BusyToggleButton res = new BusyToggleButton(title);
        res.setFocusable(false);
        return res;
    }

    /** @return a table whose check column 0 checks all selected rows at once */
    public static MultiCheckExtendedTable createMultiCheckTable(int autoResizeMode) {
        return new MultiCheckExtendedTable(autoResizeMode);
    }

    /**
     * If the table's column holds numbers (or number arrays), selecting rows colors the selected
     * numbers; the coloring is named by nameFormat with the numbers as {0}.
     */
    public static void maybeWireNumberColoring(final JTable table, final int column, final String nameFormat) {
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if (e.getValueIsAdjusting()) {
                    return;
                }
                List<Integer> numbers = new ArrayList<Integer>();
                for (int row : table.getSelectedRows()) {
                    Object value = table.getModel().getValueAt(table.convertRowIndexToModel(row), column);
                    if (value instanceof Number) {
                        numbers.add(((Number) value).intValue());
                    } else if (value instanceof NumberArray) {
                        NumberArray array = (NumberArray) value;
                        for (int i = 0; i < array.getSize(); i++) {
                            numbers.add(array.getNumberAt(i));
                        }
                    }
                }
                if (numbers.isEmpty()) {
                    return;
                }
                int[] nums = new int[numbers.size()];
                StringBuilder text = new StringBuilder();
                for (int i = 0; i < nums.length; i++) {
                    nums[i] = numbers.get(i);
                    text.append(i > 0 ? " " : "").append(nums[i]);
                }
                NumberColoring.setCurrent(table, NumberColoring.create(
                        MessageFormat.format(nameFormat, text.toString()), "main", nums));
            }
        });
    }

    private static void copyFolder(File from, File to) throws IOException {
        if (!to.mkdirs()) {
            throw new IOException(to.getAbsolutePath());
        }
        File[] files = from.listFiles();
        for (File f : null == files ? new File[0] : files) {
            if (f.isDirectory()) {
                if (!"tmp".equals(f.getName())) {
                    copyFolder(f, new File(to, f.getName()));
                }
            } else {
                Files.copy(f.toPath(), new File(to, f.getName()).toPath(), StandardCopyOption.COPY_ATTRIBUTES);
            }
        }
    }

    /** Disables the component and everything in it. */
    public static void disableAll(Component c) {
        c.setEnabled(false);
        if (c instanceof java.awt.Container) {
            for (Component child : ((java.awt.Container) c).getComponents()) {
                disableAll(child);
            }
        }
    }

    /** A downward arrow for drop-down buttons. */
    private static final class DropDownIcon implements Icon {

        public void paintIcon(Component c, Graphics g, int x, int y) {
            g.setColor(c.isEnabled() ? UIManager.getColor("controlText") : UIManager.getColor("textInactiveText"));
            for (int i = 0; i < 4; i++) {
                g.drawLine(x + 2 + i, y + 6 + i, x + 8 - i, y + 6 + i);
            }
        }

        public int getIconWidth() {
            return 11;
        }

        public int getIconHeight() {
            return 16;
        }
    }
}
