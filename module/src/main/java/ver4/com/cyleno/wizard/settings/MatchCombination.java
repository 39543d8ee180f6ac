/*
 * Pairs a count of matched numbers with a count of matched bonuses, built from two ints or parsed
 * from an "n+b" property string. Both constructors cache a message-resource label, which toString
 * returns, and equality compares only the two counts.
 */
package ver4.com.cyleno.wizard.settings;

import ver4.com.cyleno.Messages;
import ver4.com.cyleno.exception.ConfigurationException;

/** Match combination. */
class MatchCombination
{
    int numbers;
    int bonuses;

    String label;

    public MatchCombination (int Numbers, int Bonuses)
    {
        numbers = Numbers;
        bonuses = Bonuses;
        label = getLabel( "wizard.match", numbers, bonuses );
    }

    /** Creates object from property value (n+b). */
    public MatchCombination (String val)
        throws ConfigurationException
    {
        // Splits on a literal plus, so "3+1" gives {"3","1"}, while "3" or "3+1+2" fail the length
        // check.
        String[] vals = val.split ("\\+");
        if (vals.length != 2)
            throw new ConfigurationException (val);
        try
        {
            numbers = Integer.parseInt (vals[0]);
            bonuses = Integer.parseInt (vals[1]);
        }
        catch (NumberFormatException nfE)
        {
            // Non-numeric parts such as "a+1" are reported the same way, carrying the raw value.
            throw new ConfigurationException (val);
        }
        label = getLabel( "wizard.match", numbers, bonuses );
    }

    /** Combinations are equal if numbers/bonuses match. */
    public boolean equals( Object obj )
    {
        if (! (obj instanceof MatchCombination))
            return false;
        
        MatchCombination other = (MatchCombination)obj;
        return other.numbers==this.numbers && other.bonuses==this.bonuses;
    }

    public String toString()
    {
        return label;
    }

    /** 
     * Returns label for a match combination.
     */
    public static String getLabel( String namePrefix, int numbers, int bonuses )
    {
        String label;
        // Zero bonuses selects the prefix plus ".label" key with one argument; otherwise
        // ".bonus.label" is formatted with both counts.
        if (0 == bonuses)
        {
            label = Messages.formatEx( namePrefix + ".label", numbers, new Integer( numbers ) );
            // A null from formatEx falls back to plain format with the same key and arguments.
            if (null == label)
                label = Messages.format( namePrefix + ".label", new Integer( numbers ) );
        }
        else
        {
            label = Messages.formatEx( namePrefix + ".bonus.label", numbers, new Integer( numbers ), new Integer( bonuses) );
            if (null == label)
                label = Messages.format( namePrefix + ".bonus.label", new Integer( numbers ), new Integer(bonuses) );
        }

        return label;
    }

}
