/*
 * Counts, for each history level, the distinct history differences among a ticket's main numbers.
 * onPrepare fetches the DrawAccessor and builds the HistoryCalculator from it and the current
 * settings. index picks the number history before a drawn ticket's draw, or the latest one for
 * other tickets. For every level it fills the reused diffs set from the unmasked positions and
 * adds the set's size to that level's property.
 */
package com.cyleno.history.stats;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.history.api.HistoryCalculator;
import com.cyleno.history.api.NumberHistory;
import com.cyleno.history.api.Settings;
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
 * One property per history level: how many different differences the ticket's unmasked main
 * numbers have at the level, a drawn ticket by the history before its draw.
 */
class UniqueNumDiffsIndexAnalyzer extends IndexAnalyzer {
    private final Settings settings = Settings.getCurrent();
    private final Set<Integer> diffs = new HashSet<Integer>();
    private HistoryCalculator calc;
    private DrawAccessor drawAccessor;

    public UniqueNumDiffsIndexAnalyzer(IndexAnalyzerFactory factory, TicketConfig config) {
        super(factory, config);
    }

    protected int getPropertyCount() {
        return settings.getDepth();
    }

    protected int getPropertySize(int propertyIndex) {
        // There is at most one distinct value per main number, so 6 main numbers give values 0 to
        // 6 and a size of 7; a ticket with every position masked records 0.
        return getTicketConfig().getMainNumberCount() + 1;
    }

    protected int getValuesPerTicket(int propertyIndex) {
        return 1;
    }

    protected String getPropertyLabel(int propertyIndex) {
        return NbBundle.getMessage(UniqueNumDiffsIndexAnalyzer.class, "LBL_LEVEL", propertyIndex);
    }

    @Override
    protected void onPrepare(Lookup context) throws IOException {
        super.onPrepare(context);
        drawAccessor = context.lookup(DrawAccessor.class);
        calc = HistoryCalculator.create(drawAccessor, settings);
    }

    protected void index(TicketNumbers tn) throws IOException {
        int drawIndex = drawAccessor.indexOf(tn);
        // A ticket from draw 10 reads number history 9.
        NumberHistory nh = drawIndex >= 0 ? calc.getNumbers(drawIndex - 1) : calc.getLatestNumbers();
        for (int level = 0; level < settings.getDepth(); level++) {
            diffs.clear();
            for (int i = 0; i < tn.getMainNumberCount(); i++) {
                if (!tn.isMaskedAt(i)) {
                    // Each position is looked up in its own main pool, and equal differences still
                    // count once in the set, even when they come from different pools.
                    diffs.add(nh.getDifference(level, tn.getNumberAt(i), tn.getConfig().getMainNumberPoolId(i)));
                }
            }
            addIndex(level, diffs.size());
        }
    }

    protected IndexTranslator createTranslator(int propertyIndex) throws IOException {
        return IndexTranslator.createSimple(NbBundle.getMessage(UniqueNumDiffsIndexAnalyzer.class, "LBL_UniqueNumDiffsTitle", propertyIndex));
    }
}
