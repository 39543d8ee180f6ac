/*
 * Declares the collection of winning draws, each a WnTicket keyed by its WnDate. It covers lookup
 * by date and listing and counting through a WnFilter. It also covers loading, merging and saving
 * files, adding and removing draws, listener registration and a dirty flag. Further parts are the
 * per-draw number counts and sum limits, factories for validators, matches and WinResults, and an
 * optional date limit.
 */
package ver4.com.cyleno.wn;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import ver4.com.cyleno.Lottery;
import ver4.com.cyleno.exception.ApplicationException;
import ver4.com.cyleno.exception.WnDataFormatException;
import ver4.com.cyleno.ticket.TicketMatch;
import ver4.com.cyleno.ticket.TicketValidator;
import ver4.com.cyleno.wn.calendar.WnDate;

public interface WinningNumbers
{
  public void initialize( Lottery l)
         throws ApplicationException;

  List    getAllDates();
  List    getDefinedDates();
  int    size();
  WnTicket getTicket(WnDate date);
  List     getTickets();
  /**
   * The filter decides per ticket through its filter method, as in the CompoundWnFilter defined
   * alongside.
   */
  List     getTickets(WnFilter filter);
  long     countTickets(WnFilter filter);
  boolean hasHiddenTickets();
  List getMissingDates();

  WnDate  getStartDate();
  WnDate  getEndDate();

  public void load()
    throws WnDataFormatException,IOException;
  public void save()
    throws IOException;
  public int  load(File file)
    throws WnDataFormatException,IOException;
  public int  merge(File file)
    throws WnDataFormatException,IOException;
  public void load(File fileName, Collection tickets)
    throws WnDataFormatException, IOException;
  public void save(String fileName, Collection tickets)
    throws IOException;
  public void save( String fileName)
    throws IOException;

  public void add( WnTicket ticket);
  public void add( Collection tickets);
  public void remove(WnDate wndate);
  public void remove( Collection col);


  public void addListener(WinningNumbersListener listener);
  public void removeListener(WinningNumbersListener listener);
  public void dirty();
  public boolean isDirty();
  public String getFileName();
  public WnTicket createTicket();


  /**
   * WinResultsImpl.initialize reads these two counts to size its match table and to bound the
   * counts allowed in each win definition.
   */
  public int getTicketNumberCount();
  public int getBonusNumberCount();
  public int getMaxSum(boolean addBonus);
  public int getMinSum(boolean addBonus);

  public Comparator getTicketReverseOrderComparator();
  public Comparator getTicketNaturalOrderComparator();
  
  public TicketValidator createValidator();
  public TicketMatch createMatch();
  
  public WinResults createWinResults();

  public void setDateLimit(WnDate limitDate);
  public void clearDateLimit();
  public boolean isDateLimitSet();

  List getLatestTickets();

  void setLatestDate( WnDate dateNewWn );
}
