/*
 * Holds one lottery's configuration and the components built from it. The constructor reads the
 * lottery's config file and an optional custom properties file, then takes the number ranges,
 * counts and panel sizes from them. initComponents then builds the ticket, validator, match,
 * winning numbers and calendar prototypes, each of which receives this object. While flag is zero,
 * most property lookups check the custom layer first and fall back to the config layer, so a
 * custom value overrides the config one. createInstance stores the result as the shared instance
 * that get() returns, while create returns a separate one.
 */
package com.cyleno;

import com.cyleno.exception.ApplicationException;
import com.cyleno.exception.ConfigurationException;
import com.cyleno.exception.FileSystemErrorException;
import com.cyleno.ticket.PowerballTicketMatchImpl;
import com.cyleno.ticket.PowerballTicketValidatorImpl;
import com.cyleno.ticket.Ticket;
import com.cyleno.ticket.TicketImpl;
import com.cyleno.ticket.TicketMatch;
import com.cyleno.ticket.TicketMatchImpl;
import com.cyleno.ticket.TicketValidator;
import com.cyleno.ticket.TicketValidatorImpl;
import com.cyleno.ui.panel.PanelBoxOffsets;
import com.cyleno.util.PropertyManager;
import ver4.com.cyleno.util.PropertyNames;
import com.cyleno.util.ReadonlyProperties;
import com.cyleno.wizard.settings.SettingsContext;
import com.cyleno.wn.WinningNumbers;
import com.cyleno.wn.OldWinningNumbersImpl;
import com.cyleno.wn.calendar.DateWnCalendarImpl;
import com.cyleno.wn.calendar.WeekWnCalendarImpl;
import com.cyleno.wn.calendar.WnCalendar;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class Lottery implements ReadonlyProperties, PropertyNames {
    /**
     * Set only by createInstance and returned by get(). It stays null until createInstance has
     * run, and create leaves it untouched.
     */
    private static Lottery instance;
    private final LotteryInfo info;
    /**
     * Loaded from the lottery's config file, with the application's default settings passed in
     * behind it. getArray and mergePropertiesWith act on this layer alone.
     */
    private final PropertyManager configProperties;
    /**
     * Loaded from a file in the lottery directory. It starts empty when that file is missing or
     * unreadable, and reloadCustomProperties replaces its contents in place.
     */
    private final PropertyManager customProperties;
    private WinningNumbers winningNumbers;
    private WnCalendar calendar;
    private int ticketNumberCount;
    private int bonusNumberCount;
    private int panelColumnsCount;
    private int bonusPanelColumnsCount;
    /**
     * This field and bonusPanelRowsCount stay -1 when neither layer sets them. The matching getter
     * then computes the rows from the number range and the column count.
     */
    private int panelRowsCount;
    private int bonusPanelRowsCount;
    private int minNumber;
    private int maxNumber;
    private int minBonus;
    private int maxBonus;
    private int minMask;
    private int maxMask;
    private Ticket ticket;
    private TicketValidator validator;
    private TicketMatch match;
    private LotteryParameters parameters;
    /**
     * Read by the property lookups, the component setup and the row computations. The comments in
     * this class describe the path each of them takes when it is zero.
     */
    public static int flag;
    // XOR-encoded property keys and file names
    private static String[] strings;

    static {
        // Each entry is decoded on its own into the same index. The constructor, initComponents
        // and the file helpers therefore reach each key by its fixed position in strings.
        String[] encoded = new String[]{
                "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", ""
        };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                // The key repeats every five characters, so position 5 uses the same key as
                // position 0.
                switch (i % 5) {
                    case 0:
                        key = 117;
                        break;
                    case 1:
                        key = 102;
                        break;
                    case 2:
                        key = 2;
                        break;
                    case 3:
                        key = 81;
                        break;
                    default:
                        key = 34;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }

    public static Lottery get() {
        return instance;
    }

    /**
     * The new lottery is stored as the shared instance before initComponents runs, so a component
     * that calls Lottery.get() during its initialize sees this object. If initComponents throws,
     * the object stays stored.
     */
    static Lottery createInstance(LotteryInfo lotteryInfo) throws ApplicationException {
        instance = new Lottery(lotteryInfo);
        instance.initComponents();
        return instance;
    }

    /**
     * Builds a separate lottery without touching the shared instance, so get() keeps returning the
     * earlier one.
     */
    public static Lottery create(LotteryInfo lotteryInfo) throws ApplicationException {
        Lottery newLottery = new Lottery(lotteryInfo);
        newLottery.initComponents();
        return newLottery;
    }

    /**
     * A config file that cannot be read becomes a FileSystemErrorException. Mandatory limits
     * missing from both layers end in ConfigurationException.
     */
    private Lottery(LotteryInfo lotteryInfo) throws ApplicationException {
        this.info = lotteryInfo;
        Properties rawProps = new Properties();
        try (InputStream configStream = new FileInputStream(lotteryInfo.getConfigFile())) {
            rawProps.load(configStream);
        } catch (IOException err) {
            throw new FileSystemErrorException(err);
        }
        this.configProperties = new PropertyManager(rawProps, null, Main.get().getDefaultSettings());
        SettingsContext.addDefaultLabels(rawProps, configProperties);

        Properties customProps = new Properties();
        // Any failure here, a missing file included, is swallowed and leaves the custom layer
        // empty.
        try (InputStream customStream = new FileInputStream(new File(lotteryInfo.getDefaultDir(), strings[0]))) {
            customProps.load(customStream);
        } catch (Throwable ignore) {
        }
        this.customProperties = new PropertyManager(customProps);

        // These values are read through getMandatoryInt, so a custom value overrides the config
        // one. They must be set before initComponents hands this object to the components.
        this.minNumber = getMandatoryInt(strings[10]);
        this.maxNumber = getMandatoryInt(strings[4]);
        this.minBonus = getMandatoryInt(strings[3]);
        this.maxBonus = getMandatoryInt(strings[8]);
        this.minMask = getMandatoryInt(strings[7]);
        this.maxMask = getMandatoryInt(strings[5]);
        this.ticketNumberCount = getMandatoryInt(strings[1]);
        this.bonusNumberCount = getMandatoryInt(strings[12]);
        this.panelColumnsCount = getMandatoryInt(strings[9]);
        this.panelRowsCount = getInt(strings[6], -1);
        this.bonusPanelColumnsCount = getMandatoryInt(strings[11]);
        this.bonusPanelRowsCount = getInt(strings[2], -1);
        migrateLegacyFiles();
    }

    /**
     * Builds each component prototype and initializes it straight away. The choices depend on
     * isPowerBallLottery and a boolean property, so this can only run after the constructor has
     * read the counts.
     */
    private void initComponents() throws ApplicationException {
        int flagValue = flag;
        this.ticket = new TicketImpl(this);
        this.ticket.initialize(this);
        // With flag at zero, a lottery with bonus numbers gets the Powerball validator and any
        // other lottery gets the generic one. The match below is chosen the same way.
        this.validator = (TicketValidator)(!this.isPowerBallLottery() || flagValue != 0 ? new TicketValidatorImpl(this) : new PowerballTicketValidatorImpl(this));
        this.validator.initialize();
        TicketMatchImpl matchImpl = this.isPowerBallLottery() && flagValue == 0 ? new PowerballTicketMatchImpl() : new TicketMatchImpl();
        matchImpl.initialize();
        this.match = matchImpl;
        this.winningNumbers = new OldWinningNumbersImpl(this);
        this.winningNumbers.initialize(this);
        // With flag at zero, the calendar is week based when the strings[17] property is true and
        // date based otherwise.
        this.calendar = (WnCalendar)(flagValue != 0 || !this.getBoolean(strings[17]) ? new DateWnCalendarImpl(this) : new WeekWnCalendarImpl(this));
        this.calendar.initialize(this);
    }

    public LotteryInfo getInfo() {
        return this.info;
    }

    public File getDir() {
        return this.getInfo().getDefaultDir();
    }

    public WinningNumbers getWinningNumbers() {
        return this.winningNumbers;
    }

    public WnCalendar getCalendar() {
        return this.calendar;
    }

    public int getTicketNumberCount() {
        return this.ticketNumberCount;
    }

    public int getBonusNumberCount() {
        return this.bonusNumberCount;
    }

    public int getPanelColumnsCount() {
        return this.panelColumnsCount;
    }

    public int getBonusPanelColumnsCount() {
        return this.bonusPanelColumnsCount;
    }

    /**
     * Returns the configured row count when it is positive; otherwise, with flag at zero, derives
     * it through computePanelRows.
     */
    public int getPanelRowsCount() {
        int flagValue = flag;
        return !(this.panelRowsCount > 0 | flagValue != 0) ? this.computePanelRows(false) : this.panelRowsCount;
    }

    public int getBonusPanelRowsCount() {
        int flagValue = flag;
        return !(this.bonusPanelRowsCount > 0 | flagValue != 0) ? this.computePanelRows(true) : this.bonusPanelRowsCount;
    }

    /**
     * Counts the values a panel must show, from its minimum up to the highest value
     * PanelBoxOffsets reports, and divides them into rows of the configured column count, rounding
     * up. For example, a highest value of 49, a minimum of 1 and 10 columns give 49 values: 4 full
     * rows with 9 left over, so 5 rows. A column count of zero makes the division throw
     * ArithmeticException.
     */
    private int computePanelRows(boolean bonus) {
        int flagValue = flag;
        int values = PanelBoxOffsets.get(bonus).getMaxValue() + 1;
        int first = bonus ? 1 : 0;
        if (flagValue == 0) {
            first = bonus ? this.getMinBonus() : this.getMinNumber();
        }
        values -= first;
        int columns = bonus ? 1 : 0;
        if (flagValue == 0) {
            columns = bonus ? this.getBonusPanelColumnsCount() : this.getPanelColumnsCount();
        }
        int rows = values / columns;
        int remainder = values % columns;
        if (flagValue == 0) {
            // a partly filled last row counts as a full row
            if (remainder > 0) {
                rows++;
            }
            // With flag at zero, the rounded row count is put into remainder, and remainder is the
            // variable returned.
            remainder = rows;
        }
        return remainder;
    }

    public int getMinNumber() {
        return this.minNumber;
    }

    public int getMaxNumber() {
        return this.maxNumber;
    }

    /**
     * The range is inclusive: minimum 1 and maximum 49 give 49 numbers.
     */
    public int getNumberRange() {
        return this.maxNumber - this.minNumber + 1;
    }

    public int getMinBonus() {
        return this.minBonus;
    }

    public int getMaxBonus() {
        return this.maxBonus;
    }

    public int getBonusRange() {
        return this.maxBonus - this.minBonus + 1;
    }

    public int getMinMask() {
        return this.minMask;
    }

    public int getMaxMask() {
        return this.maxMask;
    }

    /**
     * Sums the ticketNumberCount largest distinct numbers, each one below the last. Maximum 49
     * with 6 numbers gives 49+48+47+46+45+44 = 279.
     */
    public int getMaxSum() {
        int sum = 0;
        int count = this.getTicketNumberCount();
        int i = 0;

        while (i < count) {
            sum += this.getMaxNumber() - i++;
        }

        return sum;
    }

    /**
     * Sums the ticketNumberCount smallest consecutive numbers. Minimum 1 with 6 numbers gives
     * 1+2+3+4+5+6 = 21.
     */
    public int getMinSum() {
        int sum = 0;
        int count = this.getTicketNumberCount();
        int i = 0;

        while (i < count) {
            sum += this.getMinNumber() + i++;
        }

        return sum;
    }

    /**
     * Copies the prototype built in initComponents through newInstance. validator and match are
     * handed out the same way.
     */
    public Ticket createTicket() {
        return this.ticket.newInstance();
    }

    /**
     * With flag at zero, any positive bonus number count makes this true; zero or less makes it
     * false.
     */
    public boolean isPowerBallLottery() {
        int flagValue = flag;
        int count = this.bonusNumberCount;
        if (flagValue == 0) {
            if (count > 0) {
                return true;
            }
            count = 0;
        }

        return (count & 1) != 0;
    }

    /**
     * The custom layer is asked first. With flag at zero, the config layer is asked only when the
     * custom layer lacks the key.
     */
    public boolean has(String key) {
        int flagValue = flag;
        boolean found = this.customProperties.has(key);
        if (found | flagValue != 0) {
            return found;
        } else {
            return this.configProperties.has(key);
        }
    }

    /**
     * A key present in the custom file wins even when the config file also sets it.
     */
    public String get(String key) {
        int flagValue = flag;
        if (this.customProperties.has(key) | flagValue != 0) {
            return this.customProperties.get(key);
        } else {
            return this.configProperties.get(key);
        }
    }

    /**
     * The custom layer is checked under the name that PropertyManager.makeIndexedName builds from
     * the index and key, and the value is then read from whichever layer holds that name.
     */
    public String get(int index, String key) {
        int flagValue = flag;
        if (this.customProperties.has(PropertyManager.makeIndexedName(index, key)) | flagValue != 0) {
            return this.customProperties.get(index, key);
        } else {
            return this.configProperties.get(index, key);
        }
    }

    /**
     * The default reaches only the config layer; a custom value is returned as it is.
     */
    public String get(String key, String defaultValue) {
        int flagValue = flag;
        if (flagValue != 0) {
            return this.customProperties.get(key, defaultValue);
        } else if (this.customProperties.has(key)) {
            return this.customProperties.get(key);
        } else {
            return this.configProperties.get(key, defaultValue);
        }
    }

    /**
     * A key found in the custom layer is read there without the mandatory check. Otherwise the
     * config layer's getMandatory decides, and it can throw ConfigurationException.
     */
    public String getMandatory(String key) throws ConfigurationException {
        int flagValue = flag;
        if (flagValue != 0) {
            return this.customProperties.getMandatory(key);
        } else if (this.customProperties.has(key)) {
            return this.customProperties.get(key);
        } else {
            return this.configProperties.getMandatory(key);
        }
    }

    public String getMandatory(int index, String key) throws ConfigurationException {
        int flagValue = flag;
        if (flagValue != 0) {
            return this.customProperties.getMandatory(index, key);
        } else if (this.customProperties.has(PropertyManager.makeIndexedName(index, key))) {
            return this.customProperties.get(index, key);
        } else {
            return this.configProperties.getMandatory(index, key);
        }
    }

    public int getInt(String key) {
        int flagValue = flag;
        boolean found = this.customProperties.has(key);
        if (flagValue != 0) {
            return found ? 1 : 0;
        } else if (found) {
            return this.customProperties.getInt(key);
        } else {
            return this.configProperties.getInt(key);
        }
    }

    public int getInt(int index, String key) {
        int flagValue = flag;
        boolean found = this.customProperties.has(PropertyManager.makeIndexedName(index, key));
        if (flagValue != 0) {
            return found ? 1 : 0;
        } else if (found) {
            return this.customProperties.getInt(index, key);
        } else {
            return this.configProperties.getInt(index, key);
        }
    }

    public int getInt(String key, int defaultValue) {
        int flagValue = flag;
        boolean found = this.customProperties.has(key);
        if (flagValue != 0) {
            return found ? 1 : 0;
        } else if (found) {
            return this.customProperties.getInt(key);
        } else {
            return this.configProperties.getInt(key, defaultValue);
        }
    }

    public long getLong(String key, long defaultValue) {
        int flagValue = flag;
        if (this.customProperties.has(key) | flagValue != 0) {
            return this.customProperties.getLong(key, defaultValue);
        } else {
            return this.configProperties.getLong(key, defaultValue);
        }
    }

    /**
     * Used by the constructor for the limits. The custom layer is read with plain getInt, so only
     * the config layer's getMandatoryInt can raise ConfigurationException for a missing key.
     */
    public int getMandatoryInt(String key) throws ConfigurationException {
        int flagValue = flag;
        boolean found = this.customProperties.has(key);
        if (flagValue != 0) {
            return found ? 1 : 0;
        } else if (found) {
            return this.customProperties.getInt(key);
        } else {
            return this.configProperties.getMandatoryInt(key);
        }
    }

    public boolean getBoolean(String key) {
        int flagValue = flag;
        boolean found = this.customProperties.has(key);
        if (flagValue != 0) {
            return found;
        } else if (found) {
            return this.customProperties.getBoolean(key);
        } else {
            return this.configProperties.getBoolean(key);
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        int flagValue = flag;
        boolean found = this.customProperties.has(key);
        if (flagValue != 0) {
            return found;
        } else if (found) {
            return this.customProperties.getBoolean(key);
        } else {
            return this.configProperties.getBoolean(key, defaultValue);
        }
    }

    public Color getColor(String key) {
        int flagValue = flag;
        if (this.customProperties.has(key) | flagValue != 0) {
            return this.customProperties.getColor(key);
        } else {
            return this.configProperties.getColor(key);
        }
    }

    public Color getColor(String key, Color defaultValue) {
        int flagValue = flag;
        if (flagValue != 0) {
            return this.customProperties.getColor(key, defaultValue);
        } else if (this.customProperties.has(key)) {
            return this.customProperties.getColor(key);
        } else {
            return this.configProperties.getColor(key, defaultValue);
        }
    }

    public Color getColor(int index, String key, Color defaultValue) {
        int flagValue = flag;
        if (this.customProperties.has(PropertyManager.makeIndexedName(index, key)) | flagValue != 0) {
            return this.customProperties.getColor(index, key, defaultValue);
        } else {
            return this.configProperties.getColor(index, key, defaultValue);
        }
    }

    /**
     * Reads the config layer only; custom values never affect arrays.
     */
    public String[] getArray(String key) {
        return this.configProperties.getArray(key);
    }

    public TicketValidator createValidator() {
        return this.validator.newInstance();
    }

    public TicketMatch createMatch() {
        return this.match.newInstance();
    }

    /**
     * Merges into the config layer only, so keys in the custom file still take precedence over the
     * merged values.
     */
    public void mergePropertiesWith(Properties props) {
        this.configProperties.mergeWith(props);
    }

    /**
     * With flag at zero, the parameters are created on the first call and cached, so later calls
     * return the same object.
     */
    public LotteryParameters getParameters() {
        int flagValue = flag;
        if (this.parameters == null & flagValue == 0) {
            this.parameters = new LotteryParameters(this);
        }

        return this.parameters;
    }

    /**
     * Clears the custom layer before merging the re-read file, so keys removed from the file stop
     * overriding the config. If the file cannot be read, the layer ends up empty.
     */
    public void reloadCustomProperties() {
        Properties customProps = new Properties();

        try (InputStream customStream = new FileInputStream(new File(this.getDir(), strings[0]))) {
            customProps.load(customStream);
        } catch (Throwable ignore) {
        }

        this.customProperties.clear();
        this.customProperties.mergeWith(customProps);
    }

    /**
     * Makes sure the settings subdirectory named by strings[14] exists, then moves three known
     * files from the lottery directory into it. It returns without moving anything when that
     * directory cannot be created or the name belongs to something other than a directory. Absent
     * files are skipped, and a file whose rename fails stays where it was.
     */
    private void migrateLegacyFiles() {
        File dir = this.getInfo().getDefaultDir();
        File settingsDir = new File(dir, strings[14]);
        boolean ready = settingsDir.exists();

        if (!ready) {
            ready = settingsDir.mkdir();
            if (!ready) {
                return;
            }
        }

        ready = settingsDir.isDirectory();
        if (!ready) {
            return;
        }

        // moves files from the lottery directory into the settings directory
        String[] fileNames = new String[]{strings[16], strings[13], strings[15]};
        int i = 0;

        while (i < fileNames.length) {
            File oldFile = new File(dir, fileNames[i]);
            if (oldFile.exists()) {
                File newFile = new File(settingsDir, fileNames[i]);
                oldFile.renameTo(newFile);
            }

            ++i;
        }
    }
}
