/*
 * Enumerates, for one ticket, every hitSize combination that contains at least matchSize of the
 * ticket's numbers, and turns each one into an index through the CombinationsConverter. setTicket
 * must be called first. Each next() then moves to one combination, whose index
 * getCurrentTicketIndex returns. Combinations are grouped by how many ticket numbers they contain,
 * from matchSize up to hitSize. matchIndexes pick the ticket part, restIndexes pick from
 * restNumbers (the values not on the ticket), and mergeArrays joins both. All state is reused from
 * one ticket to the next.
 */
package com.cyleno.coverage.optimizer;

import com.cyleno.util.CombinationsConverter;

import java.util.Arrays;

/**
 * A combination iterator of a ticket.
 *
 * This iterator returns all hit-size combinations that contain
 * at least match-size numbers of the ticket.
 */
class MinimizerIterator {

    private final int matchSize;
    private final int hitSize;
    /**
     * Number of ticket numbers in the current group; it grows by one each time the ticket part is
     * exhausted.
     */
    private int currentMatchSize;
    private final int poolSize;
    private int restNumbersCount;
    private final byte[] restNumbers;
    private final int[] completeCombo;
    private final boolean[] usedMatchNumbers;
    private byte[] ticket;
    private final byte[] matchIndexes;
    private final byte[] restIndexes;
    private int restSize;
    private int currentTicketIndex;
    private final CombinationsConverter converter;

    MinimizerIterator(int matchSize, int hitSize, int[] poolNumbers,
        int maxPossibleCombinations, CombinationsConverter converter) {
        this.matchSize = matchSize;
        this.hitSize = hitSize;
        this.poolSize = poolNumbers.length;
        this.completeCombo = new int[hitSize];
        this.restNumbers = new byte[poolNumbers.length];
        this.usedMatchNumbers = new boolean[poolNumbers[poolNumbers.length - 1] + 1];
        this.matchIndexes = new byte[hitSize];
        this.restSize = hitSize - matchSize;
        this.restIndexes = new byte[restSize];
        this.converter = converter;
    }

    void setTicket(byte[] ticket) {
        this.ticket = ticket;
        this.currentMatchSize = matchSize;

        // Init match indexes
        for (byte i = 0; i < matchIndexes.length; i++) {
            matchIndexes[i] = i;
        }

        // Detect used numbers
        Arrays.fill(usedMatchNumbers, false);
        for (byte num : ticket) {
            usedMatchNumbers[num] = true;
        }

        // Detect rest numbers
        int index = 0;
        // Collects, in ascending order, the values below poolSize that are not on the ticket.
        // Example: poolSize 10 and ticket {1,4,7} give {0,2,3,5,6,8,9}.
        for (byte num = 0; num < poolSize; num++) {
            if (!usedMatchNumbers[num]) {
                restNumbers[index++] = num;
            }
        }

        restNumbersCount = index;
        restSize = hitSize - matchSize;
        resetRestIterator();
        // Tune iterator so the first next call produces the first combination
        restIndexes[restIndexes.length - 1]--;
    }

    /**
     * Advances the rest part first. When that is exhausted, it advances the ticket part and
     * restarts the rest part; when the ticket part is exhausted too, it starts the next group.
     * Example: six ticket numbers, matchSize 2, hitSize 3 and 40 rest numbers give 15 × 40 = 600
     * combinations, then 20 ticket triples, then false.
     */
    boolean next() {

        if (!incrementRestCombo()) {
            if (!incrementMatchCombo()) {
                currentMatchSize++;
                if (currentMatchSize > hitSize) {
                    return false;
                }
                restSize = hitSize - currentMatchSize;
                resetMatchIterator();
            }
            resetRestIterator();
        }

        // Check range of ticket
        if (restSize > 0) {
            // Same test as ticket.length < currentMatchSize: a shorter ticket cannot supply the
            // ticket part, so iteration ends.
            if (ticket.length + restSize < hitSize) {
                return false;
            }
            mergeArrays();
        } else {
            if (ticket.length < currentMatchSize) {
                return false;
            }
            for (int i = 0; i < currentMatchSize; i++) {
                completeCombo[i] = ticket[matchIndexes[i]];
            }
        }
        currentTicketIndex = (int) converter.toIndex(completeCombo, 0);
        return true;
    }

    int getCurrentTicketIndex() {
        return currentTicketIndex;
    }

    private void resetRestIterator() {
        if (restSize < 1) {
            return;
        }
        for (byte i = 0; i < restIndexes.length; i++) {
            restIndexes[i] = i;
        }
    }

    private void resetMatchIterator() {
        for (byte i = 0; i < matchIndexes.length; i++) {
            matchIndexes[i] = i;
        }
    }

    private boolean incrementMatchCombo() {
        return incrementMatchCombo(currentMatchSize - 1);
    }

    /**
     * Carries like an odometer: position p may reach at most ticket.length - (currentMatchSize -
     * p), so the later positions still fit. On overflow it advances p-1 and resets p to just past
     * it. Example: length 6, size 2, {0,5} becomes {1,2}. Returns false only when position 0
     * overflows.
     */
    private boolean incrementMatchCombo(int position) {
        boolean res = true;

        matchIndexes[position]++;
        if (matchIndexes[position] >= ticket.length - (currentMatchSize - position - 1)) {
            if (position > 0) {
                res = incrementMatchCombo(position - 1);
                matchIndexes[position] = (byte) (matchIndexes[position - 1] + 1);
            } else {
                res = false;
            }
        }
        return res;
    }

    private boolean incrementRestCombo() {
        if (restSize < 1) {
            return false;
        }
        return incrementRestCombo(restSize - 1);
    }

    private boolean incrementRestCombo(int position) {
        boolean res = true;

        restIndexes[position]++;
        if (restIndexes[position] >= restNumbersCount - (restSize - position - 1)) {
            if (position > 0) {
                res = incrementRestCombo(position - 1);
                restIndexes[position] = (byte) (restIndexes[position - 1] + 1);
            } else {
                res = false;
            }
        }
        return res;
    }

    /**
     * Merges the two sorted parts into ascending order; ticket values and rest values never
     * coincide. The result is ascending only if the ticket is. Example: ticket part {1,7} and rest
     * {3} give {1,3,7}.
     */
    protected void mergeArrays() {
        int matchPos = 0;
        int restPos = 0;

        for (int i = 0; i < hitSize; i++) {
            if (matchPos >= currentMatchSize) {
                completeCombo[i] = restNumbers[restIndexes[restPos++]];
            } else if (restPos >= restSize) {
                completeCombo[i] = ticket[matchIndexes[matchPos++]];
            } else if (ticket[matchIndexes[matchPos]] < restNumbers[restIndexes[restPos]]) {
                completeCombo[i] = ticket[matchIndexes[matchPos++]];
            } else {
                completeCombo[i] = restNumbers[restIndexes[restPos++]];
            }
        }
    }
}
