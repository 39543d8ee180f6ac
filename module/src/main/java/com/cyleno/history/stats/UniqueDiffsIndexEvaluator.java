/*
 * Rates a ticket by how many distinct values its per-level sum changes take. prepare copies the
 * latest sum at each level into latestSums before the shared history is given any ticket, so later
 * comparisons use the sums as they stood. toIndex then fills the reused diffs set, either with the
 * ticket's sums minus those copies or with a drawn ticket's sums minus those of the draw before
 * it.
 */
package com.cyleno.history.stats;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.history.api.HistoryCalculator;
import com.cyleno.history.api.Settings;
import com.cyleno.history.api.SumHistory;
import com.cyleno.history.api.TicketSumHistory;
import com.cyleno.stats.api.DrawAccessor;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.IndexEvaluator;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.openide.util.Lookup;
import org.openide.util.NbBundle;

/**
 * For a ticket, how many different history sum changes its levels have: a drawn ticket against
 * the draw before it, any other ticket against the latest sums.
 */
class UniqueDiffsIndexEvaluator extends IndexEvaluator {
    /**
     * Reused across calls and cleared at the start of each toIndex, so it only ever holds one
     * ticket's changes.
     */
    private final Set<Integer> diffs = new HashSet<Integer>();
    private TicketSumHistory history;
    private HistoryCalculator hc;
    private DrawAccessor drawAccessor;
    private int[] latestSums;

    public UniqueDiffsIndexEvaluator(EvaluatorFactory factory, TicketConfig config, int indexSize) {
        super(factory, NbBundle.getMessage(UniqueDiffsIndexEvaluator.class, "LBL_UniqueDiffsIndexEvaluator"), config, indexSize);
    }

    @Override
    public void prepare(Lookup lkp) throws IOException {
        super.prepare(lkp);
        drawAccessor = lkp.lookup(DrawAccessor.class);
        hc = HistoryCalculator.create(drawAccessor, Settings.getCurrent());
        history = hc.getLatestSums();
        latestSums = new int[history.getDepth()];
        for (int i = 0; i < latestSums.length; i++) {
            latestSums[i] = history.getSum(i);
        }
    }

    protected int toIndex(TicketNumbers tn) {
        int index = drawAccessor.indexOf(tn);
        diffs.clear();
        if (index < 0) {
            history.setTicket(tn);
            for (int i = 0; i < latestSums.length; i++) {
                // Latest sums {10, 20, 30} and ticket sums {12, 22, 35} give changes 2, 2 and 5,
                // so the index is 2.
                diffs.add(history.getSum(i) - latestSums[i]);
            }
        } else {
            SumHistory sh = hc.getSums(index);
            SumHistory prev = hc.getSums(index - 1);
            // The drawn case also loops over latestSums.length, the depth read in prepare.
            for (int i = 0; i < latestSums.length; i++) {
                diffs.add(sh.getSum(i) - prev.getSum(i));
            }
        }
        return diffs.size();
    }

    protected Comparable toValue(int valueIndex) {
        return valueIndex;
    }

    public void finish() {
        hc = null;
        history = null;
    }
}
