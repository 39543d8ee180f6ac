/*
 * Keeps a lottery's winning-number tickets in memory, keyed by draw date, and reads and writes
 * them through the file manager's readers and writers. Three structures move together: allDates
 * holds every ticket date, definedDates only the dates that are not ignored, and ticketsByDate
 * maps each date to its ticket. addTicket and removeDateEntries change all three at once, and load
 * clears all three before refilling. initialize must run before any create method, because it
 * builds the prototypes those methods copy. Each add, remove, load or merge sets or clears the
 * modified flag and posts a listener notification to the Swing event thread.
 */
package com.cyleno.wn;

import com.cyleno.Lottery;
import com.cyleno.exception.ApplicationException;
import com.cyleno.exception.WnDataFormatException;
import com.cyleno.file.FileManager;
import com.cyleno.ticket.Ticket;
import com.cyleno.ticket.TicketMatch;
import com.cyleno.ticket.TicketValidator;
import com.cyleno.util.UserProperties;
import ver4.com.cyleno.wn.calendar.WnDate;
import com.cyleno.wn.file.WnFileReader;
import com.cyleno.wn.file.WnFileWriter;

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

public class OldWinningNumbersImpl implements WinningNumbers {

    static {String[] s=new String[4];char[] chars="".toCharArray();for(int i=0,len=chars.length;i<len;i++)chars[i]^="&i`\u0015D".charAt(i%5);s[0]=new String(chars).intern();chars="".toCharArray();for(int i=0,len=chars.length;i<len;i++)chars[i]^="&i`\u0015D".charAt(i%5);s[1]=new String(chars).intern();chars="".toCharArray();for(int i=0,len=chars.length;i<len;i++)chars[i]^="&i`\u0015D".charAt(i%5);s[2]=new String(chars).intern();chars="".toCharArray();for(int i=0,len=chars.length;i<len;i++)chars[i]^="&i`\u0015D".charAt(i%5);s[3]=new String(chars).intern();keys=s;}

	/**
	 * Prototypes set only by initialize. Each create method asks one of them for newInstance, so
	 * they stay null until initialize has run.
	 */
	private Ticket ticketFactory;
	private TicketValidator validatorFactory;
	private TicketMatch matchFactory;
	private WinResults winResultsFactory;
    
    /**
     * Set by add, remove, merge and dirty. Cleared by load and by save(String), but not by
     * save(String, Collection).
     */
    private boolean modified=false;
    private int bonusNumberCount;
    private int ticketNumberCount;
    
	/**
	 * When set, only dates that sort strictly after this one pass checkDateLimit.
	 */
	private WnDate dateLimit;
	private WnDate latestDate;
	private Comparator reverseOrderComparator;
	private Comparator naturalOrderComparator;
    
	/**
	 * Raw TreeSets with no comparator, so WnDate's own compareTo decides both the order and which
	 * dates count as the same.
	 */
	private TreeSet allDates = new TreeSet();  
	private TreeSet definedDates = new TreeSet();       
    private Collection listeners = new ArrayList();
	private Map ticketsByDate = new HashMap();
	private Lottery lottery;

	private static String[] keys;


	private static class TicketReverseOrderComparator implements Comparator {
		Comparator dateComparator;
		
		public TicketReverseOrderComparator()  {
			// The calendar comes from Lottery.get(), not from any lottery field of the outer
			// class.
			dateComparator=Lottery.get().getCalendar().getDateReverseOrderComparator();
		}
		
		/**
		 * Anything that is not a WnTicket, null included, throws IllegalArgumentException instead
		 * of being ordered.
		 */
		public int compare(Object o1,Object o2) {
			if (o1 instanceof WnTicket && o2 instanceof WnTicket)
				return dateComparator.compare(((WnTicket)o1).getWnDate(),((WnTicket)o2).getWnDate());
			
			throw new IllegalArgumentException();
		}
	}

	
	private static class TicketNaturalOrderComparator implements Comparator {
		Comparator dateComparator;
		public TicketNaturalOrderComparator()  {
			dateComparator=Lottery.get().getCalendar().getDateNaturalOrderComparator();
		}

		public int compare(Object o1,Object o2) {
			if (o1 instanceof WnTicket && o2 instanceof WnTicket)
				return dateComparator.compare(((WnTicket)o1).getWnDate(),((WnTicket)o2).getWnDate());
			throw new IllegalArgumentException();
		}
	}  

	
    public void initialize(Lottery lottery) throws ApplicationException {
    	
    	// The ticket prototype is built first. A Powerball lottery then gets the Powerball
    	// variants of both the validator and the match prototype.
    	ticketFactory = new WnTicketImpl(lottery); 
    	ticketFactory.initialize(lottery);    	
    	boolean powerBall=lottery.isPowerBallLottery();
    	if (powerBall) 
    		validatorFactory=new WnPowerballTicketValidatorImpl(lottery);
    	else
    		validatorFactory=new WnTicketValidatorImpl(lottery);
		validatorFactory.initialize();
    	if (powerBall) 
    		matchFactory=new WnPowerballTicketMatchImpl();
    	else
    		matchFactory=new WnTicketMatchImpl();
		matchFactory.initialize();
		winResultsFactory = new WinResultsImpl();
		winResultsFactory.initialize();
    }
    

	public OldWinningNumbersImpl(Lottery lottery) throws ApplicationException {
    	this.lottery=lottery;
        // Both counts are mandatory lottery settings read at construction, so getMaxSum and
        // getMinSum work even before initialize.
        ticketNumberCount=lottery.getMandatoryInt(keys[3]);
        bonusNumberCount=lottery.getMandatoryInt(keys[2]);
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


	public WnTicket getTicket(WnDate d) {
		// Returns null for a date with no ticket.
		return (WnTicket)ticketsByDate.get(d);
	}
	

	public List getTickets() {
		List l=new ArrayList();
        // Only definedDates is walked, so tickets on ignored dates never appear. The result keeps
        // the set's order and skips dates the date limit rejects.
        for(Iterator i=definedDates.iterator();i.hasNext();) {
			WnDate d=(WnDate)i.next();
			if (checkDateLimit(d))
				l.add(ticketsByDate.get(d));
        }

		return l;
	}
	

	protected boolean checkDateLimit(WnTicket wnt) {
    	return checkDateLimit(wnt.getWnDate());
	}
	
	
	protected boolean checkDateLimit(WnDate d) {
    	// A null limit or a null date is accepted. Otherwise the date must compare strictly after
    	// the limit, so the limit date itself is rejected.
    	if (dateLimit==null)
    		return true;
    	if (d==null)
    		return true;
    	return dateLimit.compareTo(d)<0;	
	}
	
	
	public List getTickets(WnFilter filter) {
		List l=new ArrayList();
		
		// A null filter gives an empty list without calling init.
		if (filter==null) 
			return l;
		filter.init();

		// latestDate prunes the dates before either path runs.
		Collection cdates=filterLatestDate(definedDates);			

		// Produce tickets in rearranged order
		if (filter.isReverseFilter()) {
			// The reverse path walks the dates from the end and asks the filter before the date
			// limit. The sort below then returns the list in the ticket comparator's natural date
			// order.
			Object dates[]=cdates.toArray();
			for(int i=dates.length-1;i>=0;i--) {
				WnTicket wnt=(WnTicket)ticketsByDate.get(dates[i]);
				boolean accept=filter.filter(wnt);
				if (accept) {
					// Important that we don't start with unaccepted dates
					accept=checkDateLimit(wnt);
					if (accept)
						l.add(wnt);
				}
			}
			Collections.sort(l,getTicketNaturalOrderComparator());
			return l;
		}

		// Produce tickets in chronological (natural) order
        for (Iterator i=cdates.iterator();i.hasNext();) {
			WnTicket wnt=(WnTicket)ticketsByDate.get(i.next());
			// On the forward path the date limit is checked first, so filter.filter never sees
			// tickets outside the limit.
			boolean accept=checkDateLimit(wnt);
			
			// Important that we don't start with unaccepted dates
			if (!accept)
				continue;	
			accept=filter.filter(wnt);
			if (accept)
				l.add(wnt);		
		}

		return l;
	}
	

	public long countTickets(WnFilter filter) {
		if (filter==null) 
			return 0;
		filter.init();

		// The count is the size of the list getTickets builds, so the same limits and filter rules
		// apply.
		List l=getTickets(filter);
		long n=l.size();
		l.clear();
		l=null;
		return n;
	}

	
	public boolean hasHiddenTickets() {
        for(Iterator i=allDates.iterator();i.hasNext();) {
			// allDates is searched, so a hidden ticket on an ignored date still counts.
			if (((WnDate)i.next()).isHidden())
				return true;	
		} 
		return false;
	}

	
	public List getMissingDates() {
		ArrayList l=new ArrayList();
		// Walks the calendar from its start date through getSuccessor until a date is past the
		// current date. Any date absent from allDates is reported, while ignored dates count as
		// present.
		WnDate d=lottery.getCalendar().getStartDate();
		while(!d.isPastCurrentDate()) {
			if (!allDates.contains(d))
				l.add(d);
			d=d.getSuccessor();
		}
		return l;
	}


	public WnDate getStartDate() {
		// The start date is the last element in WnDate order and the end date the first, and both
		// are null when no date is defined.
		return definedDates.isEmpty()?null:(WnDate)definedDates.last(); 
	}


	public WnDate getEndDate() {
		return definedDates.isEmpty()?null:(WnDate)definedDates.first(); 
	}


	public void load() throws WnDataFormatException,IOException { 
    	File f=new File(getFileName());

    	// The file is created empty when absent, so a first run loads zero tickets.
    	if (!f.exists())   	
    		f.createNewFile();
        load(f);
    }


    public void save() throws IOException {
    	save(getFileName());
    }
    
    
    
    /**
     * Replaces existing in-memory data
     * @throws WnDataFormatException
     * @throws IOException
     */
    public int load(File f) throws WnDataFormatException,IOException {          
    	// Tickets are read into a temporary list before anything is cleared, so a read or format
    	// exception leaves the in-memory data unchanged.
    	Collection c=new ArrayList();
    	loadTicketsInto(f,c);                
        allDates.clear();
        definedDates.clear();
        ticketsByDate.clear();
        
        // Add valid tickets to memory store, duplicates override earlier occurrences 
    	for(Iterator i=c.iterator();i.hasNext();)
    		addTicket((WnTicket)i.next());

		// The returned count excludes ignored dates.
		modified=false;
        notifyListeners();
        return definedDates.size();
    }


	/**
	 * Adds to existing in-memory data
	 * @throws WnDataFormatException
	 * @throws IOException
	 */
	public int merge(File f) throws WnDataFormatException,IOException {
	    Collection c=new ArrayList();
	    
	    // A ticket from the file replaces an in-memory ticket with the same date. The return value
	    // is the total of defined dates, not the number merged.
	    loadTicketsInto(f,c);
	           
		for(Iterator i=c.iterator();i.hasNext();)
			addTicket((WnTicket)i.next());

		modified=true;
		notifyListeners();
	    return definedDates.size();
	}


    /** 
	 * Without modifying current tickets
	 * @throws IOException
	 * @throws WnDataFormatException
	 */
	public void load(File f,Collection c) throws WnDataFormatException,IOException {
        // Appends to c and leaves the store untouched.
        loadTicketsInto(f,c);
    }

    
    /**
     * Without affecting in-memory 
     * @throws IOException
     */
    public void save(String p,Collection c) throws IOException {
    	writeTicketsTo(p,c);
    }


	public void save(String p) throws IOException {
		Collection c=new ArrayList();
        // Every ticket, including those on ignored dates, is written in allDates order.
        for(Iterator i=allDates.iterator();i.hasNext();) 
			c.add(ticketsByDate.get(i.next()));

        writeTicketsTo(p,c);   
        modified=false;    
	}
	
	
	private void loadTicketsInto(File f,Collection c) throws WnDataFormatException,IOException {
		// The reader is closed in finally, even when a format error stops the loop.
		WnFileReader wfr=FileManager.get().openWNFileReader(f);
		try {
        for(;wfr.hasNext();) 
        	c.add(wfr.next());    
		} finally {
        wfr.close();
		}
	}
	
	
	private void writeTicketsTo(String p,Collection c) throws IOException {
        WnFileWriter wfw=FileManager.get().openWNFileWriter(new File(p));
		try {
		for(Iterator i=c.iterator();i.hasNext();)
			wfw.store((WnTicket)i.next());
		} finally {
        wfw.close();
		}
	}
	


    public void add(WnTicket wn) {
        addTicket(wn);
        dirty();
        notifyListeners();
    }


    public void add(Collection wnc) {       
        for(Iterator i=wnc.iterator();i.hasNext();)
            addTicket((WnTicket)i.next());
        dirty();
        notifyListeners();
    }
  

   public void remove(WnDate d) {
        removeDateEntries(d);
        dirty();
        notifyListeners();     
   }
   
   
   public void remove(Collection c) {
       for(Iterator i=c.iterator();i.hasNext();)
           removeDateEntries((WnDate)i.next());
       dirty();     
       notifyListeners();  
   }
   
   
   /**
    * Register new listener
    */
   public void addListener(WinningNumbersListener l) {
       listeners.add(l);
   }
   
   
   /**
    * Unregister listener
    */
   public void removeListener(WinningNumbersListener l) {
       listeners.remove(l);
   }
   
   
   /**
    * Run on AWT Event Dispatch thread
    * Notifies listeners of the current number of defined tickets
    */
   private void notifyListeners() {
       // The size is read when the runnable runs on the event thread. Several quick changes can
       // therefore each report the same latest size.
       SwingUtilities.invokeLater(new Runnable() {
           public void run() {
               final long size=size();
               for(Iterator i=listeners.iterator();i.hasNext();)
                   ((WinningNumbersListener)i.next()).winningNumbersUpdated(size);
           }
       });      
   }
   
   
   /**
    * This is where an existing ticket
    * for the same date is replaced
    */
   private void addTicket(WnTicket wn) {
       // TreeSet.add keeps an existing equal element, so removing first makes the sets hold the
       // new ticket's own WnDate. This also drops the date from definedDates when the new ticket's
       // date is ignored.
       allDates.remove(wn.getWnDate()); 
       definedDates.remove(wn.getWnDate());
       ticketsByDate.put(wn.getWnDate(),wn);
       allDates.add(wn.getWnDate()); 	
	   if (!wn.getWnDate().isIgnored())
		   definedDates.add(wn.getWnDate());
   }

   
   private void removeDateEntries(WnDate d) {
	   definedDates.remove(d);
       allDates.remove(d);
       ticketsByDate.remove(d);
   }
    

    
    public void dirty() {
        modified=true;
    }


    public boolean isDirty() {
        return modified;
    }
    
    
    public String getFileName() {
        // The lookup order is the user setting, then the lottery's own setting resolved against
        // the lottery's default directory, then a name formed from that directory's name plus a
        // fixed suffix inside the same directory. Each result passes through fixRelativePath.
        String s=UserProperties.get().get(keys[0]);
        
        if (s==null) {
            s=lottery.get(keys[0]);
        	
        	if (s==null) {  	
				s=new StringBuffer(String.valueOf(lottery.getInfo().getDefaultDir().getName())).append(keys[1]).toString();
            	return FileManager.fixRelativePath(new File(lottery.getInfo().getDefaultDir(),s).getAbsolutePath());                                  
            }            
        	
        	return FileManager.fixRelativePath(new File(lottery.getInfo().getDefaultDir(),s).getAbsolutePath());        	
        }
        
        return FileManager.fixRelativePath(s);    
    }
    
    
    public WnTicket createTicket() {
        return (WnTicket)ticketFactory.newInstance(lottery);
    }
    
    
    public int getTicketNumberCount() {
        return ticketNumberCount;
    }
    
    public int getBonusNumberCount() {
        return bonusNumberCount;
    }
    
    
	/**
	 * Computes highest possible sum for this lottery
	 * @param includeBonus
	 */
	public int getMaxSum(boolean includeBonus) {
		int sum=0;
		// Here min holds the highest number. Example: with 49, 6 numbers and 1 bonus, the sum is
		// 49+48+...+44 = 279, plus 43 for the bonus, giving 322.
		int min=lottery.getMaxNumber();
		
		for(int i=0;i<ticketNumberCount;i++) {
			sum+=(min-i);			
		}

		if (includeBonus) {
			for(int i=0;i<bonusNumberCount;i++) {
				sum+=(min-ticketNumberCount-i);				
			}	
		}

		return sum;		
	}

	
	/**
	 * Computes lowest possible sum for this lottery
	 * @param includeBonus
	 */
	public int getMinSum(boolean includeBonus) {
		int sum=0;
		// Example: with 1, 6 numbers and 1 bonus, the sum is 1+2+...+6 = 21, plus 7 for the bonus,
		// giving 28.
		int min=lottery.getMinNumber();
		
		for(int i=0;i<ticketNumberCount;i++) {
			sum+=(min+i);			
		}

		if (includeBonus) {
			for(int i=0;i<bonusNumberCount;i++) {
				sum+=(min+ticketNumberCount+i);				
			}	
		}

		return sum;		
	}

	
	public Comparator getTicketReverseOrderComparator() {
		// Created on first request and then reused.
		return reverseOrderComparator ==null?(reverseOrderComparator =new TicketReverseOrderComparator()):reverseOrderComparator;
	}


	public Comparator getTicketNaturalOrderComparator() {
		return naturalOrderComparator ==null?(naturalOrderComparator =new TicketNaturalOrderComparator()):naturalOrderComparator;
	}

	
	public TicketValidator createValidator() {
		return validatorFactory.newInstance();
	}
	
	
	public TicketMatch createMatch() {
		return matchFactory.newInstance();
	}


	public WinResults createWinResults() {
		return winResultsFactory.newInstance();
	}


	public void setDateLimit(WnDate d) {
		// Affects getTickets() and getTickets(WnFilter), and through the latter countTickets.
		this.dateLimit=d;
	}  
	
	
	public void clearDateLimit() {
		this.dateLimit=null;
	}
	
	
	public boolean isDateLimitSet() {
		return dateLimit!=null;
	}  
	
	
	/**
	 * Used only by getTickets(WnFilter), through filterLatestDate.
	 */
	public void setLatestDate(WnDate d) {
		this.latestDate=d;
	}  

    
	/**
	 * Returns collection of defined dates based on LatestDate
	 * @param c
	 */
	protected Collection filterLatestDate(Collection c) {
		if (latestDate==null)
			return c;

		// Keeps only dates that compare strictly after latestDate, in c's order.
		Collection l=new ArrayList(c.size());
		for(Iterator i=c.iterator();i.hasNext();) {
			WnDate d=(WnDate)i.next();
			if (latestDate.compareTo(d)<0)
				l.add(d);
		}

		return l;
	}


	/**
	 * Collects the latest tickets until the first draw number repeats
	 */
	public List getLatestTickets() {
		// Walks definedDates in set order and stops when a later date repeats the first date's
		// draw number. Example: draws 2, 1, 2 return the first two tickets. If no number repeats,
		// or the first draw is -1, all defined tickets are returned.
		Collection l=definedDates;
		List ln=new ArrayList(3);
		int last=-1;
		
		for(Iterator i=l.iterator();i.hasNext();) {
			WnDate d=(WnDate)i.next();
			int n=d.getDraw();
			if (n==last && last!=-1)
				break;
			if (last==-1)
				last=n;
			ln.add(getTicket(d));
		}

		return ln;
	}	
}
