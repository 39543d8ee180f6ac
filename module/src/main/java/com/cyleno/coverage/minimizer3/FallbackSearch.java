/*
 * Reads every ticket of the current package, keeps the numbers that lie between minNumber and
 * maxNumber, and uses ComboIterator to list every comboSize-number combination of those numbers
 * for each ticket. CombinationRanker turns each combination into an int rank. The ticket's
 * position in the stream is recorded in a HitComboTracker keyed by that rank, so tickets that
 * share a combination end up under one key. As a Worker, it advances one step per ticket and
 * closes the stream and stops early when cancellation is requested. The ranker and lists are
 * created inside execute, so the getters return null until it has run.
 */
package com.cyleno.coverage.minimizer3;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.Worker;
import com.cyleno.exception.ApplicationException;
import com.cyleno.exception.InternalSystemErrorException;
import com.cyleno.pkg.TicketPackage;
import com.cyleno.stream.TicketStream;
import com.cyleno.ticket.Ticket;
import com.cyleno.util.UtilFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class FallbackSearch extends Worker
{
    private ComboIterator comboIterator;
    private CombinationRanker indexMapper;
    private ArrayList ticketIndexes;
    private ArrayList combinations;
    private int minNumber;
    private int maxNumber;

    /**
     * Holds the mapping returned by UtilFactory.invertNumberSwap for the swap and range given to
     * the constructor.
     */
    private int[] swappedNumbers;

    /**
     * Number of numbers in the range.
     */
    private int rangeSize;

    private int ticketSize;
    private int comboSize;

    private static String descriptionKey;

    /**
     * Runs once at class load and builds descriptionKey by XOR-ing each character with one of five
     * keys, chosen by its index modulo 5.
     */
    static
    {
        // decode the message key
        char[] chars = "".toCharArray();
        for(int x = 0; x < chars.length; x++)
        {
            int key;
            switch(x % 5)
            {
                case 0:
                    key = 90;
                    break;
                case 1:
                    key = 73;
                    break;
                case 2:
                    key = 92;
                    break;
                case 3:
                    key = 8;
                    break;
                default:
                    key = 36;
                    break;
            }
            chars[x] = (char)(chars[x] ^ key);
        }
        descriptionKey = new String(chars).intern();
    }

    public FallbackSearch(int ticketSize, int comboSize,
                          int[] swappedNumbers,
                          int minNumber, int maxNumber)
    {
        super();

        this.setDescription(Messages.getString(descriptionKey));
        this.setIgnorePrevWorkerCancelled(false);

        // Inclusive count: a minNumber of 1 and a maxNumber of 49 give a rangeSize of 49, which is
        // the number space the ranker works over.
        this.rangeSize = maxNumber - minNumber + 1;
        this.ticketSize = ticketSize;
        this.comboSize = comboSize;
        this.minNumber = minNumber;
        this.maxNumber = maxNumber;
        this.swappedNumbers = UtilFactory.invertNumberSwap(swappedNumbers, minNumber, maxNumber);
    }

    protected void execute() throws ApplicationException
    {
        // There is one step per ticket, because step() is called once after each ticket is read.
        setStepCount(TicketPackage.get().getTicketCount());

        Map hitCombos; // Key = hitComboIndex, Value: HitComboTracker

        // All sizing allocations share one catch, so a request that is too large surfaces as
        // InternalSystemErrorException instead of as an Error leaving the worker.
        try
        {
            indexMapper = new CombinationRanker(comboSize, rangeSize);
            comboIterator = new ComboIterator(comboSize);

            // tickets of hit combination indexes
            ticketIndexes = new ArrayList((int)TicketPackage.get().getTicketCount());

            long combinationCount = UtilFactory.calculateCombinations(rangeSize,
                                                                      comboSize);
            // Throw exception if it exceeds 2^31 (ArrayList constraint)
            if(combinationCount > Integer.MAX_VALUE)
                throw new OutOfMemoryError();

            // The check above guarantees that the cast to int keeps the value.
            combinations = new ArrayList((int)combinationCount);

            hitCombos = new HashMap((int)TicketPackage.get().getTicketCount());
        }
        catch(OutOfMemoryError e)
        {
            throw new InternalSystemErrorException(e);
        }

        TicketStream ticketStream  = TicketPackage.get().getTickets();

        Ticket ticket = Lottery.get().createTicket();
        int ticketIndex = 0;

        Lottery.get().getMinNumber();

        // The same Ticket instance is passed to every read.
        while(ticketStream.read(ticket, this))
        {
            try
            {
                // Counts the unmasked numbers that fall in the range; this count sizes tmpTicket
                // and decides whether the ticket can yield any combination.
                int rangeNumberCount = 0;

                // For each ticket number
                for (int x = 0; x < ticket.getTicketNumberCount(); x++)
                {
                    // if it is not excluded
                    if(!ticket.isMaskedAt(x))
                    {
                        int ticketNumber = ticket.getNumberAt(x);

                        // exclude numbers outside the range
                        if(ticketNumber < minNumber || ticketNumber > maxNumber)
                        {
                            // Masking leaves the number out of both the count and the array built
                            // below, and continue skips the increment.
                            ticket.maskNumberAt(x);
                            continue;
                        }

                        ticket.setNumberAt(x, ticketNumber);
                        rangeNumberCount++;
                    }
                }

                // sort for the combination iteration
                ticket.sort();

                // Copies the unmasked numbers, in the order left by sort, into a compact array for
                // the iterator; with a range of 1 to 49, a ticket 3, 17, 40, 52 yields {3, 17,
                // 40}.
                byte[] tmpTicket = new byte[rangeNumberCount];
                int ticketNumberIndex = 0;

                for (int x = 0; x < ticket.getTicketNumberCount(); x++)
                {
                    if(!ticket.isMaskedAt(x))
                    {
                        tmpTicket[ticketNumberIndex++] = (byte)ticket.getNumberAt(x);
                    }
                }

                comboIterator.reset(tmpTicket);

                // The index increments for every ticket, even one with no combination, so the keys
                // match each ticket's position in the stream; one Integer is shared by all of the
                // ticket's combinations.
                Integer ticketIndexKey = new Integer(ticketIndex++);

                // a ticket with fewer numbers in the range than comboSize has no combination
                while(rangeNumberCount >= comboSize && comboIterator.hasNext())
                {
                    int[] combo = comboIterator.next();

                    // Equal combinations get the same rank, so the map groups all tickets
                    // containing a given combination; with a comboSize of 2, {3, 17, 40} gives
                    // three pairs, and each pair adds this ticket's index to its tracker.
                    int hitComboIndex = indexMapper.rank(combo);
                    Integer hitComboIndexKey = new Integer(hitComboIndex);

                    HitComboTracker hitComboTracker = (HitComboTracker)hitCombos.get(hitComboIndexKey);

                    // The first ticket to hit a rank creates that rank's tracker.
                    if(hitComboTracker == null)
                    {
                        hitComboTracker = new HitComboTracker();

                        hitCombos.put(hitComboIndexKey, hitComboTracker);
                    }

                    hitComboTracker.addHitCombo(ticketIndexKey);
                }
            }
            catch(OutOfMemoryError oome)
            {
                // force garbage collector
                ticketIndexes = null;
                combinations = null;
                System.gc();

                throw new InternalSystemErrorException(oome);
            }

            // The step and the cancel check happen only after a whole ticket, so a cancel never
            // leaves a ticket half processed.
            step();

            if(isCancelRequested())
            {
                // The stream is closed before the early return, the same as at the normal end.
                ticketStream.close();
                return;
            }
        }

        // close
        ticketStream.close();
    }

    /**
     * Returns null if the combination ranker has not been created.
     */
    public CombinationRanker getIndexMapper()
    {
        return indexMapper;
    }

    public ArrayList getTicketIndexes()
    {
        return ticketIndexes;
    }

    public ArrayList getCombinations()
    {
        return combinations;
    }
}
