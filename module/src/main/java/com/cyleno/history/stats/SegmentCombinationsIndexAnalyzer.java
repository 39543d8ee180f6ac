/*
 * Counts, for each history level, which segment combination a ticket's main numbers form.
 * onPrepare must run before index, since it fetches the DrawAccessor from the context and builds
 * the HistoryCalculator from it and the shared settings. index picks the segmentation a ticket is
 * measured against, asks the SegmentIndexer for the combination's position at each level and adds
 * that position to the level's property. createTranslator turns positions back into combination
 * text.
 */
package com.cyleno.history.stats;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.history.api.HistoryCalculator;
import com.cyleno.history.api.SegmentationHistory;
import com.cyleno.history.api.Settings;
import com.cyleno.history.impl.SegmentIndexer;
import com.cyleno.history.impl.TicketNumberTranslator;
import com.cyleno.stats.api.DrawAccessor;
import com.cyleno.stats.api.IndexAnalyzer;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.stats.api.IndexTranslator;

import java.io.IOException;

import org.openide.util.Lookup;
import org.openide.util.NbBundle;

/**
 * One property per history level: the distribution of the ticket's main numbers over the
 * segments (e.g. "3-2-1"), a drawn ticket by the differences before its draw.
 */
class SegmentCombinationsIndexAnalyzer extends IndexAnalyzer {
    private final Settings settings = Settings.getCurrent();
    /**
     * Its combination list sets every property's size and is the list the translator reads
     * positions from, so sizes and labels stay in step.
     */
    private final SegmentIndexer indexer;
    private HistoryCalculator calc;
    private DrawAccessor drawAccessor;

    public SegmentCombinationsIndexAnalyzer(IndexAnalyzerFactory factory, TicketConfig config) {
        super(factory, config);
        indexer = SegmentIndexer.get(settings, TicketNumberTranslator.create(config));
    }

    protected int getPropertyCount() {
        return settings.getDepth();
    }

    protected int getPropertySize(int propertyIndex) {
        return indexer.getAllSegmentCombinations().size();
    }

    protected int getValuesPerTicket(int propertyIndex) {
        return 1;
    }

    protected String getPropertyLabel(int propertyIndex) {
        return NbBundle.getMessage(SegmentCombinationsIndexAnalyzer.class, "LBL_LEVEL", propertyIndex);
    }

    @Override
    protected void onPrepare(Lookup context) throws IOException {
        super.onPrepare(context);
        drawAccessor = context.lookup(DrawAccessor.class);
        calc = HistoryCalculator.create(drawAccessor, settings);
    }

    protected void index(TicketNumbers tn) throws IOException {
        int drawIndex = drawAccessor.indexOf(tn);
        // A ticket from draw 10 reads segmentation 9; a ticket not among the draws (negative
        // index) uses the latest segmentation instead.
        SegmentationHistory sh = drawIndex >= 0 ? calc.getSegmentation(drawIndex - 1, getTicketConfig())
                : calc.getLatestSegmentation(getTicketConfig());
        for (int level = 0; level < settings.getDepth(); level++) {
            int index = indexer.indexOf(sh, level, tn);
            // A negative position adds nothing for that level, so a level's counts can total less
            // than the number of tickets indexed.
            if (index >= 0) {
                addIndex(level, index);
            }
        }
    }

    protected IndexTranslator createTranslator(int propertyIndex) throws IOException {
        return new IndexTranslator(NbBundle.getMessage(SegmentCombinationsIndexAnalyzer.class, "LBL_SegmentCombinationsTitle", propertyIndex)) {
            public Comparable index2value(int valueIndex) {
                // Reverses index: a stored position is looked up in the same combination list and
                // shown as text.
                return indexer.getAllSegmentCombinations().get(valueIndex).toString();
            }
        };
    }
}
