/*
 * Registers the odd/even filter as a module. It reports a fixed id and gets its display name from
 * Messages through a key set when the class loads. Each request creates a new
 * OddEvenFilterParameters or OddEvenFilterPanel, so callers never share one instance. Both static
 * strings come from decode in the static initializer, so they are set before any instance method
 * can read them.
 */
package com.cyleno.filter.oddeven;

import com.cyleno.Messages;
import com.cyleno.filter.AbstractFilterModule;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.FilterParameters;

public class OddEvenFilterModule extends AbstractFilterModule
{
    static final String id;

    private static String displayNameKey;

    static
    {
        {
            displayNameKey = decode(""); //$NON-NLS-1$
        }
        id = decode(""); //$NON-NLS-1$
    }

    // XOR-decodes an encoded string literal with a repeating five-char key
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 8;
                    break;
                case 1:
                    key = 80;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 9;
                    break;
                default:
                    key = 98;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // intern() returns the pooled instance, so equal decoded strings share one String object.
        return new String(chars).intern();
    }

    public String getId()
    {
        return id;
    }

    public FilterParameters createParameters()
    {
        return new OddEvenFilterParameters();
    }

    public String getDisplayName()
    {
        // The key is looked up on every call, so the name reflects whatever Messages returns at
        // that moment.
        return Messages.getString(OddEvenFilterModule.displayNameKey);
    }

    public AbstractFilterPanel createFilterPanel()
    {
        return new OddEvenFilterPanel();
    }
}
