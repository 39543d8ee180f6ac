/*
 * Holds the settings for this filter (a draw filter choosing past results, a flag per match level,
 * and per-level minimum and maximum counts) and turns them into a MatchWnTicketFilter, validates
 * them, copies them and renders them as short text. Array setters and getters route through
 * UtilFactory.copyArray, and the draw filter through copy. Several methods branch on
 * MatchWnFilterModule.mode. doGetFilter, validate and format query the lottery's current winning
 * numbers, so their results change as draws are added.
 */
package com.cyleno.wn.filter;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.AbstractFilterParameters;
import com.cyleno.filter.FilterNature;
import com.cyleno.filter.FilterParameters;
import com.cyleno.filter.TicketFilter;
import com.cyleno.ticket.TicketMatch;
import com.cyleno.util.UtilFactory;
import com.cyleno.wn.WinningNumbers;
import com.cyleno.wn.WnFilter;
import com.cyleno.wn.selection.DrawWnFilterImpl;

import java.util.List;

public class MatchWnFilterParameters extends AbstractFilterParameters
{
    private WnFilter wnFilter = new DrawWnFilterImpl();
    /**
     * Arrays start at length zero rather than null, so a fresh object formats with no levels and
     * fails validate; index i in all three refers to the match level labelled by
     * TicketMatch.getLabel(i).
     */
    private boolean[] matches = new boolean[0];
    private int[] minMatches = new int[0];
    private int[] maxMatches = new int[0];

    public MatchWnFilterParameters()
    {
    }

    /**
     * Copy constructor.
     */
    MatchWnFilterParameters(MatchWnFilterParameters target)
    {
        // In mode 0 the draw filter and all three arrays are copied into the new object; if the
        // source's draw filter is null, the default DrawWnFilterImpl is kept.
        super(target);
        
        MatchWnFilterParameters destination = target;
        if (MatchWnFilterModule.mode == 0)
        {
            if (target.wnFilter != null)
            {
                this.wnFilter = target.wnFilter.copy();
            }
            this.matches = UtilFactory.copyArray(target.matches);
            this.minMatches = UtilFactory.copyArray(target.minMatches);
            destination = this;
        }
        destination.maxMatches = UtilFactory.copyArray(target.maxMatches);
    }

    public TicketFilter doGetFilter()
    {
        WinningNumbers winningNumbers = Lottery.get().getWinningNumbers();
        // Passes a copy of the stored draw filter rather than the field itself.
        List list = winningNumbers.getTickets(wnFilter.copy());
		
        return new MatchWnTicketFilter(list, matches, minMatches, maxMatches);
    }

    public boolean validate()
    {
        int mode = MatchWnFilterModule.mode;
	    if (mode == 0)
	    {
	        if (matches == null)
		    {
		        return false;
		    }
	    }
	    
        // Test and make sure the filter is valid.
        if (wnFilter != null)
        {
            // Valid only when at least one level is flagged and the draw filter selects at least
            // one ticket: flags {false, true} with 3 matching tickets gives true, while all-false
            // flags give false whatever the count.
            boolean checkLimits = false;
            
	        for (int i = 0; i < matches.length; i++)
	        {
	            if (matches[i])
		        {
		            checkLimits = true;
		        }
	        }

	        if (checkLimits)
	        {
                WinningNumbers winningNumbers = Lottery.get().getWinningNumbers();
                return winningNumbers.countTickets(wnFilter.copy()) > 0;
	        }
	        
	        return false;
        }
        
        return false;
    }

    public AbstractFilterPanel createCustomizerPanel()
    {
        return new MatchWnFilterPanel();
    }

    public FilterParameters copy()
    {
        return new MatchWnFilterParameters(this);
    }
    
    /**
     * String representation of this filter.
     */
    public String format()
    {
        int mode = MatchWnFilterModule.mode;
	    if (matches == null)
	    {
	        return null;
	    }
        
        TicketMatch tm = Lottery.get().getWinningNumbers().createMatch();
        // With mode 0, flags {false, true, true}, minimums {0, 2, 0} and maximums {0, 0, 4}, the
        // output is label 1, the minimum text, 2, ')', then ',', label 2, strings[0], the maximum
        // text, 4, ')', then a space and the ticket count.
        StringBuffer buffer = new StringBuffer(3);

        boolean test = false;
        
        for (int i = 0; i < matches.length; i++)
        {
            if (matches[i])
            {
                if (test == false)
                {
                    test = true;
                    buffer.append(tm.getLabel(i));
                }
                else
                {
                    buffer.append(',');
                    buffer.append(tm.getLabel(i));
                }
                
                boolean hasOpeningBrace = false;
                
                // The bound checks let minimum and maximum arrays shorter than the flag array pass
                // without an index error; a zero count prints nothing.
                if ((mode == 0) && i < minMatches.length && minMatches[i] > 0)
                {
                    buffer.append(Messages.getString(strings[2])); 
                    buffer.append(minMatches[i]);
                    hasOpeningBrace = true;
                }
                
                if ((mode == 0) && i < maxMatches.length && maxMatches[i] > 0)
                {
                    // When both limits are present they share one bracketed group separated by a
                    // space, and ')' is appended only once.
                    if (!hasOpeningBrace) 
                    {
                        buffer.append(strings[0]); 
                        if (mode != 0) 
                        {
                            buffer.append(" ");
                        }
                    } 
                    else 
                    {
                        buffer.append(" ");
                    }
                    buffer.append(Messages.getString(strings[1])); 
                    buffer.append(maxMatches[i]); 
                    hasOpeningBrace = true;
                }
            
                if ((mode == 0) && hasOpeningBrace)
                {
                    buffer.append(')');
                }
            }
        }
        
        // The trailing space is added even when no level is flagged; in mode 0 it is followed by
        // the formatted count of tickets the draw filter selects.
        buffer.append(' ');
            
        if (mode == 0)
        {
            WinningNumbers winningNumbers = Lottery.get().getWinningNumbers();
            Long longNumber = new Long(winningNumbers.countTickets(wnFilter.copy()));
            
            buffer.append(Messages.format(strings[3], longNumber));
        }
        
        return buffer.toString();
    }

    public boolean[] getMatches()
    {
        return UtilFactory.copyArray(matches);
    }

    public void setMatches(boolean[] matches)
    {
        this.matches = UtilFactory.copyArray(matches);
    }

    public WnFilter getWnFilter()
    {
        // Mode 0 hands out a copy; any other mode returns the stored reference.
        return (MatchWnFilterModule.mode != 0 || wnFilter == null) ? 
	            wnFilter : wnFilter.copy();
    }

    public void setWnFilter(WnFilter wnFilter)
    {
        // Mode 0 stores a copy of the argument; any other mode stores null.
        this.wnFilter = (MatchWnFilterModule.mode != 0 || wnFilter == null) ? 
	            null : wnFilter.copy();
    }

    public FilterNature createNature()
    {
        return new MatchWnFilterModule.MatchWnNature();
    }

    public int[] getMinMatches()
    {
        return UtilFactory.copyArray(minMatches);
    }

    public int[] getMaxMatches()
    {
        return UtilFactory.copyArray(maxMatches);
    }

    public void setMinMatches(int[] minMatches)
    {
        this.minMatches = UtilFactory.copyArray(minMatches);
    }

    public void setMaxMatches(int[] maxMatches)
    {
        this.maxMatches = UtilFactory.copyArray(maxMatches);
    }

    /**
     * Indices 1 and 2 are message keys, index 3 is a format pattern for the ticket count, and
     * index 0 is appended literally without a message lookup.
     */
    private static String[] strings = new String[]
    {
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };

    /**
     * Reveals a string stored in masked form.
     */
    private static String decode(String value)
    {
        // Same XOR scheme as the panel and module, with its own five keys (69, 13, 123, 114, 79 by
        // position mod 5).
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 69;
                    break;
                case 1:
                    key = 13;
                    break;
                case 2:
                    key = 123;
                    break;
                case 3:
                    key = 114;
                    break;
                default:
                    key = 79;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
