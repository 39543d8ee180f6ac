/*
 * Builds a Swing action whose name and one extra property come from Messages lookups. The keys for
 * those lookups are held in the static strings table. Performing the action creates a fresh
 * AutoUpdate and calls checkForUpdates on it. The static initializer fills the table when the
 * class loads, so the constructor can index it directly.
 */
package com.cyleno.update;

import com.cyleno.Messages;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class AutoUpdateAction extends AbstractAction {
    public AutoUpdateAction() {
        // strings[1] is the Messages key for the action name that AbstractAction stores. Then
        // strings[0] is the property key, and the Messages lookup of strings[2] gives that
        // property's value.
        super(Messages.getString(strings[1]));
        putValue(strings[0], Messages.getString(strings[2]));
    }

    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent ae) {
        // A new AutoUpdate is made for each invocation, so no update state is carried from one
        // trigger of the action to the next.
        AutoUpdate update = new AutoUpdate();
        update.checkForUpdates();
    }

    /**
     * Holds three entries, indexed 0 to 2 by the constructor. The static block below fills it at
     * class load, before any instance is constructed.
     */
    private static String strings[];

    static
    {
        // Each of the three blocks below turns a source string into chars and XORs every char with
        // one of five fixed values. The index mod 5 picks the value: index 7 gives 7 % 5 = 2, so
        // 0x5b. Index 5 wraps back to case 0 and 0x24. Each result is interned and stored in the
        // next slot.
        String decryptedstrings[] = new String[3];
        String s = "".intern();
        char ac[] = s.toCharArray();
        int size = ac.length;
        for(int i = 0; i < size; i++)
        {
            char c = ac[i];
            switch(i % 5)
            {
            case 0: // '\0'
                ac[i] = (char)(c ^ 0x24);
                break;

            case 1: // '\001'
                ac[i] = (char)(c ^ 8);
                break;

            case 2: // '\002'
                ac[i] = (char)(c ^ 0x5b);
                break;

            case 3: // '\003'
                ac[i] = (char)(c ^ 0x35);
                break;

            default:
                ac[i] = (char)(c ^ 0x4d);
                break;
            }
        }

        String s1 = (new String(ac)).intern();
        int i1 = size;
        decryptedstrings[0] = s1;
        s = "".intern();
        ac = s.toCharArray();
        size = ac.length;
        for(int j1 = 0; j1 < size; j1++)
        {
            char c1 = ac[j1];
            switch(j1 % 5)
            {
            case 0: // '\0'
                ac[j1] = (char)(c1 ^ 0x24);
                break;

            case 1: // '\001'
                ac[j1] = (char)(c1 ^ 8);
                break;

            case 2: // '\002'
                ac[j1] = (char)(c1 ^ 0x5b);
                break;

            case 3: // '\003'
                ac[j1] = (char)(c1 ^ 0x35);
                break;

            default:
                ac[j1] = (char)(c1 ^ 0x4d);
                break;
            }
        }

        s1 = (new String(ac)).intern();
        i1 = size;
        decryptedstrings[1] = s1;
        s = "".intern();
        ac = s.toCharArray();
        size = ac.length;
        for(int k1 = 0; k1 < size; k1++)
        {
            char c2 = ac[k1];
            switch(k1 % 5)
            {
            case 0: // '\0'
                ac[k1] = (char)(c2 ^ 0x24);
                break;

            case 1: // '\001'
                ac[k1] = (char)(c2 ^ 8);
                break;

            case 2: // '\002'
                ac[k1] = (char)(c2 ^ 0x5b);
                break;

            case 3: // '\003'
                ac[k1] = (char)(c2 ^ 0x35);
                break;

            default:
                ac[k1] = (char)(c2 ^ 0x4d);
                break;
            }
        }

        s1 = (new String(ac)).intern();
        i1 = size;
        decryptedstrings[2] = s1;
        // The shared field is assigned only after all three slots are filled.
        strings = decryptedstrings;
    }
}
