package ver4.com.cyleno.wn.calendar;

import java.util.Comparator;

import ver4.com.cyleno.Lottery;
import ver4.com.cyleno.exception.ApplicationException;
import ver4.com.cyleno.exception.InvalidWNDateException;

/**
 * Calendar ordering dates by their real-world date, with the draw number breaking ties within a
 * day.
 */
public class DateWnCalendarImpl extends WnCalendarImpl {

	private Comparator reverseComparator;
	private Comparator regularComparator;
	
	public DateWnCalendarImpl(Lottery lot) throws ApplicationException {
		super(lot);
	}
	
	public WnDate createDate() {
		return new WnDateImpl();
	}

	public WnDate parse(String drawDateAsString, String mask) throws InvalidWNDateException {
		return new WnDateImpl(drawDateAsString, mask);
	}
	
	public Comparator getDateReverseOrderComparator() {
		// Each comparator is created on first request and then reused.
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

	private static class NaturalOrderComparator implements Comparator {
		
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
			
			// Later dates come first. On the same day the higher draw comes first, so draw 1 sorts
			// before draw 0.
			int res = date2.asDate().compareTo(date1.asDate());
			if (res == 0) {
				res = date2.getDraw() - date1.getDraw();
			}
			
			return res;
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
				
				// Earlier dates come first and, within a day, lower draws come first.
				int res = date1.asDate().compareTo(date2.asDate());
				
				if (res == 0) {
					res = date1.getDraw() - date2.getDraw();
				}
				
				return res;
			}
		}	
}
