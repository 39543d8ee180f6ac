/*
 * Stores a ticket as two byte arrays, main numbers and bonuses, plus a tag flag; getters and
 * setters keep only the low eight bits, so values read back as 0 to 255. A number counts as masked
 * when it lies between the static minMask and maxMask bounds that initialize(lottery) sets for
 * every instance. maskNumberAt writes minMask plus the position, so the stored value records where
 * it belongs. sort() hands the ticket to a shared static Sorter, which orders the values and then
 * moves each masked value back to its recorded position. load and store use the layout numbers,
 * bonuses, tag byte, which getByteSize reports.
 */
package com.cyleno.ticket;

import com.cyleno.Lottery;
import com.cyleno.exception.ApplicationException;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class TicketImpl implements Ticket {
    /**
     * Static, so initialize on any instance changes mask detection for all tickets; both bounds
     * are 0 until then.
     */
    static int minMask;
    static int maxMask;
    protected boolean isTagged = false;
    protected byte[] numbers;
    protected byte[] bonuses;
    private static Sorter sorter = new DefaultSorter();
    /**
     * When set, isMaskedAt treats any odd stored byte as masked instead of using the bounds, and
     * sort skips recreating a missing sorter.
     */
    public static boolean skipChecks;

    public TicketImpl(Lottery info) {
        numbers = new byte[info.getTicketNumberCount()];
        bonuses = new byte[info.getBonusNumberCount()];
    }

    /**
     * Compares the stored signed byte with num, so it finds any position holding that value,
     * masked or not, and only values 0 to 127 can match.
     */
    public boolean hasMaskedNumber(int num) {
        for (int i = 0; i < numbers.length; ++i) {
            if (numbers[i] == num) {
                return true;
            }
        }
        return false;
    }

    /**
     * An empty numbers array yields true.
     */
    public boolean isMaskedAll() {
        for (int i = 0; i < numbers.length; ++i) {
            if (!isMaskedAt(i)) {
                return false;
            }
        }
        return true;
    }

    public boolean hasBonus(int bon) {
        return getBonusIndex(bon) >= 0;
    }

    /**
     * Returns the first matching position, or -1 when absent; the comparison uses the unsigned
     * value.
     */
    public int getBonusIndex(int bonus) {
        for (int i = 0; i < bonuses.length; ++i) {
            if ((0xFF & bonuses[i]) == bonus) {
                return i;
            }
        }
        return -1;
    }

    public int getBonusNumberCount() {
        return bonuses.length;
    }

    /**
     * Whether the number at the given position lies in the mask range.
     * @param pos
     * @return
     */
    public boolean isMaskedAt(int pos) {
        if (skipChecks) {
            return ((numbers[pos] & 1) != 0);
        }
        // Signed, inclusive comparison: with minMask 60 and maxMask 65, a stored 62 is masked and
        // 66 is not.
        return ((numbers[pos] >= minMask) && (numbers[pos] <= maxMask));
    }

    /**
     * Replace the number at the given position with its mask value.
     * @param pos
     */
    public void maskNumberAt(int pos) {
        // Example: minMask 60 at position 2 stores 62, and the sorters read 62 - 60 = 2 back as
        // its home position.
        numbers[pos] = (byte) (pos + minMask);
    }

    public int countMaskedNumbers() {
        int mc = 0;
        for (int i = 0; i < numbers.length; ++i) {
            if (isMaskedAt(i)) ++mc;
        }
        return mc;
    }

    public boolean hasNumber(int number) {
        for (int i = 0; i < numbers.length; ++i) {
            if ((0xFF & numbers[i]) == number) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only adjacent positions are checked, so the test suits a sorted ticket: {3, 7, 8} with 7
     * gives true, {7, 3, 8} gives false.
     */
    public boolean hasConsecutivePair(int num) {
        for (int i = 0; i < numbers.length - 1; ++i) {
            if (numbers[i] == num && (numbers[i + 1] == num + 1)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Same adjacency rule over three positions: {4, 5, 6} with 4 gives true.
     */
    public boolean hasConsecutiveTriplet(int num) {
        for (int i = 0; i < numbers.length - 2; ++i) {
            if (numbers[i] == num && (numbers[i + 1] == num + 1) && (numbers[i + 2] == num + 2)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds the stored signed bytes, which equals the sum of getNumberAt only while every number is
     * at most 127.
     */
    public int sum() {
        int t = 0;
        for (int i = 0; i < numbers.length; ++i) {
            t += numbers[i];
        }
        
        return t;
    }

    private static String bonusSeparator;

    static {
        // decode the XOR-obfuscated separator string
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 41;
                    break;
                case 1:
                    key = 94;
                    break;
                case 2:
                    key = 92;
                    break;
                case 3:
                    key = 80;
                    break;
                default:
                    key = 67;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        bonusSeparator = new String(chars).intern();
    }

    public String toString() {
        StringBuffer sbuf = new StringBuffer(numbers.length * 3 + bonuses.length * 3 + 3);

        for (int i = 0; i < numbers.length; ++i) {
            // Values below 10 get a leading zero, so numbers 3, 17, 42 print as 03-17-42.
            if (getNumberAt(i) < 10) sbuf.append('0');
            sbuf.append(getNumberAt(i));

            if (i < numbers.length - 1) {
                sbuf.append('-');
            }
        }

        if (bonuses.length > 0) {
            // Bonuses follow bonusSeparator, are joined by '-' and close with ')'.
            sbuf.append(bonusSeparator);

            for (int i = 0; i < bonuses.length; ++i) {
                if (getBonusAt(i) < 10) sbuf.append('0');
                sbuf.append(getBonusAt(i));

                if (i < bonuses.length - 1) {
                    sbuf.append('-');
                }
            }
            sbuf.append(')');
        }
        return sbuf.toString();
    }

    /**
     * Compares position by position on unsigned values, main numbers first and then bonuses, and
     * returns the first difference, e.g. {1, 5} against {1, 9} gives -4. The other ticket must
     * have at least as many numbers and bonuses as this one.
     */
    public int compareTo(Object obj) {
        Ticket t2 = (Ticket) obj;

        for (int i = 0; i < numbers.length; ++i) {
            if (getNumberAt(i) == t2.getNumberAt(i)) continue;
            return getNumberAt(i) - t2.getNumberAt(i);
        }

        for (int i = 0; i < bonuses.length; ++i) {
            if (getBonusAt(i) == t2.getBonusAt(i)) continue;
            return getBonusAt(i) - t2.getBonusAt(i);
        }

        return 0;
    }

    public int getTicketNumberCount() {
        return (numbers.length);
    }

    public void copyFrom(Ticket s) {
        // Copies as many entries as this ticket has, narrowing each value to a byte, then copies
        // the tag.
        for (int i = 0; i < numbers.length; ++i) {
            numbers[i] = (byte) s.getNumberAt(i);
        }
        for (int i = 0; i < bonuses.length; ++i) {
            bonuses[i] = (byte) s.getBonusAt(i);
        }
        setTagged(s.isTagged());
    }

    public boolean isTagged() {
        return isTagged;
    }

    public void setTagged(boolean tagged) {
        isTagged = tagged;
    }

    /**
     * Reads in the same order store writes: numbers.length bytes, bonuses.length bytes, then one
     * tag byte where any nonzero value means tagged.
     */
    public void load(ByteBuffer in) {
        in.get(numbers);
        in.get(bonuses);
        isTagged = in.get() != 0;
    }

    public void store(ByteBuffer out) {
        out.put(numbers);
        out.put(bonuses);
        out.put((byte) (isTagged ? 1 : 0));
    }

    public void setNumberAt(int pos, int num) {
        // Only the low eight bits are kept, e.g. 300 is stored and read back as 44.
        numbers[pos] = (byte) (num & 0xFF);
    }

    public int getNumberAt(int pos) {
        return 0xFF & numbers[pos];
    }

    public void setBonusAt(int pos, int num) {
        bonuses[pos] = (byte) (num & 0xFF);
    }

    public int getBonusAt(int pos) {
        return 0xFF & bonuses[pos];
    }

    public int getByteSize() {
        return numbers.length + bonuses.length + 1 /* tagged flag */;
    }

    public void sort() {
        // The sorter is static and shared; with skipChecks off, a null sorter is replaced by a
        // DefaultSorter before use.
        Sorter s = sorter;
        if (!skipChecks) {
            if (s == null) {
                sorter = new DefaultSorter(); 
            }
            s = sorter;
        }
        s.sort(this);
    }

    public boolean hasMaskedNumbers() {
        for (int i = 0; i < numbers.length; ++i) {
            if (isMaskedAt(i)) {
                return true;
            }
        }
        return false;
    }

    public Ticket newInstance() {
        return new TicketImpl(Lottery.get());
    }

    public Ticket newInstance(Lottery lotteryInfo) {
        return new TicketImpl(lotteryInfo);
    }

    public void initialize(Lottery lotteryInfo) throws ApplicationException {
        // These bounds are static, so the call affects every TicketImpl, including ones already
        // created.
        minMask = lotteryInfo.getMinMask();
        maxMask = lotteryInfo.getMaxMask();
    }

    public void setNumbers(int[] numbers_) {
        // Copies the input's length, so an array longer than the ticket throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < numbers_.length; ++i) {
            this.numbers[i] = (byte) (numbers_[i] & 0xFF);
        }
    }

    public int[] getNumbers(int[] numbers_) {
        // Fills the caller's array, which must hold at least numbers.length entries, and returns
        // that same array.
        for (int i = 0; i < numbers.length; ++i) {
            numbers_[i] = 0xFF & (numbers[i]);
        }
        return numbers_;
    }


    public void setBonuses(int[] bonuses_) {
        for (int i = 0; i < bonuses_.length; ++i) {
            this.bonuses[i] = (byte) (bonuses_[i] & 0xFF);
        }
    }

    public int[] getBonuses(int[] bonuses_) {
        for (int i = 0; i < bonuses.length; ++i) {
            bonuses_[i] = 0xFF & (bonuses[i]);
        }
        return bonuses_;
    }

    public boolean[] getMask(boolean[] mask) {
        // Fills as many flags as mask.length, so the array must not be longer than the ticket's
        // numbers.
        for (int i = 0; i < mask.length; ++i) {
            mask[i] = isMaskedAt(i);
        }
        return mask;
    }

    /**
     * Strategy chosen through useDefaultSorter and useBigNumberSorter; each one sorts a ticket in
     * place.
     */
    private static abstract class Sorter {

        public abstract void sort(TicketImpl t);
    }

    private static class DefaultSorter  extends Sorter {

        private static String sortSwitchKey;

        static {
            // decode the XOR-obfuscated setting key
            char[] chars = "".toCharArray();
            for (int i = 0; i < chars.length; ++i) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 23;
                        break;
                    case 1:
                        key = 64;
                        break;
                    case 2:
                        key = 108;
                        break;
                    case 3:
                        key = 39;
                        break;
                    default:
                        key = 125;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            sortSwitchKey = new String(chars).intern();
        }

        private DefaultSorter() {
            super();
        }

        public void sort(TicketImpl t) {
            // A false value for this lottery setting leaves the ticket unsorted; the default is
            // true.
            if (!Lottery.get().getBoolean(sortSwitchKey, true)) {
                return;
            }
            // Arrays.sort orders bytes as signed values, so numbers above 127 come first, e.g. 200
            // (stored as -56) sorts ahead of 5.
            Arrays.sort(t.numbers, 0, t.numbers.length);

            // masked numbers encode their position; move each one back there
            for (int i = 0; i < t.numbers.length; ++i) {
                if (!t.isMaskedAt(i)) {
                    continue;
                }
                // Example with minMask 60: after sorting, {5, 9, 61} has 61 at index 2 with target
                // 1, so 9 shifts right and the result is {5, 61, 9}.
                int target = t.numbers[i] - minMask;
                if (target == i) {
                    continue;
                }
                if (target < i) {
                    byte masked = t.numbers[i];
                    for (int k = i; k > target; --k) {
                        t.numbers[k] = t.numbers[k - 1];
                    }
                    t.numbers[target] = masked;
                } else {
                    int masked = t.numbers[i];
                    for (int k = i; k < target; ++k) {
                        t.numbers[k] = t.numbers[k + 1];
                    }
                    t.numbers[target] = (byte) masked;
                }
            }

            byte[] thebon = t.bonuses;
            if (thebon != null) {
                // Bonuses are sorted but never relocated as masked values.
                Arrays.sort(t.bonuses, 0, t.bonuses.length);
            }
        }
    }

    /**
     * Same steps as DefaultSorter but ordering by unsigned value, so {200, 5} becomes {5, 200}.
     */
    private static class BigNumberSorter  extends Sorter {

        private static String sortSwitchKey;

        static {
            // decode the XOR-obfuscated setting key
            char[] chars = "".toCharArray();
            for (int i = 0; i < chars.length; ++i) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 60;
                        break;
                    case 1:
                        key = 54;
                        break;
                    case 2:
                        key = 90;
                        break;
                    case 3:
                        key = 30;
                        break;
                    default:
                        key = 44;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            sortSwitchKey = new String(chars).intern();
        }

        private BigNumberSorter() {
            super();
        }

        public void sort(TicketImpl t) {
            if (!Lottery.get().getBoolean(sortSwitchKey, true)) {
                return;
            }   
            
            bubbleSort(t.numbers);

            // masked numbers encode their position; move each one back there
            for (int i = 0; i < t.numbers.length; ++i) {
                if (!t.isMaskedAt(i)) {
                    continue;
                }
                int target = t.numbers[i] - minMask;
                if (target == i) {
                    continue;
                }
                if (target < i) {
                    byte masked = t.numbers[i];
                    for (int k = i; k > target; --k) {
                        t.numbers[k] = t.numbers[k - 1];
                    }
                    t.numbers[target] = masked;
                } else {
                    int masked = t.numbers[i];
                    for (int k = i; k < target; ++k) {
                        t.numbers[k] = t.numbers[k + 1];
                    }
                    t.numbers[target] = (byte) masked;
                }
            }

            if (t.bonuses != null) {
                bubbleSort(t.bonuses);
            }
        }

        // sorts by unsigned byte value
        private void bubbleSort(byte[] numLst) {
            // Each pass slides numLst[i] left by adjacent swaps until its left neighbour is not
            // larger, which keeps the prefix sorted: {9, 3, 7} becomes {3, 9, 7} and then {3, 7,
            // 9}.
            for (int i = 0; i < numLst.length; ++i) {
                for (int k = i; k > 0; --k) {
                    if ((numLst[k - 1] & 0xFF) > (numLst[k] & 0xFF)) {
                        int temp = numLst[k];
                        numLst[k] = numLst[k - 1];
                        numLst[k - 1] = (byte) temp;
                    } else {
                        break;
                    }
                }
            }
        }
    }


    /**
     * Replaces the shared sorter used by every TicketImpl's sort().
     */
    public static void useDefaultSorter() {
        sorter = new DefaultSorter();
    }

    public static void useBigNumberSorter() {
        sorter = new BigNumberSorter();
    }
}
