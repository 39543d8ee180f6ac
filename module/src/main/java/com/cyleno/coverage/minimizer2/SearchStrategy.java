package com.cyleno.coverage.minimizer2;

import com.cyleno.Messages;
import com.cyleno.Worker;
import com.cyleno.exception.ApplicationException;
import com.cyleno.util.UtilFactory;

import java.util.ArrayList;

/**
 * Greedily selects tickets and removes from the tickets those that share
 * enough numbers with the selected ticket.
 */
class SearchStrategy
    extends Worker {

    private static String messageKey = ""; //$NON-NLS-1$

    /**
     * Holds the indexes of the added tickets.
     */
    protected ArrayList resultingIndexes = new ArrayList();

    /**
     * The combinations provided by the source.
     */
    protected byte[] combinations;

    /**
     * The index mapper provided by the source.
     */
    protected CombinationRanker indexMapper;

    /**
     * The coverage ratio used to compute the total step count.
     */
    private double coverageRatio;

    /**
     * The reference hit count; -1 until the first ticket has been counted.
     */
    private int bestHits;

    /**
     * Factor used to compute the total step count.
     */
    protected int matchCount;

    /**
     * The number of numbers that are used.
     */
    protected int numberCount;

    /**
     * The number of numbers in one ticket.
     */
    protected int hitSize;

    /**
     * The number of common numbers needed for a match.
     */
    protected int matchSize;

    /**
     * The tickets to work with.
     */
    protected byte[][] tickets;

    /**
     * Provides the tickets, combinations and index mapper.
     */
    private MinimizerWorker source;

    /**
     * Iterator created for the match size.
     */
    protected ComboIterator innerIterator;

    private long totalSteps;

    public SearchStrategy() {
        super();
        setDescription(Messages.getString(messageKey));
        setIgnorePrevWorkerCancelled(false);
    }

    protected void initialize(int firstNum, int lastNum, int[] tickets,
        double coverage, int matchCount, int hitSize, int matchSize,
        MinimizerWorker source)
        throws ApplicationException {

        this.source = source;

        coverageRatio = coverage;

        this.matchCount = matchCount;
        this.hitSize = hitSize;
        this.matchSize = matchSize;

        bestHits = -1;

        innerIterator = new ComboIterator(this.matchSize);

        this.numberCount = lastNum - firstNum + 1;

        totalSteps = (long)(coverage
            * matchCount
            * UtilFactory.calculateCombinations(numberCount, hitSize) + 0.5);
    }

    protected void execute()
        throws ApplicationException {
        setStepCount(totalSteps);

        long start = System.currentTimeMillis();

        // the tickets to work with
        tickets = source.getTickets();
        combinations = source.getCombinations();
        indexMapper = source.getIndexMapper();

        // the number of removed tickets
        double checks = 0;

        int bestIndex = 0;
        // true: scan all tickets, false: search the first ticket sharing
        // exactly hitCount numbers with the last selected ticket
        boolean addTicket = true;
        int hitCount = 0;

        byte[] currentTicket = (byte[])null;
        ticketLoop: while (true) {

            int bestTicketIdx = -1;
            int maxHits = 0;
            byte[] curTicket = (byte[])null;

            scan: for (int curTicketIdx = 0; curTicketIdx < tickets.length; curTicketIdx++) {

                if (addTicket) {
                    if (tickets[curTicketIdx] == null) {
                        continue;
                    }

                    // too short tickets are removed
                    if (tickets[curTicketIdx].length < matchSize) {
                        tickets[curTicketIdx] = null;
                        continue;
                    }
                } else {
                    // raise the hit count from 0 (up to 4) until a ticket is found
                    hitCount = 0;
                    int foundIdx = findFirstMatchingTicket(currentTicket, hitCount);
                    while (foundIdx < 0 && ++hitCount <= 4) {
                        foundIdx = findFirstMatchingTicket(currentTicket, hitCount);
                    }
                    // the rest of the pass scans all tickets, from the first one if none was found
                    addTicket = true;
                    curTicketIdx = foundIdx;
                    if (foundIdx < 0) {
                        continue;
                    }
                }

                int nextTicketIdx = curTicketIdx + 1;

                int curHits = countMatchingTickets(
                    tickets[curTicketIdx],
                    curTicketIdx);

                // a ticket reaching the reference hit count is taken at once
                if (curHits == bestHits || bestHits < 0) {
                    if (bestHits < 0) {
                        bestHits = curHits;
                    }
                    bestTicketIdx = curTicketIdx;
                    maxHits = curHits;
                    break scan;
                }

                if (curHits > maxHits) {
                    // select ticket, which covers most other tickets
                    maxHits = curHits;
                    bestTicketIdx = curTicketIdx;
                    addTicket = true;
                }
            }

            if (bestTicketIdx < 0) {
                break ticketLoop;
            }

            addTicket = false;

            // add the new ticket to the ticketlist
            resultingIndexes.add(new Long(bestTicketIdx));

            byte[] setTicket = tickets[bestTicketIdx];

            // remove processed tickets
            tickets[bestTicketIdx] = (byte[])null;

            // remove all tickets that share enough numbers with the selected one
            int nowSelectedTickets = removeMatchingTickets(setTicket, bestTicketIdx);

            checks += nowSelectedTickets;

            currentTicket = setTicket;

            step(maxHits);

            if (checks >= totalSteps) {
                break;
            }

            // check for interrupt signal
            if (isCancelRequested()) {
                break;
            }
        }

        System.out.println(System.currentTimeMillis() - start);
    }

    /**
     * Returns the index of the first remaining ticket that shares exactly
     * hitCount numbers with curCombo, or -1 if there is none.
     */
    int findFirstMatchingTicket(byte[] curCombo, int hitCount) {
        int minHits = 0;

        for (int i = 0; i < tickets.length; i++) {
            if (tickets[i] == null) {
                continue;
            }

            if (hasExactlyCommonBytes(
                curCombo,
                tickets[i],
                hitCount)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Counts the remaining tickets that share at least matchSize numbers with
     * maxTicket. Too short tickets are removed. Tickets lying outside the
     * number range of maxTicket are skipped.
     *
     * @param maxTicket - the ticket to compare with
     * @return the number of tickets that have at least matchSize hits with
     * maxTicket.
     */
    int countMatchingTickets(byte[] maxTicket, int maxTicketIdx) {
        int curHitCount = 0;

        doCheckCurrentTicket: {

            for (int te = 0; te < tickets.length; te++) {

                // if the ticket has already been set: no further checks
                // are needed
                if (tickets[te] == null) {
                    continue;
                }

                // don't check the max ticket itself
                if (te == maxTicketIdx) {
                    continue;
                }

                boolean hitsOrder = true;

                if (hitsOrder) {

                    // too short tickets are removed
                    if (tickets[te].length < matchSize) {
                        tickets[te] = null;
                        continue;
                    }

                    // skip a ticket lying outside the range of maxTicket
                    if (maxTicket[maxTicket.length - 1] < tickets[te][0]) {
                        continue;
                    }

                    if (maxTicket[0] > tickets[te][tickets[te].length - 1]) {
                        continue;
                    }

                    hitsOrder = hasEnoughCommonBytes(
                        maxTicket,
                        tickets[te],
                        matchSize);

                } // if (hitsOrder)

                if (hitsOrder) {
                    curHitCount++;
                }

            }
        }

        return curHitCount;
    }

    /**
     * @param changedCURTICKET - the first ticket
     * @param cTicket - the ticket to compare with
     * @return true if the numbers of the first ticket occur at least hitCount
     * times in the second ticket.
     */
    boolean hasEnoughCommonBytes(byte[] changedCURTICKET, byte[] cTicket, int hitCount) {
        // the common number-count between both tickets
        int found = 0;

        for (int change = 0; change < changedCURTICKET.length; change++) {
            byte changedHCODE = changedCURTICKET[change];

            for (int ref = 0; ref < cTicket.length; ref++) {
                if (changedHCODE == cTicket[ref]) {
                    if (++found >= hitCount) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * @return true if the numbers of the first ticket occur exactly hitCount
     * times in the second ticket.
     */
    boolean hasExactlyCommonBytes(byte[] changedCURTICKET, byte[] cTicket, int hitCount) {

        byte changedHCODE;
        // the common number-count between both tickets
        int found = 0;

        for (int change = 0; change < changedCURTICKET.length; change++) {

            changedHCODE = changedCURTICKET[change]; // searched combo

            for (int ref = 0; ref < cTicket.length; ref++) {

                if (changedHCODE == cTicket[ref]) {
                    if (++found > hitCount) {
                        return false;
                    }

                }

            }

        }

        return found == hitCount;

    }

    /**
     * Counts the remaining tickets, except the one at ticketIndex, that contain
     * at least matchSize of the given combination numbers.
     */
    private int countTicketsWithHits(int[] comboNumbers, int ticketIndex) {

        int selTicket;

        int curHitCount = 0;
        for (selTicket = 0; selTicket < tickets.length; selTicket++) {

            // if the ticket has already been set: no further checks
            // are needed
            if (tickets[selTicket] == null) {
                continue;
            }

            if (selTicket == ticketIndex) {
                continue;
            }

            int hits = 0;

            for (int te = 0; hits < matchSize && te < tickets[selTicket].length; te++) {
                final int tickCode = tickets[selTicket][te];
                // check if tickCode is in the combination array
                for (int co = 0; co < comboNumbers.length; co++) {
                    if (tickCode != comboNumbers[co]) {
                        continue;
                    }

                    if (++hits >= matchSize) {
                        curHitCount++;
                    }
                    break;
                }

            } // for

        } // for selTicket

        return curHitCount;
    }

    /**
     * Removes all tickets, which have at least matchSize common numbers with
     * maxTicket. Too short tickets are removed without being counted. Tickets
     * lying outside the number range of maxTicket are skipped.
     *
     * @param maxTicket - the ticket to compare with
     * @param currentTicketIndex - the index of maxTicket, which is skipped
     * @return the number of removed matching tickets.
     */
    int removeMatchingTickets(byte[] maxTicket, int currentTicketIndex) {
        int ticketsDeleted = 0;
        boolean removeThisTicket;
        int selTicket;

        for (selTicket = 0; selTicket < tickets.length; selTicket++) {

            // if the ticket has already been set: no further checks
            // are needed
            if (tickets[selTicket] == null) {
                continue;
            }

            // don't check the max ticket itself
            if (selTicket == currentTicketIndex) {
                continue;
            }

            removeThisTicket = true;

            if (removeThisTicket) {

                // too short tickets are removed
                if (tickets[selTicket].length < matchSize) {
                    tickets[selTicket] = null;
                    continue; // next ticket
                }

                if (maxTicket[maxTicket.length - 1] < tickets[selTicket][0]) {
                    continue; // next ticket
                }

                if (maxTicket[0] > tickets[selTicket][tickets[selTicket].length - 1]) {
                    continue; // next ticket
                }

                removeThisTicket = hasEnoughCommonBytes(
                    tickets[selTicket],
                    maxTicket,
                    matchSize);

                if (!removeThisTicket) {
                    continue; // next ticket
                }

            }

            // found enough common numbers: remove ticket
            tickets[selTicket] = null;
            ticketsDeleted++;

        } // for selTicket

        return ticketsDeleted;
    }

    /**
     * Removes all tickets that contain at least matchSize of the given
     * combination numbers.
     */
    private void pruneTickets(int[] comboNumbers) {
        int selTicket;

        for (selTicket = 0; selTicket < tickets.length; selTicket++) {

            if (tickets[selTicket] == null) {
                continue; // next tick_id
            }

            int code = 0, hitCount = 0;
            boolean remove = false;

            doCheckSetTicket: {

                for (int ref = 0; ref < tickets[selTicket].length; ref++) {

                    code = tickets[selTicket][ref];

                    for (int change = 0; change < comboNumbers.length; change++) {

                        if (code == comboNumbers[change]) {

                            if (++hitCount >= matchSize) {
                                remove = true;
                                break doCheckSetTicket;
                            }
                        }
                    }

                } // for: ref

            } // doCheckSetTicket:

            if (remove) {
                tickets[selTicket] = null;
            }

        } // for: selTicket

    }

}
