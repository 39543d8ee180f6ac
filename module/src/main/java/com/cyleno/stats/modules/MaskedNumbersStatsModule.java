/*
 * Counts, across a run of draws, how often each mask value occurs at the selected positions, and
 * how many positions were selected in each draw. initialize sizes the two counter arrays from the
 * inherited mask range and ticket size, doStart zeroes them, and each doUpdate adds one draw. The
 * counters are exposed as live arrays, which MaskedNumbersStatsDisplayer is given through this
 * module. initialize must run before doStart, because the arrays are null until then.
 */
package com.cyleno.stats.modules;

import com.cyleno.Messages;
import com.cyleno.exception.ApplicationException;
import com.cyleno.stats.AbstractStatsModule;
import com.cyleno.stats.HitAndSkipStats;
import com.cyleno.stats.StatsDisplayer;

import java.util.Arrays;
import java.util.List;

public class MaskedNumbersStatsModule extends AbstractStatsModule {

    long[] maskedNumbers;
    long[] maskedNumbersCount;
    /**
     * Entry 0 supplies the module id and entry 1 the message key for the display name.
     */
    private static String[] strings;

    // XOR-decodes the string table
    static {
        String[] encoded = {"", ""};
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 47;
                        break;
                    case 1:
                        key = 32;
                        break;
                    case 2:
                        key = 73;
                        break;
                    case 3:
                        key = 16;
                        break;
                    default:
                        key = 114;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            strings[n] = new String(chars).intern();
        }
    }

    public MaskedNumbersStatsModule() {
        super(1400);
    }

    public void initialize() throws ApplicationException {
        // There is one slot per mask value, so the value v is stored at v - minMask. For example,
        // with minMask 1 and maxMask 4 there are 4 slots, and the value 3 goes in slot 2.
        maskedNumbers = new long[maxMask - minMask + 1];
        // The number of selected positions in a draw runs from 0 to ticketNumberCount, which is
        // why the array holds one more slot than that.
        maskedNumbersCount = new long[ticketNumberCount + 1];
    }

    protected void doStart(List list) {
        // Zeroing on each start lets one module be reused for several runs without carrying over
        // the previous totals.
        Arrays.fill(maskedNumbers, 0L);
        Arrays.fill(maskedNumbersCount, 0L);
    }

    /**
     * Only positions whose selectedNumbers flag is true are counted. Each societe value at those
     * positions must lie within minMask..maxMask, and the number of true flags must not exceed
     * ticketNumberCount, or the array index goes out of bounds.
     */
    protected void doUpdate(int[] societe, int[] ticket, boolean[] selectedNumbers, long drawIndex) {
        int i = 0;
        int count = 0;
        for (i = 0; i < selectedNumbers.length; i++) {
            if (selectedNumbers[i]) {
                count++;
                maskedNumbers[societe[i] - minMask]++;
            }
        }
        // For example, a draw with three selected positions adds one to maskedNumbersCount[3].
        maskedNumbersCount[count]++;
    }


    protected void doFilter(int[] numbers, int[] oldDraws, boolean[] valid, long drawIndex) {}

    protected void doUpdate(int[] numbers, int[] oldDraws, int index) {}




    public String getId() {
        return strings[0];
    }

    public String getDisplayName() {
		return Messages.getString(strings[1]);
    }

    public StatsDisplayer[] getDisplayers() {
        return new StatsDisplayer[] {new MaskedNumbersStatsDisplayer(this)};
    }

    /**
     * This returns the field itself, so the caller sees later updates and any write it makes
     * changes the module's totals.
     */
    public long[] getMaskedNumbers() {
        return maskedNumbers;
    }

    public long[] getMaskedNumbersCount() {
        return maskedNumbersCount;
    }

    public HitAndSkipStats[] getHitAndSkipStats() {
        return null;
    }
 }
