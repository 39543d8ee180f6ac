/*
 * Computes, for each winning-number ticket, how many of its numbers lie one away from a number in
 * the next ticket of the list, and stores that count as the module's value. Prediction input and
 * formatting come from the parent class.
 */
package com.cyleno.stats.modules.wn;

import com.cyleno.Messages;
import com.cyleno.stats.BackgroundFilters;
import com.cyleno.util.NaValue;
import com.cyleno.util.NumberWrapper;
import com.cyleno.util.ReadWriteProperties;
import com.cyleno.wn.WnTicket;

public class AdjacentNumbersWnStatsModule extends AbstractPredictableWnStatsModule {
    private static String[] strings;

    // Decodes the string table
    static {
        String[] decoded = new String[2];
        decoded[0] = decode("");
        decoded[1] = decode("");
        strings = decoded;
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 64;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 114;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 78;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public AdjacentNumbersWnStatsModule(ReadWriteProperties properties, BackgroundFilters filters) {
        super(properties, filters);
        return;
    }

    /**
     * The ticket at index is compared with the one at index + 1, so the last ticket gets
     * NaValue.NA. A number counts once when n-1 or n+1 is in the next ticket, and n+1 is checked
     * only if n-1 is missing. Example: numbers [3, 10, 20] against a next ticket holding 4 and 19
     * count 3 and 20, giving 2.
     */
    public void update(int[] numbers, int[] bonusNumbers, int index) {
        int mode = AbstractWnStatsModule.mode;
        int count = index;
        if (mode == 0) {
            if (index == this.wnTickets.size() - 1) {
                this.setValue(index, NaValue.NA);
                return;
            }
            count = 0;
        }
        WnTicket nextTicket = (WnTicket) this.wnTickets.get(index + 1);
        // In the alternate mode the first number is checked before the bounds check
        boolean checkEnd = mode == 0;
        for (int i = 0; ; i++) {
            if (checkEnd && i >= numbers.length) {
                this.setValue(index, new NumberWrapper(new Integer(count)));
                if (mode == 0) {
                    return;
                }
                count++;
            } else {
                boolean adjacent = nextTicket.hasNumber(numbers[i] - 1);
                if (mode == 0) {
                    if (!adjacent) {
                        adjacent = nextTicket.hasNumber(numbers[i] + 1);
                    }
                }
                if (adjacent) {
                    count++;
                }
            }
            checkEnd = true;
        }
    }

    /**
     * The header text is looked up through Messages with the key in strings[0], while strings[1]
     * serves as the module id.
     */
    public String getHeaderValue()
    {
        return Messages.getString(strings[0]);
    }

    public String getId()
    {
        return strings[1];
    }
}
