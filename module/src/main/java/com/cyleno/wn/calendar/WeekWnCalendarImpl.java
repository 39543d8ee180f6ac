/*
 * Supplies WnDateImpl instances and two comparators that order them by year, then week of year,
 * then day of week, then draw number. One comparator ranks earlier week positions first. The other
 * swaps its operands at every step, so later positions come first. Each is created on first
 * request and then reused. Day of week is compared only when the day indexes differ, and that
 * comparison is delegated to UtilFactory.compareDaysOfWeek.
 */
package com.cyleno.wn.calendar;
import ver4.com.cyleno.wn.calendar.WnDate;

import com.cyleno.Lottery;
import com.cyleno.exception.ApplicationException;
import com.cyleno.exception.InvalidWNDateException;
import com.cyleno.util.UtilFactory;

import java.util.Comparator;

/**
 * Implementation of WnCalendar based on WnDate encapsulating a week date.
 */
public class WeekWnCalendarImpl extends WnCalendarImpl
{ 
  public WeekWnCalendarImpl(Lottery lottery) throws ApplicationException
  { super(lottery);    
  }

  public WnDate createDate()
  { return new WnDateImpl();
  }

  public WnDate parse(String strDate, String format) throws InvalidWNDateException
  { return new WnDateImpl(strDate, format);
  }
  
  public Comparator getDateReverseOrderComparator()
  {
    if (reverseOrderComparator == null)
      reverseOrderComparator = new WeekReverseOrderComparator();
      
    return reverseOrderComparator;
  }

  public Comparator getDateNaturalOrderComparator()
  {
    if (naturalOrderComparator == null)
      naturalOrderComparator = new NaturalOrderComparator();

    return naturalOrderComparator;
  }

  private static class WeekReverseOrderComparator implements Comparator
  {
    public int compare(Object o1, Object o2)
    {
      WnDateImpl wnDT1 = (WnDateImpl)o1;
      WnDateImpl wnDT2 = (WnDateImpl)o2;

      int result;

      // Week of year is checked only when the years match, so weeks 2 and 5 of the same year give
      // -3.
      result = wnDT1.getYear() - wnDT2.getYear();

      if (result == 0)
        result = wnDT1.getWeekOfYear() - wnDT2.getWeekOfYear();

      if (result != 0)
        return result;

      // dates with a different day index are ordered by their day of week
      if (wnDT2.getDayIndex() != wnDT1.getDayIndex())
        return UtilFactory.compareDaysOfWeek(wnDT1.getDayOfWeek(), wnDT2.getDayOfWeek());

      // This is reached only when year, week and day index all match. The lower draw ranks first,
      // so draws 3 and 1 give 2.
      result = wnDT1.getDraw() - wnDT2.getDraw();

      return result;
    }
  }

  /**
   * The same steps as the ascending comparator, with the operands swapped at each step, so a later
   * year, week or day of week ranks first.
   */
  public static class NaturalOrderComparator implements Comparator
  {
    public int compare(Object o1, Object o2)
    {
      WnDateImpl wnDateTime1 = (WnDateImpl)o1;
      WnDateImpl wnDateTime2 = (WnDateImpl)o2;

      int result;

      result = wnDateTime2.getYear() - wnDateTime1.getYear();

      if (result == 0)
        result = wnDateTime2.getWeekOfYear() - wnDateTime1.getWeekOfYear();

      if (result != 0)
        return result;

      // dates with a different day index are ordered by their day of week
      if (wnDateTime2.getDayIndex() != wnDateTime1.getDayIndex())
        return UtilFactory.compareDaysOfWeek(wnDateTime2.getDayOfWeek(), wnDateTime1.getDayOfWeek());

      // When year, week and day index all match, the higher draw ranks first, so draws 1 and 3
      // give 2.
      result = wnDateTime2.getDraw() - wnDateTime1.getDraw();

      return result;
    }
  }
  
  private Comparator reverseOrderComparator;
  private Comparator naturalOrderComparator;
}
