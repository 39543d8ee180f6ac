/*
 * Picks tickets greedily from the source's shared ticket array. Each pass takes the first
 * remaining ticket that shares at most k numbers with every ticket picked so far, stores its
 * index, and removes every other ticket it covers. Picked and covered tickets are set to null, so
 * later passes skip them. initialize must run before execute, because it sets the source, the
 * sizes and the step total. Picking ends on cancel, once the removed count reaches the step total,
 * or after the pass with k = 5 finds nothing.
 */
package com.cyleno.coverage.minimizer2;

import com.cyleno.Messages;
import com.cyleno.Worker;
import com.cyleno.exception.ApplicationException;
import com.cyleno.util.UtilFactory;

import java.util.ArrayList;

class CoverageMinimizer extends Worker {

    private static String descriptionKey;

    static {
        // decode the obfuscated message key
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 51;
                    break;
                case 1:
                    key = 52;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 27;
                    break;
                default:
                    key = 107;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        descriptionKey = new String(chars).intern();
    }

    protected int matchCount;
    protected int numberCount;
    protected int hitSize;
    protected int matchSize;
    private MinimizerWorker ticketData;


    /**
     * Comparisons treat each ticket's first number as its smallest and its last number as its
     * largest, so the numbers must be ascending.
     */
    protected byte[][] tickets;
    protected byte[] combinations;
    protected CombinationRanker indexMapper;

    private double factor;
    private long totalSteps;

    private int currentIndex;
    /**
     * Long indexes of the picked tickets, in the order they were picked.
     */
    protected ArrayList resultingIndexes = new ArrayList();

    protected ComboIterator innerIterator;

    public CoverageMinimizer() {
        setDescription(Messages.getString(descriptionKey));
        setIgnorePrevWorkerCancelled(false);
    }

    protected void initialize(int minim, int maxim, int[] htSize, double f, int mc, int hSize, int mSize, MinimizerWorker ticketData) throws ApplicationException {
        this.ticketData = ticketData;

        factor = f;
        matchCount = mc;
        hitSize = hSize;
        matchSize = mSize;
        currentIndex = -1;
        innerIterator = new ComboIterator(mSize);

        numberCount = maxim - minim + 1;
        // Rounded step total, e.g. numbers 1..10 with hitSize 3 give C(10,3) = 120, and with f 0.5
        // and mc 1 the total is 60.
        totalSteps = (long) ((factor * matchCount * UtilFactory.calculateCombinations(numberCount, hitSize)) + .5);
    }

    protected void execute() throws ApplicationException {
        setStepCount(totalSteps);
        long st = System.currentTimeMillis();

        tickets = ticketData.getTickets();
        combinations = ticketData.getCombinations();
        indexMapper = ticketData.getIndexMapper();

        ArrayList selectedTickets = new ArrayList();

        double stepProgress = 0;

        byte[] ticket = null;

        // number of numbers a candidate may share with every selected ticket; raised when nothing fits
        int k = 0;
        while (true) {
            int selected = -1;
            for (int j = 0; j < tickets.length; j++) {
                ticket = tickets[j];
                if (ticket == null)
                    continue;
                if (!conflictsWithAny(ticket, selectedTickets, k)) {
                    selected = j;
                    break;
                }
                if (isCancelRequested())
                    break;
            }

            // A cancel during the scan ends picking without storing a ticket.
            if (isCancelRequested())
                break;

            // No remaining ticket fits at this k, so the limit is raised and the scan starts over.
            if (selected < 0) {
                ++k;
                currentIndex = -1;
                if (k <= 5)
                    continue;
                break;
            }

            currentIndex = 0;
            ticket = tickets[selected];
            // Nulling the pick keeps it out of later scans; eliminateMatches also skips index dc.
            tickets[selected] = null;
            resultingIndexes.add(new Long(selected));
            selectedTickets.add(ticket);

            // Only the tickets removed as covered count toward progress and the stop test.
            int consumed = eliminateMatches(ticket, selected);
            stepProgress += consumed;

            step(consumed);

            // E.g. with a total of 60, picks removing 25, 20 and 18 tickets reach 63 and end the
            // loop.
            if (stepProgress >= totalSteps)
                break;
        }

        System.out.println(System.currentTimeMillis() - st);
    }

    /**
     * An empty list gives false, so the first pick is the first non-null ticket.
     */
    boolean conflictsWithAny(byte[] target, ArrayList list, int dupCount) {
        for (int i = 0; i < list.size(); i++)
            if (!isWithinLimit(target, (byte[]) list.get(i), dupCount))
                return true;

        return false;
    }

    /**
     * Returns the index of the first remaining ticket that shares at most dupCount numbers with
     * target, or -1.
     */
    int findFirstMatch(byte[] target, int dupCount) {
        for (int i = 0; i < tickets.length; i++)
            if (tickets[i] != null)
                if (isWithinLimit(target, tickets[i], dupCount))
                    return i;

        return -1;
    }

    // dc is the index of a ticket that is left out of the count
    int countMatches(byte[] target, int dc) {
        int matchCount = 0;

        for (int i = 0; i < tickets.length; i++) {
            if (tickets[i] != null && i != dc) {
                if (tickets[i].length < this.matchSize) {
                    tickets[i] = null;
                } else if (target[target.length - 1] < tickets[i][0]
                        || target[0] > tickets[i][tickets[i].length - 1]) {
                    continue;
                } else {
                    if (isSubsetOf(target, tickets[i], matchSize))
                        ++matchCount;
                }
            }
        }

        return matchCount;
    }

    /**
     * Counts every equal pair of numbers and returns true once the count reaches matchSize. E.g.
     * {1,2,3} against {2,3,9} with matchSize 2 is true at 3.
     */
    boolean isSubsetOf(byte[] target, byte[] subject, int matchSize) {
        int count = 0;

        for (int i = 0; i < target.length; i++) {
            byte num = target[i];
            for (int j = 0; j < subject.length; j++) {
                if (num == subject[j]) {
                    ++count;
                    if (count >= matchSize)
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * The break counts each target number at most once; dc 0 allows no shared number at all.
     */
    boolean isWithinLimit(byte[] target, byte[] subject, int dc) {
        int count = 0;

        for (int i = 0; i < target.length; i++) {
            int num = target[i];
            for (int j = 0; j < subject.length; j++) {
                if (num == subject[j]) {
                    ++count;
                    if (count > dc)
                        return false;
                    break;
                }
            }
        }
        return true;
    }

    // dupCount is the index of a ticket that is left out of the count
    private int countHits(int[] template, int dupCount) {
        int count = 0;
        int hitCount = 0;

        for (int i = 0; i < tickets.length; ) {
            if (tickets[i] != null && i != dupCount) {
                hitCount = 0;
                for (int k = 0; hitCount < matchSize && k < tickets[i].length; ++k) {
                    for (int l = 0; l < template.length; ++l) {
                        if (tickets[i][k] == template[l]) {
                            ++hitCount;
                            if (hitCount >= matchSize)
                                ++count;
                            break;
                        }
                    }
                }
            }

            ++i;
        }

        return count;
    }

    // dc is the index of a ticket that is left untouched
    int eliminateMatches(byte[] ticket, int dc) {
        int matchCount = 0;

        for (int i = 0; i < tickets.length; ) {
            if (tickets[i] != null && i != dc) {
                // Short tickets are removed without being counted.
                if (tickets[i].length < this.matchSize) {
                    tickets[i] = null;
                } else if (ticket[ticket.length - 1] < tickets[i][0]) {
                } else if (ticket[0] > tickets[i][tickets[i].length - 1]) {
                } else {
                    // Reached only when the two ranges overlap; a covered ticket is nulled and
                    // counted.
                    if (isSubsetOf(tickets[i], ticket, matchSize)) {
                        ++matchCount;
                        tickets[i] = null;
                    }
                }
            }
            ++i;
        }
        return matchCount;
    }

    private void removeCovered(int[] template) {
        for (int i = 0; i < tickets.length; ) {
            if (tickets[i] == null) {
                ++i;
                continue;
            }
            int count = 0;

            for (int k = 0; count < matchSize && k < tickets[i].length; ++k) {
                for (int l = 0; l < template.length; ++l) {
                    if (tickets[i][k] == template[l]) {
                        ++count;

                        if (count >= matchSize) {
                            tickets[i] = null;
                            break;
                        }
                    }
                }
            }

            ++i;
        }
    }

}
