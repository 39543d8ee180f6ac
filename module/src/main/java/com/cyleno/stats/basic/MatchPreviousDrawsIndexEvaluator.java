/*
 * Matches a ticket against each of the last drawCount draws before it using a DrawMatcher. It
 * keeps the smallest position, within the matcher's full list of match results, of any result
 * produced. prepare must run first: it gets the DrawAccessor, builds the matcher from the ticket
 * and draw configs, and caches that result list. toIndex and toValue both use the cached list, so
 * an index maps back to its MatchResult.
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

import javax.swing.SwingConstants;

import org.openide.util.Lookup;
import org.openide.util.NbBundle;

class MatchPreviousDrawsIndexEvaluator extends IndexEvaluator {

    private final PresentationHints hints = PresentationHints.create();
    private final int drawCount;
    private DrawMatcher dm;
    private DrawAccessor drawAccessor;
    private List<? extends MatchResult> allResults;

    public MatchPreviousDrawsIndexEvaluator(EvaluatorFactory factory, TicketConfig config, int indexSize, int drawCount) {
        super(factory, NbBundle.getMessage(MatchPreviousDrawsIndexEvaluator.class, "Lbl_MATCH_PREVIOUS", Integer.valueOf(drawCount)), config, indexSize);
        this.drawCount = drawCount;
        hints.setHint("hint_title", String.valueOf(drawCount));
        hints.setHint("hint_horizontal_alignment", SwingConstants.RIGHT);
    }

    @Override
    public void prepare(Lookup lkp) throws IOException {
        super.prepare(lkp);
        drawAccessor = lkp.lookup(DrawAccessor.class);
        dm = MatchPreviousDrawsIndexEvaluatorFactory.createDrawMatcher(getTicketConfig(), drawAccessor.getDrawConfig());
        allResults = dm.getAllMatchResults();
    }

    @Override
    protected int toIndex(TicketNumbers tn) {
        List<? extends Draw> previous = drawAccessor.getDrawsBefore(tn);
        if (previous.size() < drawCount) {
            // With fewer than drawCount earlier draws the window cannot be filled, so no index is
            // given.
            return -1;
        }
        // Keeps only the most recent drawCount draws. Example: 10 earlier draws and drawCount 3
        // keep positions 7 to 9.
        previous = previous.subList(previous.size() - drawCount, previous.size());

        int bestMatch = Integer.MAX_VALUE;
        for (Draw d : previous) {
            MatchResult mr = dm.match(d, tn);
            // A null result means this draw produced no match, so it does not affect bestMatch.
            if (null == mr) {
                continue;
            }
            int index = allResults.indexOf(mr);
            if (index >= bestMatch) {
                continue;
            }
            bestMatch = index;
            // 0 is the smallest possible index, so no later draw can improve on it.
            if (bestMatch == 0) {
                break;
            }
        }

        // Still MAX_VALUE only when no draw in the window matched.
        if (bestMatch == Integer.MAX_VALUE) {
            return -1;
        }

        return bestMatch;
    }

    @Override
    protected Comparable toValue(int valueIndex) {
        // Indexes past the end of the result list have no MatchResult, so they show as NA.
        if (valueIndex >= allResults.size()) {
            return ValueSupport.NA;
        }

        return (Comparable) allResults.get(valueIndex);
    }

    public PresentationHints getPresentationHints() {
        return hints;
    }
}
