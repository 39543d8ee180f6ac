/*
 * Loads one lottery's settings and builds the objects that work on its tickets. The private
 * constructor reads the lottery's config file and an optional custom.properties from its
 * directory, then caches the mandatory number ranges, counts and panel sizes. initialize() then
 * creates the ticket, validator and match factories, the winning numbers and the calendar, passing
 * this object to each so they can read those cached values. Every typed property lookup checks the
 * custom set first and falls back to the main set. createDefault also stores its result as the
 * shared instance returned by get(), while create returns an independent lottery.
 */
package ver4.com.cyleno;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import ver4.com.cyleno.exception.ApplicationException;
import ver4.com.cyleno.exception.ConfigurationException;
import ver4.com.cyleno.exception.FileSystemErrorException;
import ver4.com.cyleno.ticket.PowerballTicketMatchImpl;
import ver4.com.cyleno.ticket.PowerballTicketValidatorImpl;
import ver4.com.cyleno.ticket.Ticket;
import ver4.com.cyleno.ticket.TicketImpl;
import ver4.com.cyleno.ticket.TicketMatch;
import ver4.com.cyleno.ticket.TicketMatchImpl;
import ver4.com.cyleno.ticket.TicketValidator;
import ver4.com.cyleno.ticket.TicketValidatorImpl;
import ver4.com.cyleno.ui.panel.PanelBoxOffsets;
import ver4.com.cyleno.util.PropertyManager;
import ver4.com.cyleno.util.PropertyNames;
import ver4.com.cyleno.util.ReadonlyProperties;
import ver4.com.cyleno.wizard.settings.SettingsContext;
import ver4.com.cyleno.wn.WinningNumbers;
import ver4.com.cyleno.wn.WinningNumbersImpl;
import ver4.com.cyleno.wn.calendar.DateWnCalendarImpl;
import ver4.com.cyleno.wn.calendar.WeekWnCalendarImpl;
import ver4.com.cyleno.wn.calendar.WnCalendar;

/**
 * 
 * Established property search order for the Lottery object:
 *  <ul><li>custom properties</li><li>current lottery properties</li><li>application properties</li></ul>
 */
public final class Lottery implements ReadonlyProperties, PropertyNames {
	/**
	 * Shared instance; null until createDefault runs, and replaced by each later call to it.
	 */
	private static Lottery theInstance;
	private final LotteryInfo info;
	private final PropertyManager properties; // main Lottery config file
	private final PropertyManager customProperties; // custom properties
	/**
	 * Set only by initialize(), so these stay null while the constructor runs.
	 */
	private WinningNumbers wn;
	private WnCalendar calendar;

	private int ticketNumberCount;
	private int bonusNumberCount;

	private int panelColumnsCount;
	private int bonusPanelColumnsCount;

	/**
	 * A value below 1, such as the -1 used when the property is absent, makes the row getters
	 * compute rows from the panel offsets instead.
	 */
	private int panelRowsCount;
	private int bonusPanelRowsCount;

	private int minNumber;
	private int maxNumber;
	private int minBonus;
	private int maxBonus;

	private int minMask;
	private int maxMask;

	/**
	 * Prototype objects; their newInstance() methods produce the ticket, validator and match
	 * objects handed out by the create methods.
	 */
	private Ticket ticketFactory;
	private TicketValidator validatorFactory;
	private TicketMatch matchFactory;

	/**
	 * Built on the first call to getParameters() and reused afterwards.
	 */
	private LotteryParameters parameters;

    public static Lottery get() {
        return theInstance;
    }
	
	/**
	 * The shared instance is assigned before initialize() runs, so if initialization throws, get()
	 * returns this partly built lottery.
	 */
	public static Lottery createDefault(LotteryInfo descriptor) throws ApplicationException {
		theInstance = new Lottery(descriptor);
		theInstance.initialize();
		return theInstance;
	}

	/**
	 * Same two-step build as createDefault, but the shared instance is left as it was.
	 */
	public static Lottery create(LotteryInfo descriptor) throws ApplicationException {
		Lottery res = new Lottery(descriptor);
		res.initialize();
		return res;
	}

	/**
	 * Does preliminary initialization
	 * @param descriptor
	 * @throws ApplicationException
	 */
	private Lottery(LotteryInfo descriptor) throws ApplicationException {
		info = descriptor;
		Properties props = new Properties();
		// A missing or unreadable config file aborts construction, with the IOException wrapped in
		// a FileSystemErrorException.
		try {
			InputStream stream = new FileInputStream(descriptor.getConfigFile());
			try {
				props.load(stream);
			} finally {
				stream.close();
			}
		} catch(IOException ioE) {
			throw new FileSystemErrorException(ioE);
		}
		// The main set also receives the application's default settings as a further source.
		properties = new PropertyManager(props, null, Main.get().getDefaultSettings());
		SettingsContext.addDefaultLabels(props, properties);
		
		// A fresh Properties object keeps the main file's entries out of the custom set.
		props = new Properties();
		try {
			InputStream stream = new FileInputStream(
				new File(descriptor.getDefaultDir(), "custom.properties"));
			try {
				props.load(stream);
			} finally {
				stream.close();
			}
		} catch(Throwable e) {
			// missing or unreadable custom properties are ignored
		}
		// This must be assigned before the reads below, because each getMandatoryInt consults the
		// custom set first; a custom file can therefore override any range or count.
		customProperties = new PropertyManager(props);

		// initialize parameters
		minNumber = getMandatoryInt("lotto.number.min");
		maxNumber = getMandatoryInt("lotto.number.max");
		minBonus = getMandatoryInt("lotto.bonus.min");
		maxBonus = getMandatoryInt("lotto.bonus.max");

		minMask = getMandatoryInt("lotto.number.mask.min");
		maxMask = getMandatoryInt("lotto.number.mask.max");

		ticketNumberCount = getMandatoryInt("lotto.ticket.count");
		bonusNumberCount = getMandatoryInt("lotto.bonus.count");
		panelColumnsCount = getMandatoryInt("panel.count.columns");
		// Row counts are optional; -1 leaves them to be computed on demand by countPanelRows.
		panelRowsCount = getInt("panel.count.rows", -1);
		bonusPanelColumnsCount = getMandatoryInt("bonus.panel.count.columns");
		bonusPanelRowsCount = getInt("bonus.panel.count.rows", -1);
	}

	/**
	 * Creates the factories, winning numbers and calendar
	 * @throws ApplicationException
	 */
	private void initialize() throws ApplicationException {
		// initialize ticket factory
		ticketFactory = new TicketImpl(this);
		ticketFactory.initialize(this);

		// initialize validator
		if(isPowerBallLottery()) {
			validatorFactory = new PowerballTicketValidatorImpl(this);
		} else {
			validatorFactory = new TicketValidatorImpl(this);
		}
		validatorFactory.initialize();

		// Any bonus numbers (see isPowerBallLottery) select the Powerball variants, both for the
		// validator above and for the match here.
		TicketMatchImpl ticketMatch;
		if(isPowerBallLottery()) {
			ticketMatch = new PowerballTicketMatchImpl();
		} else {
			ticketMatch = new TicketMatchImpl();
		}
		ticketMatch.initialize();
		matchFactory = ticketMatch;

		// initialize winning numbers
		wn = new WinningNumbersImpl(this);
		wn.initialize(this);

		// The boolean decides whether draws are tracked by week numbers or by dates.
		if(getBoolean("wn.use.week_numbers")) {
			calendar = new WeekWnCalendarImpl(this);
		} else {
			calendar = new DateWnCalendarImpl(this);
		}
		calendar.initialize(this);
	}

	/**
	 * Returns the descriptor of this lottery
	 * @return LotteryInfo object
	 */
	public LotteryInfo getInfo() {
		return info;
	}

	public File getDir() {
		return getInfo().getDefaultDir();
	}

	public WinningNumbers getWinningNumbers() {
		return wn;
	}

	public WnCalendar getCalendar() {
		return calendar;
	}

	public int getTicketNumberCount() {
		return ticketNumberCount;
	}

	public int getBonusNumberCount() {
		return bonusNumberCount;
	}

	public int getPanelColumnsCount() {
		return panelColumnsCount;
	}

	public int getBonusPanelColumnsCount() {
		return bonusPanelColumnsCount;
	}

	/**
	 * A configured positive row count wins; otherwise rows are derived from the panel offsets and
	 * the column count.
	 */
	public int getPanelRowsCount() {
		if(panelRowsCount > 0) {
			return panelRowsCount;
		}
		return countPanelRows(false);
	}

	public int getBonusPanelRowsCount() {
		if(bonusPanelRowsCount > 0) {
			return bonusPanelRowsCount;
		}
		return countPanelRows(true);
	}

	/**
	 * Counts values from the minimum up to the offsets' maximum, then rounds up to whole rows.
	 * Example: maximum 49 and minimum 1 give 49 values; with 10 columns, 49 / 10 = 4, and the
	 * remainder 9 adds a row, so the result is 5.
	 */
	private int countPanelRows(boolean bonusPanel) {
		PanelBoxOffsets offsets = PanelBoxOffsets.get(bonusPanel);
		int max = offsets.getMaxValue() + 1 - (bonusPanel ? getMinBonus() : getMinNumber());
		int cols = bonusPanel ? getBonusPanelColumnsCount() : getPanelColumnsCount();
		int res = max / cols;
		if((max % cols) > 0) {
			res++;
		}
		return res;
	}

	public int getMinNumber() {
		return minNumber;
	}

	public int getMaxNumber() {
		return maxNumber;
	}

	/**
	 * Inclusive range: numbers 1 to 49 give 49 - 1 + 1 = 49.
	 */
	public int getNumberRange() {
		return maxNumber - minNumber + 1;
	}

	public int getMinBonus() {
		return minBonus;
	}

	public int getMaxBonus() {
		return maxBonus;
	}

	public int getBonusRange() {
		return maxBonus - minBonus + 1;
	}

	public int getMinMask() {
		return minMask;
	}

	public int getMaxMask() {
		return maxMask;
	}

	/**
	 * Sums the highest distinct numbers a ticket can hold. Example: 6 numbers with a maximum of 49
	 * give 49+48+47+46+45+44 = 279.
	 */
	public int getMaxSum() {
		int sum = 0;
		int count = getTicketNumberCount();
		for(int i = 0; i < count; i++) {
			sum += getMaxNumber() - i;
		}
		return sum;
	}

	/**
	 * Sums the lowest distinct numbers. Example: 6 numbers with a minimum of 1 give 1+2+3+4+5+6 =
	 * 21.
	 */
	public int getMinSum() {
		int sum = 0;
		int count = getTicketNumberCount();
		for(int i = 0; i < count; i++) {
			sum += getMinNumber() + i;
		}
		return sum;
	}

	/**
	 * Create a ticket object
	 */
	public Ticket createTicket() {
		return ticketFactory.newInstance();
	}

	/**
	 * Any positive bonus count marks the lottery as Powerball style, which selects the Powerball
	 * validator and match in initialize().
	 */
	public boolean isPowerBallLottery() {
		return (bonusNumberCount > 0);
	}

	/* read-only */
	public boolean has(String propertyName) {
		// The custom-then-main lookup used here is repeated by every getter below except getArray.
		if(customProperties.has(propertyName)) {
			return true;
		}
		return properties.has(propertyName);
	}

	public String get(String propertyName) {
		if(customProperties.has(propertyName)) {
			return customProperties.get(propertyName);
		}
		return properties.get(propertyName);
	}

	/**
	 * makeIndexedName builds the same combined key that the indexed custom lookup reads, so the
	 * presence check and the read agree.
	 */
	public String get(int index, String propertyName) {
		if(customProperties.has(PropertyManager.makeIndexedName(index, propertyName))) {
			return customProperties.get(index, propertyName);
		}
		return properties.get(index, propertyName);
	}

	/**
	 * When the custom set holds the key, its value is returned and the default is not used.
	 */
	public String get(String propertyName, String defaultValue) {
		if(customProperties.has(propertyName)) {
			return customProperties.get(propertyName);
		}
		return properties.get(propertyName, defaultValue);
	}

	public String getMandatory(String propertyName) throws ConfigurationException {
		if(customProperties.has(propertyName)) {
			return customProperties.get(propertyName);
		}
		return properties.getMandatory(propertyName);
	}

	public String getMandatory(int index, String propertyName) throws ConfigurationException {
		if(customProperties.has(PropertyManager.makeIndexedName(index, propertyName))) {
			return customProperties.get(index, propertyName);
		}
		return properties.getMandatory(index, propertyName);
	}

	public int getInt(String propertyName) {
		if(customProperties.has(propertyName)) {
			return customProperties.getInt(propertyName);
		}
		return properties.getInt(propertyName);
	}

	public int getInt(int index, String propertyName) {
		if(customProperties.has(PropertyManager.makeIndexedName(index, propertyName))) {
			return customProperties.getInt(index, propertyName);
		}
		return properties.getInt(index, propertyName);
	}

	public int getInt(String propertyName, int defaultValue) {
		if(customProperties.has(propertyName)) {
			return customProperties.getInt(propertyName);
		}
		return properties.getInt(propertyName, defaultValue);
	}

	/**
	 * Unlike the other defaulted getters, this one also passes the default to the custom set.
	 */
	public long getLong(String propertyName, long defaultValue) {
		if(customProperties.has(propertyName)) {
			return customProperties.getLong(propertyName, defaultValue);
		}
		return properties.getLong(propertyName, defaultValue);
	}

	/**
	 * A custom value needs no mandatory check, since its presence was just confirmed.
	 */
	public int getMandatoryInt(String propertyName) throws ConfigurationException {
		if(customProperties.has(propertyName)) {
			return customProperties.getInt(propertyName);
		}
		return properties.getMandatoryInt(propertyName);
	}

	public boolean getBoolean(String propertyName) {
		if(customProperties.has(propertyName)) {
			return customProperties.getBoolean(propertyName);
		}
		return properties.getBoolean(propertyName);
	}

	public boolean getBoolean(String propertyName, boolean defaultValue) {
		if(customProperties.has(propertyName)) {
			return customProperties.getBoolean(propertyName);
		}
		return properties.getBoolean(propertyName, defaultValue);
	}

	public Color getColor(String propertyName) {
		if(customProperties.has(propertyName)) {
			return customProperties.getColor(propertyName);
		}
		return properties.getColor(propertyName);
	}

	public Color getColor(String propertyName, Color defaultValue) {
		if(customProperties.has(propertyName)) {
			return customProperties.getColor(propertyName);
		}
		return properties.getColor(propertyName, defaultValue);
	}

	public Color getColor(int index, String propertyName, Color defaultValue) {
		if(customProperties.has(PropertyManager.makeIndexedName(index, propertyName))) {
			return customProperties.getColor(index, propertyName, defaultValue);
		}
		return properties.getColor(index, propertyName, defaultValue);
	}

	public String[] getArray(String propertyPrefix) {
		// custom properties are not consulted here
		return properties.getArray(propertyPrefix);
	}

	public TicketValidator createValidator() {
		return validatorFactory.newInstance();
	}

	public TicketMatch createMatch() {
		return matchFactory.newInstance();
	}

	/**
	 * Extra properties go into the main set only, so custom values still take precedence for keys
	 * both sets hold.
	 */
	public void mergePropertiesWith(Properties extraProperties) {
		properties.mergeWith(extraProperties);
	}

	public LotteryParameters getParameters() {
		if(null == parameters) {
			parameters = new LotteryParameters(this);
		}
		return parameters;
	}

	/**
	 * Rereads custom.properties from the lottery directory so edits take effect without rebuilding
	 * the lottery.
	 */
	public void reloadCustomProperties() {
		// create an empty property set
		Properties props = new Properties();
		try {
			InputStream stream = new FileInputStream(
				new File(getDir(), "custom.properties"));
			try {
				props.load(stream);
			} finally {
				stream.close();
			}
		} catch(Throwable e) {
			// missing or unreadable custom properties are ignored
		}

		// The same manager is cleared and refilled because the field is final and read by every
		// lookup. If the file is missing, the custom set ends up empty and all lookups fall
		// through to the main set.
		this.customProperties.clear();
		this.customProperties.mergeWith(props);
	}
	
	/**
	 * Moves the listed files from the lottery directory into its "extra" subdirectory, creating
	 * that directory when absent. The method returns early if the directory cannot be created or
	 * the path is not a directory; listed files that do not exist are skipped.
	 */
	private void moveExtraFilesHack() {
		// first check we have extra dir in the destination
		File defaultDir = getInfo().getDefaultDir();
		File extraDir = new File(defaultDir, "extra");
		if (!extraDir.exists()) {
			if (!extraDir.mkdir()) {
				return; // can't create directory, no sense to continue
			}
		}
		if (!extraDir.isDirectory()) {
			return;
		}
		
		String [] filesToMove = { "stats.pkg.xml", "stats.wn.xml", "money.db" };
		for (int i = 0; i < filesToMove.length; ++i) {
			File origFile = new File(defaultDir, filesToMove[i]);
			if (origFile.exists()) {
				File destFile = new File(extraDir, filesToMove[i]);
				origFile.renameTo(destFile);
			}
		}		
	}
}
