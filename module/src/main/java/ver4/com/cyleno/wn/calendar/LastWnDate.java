/*
 * Represents a fixed sentinel date placed beyond every real draw, shown by a caller-given label in
 * each description and format. Its getters return constants, setSkipped does nothing, and
 * getSuccessor returns itself, so stepping forward stops here.
 */
package ver4.com.cyleno.wn.calendar;

import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;

import ver4.com.cyleno.Lottery;

public class LastWnDate extends WnDateImpl {

	private Comparator comparator;
	
	private String label;
	
	public LastWnDate(String label) {
		super();
		this.label = label;
	}
	
	public boolean isSkipped() {
		return false;
	}

	public void setSkipped(boolean skipped) {
	}

	public int getDraw() {
		return 0;
	}

	public int getDayIndex() {
		return 0;
	}

	public int getDayOfWeek() {
		return Calendar.SUNDAY;
	}

	public int getYear() {
		return 3000;
	}

	public int getWeekOfYear() {
		return 1;
	}

	public Date asDate() {
		// The same instant on each call, 1 January 3000 (the year and week its other getters give),
		// after every real date.
		return new GregorianCalendar(3000, Calendar.JANUARY, 1).getTime();
	}

	public boolean isPastCurrentDate() {
		return false;
	}

	public String getLongDescription() {
		return label;
	}

	public String getShortDescription() {
		return label;
	}

	public WnDate getSuccessor() {
		return this;
	}

	public String format(String pattern) {
		return label;
	}

	/**
	 * Ordering is delegated to the current lottery calendar's natural-order comparator, fetched on
	 * first use and kept for later comparisons; that comparator casts both sides to WnDateImpl.
	 */
	public int compareTo(Object o) {
		return getComparator().compare(this, o);
	}

	private Comparator getComparator() {
		if (null == comparator) {
			comparator = Lottery.get().getCalendar().getDateNaturalOrderComparator();
		}
		return comparator;
	}	
}
