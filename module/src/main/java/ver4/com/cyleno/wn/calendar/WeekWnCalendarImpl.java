package ver4.com.cyleno.wn.calendar;

import java.util.Comparator;

import ver4.com.cyleno.Lottery;
import ver4.com.cyleno.exception.ApplicationException;
import ver4.com.cyleno.exception.InvalidWNDateException;
import ver4.com.cyleno.util.UtilFactory;

/**
 * Calendar ordering dates by year, week of year, day and draw, without using a real-world date.
 */
public class WeekWnCalendarImpl extends WnCalendarImpl {

	private Comparator reverseComparator;
	private Comparator regularComparator;
	
	public WeekWnCalendarImpl(Lottery lot) throws ApplicationException {
		super(lot);
	}

	public WnDate createDate() {
		return new WnDateImpl();
	}
	
	public WnDate parse(String drawDateAsString, String mask) throws InvalidWNDateException {
		return new WnDateImpl(drawDateAsString, mask);
	}	
		
	public Comparator getDateReverseOrderComparator() {
		// Created on first request and reused afterwards.
		if (null == reverseComparator) {
			reverseComparator = new ReverseOrderComparator();
		}
		return this.reverseComparator;
	}
	
	public Comparator getDateNaturalOrderComparator() {
		if (null == regularComparator) {
			regularComparator = new NaturalOrderComparator();
		}
		return this.regularComparator;
	}

	public static class NaturalOrderComparator implements Comparator {
		
		/**
		 * Compares its two arguments for order, most recent date first.
		 * <p>
		 * @param o1 the first object to be compared.
		 * @param o2 the second object to be compared.
		 * @return a negative integer, zero, or a positive integer as the
		 * 	       first argument is later than, equal to, or earlier than the
		 *	       second.
		 */
		public int compare(Object o1, Object o2) {
			// Both arguments must be WnDateImpl instances, or the cast throws ClassCastException.
			WnDateImpl date1 = (WnDateImpl) o1;
			WnDateImpl date2 = (WnDateImpl) o2;

			// Fields are compared from the most significant down. The first difference decides,
			// and later values come first.
			if (date2.getYear() != date1.getYear())
				return (date2.getYear() - date1.getYear());
			
			if (date2.getWeekOfYear() != date1.getWeekOfYear())
				return (date2.getWeekOfYear() - date1.getWeekOfYear());

			// Days that differ in index are ordered by UtilFactory.compareDaysOfWeek on their days
			// of week, not by the index difference.
			if (date2.getDayIndex() != date1.getDayIndex())
				return (UtilFactory.compareDaysOfWeek(date2.getDayOfWeek(), date1.getDayOfWeek()));
			
			if (date2.getDraw() != date1.getDraw())
				return (date2.getDraw() - date1.getDraw());

			return 0;
		}
	}	
	
	private static class ReverseOrderComparator implements Comparator {
		
			/**
			 * Compares its two arguments for order, earliest date first.
			 * <p>
			 * @param o1 the first object to be compared.
			 * @param o2 the second object to be compared.
			 * @return a negative integer, zero, or a positive integer as the
			 * 	       first argument is earlier than, equal to, or later than the
			 *	       second.
			 */
			public int compare(Object o1, Object o2) {
				WnDateImpl date1 = (WnDateImpl) o1;
				WnDateImpl date2 = (WnDateImpl) o2;
				
				// Same field order as the natural comparator with the operands swapped, so earlier
				// dates come first.
				if (date2.getYear() != date1.getYear())
					return (date1.getYear() - date2.getYear());
				
				if (date2.getWeekOfYear() != date1.getWeekOfYear())
					return (date1.getWeekOfYear() - date2.getWeekOfYear());

				if (date2.getDayIndex() != date1.getDayIndex())
					return (UtilFactory.compareDaysOfWeek(date1.getDayOfWeek(), date2.getDayOfWeek()));

				if (date2.getDraw() != date1.getDraw())
					return (date1.getDraw() - date2.getDraw());

				return 0;
			}
		}	
}
