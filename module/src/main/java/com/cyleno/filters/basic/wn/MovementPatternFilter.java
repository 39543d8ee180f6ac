package com.cyleno.filters.basic.wn;

import com.cyleno.core.api.TaskController;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.filtering.api.WnTicketFilter;
import com.cyleno.wn.WinningNumbersImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.openide.util.Lookup;

/**
 * Accepts {@link TicketNumbers} whose movement pattern against the latest
 * draw matches one of the patterns found among the draws selected
 * by {@link #getDrawFilter}.
  */
class MovementPatternFilter extends WnTicketFilter {
    
    //Creates patterns from draws
    protected final MovementPattern patternMatcher;

    //All pattern values found in the series given in prepare 
    protected final Set <String> pastPatterns = new HashSet <String> ();

    private Draw latestDraw;

    private List <Draw> drawsBefore;
    
    public MovementPatternFilter (final DrawFilter drawFilter, final MovementPattern patternMatcher) {
        super (drawFilter);
        this.patternMatcher = patternMatcher;
    } // MovementPatternFilter constructor
    
    /**
     * State is reset first, so a filter prepared again keeps nothing from an earlier series. An
     * empty series leaves latestDraw null, and accept() then rejects everything.
     */
    protected void prepare (final TicketConfig tc, final Lookup context, final List <Draw> draws) throws IOException {
        latestDraw = null;
        drawsBefore = null;
        pastPatterns.clear ();

        //Empty series? Can do nothing with that
        if (draws.isEmpty ())
            return;
        
        // The last element is taken as the latest draw, so the series is expected oldest first.
        latestDraw = draws.get (draws.size () - 1);
        
        //Draws preceding the series, to find the predecessor of its first draw
        drawsBefore = new ArrayList <Draw> (WinningNumbersImpl.getInstance ().getDrawsBefore (getDrawFilter (), draws));
        // A TaskController is expected in the context, since its cancel flag is read for every
        // draw.
        final TaskController controller = context.lookup (TaskController.class);
        
        //Check all draws with their predecessor
        for (int i = draws.size () - 1; i >= 0; --i) {
            final Draw d = draws.get (i);
            Draw previous = null;
            if (i > 0)
                previous = draws.get (i - 1);
            else if (!drawsBefore.isEmpty ())
                previous = drawsBefore.get (drawsBefore.size () - 1);
            
            //The first draw has no predecessor here, or the task was cancelled
            if (null == previous || controller.isCancelRequested ())
                break;
            
            //Compare
            final String pattern = patternMatcher.createPattern (d, previous);
            pastPatterns.add (pattern);
        } // for i
    } // prepare method
    
    public boolean accept (final TicketNumbers t) throws IOException {
        if (null == latestDraw)
            
            //We do not have statistical data here, so we do not accept anything
            return false;
        else if (pastPatterns.isEmpty ())
            //No patterns were collected
            return false;
        // The ticket is compared with the latest draw. It passes only if its exact pattern
        // occurred between two consecutive selected draws.
        final String pattern = patternMatcher.createPattern (t, latestDraw);
        return pastPatterns.contains (pattern);
    } // accept method

    protected Draw getLatestDraw () { return latestDraw; }
    
} // MovementPatternFilter class
