/*
 * Counts, per history level and segment, how many of a ticket's main numbers land in that segment.
 * After onPrepare has set up the DrawAccessor and HistoryCalculator, index chooses the
 * segmentation before a drawn ticket's draw, or the latest one for other tickets. For each level
 * it gets one count per segment from the SegmentIndexer and records each count as the value of its
 * flat property.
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
 * One property per history level and segment (index = level * segment count + segment): how many
 * of the ticket's main numbers fall into the segment, a drawn ticket by the differences before its
 * draw.
 */
class SegmentSizeIndexAnalyzer extends IndexAnalyzer {
    private final Settings settings = Settings.getCurrent();
    private final SegmentIndexer indexer;
    private HistoryCalculator calc;
    private DrawAccessor drawAccessor;

    public SegmentSizeIndexAnalyzer(IndexAnalyzerFactory factory, TicketConfig config) {
        super(factory, config);
        indexer = SegmentIndexer.get(settings, TicketNumberTranslator.create(config));
    }

    protected int getPropertyCount() {
        return settings.getDepth() * settings.getSegmentCount();
    }

    protected int getPropertySize(int propertyIndex) {
        // Counts run from 0 to the main number count, so 6 main numbers give a property size of 7.
        return getTicketConfig().getMainNumberCount() + 1;
    }

    protected int getValuesPerTicket(int propertyIndex) {
        return 1;
    }

    protected String getPropertyLabel(int propertyIndex) {
        // Splits the flat index back: with 4 segments, property 9 is level 2 and segment 2 (9 % 4
        // + 1, shown counting from 1).
        return NbBundle.getMessage(SegmentSizeIndexAnalyzer.class, "LBL_LEVEL_SEGMENT",
                propertyIndex / settings.getSegmentCount(), propertyIndex % settings.getSegmentCount() + 1);
    }

    @Override
    protected void onPrepare(Lookup context) throws IOException {
        super.onPrepare(context);
        drawAccessor = context.lookup(DrawAccessor.class);
        calc = HistoryCalculator.create(drawAccessor, settings);
    }

    protected void index(TicketNumbers tn) throws IOException {
        int drawIndex = drawAccessor.indexOf(tn);
        SegmentationHistory sh = drawIndex >= 0 ? calc.getSegmentation(drawIndex - 1, getTicketConfig())
                : calc.getLatestSegmentation(getTicketConfig());
        for (int level = 0; level < settings.getDepth(); level++) {
            int[] counts = indexer.countPerSegment(sh, level, tn);
            for (int s = 0; s < counts.length; s++) {
                // This flat index matches the split in getPropertyLabel only while counts.length
                // equals settings.getSegmentCount().
                addIndex(level * counts.length + s, counts[s]);
            }
        }
    }

    protected IndexTranslator createTranslator(int propertyIndex) throws IOException {
        return IndexTranslator.createSimple(getPropertyLabel(propertyIndex));
    }
}
