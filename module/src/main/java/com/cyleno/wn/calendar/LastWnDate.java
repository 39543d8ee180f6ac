package com.cyleno.wn.calendar;
import ver4.com.cyleno.wn.calendar.WnDate;

import com.cyleno.Lottery;

import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * This class is used to signal the last date in a game sequence.
 */

public class LastWnDate extends WnDateImpl
{
  public LastWnDate(String description)
  { this.description = description;
  }
  
  public boolean isSkipped()
  { return false;  
  }

  public void setSkipped(boolean skipped)
  {
  }

  public int getDraw()
  { return 0;     
  }

  public int getDayIndex()
  { return 0;     
  }

  public int getDayOfWeek()
  { return 1;
  }
  
  /**
   * A year beyond real draws, so under the week comparators this entry sorts past every real year.
   */
  public int getYear()
  { return 3000;
  }

  public int getWeekOfYear()
  { return 1;
  }
  
  /**
   * The same instant on each call, 1 January 3000 (the year and week its other getters give), so
   * under the date comparators it ranks after every real date.
   */
  public Date asDate()
  { return new GregorianCalendar(3000, Calendar.JANUARY, 1).getTime();
  }
  
  public boolean isPastCurrentDate()
  { return false;
  }
  
  public String getLongDescription()
  { return description;
  }

  public String getShortDescription()
  { return description;
  }

  /**
   * The last date is its own successor, so following successors from here keeps returning this
   * object.
   */
  public WnDate getSuccessor()
  { return this;
  }
  
  public String format(String fmt)
  { return description;
  }
  
  /**
   * Orders by the comparator of the lottery's current calendar, looked up on first use and cached.
   */
  public int compareTo(Object o)
  { return getNaturalOrderComparator().compare(this, o);
  }  
  
  private Comparator getNaturalOrderComparator()
  {
    if (naturalOrderComparator == null)
      naturalOrderComparator = Lottery.get().getCalendar().getDateNaturalOrderComparator(); 
      
    return naturalOrderComparator;    
  }
  
  private String description;
  private Comparator naturalOrderComparator; 
}
