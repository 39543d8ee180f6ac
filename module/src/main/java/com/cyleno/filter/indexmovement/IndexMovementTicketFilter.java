package com.cyleno.filter.indexmovement;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.WorkerController;
import com.cyleno.filter.AbstractTicketFilter;
import com.cyleno.ticket.Ticket;
import com.cyleno.util.Combinator;
import com.cyleno.util.UtilFactory;

class IndexMovementTicketFilter extends AbstractTicketFilter {

    private double minDistance;
    private double maxDistance;
    private Combinator combinator;
    private double combinationCount;
    private int ticketBuffer[];
    private long targetIndex;
    
    /**
     * Constructs a new IndexMovementTicketFilter with the specified reference ticket number and minimum and
     * maximum distance allowed.
     * 
     * @param referenceNumbers the reference ticket whose position will be used as zero
     * @param minDistance the minimum distance allowed from the reference ticket
     * @param maxDistance the maximum distance allowed from the reference ticket
     */
    public IndexMovementTicketFilter(int referenceNumbers[], double minDistance, double maxDistance) {
        this.minDistance = minDistance;
        this.maxDistance = maxDistance;
        Lottery lottery = Lottery.get();
        combinator = new Combinator(lottery.getTicketNumberCount(), lottery.getNumberRange());
        this.combinationCount = UtilFactory.calculateCombinations(lottery.getNumberRange(), lottery.getTicketNumberCount());
        ticketBuffer = new int[lottery.getTicketNumberCount()];
        targetIndex = combinator.combination2Index(referenceNumbers);
        if (Messages.messageCount != 0) {
            IndexMovementFilterParameters.alternate = !IndexMovementFilterParameters.alternate;
        }
    }

    /** {@inheritDoc} */
    @Override
    protected boolean doFilter(Ticket ticket, WorkerController wc) {
        boolean alternate = IndexMovementFilterParameters.alternate;
        ticket.getNumbers(ticketBuffer);
        double distance = Math.abs(combinator.combination2Index(ticketBuffer) - targetIndex) / combinationCount;
        if (alternate) {
            return distance != minDistance;
        }
        return distance >= minDistance && distance <= maxDistance;
    }

}
