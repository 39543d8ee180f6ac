/*
 * Holds one lottery ticket as unsigned byte values: main numbers, bonus numbers and a tag flag,
 * with array sizes taken from the Lottery passed in. A number slot is masked by storing a value
 * from the static minMask..maxMask range, and that value encodes the slot's own index. initialize
 * must set that range before masking or mask checks mean anything. sort hands the ticket to a
 * shared static sorter, which orders the values and then moves each mask back to the slot it
 * encodes. load and store use the byte layout that getByteSize counts. compareTo, toString and
 * copyFrom handle numbers before bonuses.
 */
package ver4.com.cyleno.ticket;

import java.nio.ByteBuffer;
import java.util.Arrays;

import ver4.com.cyleno.Lottery;
import ver4.com.cyleno.exception.ApplicationException;

public class TicketImpl implements Ticket {

    /**
     * Array lengths are fixed here from the lottery's counts; every index-based method relies on
     * them and throws ArrayIndexOutOfBoundsException past them.
     */
    public TicketImpl(Lottery lot) {
        numbers = new byte[lot.getTicketNumberCount()];
        bonuses = new byte[lot.getBonusNumberCount()];
    }

    @Override
    public void setNumberAt(int index, int number) {
        // Only the low eight bits are kept, so values 0..255 come back unchanged through
        // getNumberAt, while 256 would read back as 0.
        numbers[index] = (byte) (number & 0xFF);
    }

    @Override
    public int getNumberAt(int index) {
        // The 0xFF mask undoes Java's signed byte, so a stored 200 reads back as 200, not -56.
        return 0xFF & numbers[index];
    }

    @Override
    public int getByteSize() {
        // The extra byte is the tag flag that store writes after the bonuses.
        return numbers.length + bonuses.length + 1;
    }

    @Override
    public void sort() {
        if (null == sorter) {
            sorter = new DefaultSorter();
        }
        // The sorter is static, so useDefaultSorter or useBigNumberSorter changes the ordering for
        // every ticket.
        sorter.sort(this);
    }

    @Override
    public boolean hasMaskedNumbers() {

        for (int i = 0; i < numbers.length; i++) {
            if (isMaskedAt(i)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean isMaskedAt(int index) {
        // Compares the raw signed byte against the static bounds set by initialize; a stored value
        // above 127 reads as negative here.
        return numbers[index] >= minMask && numbers[index] <= maxMask;
    }

    @Override
    public void maskNumberAt(int index) {
        // The stored value encodes the slot: with minMask 90, masking index 2 stores 92, which the
        // sorters later use to put it back at index 2.
        numbers[index] = (byte) (minMask + index);
    }

    @Override
    public boolean hasMaskedNumber(int mask) {
        for (int i = 0; i < numbers.length; i++) {
            if (numbers[i] == mask) {
                return true;
            }
        }

        return false;
    }

    @Override
    public int countMaskedNumbers() {
        int count = 0;
        for (int i = 0; i < numbers.length; i++) {
            if (isMaskedAt(i)) {
                count++;
            }
        }
        return count;
    }

    @Override
    public boolean hasNumber(int number) {
        for (int i = 0; i < numbers.length; i++) {
            if ((0xFF & numbers[i]) == number) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean hasConsecutivePair(int number) {
        for (int i = 0; i < numbers.length - 1; i++) {
            if (numbers[i] == number && numbers[i + 1] == number + 1) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean hasConsecutiveTriplet(int number) {
        // Same as hasConsecutivePair for three consecutive values in adjacent slots.
        for (int i = 0; i < numbers.length - 2; i++) {
            if (numbers[i] == number && numbers[i + 1] == number + 1
                                     && numbers[i + 2] == number + 2) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int sum() {
        int sum = 0;
        for (int i = 0; i < numbers.length; i++) {
            sum += numbers[i];
        }
        return sum;
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder(numbers.length * 3 +
                                                 bonuses.length * 3 + 3);
        for (int i = 0; i < numbers.length; i++) {
            // Zero padding gives two digits below ten, so 7 prints as "07" and a ticket reads like
            // "03-07-12 (05)".
            if (getNumberAt(i) < 10) {
                buffer.append('0');
            }
            buffer.append(getNumberAt(i));
            if (i < numbers.length - 1) {
                buffer.append('-');
            }
        }
        // The parenthesised bonus part appears only when the lottery has bonus numbers.
        if (bonuses.length > 0) {
            buffer.append(" (");
            for (int i = 0; i < bonuses.length; i++) {
                if (getBonusAt(i) < 10) {
                    buffer.append('0');
                }
                buffer.append(getBonusAt(i));
                if (i < bonuses.length - 1) {
                    buffer.append('-');
                }
            }
            buffer.append(')');
        }
        return buffer.toString();
    }

    @Override
    public int compareTo(Object o) {
        // Compares slot by slot, numbers first and then bonuses, and the first differing slot
        // decides, so 01-05 sorts before 02-03; it assumes the other ticket has at least as many
        // slots.
        Ticket ticket = (Ticket)o;
        for (int i = 0; i < numbers.length; i++) {
            if (getNumberAt(i) != ticket.getNumberAt(i)) {
                return getNumberAt(i) - ticket.getNumberAt(i);
            }
        }
        for (int i = 0; i < bonuses.length; i++) {
            if (getBonusAt(i) != ticket.getBonusAt(i)) {
                return getBonusAt(i) - ticket.getBonusAt(i);
            }
        }
        return 0;
    }

    @Override
    public int getTicketNumberCount() {
        return numbers.length;
    }

    @Override
    public void copyFrom(Ticket src) {
        for (int i = 0; i < numbers.length; i++) {
            // Values come back unsigned and the cast keeps the low byte, so the copy holds the
            // same bytes as the source.
            numbers[i] = (byte) src.getNumberAt(i);
        }
        for (int i = 0; i < bonuses.length; i++) {
            bonuses[i] = (byte) src.getBonusAt(i);
        }
        setTagged(src.isTagged());
    }

    @Override
    public boolean isTagged() {
        return isTagged;
    }

    @Override
    public void setTagged(boolean tag) {
        isTagged = tag;
    }

    public void load(ByteBuffer buffer) {
        // Reads the layout written by store: all number bytes, all bonus bytes, then one tag byte
        // where any nonzero value means tagged; the buffer needs getByteSize bytes remaining.
        buffer.get(numbers);
        buffer.get(bonuses);
        isTagged = buffer.get() != 0;
    }

    public void store(ByteBuffer buffer) {
        buffer.put(numbers);
        buffer.put(bonuses);
        buffer.put(isTagged ? (byte) 1 : (byte) 0);
    }

    @Override
    public void setBonusAt(int index, int bonus) {
        bonuses[index] = (byte) (0xFF & bonus);
    }

    @Override
    public int getBonusAt(int index) {
        return 0xFF & bonuses[index];
    }

    @Override
    public boolean isMaskedAll() {
        for (int i = 0; i < numbers.length; i++) {
            if (!isMaskedAt(i)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public boolean hasBonus(int bonus) {
        return getBonusIndex(bonus) >= 0;
    }

    @Override
    public int getBonusNumberCount() {
        return bonuses.length;
    }

    @Override
    public int getBonusIndex(int bonusNumber) {
        for (int i = 0; i < bonuses.length; i++) {
            if ((0xFF & bonuses[i]) == bonusNumber) {
                // Returns the first slot holding the value, or -1 when none does.
                return i;
            }
        }
        return -1;
    }

    @Override
    public Ticket newInstance() {
        // Sizes the new ticket from the current Lottery.get(), not from the lottery this ticket
        // was built with.
        return new TicketImpl(Lottery.get());
    }
    
    @Override
    public Ticket newInstance(Lottery lot) {
        return new TicketImpl(lot);
    }

    @Override
    public void initialize(Lottery lot) throws ApplicationException {
        // These are static fields, so the bounds are shared by every TicketImpl and by both
        // sorters.
        minMask = lot.getMinMask();
        maxMask = lot.getMaxMask();
    }

    @Override
    public void setNumbers(int[] newNumbers) {
        // Copies newNumbers.length entries; a shorter array leaves the remaining slots as they
        // were, and a longer one throws.
        for (int i = 0; i < newNumbers.length; i++) {
            numbers[i] = (byte) (0xFF & newNumbers[i]);
        }
    }

    @Override
    public int[] getNumbers(int[] tgtNumbers) {
        // The caller supplies the target, which needs at least getTicketNumberCount entries; it is
        // filled and returned.
        for (int i = 0; i < numbers.length; i++) {
            tgtNumbers[i] = 0xFF & numbers[i];
        }
        return tgtNumbers;
    }

    @Override
    public void setBonuses(int[] newBonuses) {
        for (int i = 0; i < newBonuses.length; i++) {
            bonuses[i] = (byte) (0xFF & newBonuses[i]);
        }
    }

    @Override
    public int[] getBonuses(int[] tgtBonuses) {
        for (int i = 0; i < bonuses.length; i++) {
            tgtBonuses[i] = 0xFF & bonuses[i];
        }
        return tgtBonuses;
    }

    @Override
    public boolean[] getMask(boolean[] mask) {
        // The loop runs over mask.length, not the number count, so the array must not be longer
        // than the ticket.
        for (int i = 0; i < mask.length; i++) {
            mask[i] = isMaskedAt(i);
        }
        return mask;
    }

    /**
     * Replaces the shared sorter used by every ticket.
     */
    public static void useDefaultSorter() {
        sorter = new DefaultSorter();
    }

    public static void useBigNumberSorter() {
        sorter = new BigNumberSorter();
    }

    protected byte[] numbers;
    protected byte[] bonuses;
    protected boolean isTagged = false;

    /**
     * Set by initialize; because they are static, one range applies to all instances.
     */
    static int minMask;
    static int maxMask;

    private static Sorter sorter = new DefaultSorter();

    private static abstract class Sorter {
        public abstract void sort(TicketImpl t);
    }

    private static class DefaultSorter extends Sorter {
        private DefaultSorter() {
            super();
        }

        public void sort(TicketImpl t) {
            // Both sorters do nothing when the lottery property ticket.sort is false; it defaults
            // to true.
            if (!Lottery.get().getBoolean("ticket.sort", true)) {
                return;
            }

            // Arrays.sort orders bytes as signed values, so values 128..255 land before 0..127.
            java.util.Arrays.sort(t.numbers, 0, t.numbers.length);
            // move each masked number back to the position it encodes
            for (int i = 0; i < t.numbers.length; i++) {
                // Example with minMask 90: [5, 91, 3] sorts to [3, 5, 91]; at i = 2 the mask
                // encodes pos 1, so 5 shifts right and the result is [3, 91, 5].
                if (t.isMaskedAt(i)) {
                        int pos = t.numbers[i] - minMask;
                    if (pos != i) {
                        if (pos < i) {
                            byte mask = t.numbers[i];
                            for (int j = i; j > pos; j--) {
                                t.numbers[j] = t.numbers[j - 1];
                            }
                            t.numbers[pos] = mask;
                        } else {
                            // A mask that sorted below its encoded slot moves right, and the
                            // values between shift one step left.
                            byte mask = t.numbers[i];
                            for (int j = i; j < pos; j++) {
                                t.numbers[j] = t.numbers[j + 1];
                            }
                            t.numbers[pos] = mask;
                        }
                    }
                }
            }
            if (null != t.bonuses) {
                java.util.Arrays.sort(t.bonuses, 0, t.bonuses.length);
            }
        }
    }

    /**
     * Runs the same mask-restoring pass as DefaultSorter, but orders values as unsigned bytes, so
     * 200 sorts after 100.
     */
    private static class BigNumberSorter extends Sorter {
        private BigNumberSorter() {
            super();
        }

        public void sort(TicketImpl t) {
            if (!Lottery.get().getBoolean("ticket.sort", true)) {
                return;
            }

            sort(t.numbers);
            for (int i = 0; i < t.numbers.length; i++) {
                if (t.isMaskedAt(i)) {
                    int pos = t.numbers[i] - minMask;
                    if (pos != i) {
                        if (pos < i) {
                            byte mask = t.numbers[i];
                            for (int j = i; j > pos; j--) {
                                t.numbers[j] = t.numbers[j - 1];
                            }
                            t.numbers[pos] = mask;
                        } else {
                            byte mask = t.numbers[i];
                            for (int j = i; j < pos; j++) {
                                t.numbers[j] = t.numbers[j + 1];
                            }
                            t.numbers[pos] = mask;
                        }
                    }
                }
            }
            if (null != t.bonuses) {
                sort(t.bonuses);
            }
        }

        // insertion sort treating the bytes as unsigned values
        private void sort(byte[] arr) {
            for (int i = 0; i < arr.length; i++) {
                for (int j = i; j > 0 &&
                     (0xFF & arr[j - 1]) > (0xFF & arr[j]); j--) {
                    byte tmp = arr[j];
                    arr[j] = arr[j - 1];
                    arr[j - 1] = tmp;
                }
            }
        }
    }
}
