/*
 * Rates a ticket by its best match against a fixed number of draws that come just before it.
 * prepare must run before toIndex: it obtains a draw matcher through the factory's shared helper,
 * caches the matcher's full list of match results, and finds the draw accessor. The index is a
 * position in that list, where a lower position counts as better, and toValue turns a position
 * back into its match result.
 */
package com.cyleno.stats.basic;

import com.cyleno.core.api.MatchResult;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawMatcher;
import com.cyleno.stats.api.DrawAccessor;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.IndexEvaluator;
import com.cyleno.ui.api.PresentationHints;
import com.cyleno.ui.api.ValueSupport;

import java.io.IOException;
import java.util.List;

import org.openide.util.Lookup;
import org.openide.util.NbBundle;

class MatchPreviousDrawsIndexEvaluator extends IndexEvaluator{
    
    private final PresentationHints hints = PresentationHints.create();
    private final int drawCount;
    private DrawMatcher dm;
    private DrawAccessor drawAccessor;
    /**
     * This is the ordered list of every match result the matcher can report, and positions in it
     * are what toIndex returns.
     */
    private List<? extends MatchResult> allResults ;
    
    public MatchPreviousDrawsIndexEvaluator(EvaluatorFactory factory, TicketConfig config, int indexSize, int drawCount) {
        super(
            factory, 
            NbBundle.getMessage(MatchPreviousDrawsIndexEvaluator.class, "Lbl_MATCH_PREVIOUS", drawCount),
            config, 
            indexSize
        );
        this.drawCount = drawCount;
        
        // The column title is only the draw count, for example "5".
        hints.setHint(
            "hint_title", 
            String.valueOf(drawCount)
        );
        hints.setHint(
            "hint_horizontal_alignment",
            4
        );
    }
    
    @Override
    public void prepare(Lookup lkp) throws IOException {
        super.prepare(lkp);
        dm = MatchPreviousDrawsIndexEvaluatorFactory.createDrawMatcher(getTicketConfig());
        allResults = dm.getAllMatchResults();
        drawAccessor = lkp.lookup(DrawAccessor.class);
    }
    
    @Override
    protected int toIndex(TicketNumbers tn) {
        List<? extends Draw> previous = drawAccessor.getDrawsBefore(tn);
        // If there is not enough history to fill the window, the result is -1. For example, a
        // window of 5 with only 3 earlier draws gives -1.
        if(previous.size() < drawCount)return -1;
        // Only the final drawCount entries are kept. With 20 earlier draws and a window of 5,
        // these are entries 15 through 19.
        previous = previous.subList(
                previous.size() - drawCount, 
                previous.size()
            );
        
        //index of the best matched result found in this draw set
        int bestMatch = Integer.MAX_VALUE;

        for(Draw d: previous) {
            MatchResult mr = dm.match(d, tn);
            // A draw for which the matcher returns no result is skipped.
            if(null == mr) continue;

            int index = allResults.indexOf(mr);
            if(index >= bestMatch) continue;
            
            bestMatch = index;
            // Position 0 is the best possible, so the scan can stop early.
            if(bestMatch == 0) break;
        }
        
        // The result is also -1 when no draw in the window produced a match result.
        if(bestMatch == Integer.MAX_VALUE)return -1;
        return bestMatch;
    }

    @Override
    protected Comparable toValue(int index) {
        // A position past the end of the list is shown as not available.
        if(index >= allResults.size()) return ValueSupport.NA;
        return (Comparable) allResults.get(index);
    }

    public PresentationHints getPresentationHints () {
        return hints;
    }
    
}
