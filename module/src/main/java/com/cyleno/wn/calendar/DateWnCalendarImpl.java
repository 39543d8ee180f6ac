/*
 * Supplies WnDateImpl instances and two comparators that order them by the instant returned from
 * asDate, then by draw number. One comparator puts earlier dates first and the other puts later
 * dates first. Each comparator is built on its first request and the same instance is returned
 * afterwards. Both cast their arguments to WnDateImpl, so any other type raises a
 * ClassCastException.
 */
package com.cyleno.wn.calendar;
import ver4.com.cyleno.wn.calendar.WnDate;

import com.cyleno.Lottery;
import com.cyleno.exception.ApplicationException;
import com.cyleno.exception.InvalidWNDateException;

import java.util.Comparator;

/**
 * Implementation of WnCalendar based on WnDate encapsulating a real Gregorian calendar date.
 */ 

public class DateWnCalendarImpl extends WnCalendarImpl
{   
  public DateWnCalendarImpl(Lottery lottery) throws ApplicationException
  { super(lottery);
  }
  
  public WnDate createDate()
  { return new WnDateImpl();
  }

  public WnDate parse(String strDate, String format) throws InvalidWNDateException
  { return new WnDateImpl(strDate, format);
  }

  /**
   * Ascending order: the earlier instant ranks first.
   */
  public Comparator getDateReverseOrderComparator()
  {
    if (reverseOrderComparator == null)
      reverseOrderComparator = new DateReverseOrderComparator();
      
    return reverseOrderComparator;
  }
  
  private static class DateReverseOrderComparator implements Comparator
  {
    public int compare(Object o1, Object o2)
    {
      WnDateImpl wnDT1 = (WnDateImpl)o1;
      WnDateImpl wnDT2 = (WnDateImpl)o2;
     
      int result = wnDT1.asDate().compareTo(wnDT2.asDate());
      
      if (result == 0)
      {
        // If the instants are equal, the lower draw ranks first, so draws 1 and 2 give -1.
        result = wnDT1.getDraw() - wnDT2.getDraw();
      }

      return result;
    }
  }

  public Comparator getDateNaturalOrderComparator()
  {
    if (naturalOrderComparator == null)
      naturalOrderComparator = new DateNaturalOrderComparator();

    return naturalOrderComparator;
  }

  private static class DateNaturalOrderComparator implements Comparator
  {
    public int compare(Object o1, Object o2)
    {
      WnDateImpl wnDateTime1 = (WnDateImpl)o1;
      WnDateImpl wnDateTime2 = (WnDateImpl)o2;

      // The operands are swapped compared with the ascending comparator, so the later instant
      // ranks first.
      int result = wnDateTime2.asDate().compareTo(wnDateTime1.asDate());

      if (result == 0)
      {
        // If the instants are equal, the higher draw ranks first, so draws 1 and 2 give 1.
        result = wnDateTime2.getDraw() - wnDateTime1.getDraw();
      }

      return result;
    }
  }
  private Comparator reverseOrderComparator;
  private Comparator naturalOrderComparator;
}
