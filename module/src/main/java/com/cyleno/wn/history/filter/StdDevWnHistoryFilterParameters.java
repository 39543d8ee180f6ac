/*
 * Holds a winning-number selection and a min/max pair of doubles, and turns them into a
 * StdDevFilter over the latest draw history of the selected winning numbers. doGetFilter fetches
 * the selected tickets from the lottery's winning numbers, summarizes them with SummaryWnHistory
 * and hands the latest DrawWnHistory plus both bounds to that filter. validate and format also
 * query the current winning numbers, so their results follow those numbers. The selection
 * accessors pass values through copy(), so the stored filter object is never handed out or adopted
 * directly.
 */
package com.cyleno.wn.history.filter;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.AbstractFilterParameters;
import com.cyleno.filter.FilterNature;
import com.cyleno.filter.FilterParameters;
import com.cyleno.filter.TicketFilter;
import com.cyleno.wn.WinningNumbers;
import com.cyleno.wn.WnFilter;
import com.cyleno.wn.history.DrawWnHistory;
import com.cyleno.wn.history.SummaryWnHistory;
import com.cyleno.wn.selection.DrawWnFilterImpl;

import java.util.List;

public class StdDevWnHistoryFilterParameters extends AbstractFilterParameters {
    
    /**
     * Starts as a new DrawWnFilterImpl; only setWnFilter(null) can make it null, which validate
     * rejects.
     */
    private WnFilter wnFilter = new DrawWnFilterImpl();
    private double minStdDev;
    private double maxStdDev;
    
    public StdDevWnHistoryFilterParameters() {
    }
    
    /**
     * When the source selection is null, the new object keeps its own default DrawWnFilterImpl
     * from the field initializer rather than becoming null.
     */
    StdDevWnHistoryFilterParameters(StdDevWnHistoryFilterParameters osp) {
        super(osp);
        if (osp.wnFilter != null) {
            wnFilter = osp.wnFilter.copy();
        }
        minStdDev = osp.minStdDev;
        maxStdDev = osp.maxStdDev;
    }
    
    protected TicketFilter doGetFilter() {
        WinningNumbers wn = Lottery.get().getWinningNumbers();
        // Needs a non-null wnFilter, the first condition validate checks.
        List tickets = wn.getTickets(wnFilter.copy());
        SummaryWnHistory swnh = new SummaryWnHistory(tickets);
        DrawWnHistory dh = swnh.getLatestDrawHistory();
        return new StdDevFilter(dh, minStdDev, maxStdDev);
    }

    /**
     * Equal bounds pass, e.g. min 1.5 and max 1.5, while min 2.0 with max 1.0 fails; the ticket
     * count is taken only once the first two checks hold, and at least one matching ticket is
     * required.
     */
    public boolean validate() {
        return (wnFilter != null &&
                (!(minStdDev > maxStdDev)
                    && Lottery.get().getWinningNumbers().countTickets(wnFilter.copy()) > 0));
    }

    public AbstractFilterPanel createCustomizerPanel() {
        return new StdDevWnHistoryFilterPanel();
    }

    public FilterParameters copy() {
        return new StdDevWnHistoryFilterParameters(this);
    }

    /**
     * Produces min, the _strs[0] text, max, a space, then the _strs[1] pattern filled with the
     * matching ticket count; e.g. min 0.5, max 2.0 and 12 tickets give "0.5", that text, "2.0", a
     * space and the message built with 12.
     */
    public String format() {
        StringBuffer buf = new StringBuffer(3);
        buf.append(minStdDev);
        buf.append(_strs[0]);
        buf.append(maxStdDev);
        buf.append(' ');
        WinningNumbers wn = Lottery.get().getWinningNumbers();
        Long numTickets = new Long(wn.countTickets(wnFilter));
        buf.append(Messages.format(_strs[1], numTickets));
        return buf.toString();
    }
    
    /**
     * Gets the filter identifying the winning numbers to filter on.
     * @return WnFilter
     */
    public WnFilter getWnFilter() {
        return wnFilter == null ? null : wnFilter.copy();
    }

    /**
     * Sets the filtering container.
     * @param filter - the container describing the choose-from set of winning numbers
     */
    public void setWnFilter(WnFilter filter) {
        wnFilter = filter == null ? null : filter.copy();
    }

    /**
     * Gets the max standard deviation.
     * @return maximum standard deviation as double
     */
    public double getMaxStdDev() {
        return maxStdDev;
    }

    /**
     * Sets the max standard deviation.
     * @param maxStdDev maximum standard deviation
     */
    public void setMaxStdDev(double maxStdDev) {
        this.maxStdDev = maxStdDev;
    }

    /**
     * Gets the min standard deviation.
     * @return min standard deviation as double
     */
    public double getMinStdDev() {
        return minStdDev;
    }

    /**
     * Sets the min standard deviation.
     * @param minStdDev minimum standard deviation
     */
    public void setMinStdDev(double minStdDev) {
        this.minStdDev = minStdDev;
    }
    
    protected FilterNature createNature() {
        return new StdDevWnHistoryFilterModule.Nature();
    }

    // Decodes an obfuscated string literal.
	static private java.lang.String _decode_str( String s ) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key depends only on the character's index modulo 5, so the same five keys repeat
			// along the string.
			switch (i % 5) {
				case 0:
					key = 37;
					break;
				case 1:
					key = 48;
					break;
				case 2:
					key = 24;
					break;
				case 3:
					key = 72;
					break;
				default:
					key = 9;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning lets equal results share one String instance.
		return new String(chars).intern();
	}
	/**
	 * format reads index 0 between the bounds and index 1 as the Messages pattern.
	 */
	private static final String _strs[] = 
		{ _decode_str(""), _decode_str("") };

}
