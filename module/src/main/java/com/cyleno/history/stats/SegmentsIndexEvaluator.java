/*
 * Maps a ticket to the position of its segment combination at one fixed level, within the
 * allSegments list the caller supplies. prepare must run first: it fetches the DrawAccessor,
 * builds a HistoryCalculator with the given settings and caches the latest segmentation so that
 * tickets that are not draws reuse it. finish drops the calculator and that cache.
 */
package com.cyleno.history.stats;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.history.api.HistoryCalculator;
import com.cyleno.history.api.SegmentDistribution;
import com.cyleno.history.api.SegmentationHistory;
import com.cyleno.history.api.Settings;
import com.cyleno.history.impl.SegmentIndexer;
import com.cyleno.stats.api.DrawAccessor;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.IndexEvaluator;

import java.io.IOException;
import java.util.List;

import org.openide.util.Lookup;
import org.openide.util.NbBundle;

/**
 * How a ticket's main numbers fall into the history segments at one level (e.g. "3-2-1"): a drawn
 * ticket by the differences before its draw, any other ticket by the latest differences.
 */
class SegmentsIndexEvaluator extends IndexEvaluator {
    private final int level;
    private final Settings settings;
    private final SegmentIndexer indexer;
    private final List<? extends SegmentDistribution> allSegments;
    private HistoryCalculator hc;
    private DrawAccessor drawAccessor;
    private SegmentationHistory latest;

    public SegmentsIndexEvaluator(EvaluatorFactory factory, TicketConfig config, int level, Settings settings,
            SegmentIndexer indexer, List<? extends SegmentDistribution> allSegments, boolean supportsPackageFiltering) {
        super(factory, NbBundle.getMessage(SegmentsIndexEvaluator.class, "LBL_SegmentsIndexEvaluator", level), config,
                allSegments.size(), supportsPackageFiltering);
        this.level = level;
        this.settings = settings;
        this.indexer = indexer;
        this.allSegments = allSegments;
    }

    @Override
    public void prepare(Lookup lkp) throws IOException {
        super.prepare(lkp);
        drawAccessor = lkp.lookup(DrawAccessor.class);
        hc = HistoryCalculator.create(drawAccessor, settings);
        latest = hc.getLatestSegmentation(getTicketConfig());
    }

    protected int toIndex(TicketNumbers tn) {
        int index = drawAccessor.indexOf(tn);
        // A ticket from draw 10 is measured against segmentation 9; a negative index means the
        // ticket is not a draw and uses the cached latest segmentation.
        return indexer.indexOf(index < 0 ? latest : hc.getSegmentation(index - 1, getTicketConfig()), level, tn);
    }

    protected Comparable toValue(int valueIndex) {
        // Turns a position back into its combination text, the inverse of toIndex.
        return allSegments.get(valueIndex).toString();
    }

    public void finish() {
        hc = null;
        latest = null;
    }
}
