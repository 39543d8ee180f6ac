package com.cyleno.ui.ticketpackage;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.MatchResult;
import com.cyleno.core.api.TaskExecutor;
import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.io.TicketInputStream;
import com.cyleno.core.api.ticketpackage.PackageAccessor;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawMatcher;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.netbeans.api.progress.ProgressHandle;
import org.openide.util.NbBundle;

/**
 * This class implements a task that runs on the package and finds winning ticket in it.
 */
class FindWinningTicketsTask extends TaskExecutor<PackageAccessor> {
    //------------------------------ constants
    private static final int MAX_TICKET_COUNT = 100;
    //------------------------------ fields
    /** draws used for search. */
    private final List<Draw> draws;
    /** index of a ticket to start search from */
    private final long startIndex;
    /** default draw matcher. */
    private final DrawMatcher matcher;
    /** list of winning match results. */
    private final List<? extends MatchResult> winnings;
    /** buffer for reading tickets. */
    private final TicketBuffer tb;
    /**
     * Inclusive upper index into winnings. Match results at positions 0 through this value count
     * as winning. A value of -1 means no ticket counts.
     */
    private final int lowestMatchResult;
    /** list of found indexes. */
    private final List<Long> indexes = new ArrayList<Long>(MAX_TICKET_COUNT);
    /** results for each ticket */
    private final List<WinResult> wins = new ArrayList<WinResult>(MAX_TICKET_COUNT);
    /** index of a ticket in stream that is passed */
    private long currentIndex;
    
    //------------------------------ constructor
    /**
     * Creates task instance.
     * @param draws draws used for search
     * @param lowestMatchResult index of the lowest winning match result that counts
     * @param startIndex index of a ticket that is a first candidate for winning ticket
     */
    public FindWinningTicketsTask(List<Draw> draws, int lowestMatchResult, long startIndex) {
	super(NbBundle.getMessage(FindWinningTicketsTask.class, "Task_SearchWinnings"));
	this.draws = draws;
	this.startIndex = startIndex;
	matcher = DrawMatcher.createDefault();
	winnings = matcher.getWinningMatchResults();
	tb = Lottery.getCurrent().getTicketFactory().createTicketBuffer();
	this.lowestMatchResult = lowestMatchResult;
	// Starts one below startIndex so that the first increment in execute yields startIndex. If
	// nothing is read, getLastIndex returns startIndex - 1 (for example -1 for a start of 0).
	currentIndex = startIndex - 1;
    }
    
    //------------------------------ public methods
    /**
     * Runs search.
     */
    @Override
    public void execute(PackageAccessor accessor, ProgressHandle progress) throws IOException {
	TicketInputStream input = accessor.createStream(accessor);
	try {
	// skip
	long skipped = input.skip(startIndex);
	// skip may stop short. The rest is read ticket by ticket until startIndex is reached or the
	// stream ends, in which case the search loop reads nothing.
	if (skipped != startIndex) {
	    while (skipped != startIndex && input.read(tb)) {
		skipped++;
	    }
	}
	// read data
	while (input.read(tb) && !accessor.isCancelRequested()) {
	    // search
	    currentIndex++;
	    WinResult wr = new WinResult();
	    for (Draw d : draws) {
		// A null result or one outside winnings adds nothing to this ticket's result.
		MatchResult mr = matcher.match(d, tb);
		if (null != mr) {
		    if (winnings.contains(mr)) {
			wr.add(mr);
		    }
		}
	    }
	    if (!isWinning(wr)) {
		continue;
	    }
	    indexes.add(currentIndex);
	    wins.add(wr);
	    // Stops at 100 found tickets. currentIndex is then the 100th hit, so the next page can
	    // start right after it.
	    if (indexes.size() >= MAX_TICKET_COUNT) {
		break;
	    }
	}
	} finally {
	    input.close();
	}
    }

    /**
     * Creates table model from found tickets.
     */
    AbstractPkgWinningsTableModel createModel() {
	long[] indexArr = new long[indexes.size()];
	for (int i = 0; i < indexArr.length; i++) {
	    indexArr[i] = indexes.get(i);
	}
	return new FilteredPkgWinningsTableModel(indexArr, wins.toArray(new WinResult[wins.size()]));
    }
    
    //------------------------------ private methods
    /**
     * Check whether win result is a winning one.
     *
     * @param winResult win result
     * @return true if winning
     */
    private boolean isWinning(WinResult winResult) {
        // lowestMatchResult must be below winnings.size(), or get throws.
        for (int i = 0; i <= lowestMatchResult; i++) {
            if (winResult.getCount(winnings.get(i)) > 0) { return true; }
        }
	return false;
    }

    //------------------------------ getters / setters
    /**
     * Returns index of the last ticket that was processed.
     * @return index of last processed ticket
     */
    long getLastIndex() {
	return currentIndex;
    }
}
