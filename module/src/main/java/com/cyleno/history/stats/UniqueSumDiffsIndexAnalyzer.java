/*
 * Counts how many distinct values a ticket's sum changes take over all history levels, kept in one
 * property. After onPrepare has set up the DrawAccessor and HistoryCalculator, index starts from
 * the sums before a drawn ticket's draw, or from the latest sums for other tickets. It wraps them
 * in a new TicketSumHistory, records each level's sum, sets the ticket and adds the number of
 * distinct differences.
 */
package com.cyleno.history.stats;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.history.api.HistoryCalculator;
import com.cyleno.history.api.Settings;
import com.cyleno.history.api.SumHistory;
import com.cyleno.history.api.TicketSumHistory;
import com.cyleno.stats.api.DrawAccessor;
import com.cyleno.stats.api.IndexAnalyzer;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.stats.api.IndexTranslator;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.openide.util.Lookup;
import org.openide.util.NbBundle;

/**
 * One property: how many different history sum changes the ticket gives over the levels, a drawn
 * ticket against the sums before its draw.
 */
class UniqueSumDiffsIndexAnalyzer extends IndexAnalyzer {
    private final Settings settings = Settings.getCurrent();
    private final Set<Integer> diffs = new HashSet<Integer>();
    private HistoryCalculator calc;
    private DrawAccessor drawAccessor;

    public UniqueSumDiffsIndexAnalyzer(IndexAnalyzerFactory factory, TicketConfig config) {
        super(factory, config);
    }

    protected int getPropertyCount() {
        return 1;
    }

    protected int getPropertySize(int propertyIndex) {
        // With depth d there can be at most d distinct changes, so values 0 to d must fit; depth 4
        // gives a size of 5.
        return settings.getDepth() + 1;
    }

    protected int getValuesPerTicket(int propertyIndex) {
        return 1;
    }

    protected String getPropertyLabel(int propertyIndex) {
        return NbBundle.getMessage(UniqueSumDiffsIndexAnalyzer.class, "LBL_UniqueDiffsIndexEvaluator");
    }

    @Override
    protected void onPrepare(Lookup context) throws IOException {
        super.onPrepare(context);
        drawAccessor = context.lookup(DrawAccessor.class);
        calc = HistoryCalculator.create(drawAccessor, settings);
    }

    protected void index(TicketNumbers tn) throws IOException {
        int drawIndex = drawAccessor.indexOf(tn);
        SumHistory sh = drawIndex >= 0 ? calc.getSums(drawIndex - 1) : calc.getLatestSums();
        TicketSumHistory sums = TicketSumHistory.create(sh);
        // The sums are copied before setTicket, because after that call the same object reports
        // the sums with the ticket set.
        int[] prevSums = new int[sums.getDepth()];
        for (int level = 0; level < prevSums.length; level++) {
            prevSums[level] = sums.getSum(level);
        }
        sums.setTicket(tn);
        diffs.clear();
        for (int level = 0; level < prevSums.length; level++) {
            // Changes 3, 3, 0 and 7 over four levels give 3 distinct values.
            diffs.add(sums.getSum(level) - prevSums[level]);
        }
        addIndex(0, diffs.size());
    }

    protected IndexTranslator createTranslator(int propertyIndex) throws IOException {
        return IndexTranslator.createSimple(getPropertyLabel(propertyIndex));
    }
}
