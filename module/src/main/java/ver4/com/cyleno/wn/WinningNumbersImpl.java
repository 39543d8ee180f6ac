/*
 * Keeps the set of winning-number tickets for one lottery, keyed by draw date, and builds the
 * ticket, validator, match and result factories for it. Tickets enter through load, merge or add
 * and leave through remove. Each path goes through _add or _remove, which keep allDates,
 * definedDates and ticketMap in step, then updates the dirty flag and notifies listeners on the
 * Swing event thread. Searches read definedDates, narrowed by an optional latest date and date
 * limit and by a WnFilter. The constructor reads the number counts, and initialize must run before
 * any create method is called, since those methods use the factories it sets.
 */
package ver4.com.cyleno.wn;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.SwingUtilities;

import ver4.com.cyleno.Lottery;
import ver4.com.cyleno.exception.ApplicationException;
import ver4.com.cyleno.exception.WnDataFormatException;
import ver4.com.cyleno.file.FileManager;
import ver4.com.cyleno.ticket.Ticket;
import ver4.com.cyleno.ticket.TicketMatch;
import ver4.com.cyleno.ticket.TicketValidator;
import ver4.com.cyleno.util.UserProperties;
import ver4.com.cyleno.wn.calendar.WnDate;
import ver4.com.cyleno.wn.file.WnFileReader;
import ver4.com.cyleno.wn.file.WnFileWriter;

public class WinningNumbersImpl implements WinningNumbers {

	private Collection changeListeners = new ArrayList();
	
	/**
	 * allDates holds every stored date, ignored ones included, and drives saving, hidden and
	 * missing checks. Both sets sort by WnDate's own ordering.
	 */
	private TreeSet allDates = new TreeSet();
	/**
	 * Holds only dates not marked ignored, and drives size, searches and the start and end dates.
	 */
	private TreeSet definedDates = new TreeSet();
	/**
	 * Maps each WnDate to its WnTicket, with one entry per date in allDates.
	 */
	private Map ticketMap = new HashMap();

	/**
	 * Set by add, remove and merge; cleared by load and by a save that completes.
	 */
	private boolean dirty = false;

	private int ticketNumberCount;
	private int bonusNumberCount;

	private Comparator reverseComparator;
	private Comparator regularComparator;
	
	private Ticket ticketFactory;
	private TicketValidator validatorFactory;
	private TicketMatch matchFactory;
	private WinResults winResFactory;

	/**
	 * A date passes dateLimit in getTickets, and latestDate in filtered searches, only when the
	 * limit compares below it. Null turns either one off.
	 */
	private WnDate dateLimit;
	private WnDate latestDate;
	
	private Lottery lot;
	
	public WinningNumbersImpl(Lottery lot) throws ApplicationException {
		this.lot = lot;
		ticketNumberCount = lot.getMandatoryInt("wn.ticket.count");
		bonusNumberCount = lot.getMandatoryInt("wn.bonus.count");
		// Initialization of Factories belongs to initialize()
	}
	
	/**
	 * Picks Powerball or regular validator and match prototypes from the lottery flag. Each
	 * prototype is initialized once here and then copied by createValidator and createMatch.
	 */
	public void initialize(Lottery lot) throws ApplicationException {

		this.ticketFactory = new WnTicketImpl(lot);
		this.ticketFactory.initialize(lot);

		boolean isPowerball = lot.isPowerBallLottery();
		
		if(isPowerball) {
			
			this.validatorFactory = new WnPowerballTicketValidatorImpl(lot);
			
		} else {
		
			this.validatorFactory = new WnTicketValidatorImpl(lot);
			
		}
		this.validatorFactory.initialize();
		
		TicketMatch match;
		if(isPowerball) {
			match = new WnPowerballTicketMatchImpl(); 
		} else {
			match = new WnTicketMatchImpl();
		}
		match.initialize();
		this.matchFactory = match;
		
		WinResultsImpl winResults = new WinResultsImpl();
		winResults.initialize();
		this.winResFactory = winResults;
		
	}
	
	public List getAllDates() {
		return new ArrayList(allDates);
	}

	public List getDefinedDates() {
		return new ArrayList(definedDates);
	}

	public int size() {
		return definedDates.size();
	}

	public WnTicket getTicket(WnDate date) {
		return (WnTicket) ticketMap.get(date);
	}

	/**
	 * Walks definedDates in set order and keeps dates that pass the date limit; latestDate is not
	 * applied here.
	 */
	public List getTickets() {
		List res = new ArrayList();
		Iterator i = definedDates.iterator();
		while (i.hasNext()) {
			WnDate date = (WnDate) i.next();
			if(checkDateLimit(date)) {
				res.add(ticketMap.get(date));	
			}
		}
		return res;
	}

	/**
	 * A null filter gives an empty list. Dates are first cut by latestDate, then each ticket must
	 * pass both the filter and the date limit.
	 */
	public List getTickets(WnFilter filter) {
		List res = new ArrayList();
		if (null == filter) {
			return res;
		}

		filter.init();
		
		Collection dates = filterLatestDate(definedDates);
		WnTicket wnTicket;
		
		// Reverse filters see tickets from the end of the date order, so count caps in the filter
		// keep the tickets nearest that end. The result is then re-sorted with the natural-order
		// ticket comparator. Here the filter runs before the date-limit check, so tickets outside
		// the limit still add to the filter's per-slot counts.
		if(filter.isReverseFilter()) {
			Object[] dateArray = dates.toArray();
			for(int i=dateArray.length-1; i>=0; i--) {
				wnTicket = (WnTicket) ticketMap.get(dateArray[i]);
				if(filter.filter(wnTicket)) {
					if(checkDateLimit(wnTicket)) {
						res.add(wnTicket);	
					}
				}
			}
			
			Collections.sort(res, getTicketNaturalOrderComparator());
			
		} else {
			Iterator i = dates.iterator();
			while (i.hasNext()) {
				wnTicket = (WnTicket) ticketMap.get(i.next());
				if(checkDateLimit(wnTicket)) {
					if (filter.filter(wnTicket)) {
						res.add(wnTicket);
					}
				}
			}
		}
		return res;
	}

	protected boolean checkDateLimit(WnTicket wnTicket) {
		return checkDateLimit(wnTicket.getWnDate());
	}
	/**
	 * A ticket passes when no limit is set, when its date is null, or when dateLimit compares
	 * below its date.
	 */
	protected boolean checkDateLimit(WnDate date) {
		if(null != dateLimit && null != date) {
			return dateLimit.compareTo(date) < 0;
		} else {
			return true;
		}
	}
	/**
	 * Counts by building the full filtered list, so the filter's counts advance just as they do in
	 * getTickets.
	 */
	public long countTickets(WnFilter filter) {
		if (null == filter) {
			return 0;
		}
		filter.init();
		long count = 0;
		List tickets = getTickets(filter);
		count = tickets.size();
		tickets.clear();
		tickets = null;
		return count;
	}

	/**
	 * Scans allDates rather than definedDates, so ignored dates are checked too.
	 */
	public boolean hasHiddenTickets() {
		Iterator i = allDates.iterator();
		while (i.hasNext()) {
			WnDate date = (WnDate) i.next();
			if (date.isHidden()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Steps from the calendar's start date through successors until a date is past the current
	 * date. Each date with no stored ticket is listed; ignored dates count as stored.
	 */
	public List getMissingDates() {
		ArrayList res = new ArrayList();

		WnDate date = lot.getCalendar().getStartDate();
		while (!date.isPastCurrentDate()) {
			if (!allDates.contains(date)) {
				res.add(date);
			}
			date = date.getSuccessor();
		}

		return res;
	}

	/**
	 * Gives the last element of definedDates in its sort order, or null when there are no defined
	 * dates; getEndDate gives the first.
	 */
	public WnDate getStartDate() {
		if (definedDates.isEmpty())
			return null;

		return (WnDate) definedDates.last();
	}

	public WnDate getEndDate() {
		if (definedDates.isEmpty())
			return null;

		return (WnDate) definedDates.first();
	}

	/**
	 * Creates an empty file when none exists, so a first run loads an empty file.
	 */
	public void load() throws WnDataFormatException, IOException {
		File f = new File(getFileName());
		if (!f.exists())
			f.createNewFile();

		load(f);
	}

	public void save() throws IOException {
		save(getFileName());
	}

	public int load(File wnFile) throws WnDataFormatException, IOException {

		// All tickets are read before the current data is cleared, so a read or format error
		// leaves the stored set unchanged.
		Collection tickets = new ArrayList();
		loadTickets(wnFile, tickets);
		

		allDates.clear();
		definedDates.clear();
		ticketMap.clear();

		Iterator i = tickets.iterator();
		while (i.hasNext()) {
			_add((WnTicket) i.next());
		}

		// The loaded data now matches the file, so it is not dirty. The return value counts
		// defined dates only, not ignored ones.
		dirty = false;
		fireWNChanged();

		return definedDates.size();
	}

	/**
	 * Adds the file's tickets on top of the current set, and a date already present takes the
	 * file's ticket. Marks the set dirty because it no longer matches the file on disk.
	 */
	public int merge(File wnFile) throws WnDataFormatException, IOException {

		Collection tickets = new ArrayList();
		loadTickets(wnFile, tickets);

		Iterator i = tickets.iterator();
		while (i.hasNext()) {
			_add((WnTicket) i.next());
		}

		dirty = true;
		fireWNChanged();

		return definedDates.size();
	}

	public void load(File file, Collection tickets)
		throws WnDataFormatException, IOException {
		loadTickets(file, tickets);
	}

	public void save(String wnFile, Collection tickets) throws IOException {
		saveTickets(wnFile, tickets);
	}

	/**
	 * Writes tickets in allDates order, ignored dates included, and clears dirty only when
	 * saveTickets returns without an exception.
	 */
	public void save(String wnFile) throws IOException {
		ArrayList tickets = new ArrayList();
		Iterator i = allDates.iterator();
		while (i.hasNext()) {
			WnDate date = (WnDate) i.next();
			tickets.add(ticketMap.get(date));
		}
		saveTickets(wnFile, tickets);
		dirty = false;
	}

	private void loadTickets(File wnFile, Collection tickets)
		throws WnDataFormatException, IOException {
		WnFileReader reader =
			FileManager.get().openWNFileReader(wnFile);
		// The finally block closes the reader even when reading a ticket throws a format or I/O
		// error.
		try {
		while (reader.hasNext()) {
			tickets.add(reader.next());
		}
		} finally {
		reader.close();
		}
	}

	private void saveTickets(String wnFile, Collection wnTickets)
		throws IOException {
		WnFileWriter writer =
			FileManager.get().openWNFileWriter(new File(wnFile));

		// The finally block closes the writer even when storing a ticket fails.
		try {
		Iterator i = wnTickets.iterator();
		while (i.hasNext()) {
			WnTicket ticket = (WnTicket) i.next();
			writer.store(ticket);
		}
		} finally {
		writer.close();
		}
	}

	public void add(WnTicket wnTicket) {
		_add(wnTicket);
		dirty();
		fireWNChanged();
	}

	/**
	 * Applies the whole batch first, then marks the set dirty and fires a single notification for
	 * the batch.
	 */
	public void add(Collection wnTickets) {
		Iterator i = wnTickets.iterator();
		WnTicket ticket;
		while( i.hasNext() ) {
			ticket = (WnTicket) i.next();
			_add(ticket);
		}
		dirty();
		fireWNChanged();
	}
	
	public void remove(WnDate date) {
		_remove(date);
		dirty();
		fireWNChanged();
	}

	public void remove(Collection dates) {
		Iterator i = dates.iterator();
		WnDate date;
		while( i.hasNext() ) {
			date = (WnDate) i.next();
			_remove(date);
		}
		dirty();
		fireWNChanged();
	}

	public void addListener(WinningNumbersListener listener) {
		changeListeners.add(listener);
	}

	public void removeListener(WinningNumbersListener listener) {
		changeListeners.remove(listener);
	}

	/**
	 * Posts the work to the Swing event thread. The size is read when the task runs, so quick
	 * successive changes can give several calls that all report the same count.
	 */
	private void fireWNChanged() {
		// this part of code is accessed from swing thread
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				long count = size();
				Iterator i = changeListeners.iterator();
				while (i.hasNext()) {
					WinningNumbersListener l = (WinningNumbersListener) i.next();
					l.winningNumbersUpdated(count);
				}
			}
		});
	}

	/**
	 * Removes the date from both sets first because TreeSet.add keeps an existing equal element.
	 * This makes the new ticket's WnDate, with its ignored flag, the one stored, and drops the
	 * date from definedDates when the new ticket is ignored.
	 */
	private void _add(WnTicket wnTicket) {
		allDates.remove(wnTicket.getWnDate());
		definedDates.remove(wnTicket.getWnDate());
		
		ticketMap.put(wnTicket.getWnDate(), wnTicket);
		
		allDates.add(wnTicket.getWnDate());
		if (!wnTicket.getWnDate().isIgnored()) {
			definedDates.add(wnTicket.getWnDate());
		}

	}

	private void _remove(WnDate wnDate) {
		definedDates.remove(wnDate);
		allDates.remove(wnDate);
		ticketMap.remove(wnDate);
	}

	public void dirty() {
		dirty = true;
	}

	public boolean isDirty() {
		return dirty;
	}

	
	/**
	 * A path from the user properties is used as given. A name from the lottery property, or the
	 * default dir name plus .wn (a dir named abc gives abc.wn), is resolved inside the lottery's
	 * default dir. Every result then passes through FileManager.fixRelativePath.
	 */
	public String getFileName() {
		String fileName = UserProperties.get().get("wn.file");
		 if( null == fileName ) {
		 	fileName = this.lot.get("wn.file");
		 	if( null == fileName ) {
		 		String tmp = this.lot.getInfo().getDefaultDir().getName();
		 		fileName = tmp + ".wn";  
		 	}
			File wnFile = new File(lot.getInfo().getDefaultDir(), fileName);
			fileName = wnFile.getAbsolutePath();
		 } 

		return FileManager.fixRelativePath(fileName);
		}

	public WnTicket createTicket() {
		return (WnTicket) this.ticketFactory.newInstance(this.lot);
	}
	
	public int getTicketNumberCount() {
		return ticketNumberCount;
	}

	public int getBonusNumberCount() {
		return bonusNumberCount;
	}

	/**
	 * Adds up the highest distinct numbers. With max 49, 6 ticket numbers and 1 bonus:
	 * 49+48+47+46+45+44 = 279, and the bonus adds 49-6 = 43, for 322.
	 */
	public int getMaxSum(boolean includeBonus) {
		int sum = 0;
		int maxNumber = this.lot.getMaxNumber();
		for(int i=0; i<ticketNumberCount; i++ ) {
			sum += maxNumber - i;
		}
		if( includeBonus ) {
			for(int i=0; i<bonusNumberCount; i++ ) {
				sum += maxNumber - ticketNumberCount - i;
			}	
		}

		return sum;
	}

	/**
	 * Mirrors getMaxSum from the low end. With min 1, 6 numbers and 1 bonus: 1+2+...+6 = 21, and
	 * the bonus adds 1+6 = 7, for 28.
	 */
	public int getMinSum(boolean includeBonus) {
		int sum = 0;
		int minNumber = this.lot.getMinNumber();
		for(int i=0; i<ticketNumberCount; i++ ) {
			sum += minNumber + i;
		}
		if( includeBonus ) {
			for(int i=0; i<bonusNumberCount; i++ ) {
				sum += minNumber + ticketNumberCount + i;
			}
		}
		

		return sum;
	}
	
	/**
	 * Comparators are built on first request and then reused; each reads the calendar from
	 * Lottery.get() when it is built.
	 */
	public Comparator getTicketReverseOrderComparator() {
		if( null == reverseComparator ) {
			reverseComparator = new TicketReverseOrderComparator();
		}
		return reverseComparator;
	}

	public Comparator getTicketNaturalOrderComparator() {
		if( null == regularComparator ) {
			regularComparator = new TicketNaturalOrderComparator();
		}
		return regularComparator;
	}

	/**
	 * Each call returns a new object made from the prototype set in initialize.
	 */
	public TicketValidator createValidator() {
		return this.validatorFactory.newInstance();
	}

	public TicketMatch createMatch() {
		return this.matchFactory.newInstance();
	}

	public WinResults createWinResults() {
		return this.winResFactory.newInstance();
	}

	public void setDateLimit(WnDate date) {
		this.dateLimit = date;	
	}
	
	public void clearDateLimit() {
		this.dateLimit = null;	
	}
	
	public boolean isDateLimitSet() {
		return null != this.dateLimit; 
	}

	/**
	 * limits the dates taken into account by filtered ticket searches
	 */
	public void setLatestDate(WnDate date) {
		latestDate = date;
	}

	/**
	 * Returns the given collection itself when no latest date is set. Otherwise it returns a new
	 * list, in input order, of the dates d with latestDate.compareTo(d) < 0.
	 */
	protected Collection filterLatestDate(Collection dates) {
		if( null == latestDate) {
			return dates;
		}
		ArrayList res = new ArrayList(dates.size());
		Iterator i = dates.iterator();
		while( i.hasNext() ) {
			WnDate d = (WnDate) i.next();
			if(latestDate.compareTo(d) < 0) {
				res.add(d);
			}
		}
		return res;
	}

	/**
	 * Takes definedDates from the start until a date repeats the first date's draw number. With
	 * draws 0,1,0 the first two tickets are returned; when every date has draw 0, only the first
	 * is.
	 */
	public List getLatestTickets() {
		List tickets = new ArrayList(3);
		int prevDraw = -1;
		Iterator i = definedDates.iterator();
		WnDate date;
		int draw;
		while( i.hasNext() ) {
			date = (WnDate) i.next();
			draw = date.getDraw();
			if(draw == prevDraw && prevDraw != -1) {
				break;
			}
			if(prevDraw == -1) {
				prevDraw = draw;
			}
			tickets.add(getTicket(date));
		}
		return tickets;
	}
	
	/******************
	 * 
	 * Inner class
	 *
 	 *****************/
	
	private static class TicketReverseOrderComparator implements Comparator {
		
		Comparator dateComparator;
		
		public TicketReverseOrderComparator() {
			this.dateComparator = Lottery.get().getCalendar().getDateReverseOrderComparator();
		}

		@Override
		public int compare(Object o1, Object o2) {
			// Any argument that is not a WnTicket is rejected with IllegalArgumentException rather
			// than compared.
			if(o1 instanceof WnTicket && o2 instanceof WnTicket) {
				return this.dateComparator.compare(
						((WnTicket)o1).getWnDate(), 
						((WnTicket)o2).getWnDate()
						);
			}
			throw new IllegalArgumentException();
		}
	}
	
	private static class TicketNaturalOrderComparator implements Comparator {
		
		Comparator dateComparator;
		
		public TicketNaturalOrderComparator() {
			this.dateComparator = Lottery.get().getCalendar().getDateNaturalOrderComparator();
		}

		@Override
		public int compare(Object o1, Object o2) {
			if(o1 instanceof WnTicket && o2 instanceof WnTicket) {
				return this.dateComparator.compare(
						((WnTicket)o1).getWnDate(), 
						((WnTicket)o2).getWnDate()
						);
			}
			throw new IllegalArgumentException();
		}
	}
	
}
