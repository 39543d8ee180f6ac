/*
 * Tallies the main numbers of the draw that follows a ticket, weighted by how many pairs of the
 * ticket's unmasked numbers both appear in the latest draw. onPrepare fetches the DrawAccessor and
 * fills a set with the latest draw's numbers; index depends on both, so onPrepare must run first.
 * Position plays no part: every follower goes into the column at getPropertyCount() - 1 once per
 * pair, under a translator built on the first main-number pool.
 */
package com.cyleno.stats.basic.announcers;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.stats.api.DrawAccessor;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.stats.api.IndexTranslator;
import com.cyleno.stats.api.SingleIndexAnalyzer;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.openide.util.Lookup;
import org.openide.util.NbBundle;

class PairsSingleIndexAnalyzer extends SingleIndexAnalyzer {
    /**
     * Latest draw's main numbers; staying empty leaves every pair count at 0.
     */
    private final Set<Integer> setOfLatestNumbers;
    private DrawAccessor drawAccessor;
    /**
     * Subtracted from followers to make them zero-based.
     */
    private final int minNumber;

    public PairsSingleIndexAnalyzer(IndexAnalyzerFactory factory, TicketConfig config) {
        super(factory, config);
        setOfLatestNumbers = new HashSet<Integer>(config.getMainNumberCount());
        minNumber = config.getMinNumber();
    }

    @Override
    protected int getPropertySize() {
        return getTicketConfig().getNumberRange();
    }

    @Override
    protected int getValuesPerTicket() {
        return getTicketConfig().getMainNumberCount();
    }

    @Override
    protected IndexTranslator createTranslator() throws IOException {
        return IndexTranslator.create(NbBundle.getMessage(PairsSingleIndexAnalyzer.class,"LBL_PairsSingleIndexAnalyzerFactoryTitle"), getTicketConfig(), getTicketConfig().getMainNumberPoolId(0));
    }

    @Override
    protected void onPrepare(Lookup context) throws IOException {
        super.onPrepare(context);

        drawAccessor = context.lookup(DrawAccessor.class);

        if(null != drawAccessor) {
            List<? extends Draw> draws = drawAccessor.getDraws();

            if(!draws.isEmpty()) {
                Draw latest = draws.get(draws.size() - 1);

                int[] mainNumbers = latest.getNumbers(null);
                for(int i=0; i<mainNumbers.length; i++) {
                    setOfLatestNumbers.add(mainNumbers[i]);
                }
            }
        }
    }

    @Override
    protected void index(TicketNumbers tn) throws IOException {
        // Get the next draw following this ticket
        final List<? extends Draw> after = drawAccessor.getDrawsAfter(tn);

        // No later draw means no followers to tally.
        if(after.isEmpty()) return;

        final Draw followingDraw = after.get(0);

        final int[] followers = followingDraw.getNumbers(null);

        int pairCount = 0;

        int size = tn.getMainNumberCount();

        // The outer loop stops one short of the end because each pair needs a second position
        // after i.
        for(int i=0; i<size-1; i++) {
            // Skip a number if it is masked
            if(tn.isMaskedAt(i)) continue;

            if(setOfLatestNumbers.contains(tn.getNumberAt(i))) {
                for(int j=i+1; j<size; j++) {
                    // Skip a number if it is masked
                    if(tn.isMaskedAt(j)) continue;

                    // Each unordered pair of matching positions counts once: three matching
                    // positions give 3 pairs, four give 6.
                    if(setOfLatestNumbers.contains(tn.getNumberAt(j))) {
                        pairCount++;
                    }
                }
            }
        }
        
        if(pairCount > 0) {
            int summaryIndex = getPropertyCount() - 1;

            // Example: 3 pairs and a following draw of 6 numbers add 18 entries, each follower 3
            // times.
            for(int i=0; i<followers.length; i++) {
                for(int j=0; j<pairCount; j++) {
                    addIndex(summaryIndex, followers[i] - minNumber);
                }
            }
        }
    }
}
