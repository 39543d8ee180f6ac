package com.cyleno.ui.support;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;

import java.math.BigInteger;
import java.util.Arrays;

/**
 * Zero-based position of a ticket's main numbers among all tickets of a lottery. With one main
 * pool the numbers are a combination and the position is its rank in lexicographic order
 * (6/49: {1,2,3,4,5,6} is 0, {44,45,46,47,48,49} is 13983815). With a pool per position (PickN)
 * the numbers are the digits of a number in base {@code getNumberRange()}, the first position
 * the highest (Pick3 0-9: {0,4,2} is 42).
 */
public final class TicketIndexCalculator {

    private final boolean combinations;
    private final int count;
    private final int minNumber;
    private final int range;
    /** binomial[n][k] = n over k, for combinations; Long.MAX_VALUE where it does not fit */
    private final long[][] binomial;

    private TicketIndexCalculator(TicketConfig config) {
        combinations = config.isSingleMainPool();
        count = config.getMainNumberCount();
        minNumber = config.getMinNumber();
        range = config.getNumberRange();
        binomial = new long[range + 1][count + 1];
        for (int n = 0; n <= range; n++) {
            for (int k = 0; k <= count; k++) {
                binomial[n][k] = 0 == k ? 1 : (0 == n ? 0 : add(binomial[n - 1][k - 1], binomial[n - 1][k]));
            }
        }
    }

    private static long add(long a, long b) {
        return a > Long.MAX_VALUE - b ? Long.MAX_VALUE : a + b;
    }

    public static TicketIndexCalculator create(TicketConfig config) {
        return new TicketIndexCalculator(config);
    }

    /**
     * The largest index of the lottery's tickets, the count of tickets less one;
     * Long.MAX_VALUE when it does not fit in a long.
     */
    public static long getMaxIndex(TicketConfig config) {
        BigInteger n = BigInteger.valueOf(config.getNumberRange());
        int k = config.getMainNumberCount();
        BigInteger total = BigInteger.ONE;
        for (int i = 0; i < k; i++) {
            total = config.isSingleMainPool()
                    ? total.multiply(n.subtract(BigInteger.valueOf(i))).divide(BigInteger.valueOf(i + 1))
                    : total.multiply(n);
        }
        total = total.subtract(BigInteger.ONE);
        return total.bitLength() < 64 ? total.longValue() : Long.MAX_VALUE;
    }

    /** @return index of the ticket's main numbers, or -1 when one of them is masked */
    public long toIndex(TicketNumbers tn) {
        int[] numbers = new int[tn.getMainNumberCount()];
        for (int i = 0; i < numbers.length; i++) {
            if (tn.isMaskedAt(i)) {
                return -1L;
            }
            numbers[i] = tn.getNumberAt(i);
        }
        return toIndex(numbers);
    }

    /** @return index of the main numbers given; -1 when they are no ticket of the lottery */
    public long toIndex(int[] mainNumbers) {
        if (mainNumbers.length != count) {
            return -1L;
        }
        long index = 0L;
        if (combinations) {
            int[] sorted = mainNumbers.clone();
            Arrays.sort(sorted);
            int next = 0;
            for (int i = 0; i < count; i++) {
                int value = sorted[i] - minNumber;
                if (value < next || value >= range) {
                    return -1L;
                }
                // tickets with a smaller number at this position come first
                for (int v = next; v < value; v++) {
                    index = add(index, binomial[range - 1 - v][count - 1 - i]);
                }
                next = value + 1;
            }
        } else {
            for (int i = 0; i < count; i++) {
                int value = mainNumbers[i] - minNumber;
                if (value < 0 || value >= range) {
                    return -1L;
                }
                index = index * range + value;
            }
        }
        return index;
    }
}
