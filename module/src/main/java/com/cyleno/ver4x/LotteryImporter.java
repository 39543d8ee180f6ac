/*
 * Converts a lottery kept as a properties file plus a winning-numbers file into an XML lottery
 * configuration, an optional playslip description and a winning-numbers history for a lottery
 * loaded by LotteryLoader. The constructor locates the properties file, and importConfiguration
 * then appends the XML sections in document order into one shared buffer. It also test-loads the
 * result from a temporary folder and derives the playslip layout from it. exportConfiguration
 * writes the same buffer to a target folder and keeps the loaded lottery, so it must run before
 * exportWinningNumbers, which converts every stored draw into that lottery's draw and date
 * objects. All steps read the old settings through the oldLottery field, which only
 * importConfiguration sets.
 */
package com.cyleno.ver4x;

import com.cyleno.core.api.LotteryDescription;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawDate;
import com.cyleno.core.api.wn.DrawFactory;
import com.cyleno.core.impl.LotteryLoader;
import com.cyleno.playslip.Box;
import com.cyleno.playslip.MarkerShape;
import com.cyleno.playslip.PanelConfig;
import com.cyleno.playslip.PanelLocation;
import com.cyleno.playslip.PlayslipConfig;
import com.cyleno.ui.ticketpanel.TicketPanelSetup;
import com.cyleno.wn.DayOfWeek;
import com.cyleno.wn.DrawDateFactory;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.CharConversionException;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.util.NbBundle;
import org.openide.util.RequestProcessor;
import org.openide.util.TaskListener;
import org.openide.util.Utilities;
import org.openide.xml.XMLUtil;

import ver4.com.cyleno.Lottery;
import ver4.com.cyleno.LotteryInfo;
import ver4.com.cyleno.LotteryManager;
import ver4.com.cyleno.Main;
import ver4.com.cyleno.exception.ConfigurationException;
import ver4.com.cyleno.exception.InvalidPropertyValueException;
import ver4.com.cyleno.exception.WnDataFormatException;
import ver4.com.cyleno.file.FileManager;
import ver4.com.cyleno.ui.panel.PanelBoxOffsets;
import ver4.com.cyleno.util.PropertyManager;
import ver4.com.cyleno.util.PropertyNames;
import ver4.com.cyleno.util.ReadonlyProperties;
import ver4.com.cyleno.util.UtilFactory;
import ver4.com.cyleno.wn.WinningNumbers;
import ver4.com.cyleno.wn.WinningNumbersImpl;
import ver4.com.cyleno.wn.WnTicket;
import ver4.com.cyleno.wn.calendar.WnCalendar;
import ver4.com.cyleno.wn.calendar.WnDateImpl;

public class LotteryImporter implements PropertyNames {

    /**
     * Properties file accepted by LotteryManager.checkLotterySettings; its parent folder also
     * holds the winning-numbers file that exportWinningNumbers reads.
     */
    private final File lotteryPropsFile;
    /**
     * Line separator used in every appended XML line; it falls back to "\n" when the system
     * property is missing or empty.
     */
    private final String newLine;
    /**
     * Lottery built from the properties file by importConfiguration; every import step and the
     * isKeno/isPowerball tests read it, and it stays null until then.
     */
    private Lottery oldLottery;
    /**
     * Lottery loaded from the export folder by exportConfiguration; exportWinningNumbers and
     * toDrawDate look up its winning-numbers service, so they need that call first.
     */
    private com.cyleno.core.api.Lottery newLottery;
    /**
     * XML document built in section order by the import methods and written out unchanged by
     * exportConfiguration.
     */
    private final StringBuilder newLotteryConfig = new StringBuilder(6000);
    /**
     * Playslip built during importConfiguration; it stays null when no playslip is defined or its
     * import failed, and exportPlayslip then writes nothing.
     */
    private PlayslipConfig playslipConfiguration;

    LotteryImporter(File lotteryDir) {
        // A folder without an acceptable properties file is rejected here, so later code can rely
        // on lotteryPropsFile being non-null.
        lotteryPropsFile = findVersion4LotteryConfig(lotteryDir);
        if (null == lotteryPropsFile) {
            throw new IllegalArgumentException();
        }
        String nl = System.getProperty("line.separator");
        if (null == nl || nl.isEmpty()) {
            nl = "\n";
        }
        newLine = nl;
    }

    public static boolean isVersion4LotteryDir(final File dir) {
        return null != findVersion4LotteryConfig(dir);
    }

    /**
     * Returns the first regular, readable ".properties" file for which checkLotterySettings gives
     * a non-null result, or null when there is none or the argument is not a directory. The order
     * of listFiles is not guaranteed, so with several acceptable files the one picked is not
     * fixed.
     */
    private static File findVersion4LotteryConfig(final File dir) {
        if (!dir.isDirectory()) {
            return null;
        }
        File[] propFiles = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.isFile() && pathname.canRead() &&
                        pathname.getName().endsWith(".properties");
            }
        });
        for (int i=0;i<propFiles.length;i++) {
            if (null != LotteryManager.checkLotterySettings(propFiles[i])) {
                return propFiles[i];
            }
        }
        return null;
    }

    /**
     * Looks for a default data folder only on Windows, where one operating-system value first
     * tries a different path. Any candidate that does not exist gives null, and so do other
     * platforms.
     */
    public static File getDefaultVersion4Dir() {
        File res = null;
        if (Utilities.isWindows()) {
            if (Utilities.getOperatingSystem() == 262144){
                res = new File("C:\\CyleNo\\data");
                if (!res.exists()) {
                    res = null;
                }
            }
            if (null == res) {
                res = new File("C:\\Program Files\\CyleNo\\data");
            }
        }
        if (null != res && !res.exists()) {
            res = null;
        }
        return res;
    }

    /**
     * A lottery counts as the bonus-pool type whenever the old ticket has at least one bonus
     * number.
     */
    private boolean isPowerball() {
        return (null != oldLottery) && (oldLottery.getBonusNumberCount() > 0);
    }

    /**
     * A lottery counts as the keno type when a bet ticket holds fewer numbers than are drawn, for
     * example 10 picked against 20 drawn.
     */
    private boolean isKeno() {
        return (null != oldLottery) && (oldLottery.getTicketNumberCount() <
                oldLottery.getWinningNumbers().getTicketNumberCount());
    }

    /**
     * Any failure while reading the old settings or building the XML is logged and gives null.
     * Otherwise the XML is written to a fresh temporary folder and loaded, which proves it can be
     * read and yields the description. That loaded lottery also feeds the playslip import.
     */
    public LotteryDescription importConfiguration() {
        File tmpLotteryDir;
        try {
            LotteryInfo li = LotteryManager.checkLotterySettings(lotteryPropsFile);
            li.setConfigFile(lotteryPropsFile);
            li.setDefaultDir(lotteryPropsFile.getParentFile());
            oldLottery = Lottery.createDefault(li);
            // The steps must run in this order because each one appends its own XML section
            // directly after the previous one.
            importHeaders();
            importLotteryType();
            importLotteryDescription();
            importBetConfig();
            importWnConfig();
            importPanelConfig();
            importSchedule();
            // Closes the root element that importLotteryType opened.
            newLotteryConfig.append("</lottery-configuration>" + newLine);

            // The finally block below reads this variable, so Java's definite-assignment rule
            // needs a value here; it stays null if createTempFile throws, and then nothing is
            // deleted.
            tmpLotteryDir = null;
        } catch (Exception e) {
            Logger.getLogger(LotteryImporter.class.getName()).log(Level.INFO, null, e);
            return null;
        }

        try {
            // Creates and then deletes a temporary file only to find the system temporary folder,
            // then makes a folder there whose name includes the current time.
            tmpLotteryDir = File.createTempFile("tmp", null);
            File tmpDir = tmpLotteryDir.getParentFile();
            tmpLotteryDir.deleteOnExit();
            tmpLotteryDir.delete();
            tmpLotteryDir = new File(tmpDir, "tmplot" + System.currentTimeMillis());
            tmpLotteryDir.mkdirs();
            File configFile = new File(tmpLotteryDir, "lottery.xml");
            if (!configFile.exists()) {
                configFile.createNewFile();
            }
            PrintWriter writer = new PrintWriter(configFile, "UTF-8");
            writer.write(newLotteryConfig.toString());
            writer.close();
            // The temporary folder is deleted in the finally block after this load, so the loaded
            // lottery is only used for its description and to build the playslip.
            com.cyleno.core.api.Lottery lot = LotteryLoader.getDefault().loadLotteryFrom(tmpLotteryDir);
            try {
                playslipConfiguration = importPlayslipConfig(lot);
            } catch (ThreadDeath td) {
                throw td;
            } catch (Throwable e) {
                Logger.getLogger(LotteryImporter.class.getName()).log(Level.INFO,
                        "Error while importing playslip configuration for lottery " + lot.getDisplayName(), e);
            }
            return lot.getDescription();
        } catch (IOException ioE) {
            Logger.getLogger(LotteryImporter.class.getName()).log(Level.INFO, null, ioE);
            return null;
        } finally {
            if (null != tmpLotteryDir) {
                UtilFactory.deleteFolder(tmpLotteryDir);
            }
        }
    }

    /**
     * Writes the buffered XML as lottery.xml and fails if that file already exists, so an earlier
     * export is never overwritten. Loading the folder sets newLottery for the later
     * winning-numbers export.
     */
    public LotteryDescription exportConfiguration(File destFolder) throws IOException {
        destFolder.mkdirs();
        File configFile = new File(destFolder, "lottery.xml");
        if (configFile.exists()) {
            throw new IOException("Destination folder is not empty.");
        }
        PrintWriter writer = new PrintWriter(configFile, "UTF-8");
        writer.write(newLotteryConfig.toString());
        writer.close();
        newLottery = LotteryLoader.getDefault().loadLotteryFrom(destFolder);
        return newLottery.getDescription();
    }

    /**
     * Does nothing when there is no playslip or the output file already exists; a write error is
     * logged rather than thrown.
     */
    public void exportPlayslip(File destFolder, String outputFileName) {
        if (null == playslipConfiguration) {
            return;
        }
        destFolder.mkdirs();
        File configFile = new File(destFolder, outputFileName);
        if (configFile.exists()) {
            return;
        }
        try {
            PrintWriter writer = new PrintWriter(configFile, "UTF-8");
            writer.write(playslipConfiguration.toXML());
            writer.close();
        } catch (IOException ioE) {
            Logger.getLogger(LotteryImporter.class.getName()).log(Level.INFO,
                    "Error while exporting playslip configuration.", ioE);
        }
    }

    public void exportWinningNumbers(TaskListener taskListener) throws IOException {
        try {
            // The file manager is initialized before the old winning numbers are loaded from the
            // file named by "wn.file", which is resolved against the properties file's folder.
            FileManager.get().initialize();
            WinningNumbersImpl wnImpl = (WinningNumbersImpl) oldLottery.getWinningNumbers();
            String wnFileName = oldLottery.getMandatory("wn.file");
            wnImpl.load(new File(lotteryPropsFile.getParentFile(), wnFileName));

            // split all dates into hidden, skipped and defined ones
            List dates = wnImpl.getAllDates();
            List<WnDateImpl> ignored = new ArrayList<WnDateImpl>(dates.size());
            List<WnDateImpl> hidden = new ArrayList<WnDateImpl>(dates.size());
            List<WnDateImpl> defined = new ArrayList<WnDateImpl>(dates.size());
            for (int i=0;i<dates.size();i++) {
                // A date marked both hidden and skipped is treated as hidden, because that test
                // comes first.
                WnDateImpl d = (WnDateImpl) dates.get(i);
                if (d.isHidden()) {
                    hidden.add(d);
                } else if (d.isSkipped()) {
                    ignored.add(d);
                } else {
                    defined.add(d);
                }
            }

            com.cyleno.wn.WinningNumbersImpl newWn =
                newLottery.getLookup().lookup(com.cyleno.wn.WinningNumbersImpl.class);
            DrawFactory drawFactory = newWn.getDrawFactory();

            // Both arrays are sized from the old winning-numbers counts and passed to every
            // getNumbers and getBonuses call in both loops.
            int[] main = new int[wnImpl.getTicketNumberCount()];
            int[] bonuses = new int[wnImpl.getBonusNumberCount()];
            List<Draw> visibleDraws = new ArrayList<Draw>(defined.size());
            for (WnDateImpl d: defined) {
                DrawDate dd = toDrawDate(d);
                WnTicket wnTicket = wnImpl.getTicket(d);
                Draw draw = drawFactory.createDraw(dd,wnTicket.getNumbers(main),wnTicket.getBonuses(bonuses));
                visibleDraws.add(draw);
            }
            List<Draw> hiddenDraws = new ArrayList<Draw>(hidden.size());
            for (WnDateImpl d: hidden) {
                DrawDate dd = toDrawDate(d);
                WnTicket wnTicket = wnImpl.getTicket(d);
                Draw draw = drawFactory.createDraw(dd,wnTicket.getNumbers(main),wnTicket.getBonuses(bonuses));
                hiddenDraws.add(draw);
            }
            List<DrawDate> ignoredDates = new ArrayList<DrawDate>(ignored.size());
            // Skipped dates carry no numbers, so only their draw dates are converted.
            for (WnDateImpl d: ignored) {
                DrawDate dd = toDrawDate(d);
                ignoredDates.add(dd);
            }
            // Visible draws, hidden draws and ignored dates are handed over in one call; the
            // returned task reports its completion to the caller's listener.
            RequestProcessor.Task t = newWn.set(visibleDraws, hiddenDraws, ignoredDates);
            t.addTaskListener(taskListener);
        } catch (WnDataFormatException ex) {
            // Format and configuration errors from the old data are wrapped, so callers only
            // handle IOException.
            throw new IOException(ex);
        } catch (ConfigurationException ex) {
            throw new IOException(ex);
        }
    }

    /**
     * Builds a draw date in the new lottery's format. Week-number calendars give year, week,
     * weekday and draw index, and other calendars give a date and draw index. Both pass false as
     * the last argument.
     */
    private DrawDate toDrawDate(WnDateImpl wnDate) {
        com.cyleno.wn.WinningNumbersImpl newWn =
                newLottery.getLookup().lookup(com.cyleno.wn.WinningNumbersImpl.class);
        DrawDateFactory dateFactory = newWn.getDrawDateFactory();
        WnCalendar wnCal = oldLottery.getCalendar();
        if (wnCal.usingWeekNumberDates()) {
            DayOfWeek dow = DayOfWeek.fromInt(wnDate.getDayOfWeek());
            return dateFactory.createDrawDate(wnDate.getYear(), wnDate.getWeekOfYear(),
                    dow, wnDate.getDraw(), false);
        } else {
            return dateFactory.createDrawDate(wnDate.asDate(), wnDate.getDraw(), false);
        }
    }

    /**
     * Writes the XML declaration and document type, followed by a comment naming the folder the
     * lottery came from.
     */
    private void importHeaders() {
        newLotteryConfig.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        newLotteryConfig.append(newLine);
        newLotteryConfig.append("<!DOCTYPE lottery-configuration PUBLIC \"-//CyleNo//Lottery Configuration 1.0//EN\" " +
                "\"http://www.lottery-vendor.example/dtds/lottery-configuration-1-0.dtd\">");
        newLotteryConfig.append(newLine);
        newLotteryConfig.append(newLine);

        newLotteryConfig.append("<!-- Lottery imported from: ");
        newLotteryConfig.append(lotteryPropsFile.getParent());
        newLotteryConfig.append(" -->");
        newLotteryConfig.append(newLine);
        newLotteryConfig.append(newLine);
    }

    /**
     * Opens the root element with a type chosen in a fixed order. Keno is tested first, so a
     * lottery with fewer bet numbers than drawn numbers is "Keno" even if it has bonus numbers.
     * Otherwise any bonus number gives "Powerball", and all other lotteries are "Jackpot".
     */
    private void importLotteryType() {
        newLotteryConfig.append("<lottery-configuration type=\"");
        if (isKeno()) {
            newLotteryConfig.append("Keno");
        } else if (isPowerball()) {
            newLotteryConfig.append("Powerball");
        } else {
            newLotteryConfig.append("Jackpot");
        }
        newLotteryConfig.append("\" version=\"1.0\">" + newLine);
        newLotteryConfig.append(newLine);
    }

    /**
     * The name is always written, while description, url, author and country only appear when they
     * are set. Text is escaped with XMLUtil, which throws CharConversionException for characters
     * XML cannot hold.
     */
    private void importLotteryDescription() throws CharConversionException {
        LotteryInfo li = oldLottery.getInfo();
        newLotteryConfig.append("  <info>" + newLine);
        newLotteryConfig.append("    <name>" + XMLUtil.toElementContent(li.getName()) + "</name>" + newLine);
        String description = li.getDescription();
        if (null != description) {
            newLotteryConfig.append("    <description>" + XMLUtil.toElementContent(description) + "</description>" + newLine);
        }
        String url = li.getUrl();
        if (null != url) {
            newLotteryConfig.append("    <url>" + XMLUtil.toElementContent(url) + "</url>" + newLine);
        }
        String author = li.getAuthor();
        if (null != author) {
            newLotteryConfig.append("    <author>" + XMLUtil.toElementContent(author) + "</author>" + newLine);
        }
        String country = li.getOrigin();
        if (null != country) {
            newLotteryConfig.append("    <country>" + XMLUtil.toElementContent(country) + "</country>" + newLine);
        }
        newLotteryConfig.append("  </info>" + newLine);
        newLotteryConfig.append(newLine);
    }

    /**
     * Describes the bet ticket: its number counts, a single main range and, only for bonus-pool
     * lotteries, one bonus-range element per bonus number, all with the same limits and pool.
     */
    private void importBetConfig() throws ConfigurationException {
        int mainCount = oldLottery.getTicketNumberCount();
        int bonusCount = oldLottery.getBonusNumberCount();
        newLotteryConfig.append("  <bet-ticket main-count=\"" +
                mainCount + "\" bonus-count=\"" + bonusCount +
                "\" sort-numbers=\"true\">" + newLine);
        newLotteryConfig.append("    <ranges>" + newLine);
        int minNumber = oldLottery.getMinNumber();
        int maxNumber = oldLottery.getMaxNumber();
        newLotteryConfig.append("      <main-range min=\"" + minNumber + "\" max=\"" + maxNumber + "\" single-pool=\"true\"/>" + newLine);
        if (isPowerball()) {
            for (int i=0;i<bonusCount;i++) {
                int minBonus = oldLottery.getMinBonus();
                int maxBonus = oldLottery.getMaxBonus();
                newLotteryConfig.append("      <bonus-range min=\"" + minBonus + "\" max=\"" + maxBonus +
                        "\" pool=\"bonus-a\" label=\"PowerBall\"/>" + newLine);
            }
        }
        newLotteryConfig.append("    </ranges>" + newLine);
        newLotteryConfig.append(newLine);
        newLotteryConfig.append("    <matching>" + newLine);
        // Each match definition has the form "main+bonus". For example, "5+1" gives a main-match
        // of 5 and a bonus-match of 1, while "3" or "3+0" gives only a main-match of 3.
        // Definitions are read with indexes starting at 1.
        int matchCount = oldLottery.getMandatoryInt("ticket.match.count");
        for (int i=0;i<matchCount;i++) {
            newLotteryConfig.append("      <match>" + newLine);
            String def = oldLottery.getMandatory(i+1, "ticket.match.definition");
            String[] split = def.split("\\+");
            newLotteryConfig.append("        <main-match count=\"" + split[0] + "\"/>" + newLine);
            if ((split.length > 1) && !("0".equals(split[1]))) {
                newLotteryConfig.append("        <bonus-match pool=\"bonus-a\" count=\"" +
                        split[1] + "\"/>" + newLine);
            }
            newLotteryConfig.append("      </match>" + newLine);
        }
        newLotteryConfig.append("    </matching>" + newLine);
        newLotteryConfig.append("  </bet-ticket>" + newLine);
        newLotteryConfig.append(newLine);
    }

    /**
     * Describes the winning ticket, whose counts can differ from the bet ticket. When there is no
     * separate bonus pool, the bonus numbers are declared as drawn from the "main" pool, and only
     * a separate pool gets the localized label.
     */
    private void importWnConfig() throws ConfigurationException, CharConversionException {
        WinningNumbers wn = oldLottery.getWinningNumbers();
        int mainCount = wn.getTicketNumberCount();
        int bonusCount = wn.getBonusNumberCount();
        int minNumber = oldLottery.getMinNumber();
        int maxNumber = oldLottery.getMaxNumber();
        newLotteryConfig.append("  <winning-ticket main-count=\"" +
                mainCount + "\" bonus-count=\"" + bonusCount +
                "\" sort-numbers=\"true\">" + newLine);
        newLotteryConfig.append("    <ranges>" + newLine);
        newLotteryConfig.append("      <main-range min=\"" + minNumber + "\" max=\"" + maxNumber + "\" single-pool=\"true\"/>" + newLine);
        String bonusPool = isPowerball() ? "bonus-a" : "main";
        for (int i=0;i<bonusCount;i++) {
            int minBonus = oldLottery.getMinBonus();
            int maxBonus = oldLottery.getMaxBonus();
            newLotteryConfig.append("      <bonus-range min=\"" + minBonus + "\" max=\"" + maxBonus +
                    "\" pool=\"" + bonusPool + "\"");
            if (isPowerball()) {
                newLotteryConfig.append(" label=\"" + NbBundle.getMessage(LotteryImporter.class, "Lbl_PowerBall") + "\"");
            }
            newLotteryConfig.append(" />" + newLine);
        }
        newLotteryConfig.append("    </ranges>" + newLine);
        newLotteryConfig.append(newLine);
        newLotteryConfig.append("    <matching>" + newLine);
        // Maps each win definition to its long label, falling back to the definition text itself.
        // A match whose definition equals a win definition, say "4+1", then gets that label as its
        // win-label attribute, and a match with no equal win definition gets none.
        int winCount = oldLottery.getMandatoryInt("wn.win.count");
        Map<String,String> winDefs = new HashMap<String,String>(winCount);
        for (int i=0;i<winCount;i++) {
            String def = oldLottery.getMandatory(i+1, "wn.win.definition");
            String label = oldLottery.get(PropertyManager.makeIndexedName(i + 1, "wn.win.label.long"), def);
            winDefs.put(def, label);
        }
        int matchCount = oldLottery.getMandatoryInt("wn.match.count");
        for (int i=0;i<matchCount;i++) {
            newLotteryConfig.append("      <match");
            String def = oldLottery.getMandatory(i+1, "wn.match.definition");
            String label = winDefs.get(def);
            if (null != label) {
                newLotteryConfig.append(" win-label=\"" + XMLUtil.toAttributeValue(label) + "\"");
            }
            newLotteryConfig.append(">" + newLine);
            String[] split = def.split("\\+");
            newLotteryConfig.append("        <main-match count=\"" + split[0] + "\"/>" + newLine);
            if ((split.length > 1) && !("0".equals(split[1]))) {
                newLotteryConfig.append("        <bonus-match pool=\"" + bonusPool + "\" count=\"" + split[1] + "\"/>" + newLine);
            }
            newLotteryConfig.append("      </match>" + newLine);
        }
        newLotteryConfig.append("    </matching>" + newLine);
        newLotteryConfig.append("  </winning-ticket>" + newLine);
        newLotteryConfig.append(newLine);
    }

    /**
     * Builds the ticket-panel section for the main panel and, for bonus-pool lotteries, the bonus
     * panel. Both use the same numbering order, taken from the main panel setting.
     */
    private void importPanelConfig() throws ConfigurationException {
        newLotteryConfig.append("  <ticket-panel>" + newLine);
        newLotteryConfig.append("    <main-panel>" + newLine);
        int panelCols = oldLottery.getMandatoryInt("panel.count.columns");
        PanelBoxOffsets offsets = new PanelBoxOffsets();
        offsets.load(oldLottery, false);
        // Rows are the number of values divided by the columns, rounded up. For example, a maximum
        // value of 49 with minimum 1 gives 49 values, and 10 columns give 4 rows plus a remainder,
        // so 5 rows.
        int max = offsets.getMaxValue() + (1 - oldLottery.getMinNumber());
        int panelRows = max / panelCols;
        if (max % panelCols > 0) {
            panelRows++;
        }
        String ordering = oldLottery.getBoolean("panel.numbering.horizontal", true) ? "left-to-right" : "top-to-bottom";
        newLotteryConfig.append("      <panel-shape " + 
                " columns=\"" + panelCols + "\" rows=\"" + panelRows +
                "\" ordering=\"" + ordering + "\" first-number=\"top-left\"/>");
        newLotteryConfig.append(newLine);
        int minNumber = oldLottery.getMinNumber();
        int maxNumber = oldLottery.getMaxNumber();
        // Each number's offset is written as the change from the previous number's offset, and
        // only nonzero changes produce an element. With offsets 0, 0, 2, 2 for numbers 1 to 4,
        // only number 3 gets an element, with value 2.
        for (int i=minNumber;i<=maxNumber;i++) {
            int offset = offsets.getOffset(i);
            if (i > 0) {
                offset -= offsets.getOffset(i-1);
            }
            if (0 != offset) {
                newLotteryConfig.append("      <panel-offset number=\"" + i +
                        "\" value=\"" + offset + "\"/>" + newLine);
            }
        }
        newLotteryConfig.append("    </main-panel>" + newLine);
        if (isPowerball()) {
            newLotteryConfig.append("    <bonus-panel pool=\"bonus-a\">" + newLine);
            panelCols = oldLottery.getMandatoryInt("bonus.panel.count.columns");
            offsets = new PanelBoxOffsets();
            offsets.load(oldLottery, true);
            // Same row calculation as the main panel, but based on the bonus minimum and the bonus
            // column count.
            max = offsets.getMaxValue() + (1 - oldLottery.getMinBonus());
            panelRows = max / panelCols;
            if (max % panelCols > 0) {
                panelRows++;
            }
            newLotteryConfig.append("      <panel-shape " + 
                    " columns=\"" + panelCols + "\" rows=\"" + panelRows +
                    "\" ordering=\"" + ordering + "\" first-number=\"top-left\"/>");
            newLotteryConfig.append(newLine);
            int minBonus = oldLottery.getMinBonus();
            int maxBonus = oldLottery.getMaxBonus();
            for (int i=minBonus;i<=maxBonus;i++) {
                int offset = offsets.getOffset(i);
                if (i > 0) {
                    offset -= offsets.getOffset(i-1);
                }
                if (0 != offset) {
                    newLotteryConfig.append("      <panel-offset number=\"" + i +
                            "\" value=\"" + offset + "\"/>" + newLine);
                }
            }
            newLotteryConfig.append("    </bonus-panel>" + newLine);
        }
        newLotteryConfig.append("  </ticket-panel>" + newLine);
        newLotteryConfig.append(newLine);
    }

    /**
     * Writes the schedule: the first draw date as yyyyMMdd, the first day of the week, the display
     * type, and one draw element per drawing day and draw slot. Two drawing days with one draw
     * each give two draw elements.
     */
    private void importSchedule() throws CharConversionException {
        WnCalendar wnCal = oldLottery.getCalendar();
        Date firstDrawDate = wnCal.getStartDate().asDate();
        String strFirstDrawDate = new SimpleDateFormat("yyyyMMdd").format(firstDrawDate);
        Map<Integer,String> dayNames = new HashMap<Integer,String>(7);
        dayNames.put(Calendar.MONDAY,    "mon");
        dayNames.put(Calendar.TUESDAY,   "tue");
        dayNames.put(Calendar.WEDNESDAY, "wed");
        dayNames.put(Calendar.THURSDAY,  "thu");
        dayNames.put(Calendar.FRIDAY,    "fri");
        dayNames.put(Calendar.SATURDAY,  "sat");
        dayNames.put(Calendar.SUNDAY,    "sun");
        Calendar cal = Calendar.getInstance();
        // Starts from the default locale's first weekday. If Sunday appears at any day index after
        // the first, the week starts on Monday instead. For example, days Wed, Sat, Sun give
        // "mon", while a calendar whose first day is Sunday keeps the locale value.
        int firstDayOfWeek = cal.getFirstDayOfWeek();
        int dayCount = wnCal.getDayCount();
        for (int i=0;i<dayCount;i++) {
            int dayIndex = wnCal.dayIndex2DayOfWeek(i);
            if ((Calendar.SUNDAY == dayIndex) && (i>0)) {
                firstDayOfWeek = Calendar.MONDAY;
                break;
            }
        }
        String strFirstDayOfWeek = dayNames.get(firstDayOfWeek);
        int drawCount = wnCal.getDrawPerDayCount();
        newLotteryConfig.append("  <winning-numbers " +
                "first-draw=\"" + strFirstDrawDate + "\" " +
                "first-day-of-week=\"" + strFirstDayOfWeek + "\">" + newLine);
        newLotteryConfig.append("    <display type=\"" + (wnCal.usingWeekNumberDates() ? "week" : "date") + "\" draw-number=\"false\"/>" + newLine);
        for (int i=0;i<dayCount;i++) {
            for (int j=0;j<drawCount;j++) {
                int dayIndex = wnCal.dayIndex2DayOfWeek(i);
                String day = dayNames.get(dayIndex);
                String label = wnCal.drawIndex2ShortName(j);
                newLotteryConfig.append("    <draw day-of-week=\"" + day + "\" label=\"" + XMLUtil.toAttributeValue(label) + "\"/>" + newLine);
            }
        }
        newLotteryConfig.append("  </winning-numbers>" + newLine);
    }

    /**
     * Gives null until importConfiguration has read the old lottery.
     */
    String getLotteryName() {
        return (null == oldLottery) ? null : oldLottery.getInfo().getName();
    }

    /**
     * Returns null unless "playslip.defined" is true. Lengths are in millimetres unless
     * "playslip.units" names another unit. Any missing or malformed mandatory value is logged and
     * gives null.
     */
    private PlayslipConfig importPlayslipConfig(com.cyleno.core.api.Lottery newLottery) {
        ReadonlyProperties props = oldLottery;
        LotteryDescription descr = newLottery.getDescription();
        if (!props.getBoolean("playslip.defined", false)) {
            return null;
        }
        String units = props.get("playslip.units", "mm");
        PlayslipConfig playslip = new
                PlayslipConfig(descr.getDisplayName(),
                descr.getAuthor(),descr.getCountry(),"mm".equals(units));
        playslip.setTicketConfig(newLottery.getTicketConfig());
        try {
            // A cross setting wins over the ellipse setting. Because ellipse defaults to true, a
            // lottery that sets neither gets a circle, and only an explicit false for both gives a
            // rectangle.
            boolean ellipseCheckMark = props.getBoolean("playslip.checkmark.ellipse", true);
            boolean crossCheckMark = props.getBoolean("playslip.checkmark.cross", false);
            if (crossCheckMark) {
                playslip.setMarkerShape(MarkerShape.Cross);
            } else if (ellipseCheckMark) {
                playslip.setMarkerShape(MarkerShape.Circle);
            } else {
                playslip.setMarkerShape(MarkerShape.Rectangle);
            }

            double playslipWidth = parseDouble(props, "playslip.width");
            // maxX and maxY track the furthest right and bottom edges of everything placed. They
            // start at the page-number position and are later used to work out the playslip
            // height.
            double maxX = 0.0;
            double maxY = 0.0;
            double pageNumberX = parseDouble(props, "playslip.pagenumbers.x");
            double pageNumberY = parseDouble(props, "playslip.pagenumbers.y");
            maxX = pageNumberX;
            maxY = pageNumberY;
            boolean pageNumberVertical = props.getMandatory("playslip.pagenumbers.orientation").equalsIgnoreCase("vertical");
            playslip.setPlayslipNumberLocation(new Point2D.Double(pageNumberX,pageNumberY),!pageNumberVertical);
            
            double boxWidth = parseDouble(props, "playslip.square.width");
            double boxHeight = parseDouble(props, "playslip.square.height");
            double spacingX = parseDouble(props, "playslip.panel.xwidth");
            double spacingY = parseDouble(props, "playslip.panel.xheight");
            // The whole panel size is the configured spacing plus one box, and it is computed
            // before the spacing is divided per column below.
            double panelWidth = spacingX + boxWidth;
            double panelHeight = spacingY + boxHeight;
            TicketPanelSetup panelSetup =
                newLottery.getLookup().lookup(TicketPanelSetup.class);

            PanelConfig mainPanel = new PanelConfig(
                    panelSetup.getMainPanelConfig(),
                    new Rectangle2D.Double(0,0,panelWidth,panelHeight),
                    new Rectangle2D.Double(0,0,boxWidth,boxHeight));
            playslip.setMainPanel(mainPanel);

            int panelCols = Lottery.get().getPanelColumnsCount();
            int panelRows = Lottery.get().getPanelRowsCount();
            // The spacing is turned into a step per column or row gap. For example, 45 across 10
            // columns gives 5, and a bonus panel with 5 columns is then 4 × 5 plus one box wide.
            if (panelCols > 1) {
                spacingX /= (panelCols - 1);
            }
            if (panelRows > 1) {
                spacingY /= (panelRows - 1);
            }

            double bonusPanelWidth = 0.0;
            double bonusPanelHeight = 0.0;
            if (isPowerball()) {
                int bonusPanelCols = Lottery.get().getBonusPanelColumnsCount();
                int bonusPanelRows = Lottery.get().getBonusPanelRowsCount();
                bonusPanelWidth = (bonusPanelCols - 1) * spacingX + boxWidth;
                bonusPanelHeight = (bonusPanelRows - 1) * spacingY + boxHeight;

                PanelConfig bonusPanel = new PanelConfig(
                        panelSetup.getBonusPanelConfig("bonus-a"),
                        new Rectangle2D.Double(0,0,bonusPanelWidth,bonusPanelHeight),
                        new Rectangle2D.Double(0,0,boxWidth,boxHeight));
                playslip.addBonusPanel(bonusPanel);
            }
            double bonusPanelX = 0.0;
            double bonusPanelY = 0.0;
            if (isPowerball()) {
                // Bonus panel coordinates are offsets from each main panel position, not absolute
                // positions.
                bonusPanelX = parseDouble(props, "playslip.bonus.panel.x");
                bonusPanelY = parseDouble(props, "playslip.bonus.panel.y");
            }

            // Each indexed panel position, starting at 1, becomes a panel location. In bonus-pool
            // lotteries the bonus panel is placed at the same position plus the bonus offset, and
            // both panels extend the tracked extents.
            int panelCount = props.getMandatoryInt("playslip.panel.count");
            for (int i=0;i<panelCount;i++) {
                double x = parseDouble(props, i+1, "playslip.panel.x");
                double y = parseDouble(props, i+1, "playslip.panel.y");
                Point2D p = new Point2D.Double();
                p.setLocation(x, y);
                Map<String,Point2D> bonusPanels = new HashMap<String,Point2D>(1);
                if (isPowerball()) {
                    Point2D bonus = new Point2D.Double();
                    bonus.setLocation(x + bonusPanelX, y + bonusPanelY);
                    bonusPanels.put("bonus-a", bonus);
                }
                PanelLocation panel = new PanelLocation(p, bonusPanels);
                playslip.addPanelLocation(panel);
                maxX = Math.max(maxX, x + panelWidth);
                maxX = Math.max(maxX, x + bonusPanelX + bonusPanelWidth);
                maxY = Math.max(maxY, y + panelHeight);
                maxY = Math.max(maxY, y + bonusPanelY + bonusPanelHeight);
            }

            String optionName = "playslip.option";
            int count = props.getInt(optionName + ".count", 0);
            // Option boxes without a label are skipped. Their coordinates are parsed with
            // Double.valueOf, so a bad value throws NumberFormatException rather than a
            // ConfigurationException.
            for (int i=0;i<count;i++) {
                String name = props.get(i+1, optionName + ".label");
                if (null != name) {
                    double x = Double.valueOf(props.get(i+1, optionName + ".x")).doubleValue();
                    double y = Double.valueOf(props.get(i+1, optionName + ".y")).doubleValue();
                    playslip.addBoxLocation(new Box(name, new Rectangle2D.Double(x, y,
                            boxWidth,boxHeight)));
                    maxX = Math.max(maxX, x + boxWidth);
                    maxY = Math.max(maxY, y + boxHeight);
                }
            }

            // The bottom margin is made equal to the right margin. For example, width 82, maxX 78
            // and maxY 150 give height 154, and when the content is wider than the playslip the
            // height stays maxY.
            double playslipHeight = Math.max(maxY, maxY + (playslipWidth - maxX));
            playslip.setSize(new Rectangle2D.Double(0,0,playslipWidth,playslipHeight));

            return playslip;
        } catch (ConfigurationException cfgE) {
            Logger.getLogger(LotteryImporter.class.getName()).log(Level.INFO,
                    "Error while importing playslip configuration for lottery " +
                    newLottery.getDisplayName(), cfgE);
            return null;
        }
    }

    /**
     * Reads a property that must be present and turns an unparsable value into an
     * InvalidPropertyValueException naming the property.
     */
    private double parseDouble(ReadonlyProperties props, String propName)
        throws ConfigurationException
    {
        String propValue = props.getMandatory(propName);
        double f = 0.0;
        try {
            f = Double.parseDouble(propValue);
        } catch (NumberFormatException nfE) {
            throw new InvalidPropertyValueException(propName, propValue);
        }
        return f;
    }

    /**
     * Like the mandatory variant, but an absent property gives the supplied default.
     */
    private double parseDouble(ReadonlyProperties props, String propName, double defaultValue)
        throws ConfigurationException
    {
        double f = defaultValue;
        if (props.has(propName)) {
            String propValue = props.get(propName);
            try {
                f = Double.parseDouble(propValue);
            } catch (NumberFormatException nfE) {
                throw new InvalidPropertyValueException(propName, propValue);
            }
        }
        return f;
    }

    /**
     * Reads the indexed form of a mandatory property. The error it reports names the base
     * property, not the index.
     */
    private static double parseDouble(ReadonlyProperties props, int index, String propName)
        throws ConfigurationException
    {
        String propValue = props.getMandatory(index, propName);
        double f = 0.0;
        try {
            f = Double.parseDouble(propValue);
        } catch (NumberFormatException nfE) {
            throw new InvalidPropertyValueException(propName, propValue);
        }
        return f;
    }

    /**
     * Shuts down the application instance returned by Main.get().
     */
    void dispose() {
        Main.get().shutdown();
    }
}
