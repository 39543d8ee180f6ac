/*
 * Registers a ticket filter that keeps or rejects tickets by how they match past draws, handing
 * the framework an identifier, a localized display name, a dialog panel, a fresh parameters object
 * and a nature that reports a dependency on winning numbers. The static block fills the identifier
 * and the message key through decode before any instance method reads them. The public static mode
 * field steers behavior here and in the panel and parameters classes.
 */
package com.cyleno.wn.filter;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.filter.AbstractFilterModule;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.FilterNature;
import com.cyleno.filter.FilterParameters;

public class MatchWnFilterModule extends AbstractFilterModule
{
    static final String filterId;
    
    static
    {
        // displayKey is declared further down without an initializer, so the value set here
        // survives; static initializers run in textual order, so adding an initializer to that
        // declaration would overwrite this assignment.
        filterId = decode("");
        
        displayKey = decode("");
    }
    
    private static String displayKey;
    
    /**
     * Shared by all three classes of this filter; 0 takes the normal paths, and any other value
     * changes dialog availability, copying, formatting and draw-filter storage.
     */
    public static int mode = 0;
    
    /**
     * Reveals a string stored in masked form.
     */
    private static String decode(String value)
    {
        // Each char is XORed with a key picked by its position mod 5 (position 7 uses 7 % 5 = 2,
        // key 10), so running the result through again restores the input; interning lets equal
        // results share one instance.
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 66;
                    break;
                case 1:
                    key = 115;
                    break;
                case 2:
                    key = 10;
                    break;
                case 3:
                    key = 31;
                    break;
                default:
                    key = 92;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    public boolean canOpenFilterDialog()
    {
	    // In mode 0 the dialog needs at least one winning-number entry; otherwise the count must
	    // be odd, e.g. 3 gives 3 & 1 = 1 (true) and 4 gives 0 (false).
	    if (mode == 0)
	    {
	        return Lottery.get().getWinningNumbers().size() > 0;
	    }
	    
	    return (Lottery.get().getWinningNumbers().size() & 1) != 0;
    }
    
    public String getId()
    {
        return filterId;
    }
    
    public AbstractFilterPanel createFilterPanel()
    {
        return new MatchWnFilterPanel();
    }
    
    public FilterParameters createParameters()
    {
        return new MatchWnFilterParameters();
    }
    
    public String getDisplayName()
    {
        return Messages.getString(displayKey);
    }
    
    /**
     * Declares a dependency on winning numbers and gives back testing a new parameters object with
     * its default empty arrays.
     */
    static class MatchWnNature extends DefaultNature
    {
        public boolean dependsOnWinningNumbers()
        {
            return true;
        }
        
        public FilterParameters createBackTestParameters()
        {
            return new MatchWnFilterParameters();
        }
    }
    
    protected FilterNature createNature()
    {
        return new MatchWnNature();
    }
}
