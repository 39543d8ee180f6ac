/*
 * Builds and holds the application's statistic modules in three lists (number-based modules,
 * winning-number stream modules and ticket package modules), filling each in initialize from
 * built-in classes and then from plugins. One instance is created lazily by get and registers
 * itself with Main as a ShutdownHook. Whether a number module is enabled is stored per module id
 * in user properties, and enableModule reports changes to listeners through a
 * PropertyChangeSupport. Static helpers decide whether bonus numbers join a ticket's numbers
 * during statistics, and extractTicketNumbers applies that choice. Callers in this package can
 * also store a ticket list, which getFilterPerformer wraps, and an optional simulation ticket.
 */
package com.cyleno.stats;

import ver4.com.cyleno.FeatureManager;
import com.cyleno.Lottery;
import com.cyleno.Main;
import com.cyleno.ShutdownHook;
import com.cyleno.exception.ApplicationException;
import com.cyleno.filter.FilterPerformer;
import com.cyleno.filter.TicketFilter;
import com.cyleno.filter.TicketStreamFilterPerformer;
import com.cyleno.pkg.PackageActionResults;
import com.cyleno.plugin.PluginManager;
import com.cyleno.stats.modules.AdjacentNumbersStatsModule;
import com.cyleno.stats.modules.BonusNumbersStatsModule;
import com.cyleno.stats.modules.FiltersStatsModule;
import com.cyleno.stats.modules.FirstLastDigitPositionsStatsModule;
import com.cyleno.stats.modules.GeneralStatsModule;
import com.cyleno.stats.modules.LowHighStatsModule;
import com.cyleno.stats.modules.MaskedNumbersStatsModule;
import com.cyleno.stats.modules.NumberDistanceStatsModule;
import com.cyleno.stats.modules.NumberGroupsStatsModule;
import com.cyleno.stats.modules.NumberMatrixStatsModule;
import com.cyleno.stats.modules.NumberMovementStatsModule;
import com.cyleno.stats.modules.OddEvenLowHighStatsModule;
import com.cyleno.stats.modules.OddEvenStatsModule;
import com.cyleno.stats.modules.PairsStatsModule;
import com.cyleno.stats.modules.RepeatingNumbersStatsModule;
import com.cyleno.stats.modules.SuccNumbersStatsModule;
import com.cyleno.stats.modules.SumRootLowHighStatsModule;
import com.cyleno.stats.modules.SumRootOddEvenStatsModule;
import com.cyleno.stats.modules.SumsStatsModule;
import com.cyleno.stats.modules.TicketNumbersStatsModule;
import com.cyleno.stats.modules.TicketPositionsStatsModule;
import com.cyleno.stats.modules.TrailingNumberStatsModule;
import com.cyleno.stats.modules.TripletsStatsModule;
import com.cyleno.stats.modules.WNHDistinctColDiffsStatsModule;
import com.cyleno.stats.modules.WNHDistinctDiffsStatsModule;
import com.cyleno.stats.modules.WNHSegmentSizesStatsModule;
import com.cyleno.stats.modules.WNHSegmentsStatsModule;
import com.cyleno.stats.modules.wn.AdjacentNumbersWnStatsModule;
import com.cyleno.stats.modules.wn.FirstDigitWnStatsModule;
import com.cyleno.stats.modules.wn.IndexMovementWnStatsModule;
import com.cyleno.stats.modules.wn.LastDigitWnStatsModule;
import com.cyleno.stats.modules.wn.LowHighWnStatsModule;
import com.cyleno.stats.modules.wn.MatchPrevWnStatsModule;
import com.cyleno.stats.modules.wn.NGCounterWnStatsModule;
import com.cyleno.stats.modules.wn.NumberDistanceWnStatsModule;
import com.cyleno.stats.modules.wn.NumberGroupsWnStatsModule;
import com.cyleno.stats.modules.wn.NumberMovementSumWnStatsModule;
import com.cyleno.stats.modules.wn.NumberMovementWnStatsModule;
import com.cyleno.stats.modules.wn.OddEvenWnStatsModule;
import com.cyleno.stats.modules.wn.PanelColsWnStatsModule;
import com.cyleno.stats.modules.wn.PanelRowsWnStatsModule;
import com.cyleno.stats.modules.wn.PositionOddEvenWnStatsModule;
import com.cyleno.stats.modules.wn.RepeatedNumbersWnStatsModule;
import com.cyleno.stats.modules.wn.SegmentsWnHistoryWnStatsModule;
import com.cyleno.stats.modules.wn.StdDevWnStatsModule;
import com.cyleno.stats.modules.wn.SumRootWnStatsModule;
import com.cyleno.stats.modules.wn.SumWnStatsModule;
import com.cyleno.stats.modules.wn.TicketIndexWnStatsModule;
import com.cyleno.stats.modules.wn.TicketPositionWnStatsModule;
import com.cyleno.stats.modules.wn.UniqueDiffsCountWnHistoryWnStatsModule;
import com.cyleno.stats.modules.wn.WnHistoryWnStatsModule;
import com.cyleno.stream.CollectionTicketStream;
import com.cyleno.stream.TicketStream;
import com.cyleno.util.CustomizableModuleList;
import ver4.com.cyleno.util.ErrorLogger;
import com.cyleno.util.ModuleList;
import com.cyleno.util.ReadWriteProperties;
import com.cyleno.util.UserProperties;
import com.cyleno.wn.WinningNumbers;
import com.cyleno.wn.WnTicket;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * The purpose of this class is to manage access to
 * various statistic modules. New modules can be added
 * through plugins.
 */
public class StatsManager implements ShutdownHook {
	/**
	 * The single shared manager, null until the first get; reset sets it back to null so the next
	 * get builds a fresh manager.
	 */
	private static StatsManager instance;

	/**
	 * The name of the property which is fired when a
	 * module is enabled or disabled.
	 */
	public static final String MODULE_ENABLED_PROPERTY = decode("");

	/**
	 * Keys used by this class, picked by index: 4, 0 and 3 name the plugin customizations for the
	 * three lists, 1 and 2 select the property sets for the stream and package modules, 5 names
	 * the stream module list, and 6 is appended to a module id to form its enabled-flag key.
	 */
	private static String[] strings = {
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode("")};

	/*** Objects ***/
	// The main list of modules to display
	protected ModuleList modules = new ModuleList();
	// The main list of winning number stream modules to display
	protected CustomizableModuleList wnModules =
			new CustomizableModuleList(strings[5]);
	// The main list of ticket stream modules to display
	protected TicketStatsModuleList ticketModules = new TicketStatsModuleList();

	/**
	 * Static, so the choice is shared by every instance; it changes only through setBonusIncluded
	 * and is cleared by reset.
	 */
	private static boolean bonusIncluded = false;
	/**
	 * Replaced as a whole by setTickets with a copy of the caller's list; getTickets hands out
	 * this same list object.
	 */
	private ArrayList tickets = new ArrayList(1);

	/**
	 * A copy owned by this manager, made by setSimulationTicket; null when no simulation ticket is
	 * set.
	 */
	private WnTicket simulationTicket;

	/*** Event Registry ***/
	private PropertyChangeSupport propertyChangeSupport =
			new PropertyChangeSupport(this);

	// Decodes a string constant with a repeating XOR key
	private static String decode(String encoded) {
		// Works on a copy of the characters, XORing each one in place.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key depends only on the position modulo 5, so positions 0, 5 and 10 share one
			// key, positions 1, 6 and 11 share the next, and so on.
			switch (i % 5) {
				case 0:
					key = 8;
					break;
				case 1:
					key = 72;
					break;
				case 2:
					key = 6;
					break;
				case 3:
					key = 67;
					break;
				default:
					key = 9;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning makes equal decoded constants the same String object.
		return new String(chars).intern();
	}
	
	/*** Constructors ***/
	/**
	 * Private constructor is invoked to create new
	 * object instance
	 */
	private StatsManager() {
		// Each new instance registers itself, so a manager built after reset is registered as
		// well.
		Main.get().register(this);
	}
	
	/**
	 * Returns an instance of StatsManager class
	 */
	public static StatsManager get() {
		// Created on first call only; later calls return the same object until reset clears it.
		if (instance == null) {
			instance = new StatsManager();
		}
		return instance;
	}

	/**
	 * Creates and registers all statistic modules.
	 */
	public void initialize() throws ApplicationException {		
		// A new support object is created here, so listeners added before initialize (or before a
		// shutdown followed by initialize) are not carried over.
		propertyChangeSupport = new PropertyChangeSupport(this);
		
		// Modules with numbers based statistics
		addModule(new GeneralStatsModule());
		// Each addModule call keeps a module only if isApplicable is true, and initializes it
		// before adding it, so the list holds only initialized modules.
		addModule(new TicketNumbersStatsModule());
		addModule(new BonusNumbersStatsModule());
		addModule(new SumsStatsModule());
		addModule(new OddEvenStatsModule());
		addModule(new LowHighStatsModule());
		addModule(new OddEvenLowHighStatsModule());
		addModule(new SumRootOddEvenStatsModule());
		addModule(new SumRootLowHighStatsModule());
		addModule(new PairsStatsModule());
		addModule(new TripletsStatsModule());
		addModule(new NumberMatrixStatsModule());
		addModule(new SuccNumbersStatsModule());
		addModule(new MaskedNumbersStatsModule());
		addModule(new NumberGroupsStatsModule());
		addModule(new TicketPositionsStatsModule());
		addModule(new NumberDistanceStatsModule());
		addModule(new FirstLastDigitPositionsStatsModule());
		addModule(new NumberMovementStatsModule());
		addModule(new TrailingNumberStatsModule());
		addModule(new RepeatingNumbersStatsModule());
		addModule(new AdjacentNumbersStatsModule());
		addModule(new FiltersStatsModule());
		
		addModule(new WNHSegmentsStatsModule());
		
		// These three segment-related modules are added only when FeatureManager does not report a
		// public release.
		if (!FeatureManager.isPublicRelease()) {
			addModule(new WNHSegmentSizesStatsModule());
			addModule(new WNHDistinctDiffsStatsModule());
			addModule(new WNHDistinctColDiffsStatsModule());
		}
		
		// Insert all modules from plugins
		PluginManager.get().customize(strings[4], modules);
		
		// Sorting happens after the plugin step, so plugin modules are placed in ModuleList's
		// order along with the built-in ones.
		modules.sort();
		
		
		
		
		// Wining Numbers modules
		ReadWriteProperties wnProperties = UserProperties.get(strings[1]);
		// All stream modules share these properties and this one BackgroundFilters instance.
		BackgroundFilters backgroundFilters = BackgroundFilters.getWnInstance();
		addWnModule(new SumWnStatsModule(wnProperties, backgroundFilters));
		addWnModule(new SumRootWnStatsModule(wnProperties, backgroundFilters));
		addWnModule(new StdDevWnStatsModule(wnProperties, backgroundFilters));
		addWnModule(new LowHighWnStatsModule(wnProperties, backgroundFilters));
		addWnModule(new OddEvenWnStatsModule(wnProperties, backgroundFilters));
		addWnModule(new PositionOddEvenWnStatsModule(wnProperties, backgroundFilters));
		addWnModule(new NumberGroupsWnStatsModule(wnProperties, backgroundFilters));
		addWnModule(new NGCounterWnStatsModule(wnProperties, backgroundFilters));
		addWnModule(new NumberMovementWnStatsModule(wnProperties, backgroundFilters));
		addWnModule(new NumberMovementSumWnStatsModule(wnProperties, backgroundFilters));
		addWnModule(new MatchPrevWnStatsModule.Match5PrevWnStatsModule(wnProperties, backgroundFilters));
		addWnModule(new MatchPrevWnStatsModule.Match15PrevWnStatsModule(wnProperties, backgroundFilters));
		addWnModule(new MatchPrevWnStatsModule.Match30PrevWnStatsModule(wnProperties, backgroundFilters));
		addWnModule(new FirstDigitWnStatsModule(wnProperties, backgroundFilters));
		addWnModule(new LastDigitWnStatsModule(wnProperties, backgroundFilters));
		addWnModule(new PanelColsWnStatsModule(wnProperties, backgroundFilters));
		addWnModule(new PanelRowsWnStatsModule(wnProperties, backgroundFilters));
		addWnModule(new RepeatedNumbersWnStatsModule.Repeated1WnStatsModule(wnProperties, backgroundFilters));
		addWnModule(new RepeatedNumbersWnStatsModule.Repeated3WnStatsModule(wnProperties, backgroundFilters));
		addWnModule(new RepeatedNumbersWnStatsModule.Repeated5WnStatsModule(wnProperties, backgroundFilters));
		addWnModule(new RepeatedNumbersWnStatsModule.Repeated10WnStatsModule(wnProperties, backgroundFilters));
		addWnModule(new IndexMovementWnStatsModule(wnProperties, backgroundFilters));
		addWnModule(new TicketIndexWnStatsModule(wnProperties, backgroundFilters));
		addWnModule(new NumberDistanceWnStatsModule(wnProperties, backgroundFilters));
		// One position module per winning ticket number; for a draw of 6 ticket numbers this adds
		// positions 0 through 5.
		for (int i = 0; i < Lottery.get().getWinningNumbers().getTicketNumberCount(); i++) {
			addWnModule(new TicketPositionWnStatsModule(i, wnProperties, backgroundFilters));
		}
		addWnModule(new AdjacentNumbersWnStatsModule(wnProperties, backgroundFilters));
		
		// Insert all modules from plugins
		PluginManager.get().customize(strings[0], wnModules);

		
		
		
		
		
		// Package modules
		ReadWriteProperties pkgProperties = UserProperties.get(strings[2]);
		// The package list reuses the same module classes as the stream list, but with package
		// properties and the package filters, so their settings are kept apart from the stream
		// modules.
		BackgroundFilters packageFilters = BackgroundFilters.getPackageInstance();

		addTicketModule(new SumWnStatsModule(pkgProperties, packageFilters));
		addTicketModule(new SumRootWnStatsModule(pkgProperties, packageFilters));
		addTicketModule(new StdDevWnStatsModule(pkgProperties, packageFilters));
		addTicketModule(new LowHighWnStatsModule(pkgProperties, packageFilters));
		addTicketModule(new OddEvenWnStatsModule(pkgProperties, packageFilters));
		addTicketModule(new PositionOddEvenWnStatsModule(pkgProperties, packageFilters));
		addTicketModule(new NumberGroupsWnStatsModule(pkgProperties, packageFilters));
		addTicketModule(new NGCounterWnStatsModule(pkgProperties, packageFilters));	

		// Number movement is only applicable for tickets if the ticket and winning number counts match
		if (Lottery.get().getTicketNumberCount() == Lottery.get().getWinningNumbers().getTicketNumberCount()) {	
			addTicketModule(new NumberMovementWnStatsModule(pkgProperties, packageFilters));
			addTicketModule(new NumberMovementSumWnStatsModule(pkgProperties, packageFilters));
		}

		// Unlike the stream list, the package list gets no index-movement, per-position or
		// adjacent-number modules.
		addTicketModule(new MatchPrevWnStatsModule.Match5PrevWnStatsModule(pkgProperties, packageFilters));
		addTicketModule(new MatchPrevWnStatsModule.Match15PrevWnStatsModule(pkgProperties, packageFilters));
		addTicketModule(new MatchPrevWnStatsModule.Match30PrevWnStatsModule(pkgProperties, packageFilters));
		addTicketModule(new FirstDigitWnStatsModule(pkgProperties, packageFilters));
		addTicketModule(new LastDigitWnStatsModule(pkgProperties, packageFilters));
		addTicketModule(new PanelColsWnStatsModule(pkgProperties, packageFilters));
		addTicketModule(new PanelRowsWnStatsModule(pkgProperties, packageFilters));
		addTicketModule(new RepeatedNumbersWnStatsModule.Repeated1WnStatsModule(pkgProperties, packageFilters));
		addTicketModule(new RepeatedNumbersWnStatsModule.Repeated3WnStatsModule(pkgProperties, packageFilters));
		addTicketModule(new RepeatedNumbersWnStatsModule.Repeated5WnStatsModule(pkgProperties, packageFilters));
		addTicketModule(new RepeatedNumbersWnStatsModule.Repeated10WnStatsModule(pkgProperties, packageFilters));
		addTicketModule(new NumberDistanceWnStatsModule(pkgProperties, packageFilters));
		addTicketModule(new TicketIndexWnStatsModule(pkgProperties, packageFilters));

		// WNH Modules
		Iterator iter = WnHistoryWnStatsModule.createModules(pkgProperties, packageFilters).iterator();
		// Each element is cast to WnStatsModule, so createModules must return only WnStatsModule
		// objects or a ClassCastException stops initialization here.
		while (iter.hasNext()) {
			WnStatsModule next = (WnStatsModule) iter.next();
			addTicketModule(next);
		}
		// Winning Number History Package Modules
		iter = SegmentsWnHistoryWnStatsModule.createModules(pkgProperties, packageFilters).iterator();
		while (iter.hasNext()) {
			WnStatsModule next = (WnStatsModule) iter.next();
			addTicketModule(next);
		}

		// Like the extra number modules above, these are added only outside a public release.
		if (!FeatureManager.isPublicRelease()) {
			// Winning Number History Package Modules
			iter = UniqueDiffsCountWnHistoryWnStatsModule.createModules(pkgProperties, packageFilters).iterator();
			while (iter.hasNext()) {
				WnStatsModule next = (WnStatsModule) iter.next();
				addTicketModule(next);
			}
		}
		
		// Insert all modules from plugins
		PluginManager.get().customize(strings[3], ticketModules);
	}
	

	/**
	 * Only the number module list is cleared; the stream and package lists keep their modules.
	 * With the support object null, listener and enable calls need initialize to run first.
	 */
	public void shutdown() {
		// Clear all modules data
		modules.clear();
		
		propertyChangeSupport = null;
	}

	public void reset() {
		// Clears static state only; this object keeps its lists, and the manager the next get
		// builds must be initialized before use.
		instance = null;
		bonusIncluded = false;
    }
	
    /**
     * Method <code>addPropertyChangeListener</code>.
     *
     * @param listener a <code>PropertyChangeListener</code> value
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
		// Adds to the current support object, so listeners should be added after initialize, which
		// replaces that object.
		propertyChangeSupport.addPropertyChangeListener(listener);
    }

    /**
     * Method <code>removePropertyChangeListener</code>.
     *
     * @param listener a <code>PropertyChangeListener</code> value
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(listener);
    }
	
	/**
	 * Returns an array of StatsModule implementations
	 */
	public StatsModule[] getAllModules() {
		// Includes every module, enabled or not, in the list's sorted order.
		List modulesList = modules.getAll();
		StatsModule[] result = new StatsModule[modulesList.size()];
		for (int i = 0; i < modulesList.size(); i++) {
			StatsModule next = (StatsModule) modulesList.get(i);
			result[i] = next;
		}
		
		return result;
	}

	/**
	 * Returns an array of enabled StatsModule implementations
	 */
	public StatsModule[] getModules() {
		// Keeps list order and drops modules whose stored flag is false.
		List modulesList = modules.getAll();
		ArrayList result = new ArrayList(modulesList.size());
		for (int i = 0; i < modulesList.size(); i++) {
			StatsModule next = (StatsModule) modulesList.get(i);
			boolean enabled = isModuleEnabled(next);
			if (enabled) {
				result.add(next);
			}
		}
		return (StatsModule[]) result.toArray(new StatsModule[result.size()]);
	}
	
    /**
     * Set's module's enabled property, and notify 
     * listeners.
     *
     * @param module a <code>StatsModule</code> value
     * @param enabled a <code>boolean</code> value
     */
    public void enableModule(StatsModule module, boolean enabled) {
		// The old value is read before the write so the event carries both values;
		// PropertyChangeSupport sends nothing when the two booleans are equal, so re-enabling an
		// enabled module notifies no one.
		boolean wasEnabled = isModuleEnabled(module);

		// The flag key is the module id followed by strings[6], the same key isModuleEnabled
		// reads.
		UserProperties.get().set(
			module.getId() + strings[6], 
			enabled);

		propertyChangeSupport.firePropertyChange(
			MODULE_ENABLED_PROPERTY, 
			wasEnabled, 
			enabled);
    }
	
    /**
     * Method <code>isModuleEnabled</code>.
     *
     * @param module a <code>StatsModule</code> value
     * @return a <code>boolean</code> value
     */
    public boolean isModuleEnabled(StatsModule module) {
		// Defaults to true, so a module with no stored flag counts as enabled.
		boolean enabled = UserProperties.get().getBoolean(
			module.getId() + strings[6], true);

		return enabled;
    }

	/**
	 * Returns an array of WnStatsModule implementations
	 */
	public WnStatsModule[] getVisibleWnModules() {
		// Which modules are visible is decided by CustomizableModuleList; this only copies them
		// into a typed array.
		List modulesList = wnModules.getVisibleModules();
		WnStatsModule[] result = new WnStatsModule[modulesList.size()];
		for (int i = 0; i < modulesList.size(); i++) {
			WnStatsModule next = (WnStatsModule) modulesList.get(i);
			result[i] = next;
		}
		
		return result;
	}

	/**
	 * Returns an array of WnStatsModule implementations
	 */
	public WnStatsModule[] getAllWnModules() {
		// Every stream module, visible or not.
		List modulesList = wnModules.getAll();
		WnStatsModule[] result = new WnStatsModule[modulesList.size()];
		for (int i = 0; i < modulesList.size(); i++) {
			WnStatsModule next = (WnStatsModule) modulesList.get(i);
			result[i] = next;
		}
		
		return result;
	}

	/**
	 * Returns the live list, so changes made through it affect this manager directly.
	 */
	public CustomizableModuleList getWnModulesList() {
		return wnModules;
	}
	

    /**
     * Method <code>getTicketModulesList</code>.
     *
     * @return a <code>TicketStatsModuleList</code>
     */
    public TicketStatsModuleList getTicketModulesList() {
		return ticketModules;
    }

	private void addModule(StatsModule module) throws ApplicationException {
		// An ApplicationException from initialize passes out of the whole initialize run, so
		// modules after the failing one are not added.
		if (module.isApplicable()) {
			module.initialize();
			modules.add(module);
		}
	}

	private void addWnModule(WnStatsModule module) throws ApplicationException {
		if (module.isApplicable()) {
			module.initialize();
			wnModules.add(module);
		}
	}

	/**
	 * Same gate as addModule, but the module goes into the package list.
	 */
	private void addTicketModule(WnStatsModule module) throws ApplicationException {
		if (module.isApplicable()) {
			module.initialize();
			ticketModules.add(module);
		}
	}

	/**
	 * Returns true if bonus numbers can be included in tickets
	 */
	public static boolean canIncludeBonusNumbers() {
		Lottery lottery = Lottery.get();
		WinningNumbers wns = lottery.getWinningNumbers();
		
		// A Powerball lottery never allows bonus inclusion, whatever its bonus count.
		boolean powerBall = lottery.isPowerBallLottery();
		if (powerBall) {
			return false;
		}
		// A lottery with zero bonus numbers has nothing to include.
		if (wns.getBonusNumberCount() <= 0) {
			return false;
		}
		return true;
	}

	/**
	 * A function which returns true if bonus number are included with ticket
	 * numbers during statistics compilation.
	 */
	public static boolean isBonusIncluded() {
		return bonusIncluded;
	}

	/**
	 * Sets whether bonus numbers are included, if the lottery allows it
	 */
	static void setBonusIncluded(boolean included) {
		// A request to include is granted only when canIncludeBonusNumbers agrees; for a Powerball
		// lottery the flag stays false.
		if (included) {
			bonusIncluded = included && canIncludeBonusNumbers();
		} else {
			bonusIncluded = false;
		}
	}

	/**
	 * Extracts ticket numbers from the specified ticket, taking into account
	 * "Include bonus numbers" mode. If the specified values array is null or
	 * its size differs from the required size, new array is allocated.
	 *
	 * @return returns either <code>values</code> or a new array
	 */
	public static int[] extractTicketNumbers(WnTicket ticket, int[] values) {
		// The array must fit the ticket numbers plus, in bonus mode, the bonus numbers; 6 ticket
		// numbers and 1 bonus number give a size of 7.
		int expectedSize = ticket.getTicketNumberCount();
		if (isBonusIncluded()) {
			expectedSize += (ticket.getBonusNumberCount());
		}
		
		// The caller's array is reused only when its length already matches; otherwise a new one
		// is made and returned, so callers must use the return value.
		if (values == null || (values.length != expectedSize)) {
			values = new int[expectedSize];
		}
		
		ticket.getNumbers(values);
		
		if (isBonusIncluded()) {
			for (int i = 0; i < ticket.getBonusNumberCount(); i++) {
				// Bonus numbers go after the ticket numbers; with 6 ticket numbers the first bonus
				// lands in values[6].
				values[(i + ticket.getTicketNumberCount())] = ticket.getBonusAt(i);
			}
			// Sorting merges the bonus numbers into ascending order, so 3, 10, 25, 31, 40, 44 with
			// bonus 12 becomes 3, 10, 12, 25, 31, 40, 44; without bonus mode no sort is done.
			Arrays.sort(values);
		}

		return values;
	}
	
	void setTickets(List tickets) {
		// Copies the list, so later changes to the caller's list do not reach this manager.
		this.tickets = new ArrayList(tickets);
	}
	
	ArrayList getTickets() {
		return this.tickets;
	}

    /**
     * Sets the ticket for which simulation statistics is displayed.
     *
     * @param ticket a <code>WnTicket</code>
     */
    public void setSimulationTicket(WnTicket ticket) {
		// Null clears the simulation ticket.
		if (ticket == null) {
			simulationTicket = null;
			return;
		}
		// A fresh ticket is made from the winning numbers and filled from the argument, with the
		// date set separately after the copy, so later changes to the caller's object do not
		// affect this copy.
		simulationTicket = Lottery.get().getWinningNumbers().createTicket();
		simulationTicket.copyFrom(ticket);
		simulationTicket.setWnDate(ticket.getWnDate());
    }

	WnTicket getSimulationTicket() {
		return simulationTicket;
	}
	
	public FilterPerformer getFilterPerformer() {
		// A new performer is made on each call, wrapping the ticket list held at that moment.
		return new CollectionFilterPerformer(getTickets());
	}
	
    /**
     * A filter performer whose tickets come from an in-memory collection rather than a package.
     */
    private static class CollectionFilterPerformer extends TicketStreamFilterPerformer {
    	private CollectionTicketStream collectionStream;
    	
    	public CollectionFilterPerformer(Collection col) {
    		this.collectionStream = new CollectionTicketStream(col);
    	}
    	
    	protected TicketStream getStream() throws ApplicationException {
    		// Rewinds before returning, so each use starts at the first ticket; the same stream
    		// object is returned every time, so its position is shared.
    		this.collectionStream.seekToBegin();
    		return this.collectionStream;
    	}
    	
		protected PackageActionResults applyFilter(TicketStream stream, TicketFilter filter) {
			// Calling this always throws, so filtering must not be driven through this method on
			// this performer.
			throw new IllegalStateException();
		}
    	
    	public long getTotalCount() {
    		try {
  	    		return this.collectionStream.getCount();    			
    		} catch (ApplicationException e) {
    			// The error is logged and -1 returned, so callers must read a negative count as
    			// unknown.
    			ErrorLogger.log(e);
    			return -1;
    		}
    	}
    }
}
