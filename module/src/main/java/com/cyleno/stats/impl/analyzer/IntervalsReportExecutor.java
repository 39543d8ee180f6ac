/*
 * Runs an intervals analysis for one property index as a background task over the draws from a
 * DrawAccessor, and sends the results to an IntervalsReportConsumer. execute() sizes the progress,
 * opens the consumer and hands the draw list to doExecute of one of two private subclasses, which
 * are chosen by the static factory methods. The summary variant prepares a fresh analyzer for each
 * index with an IntervalSequenceCounter and reports one interval sequence per index. The per-draw
 * variant runs one analyzer backed by an IntervalsReportCounter and reports the current intervals
 * after each draw. execute() assigns the accessor field before calling doExecute, and the
 * subclasses depend on that order.
 */
package com.cyleno.stats.impl.analyzer;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TaskAccessor;
import com.cyleno.core.api.TaskExecutor;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.impl.WnAccessor;
import com.cyleno.stats.api.DrawAccessor;
import com.cyleno.stats.api.IndexAnalyzer;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.stats.api.IndexTranslator;
import com.cyleno.stats.impl.ApiAccessor;
import com.cyleno.stats.impl.counter.Counter;
import com.cyleno.stats.impl.counter.IntervalSequenceCounter;
import com.cyleno.ui.api.ExtendedTaskExecutor;
import com.cyleno.util.LowMemory;

import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;

import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;

abstract class IntervalsReportExecutor extends ExtendedTaskExecutor<TaskAccessor> {

    private static final Logger LOG = Logger.getLogger(IntervalsReportExecutor.class.getName());

    protected final IndexAnalyzerFactory analyzerFactory;
    private final int propertyIndex;
    /**
     * Stays null until execute() assigns it, so doExecute and createAndPrepareAnalyzer calls are
     * only valid inside execute().
     */
    protected TaskAccessor accessor;

    private final DrawAccessor drawAccessor;
    protected final IntervalsReportConsumer consumer;
    /**
     * Passed to consumer.open so the consumer knows whether summaries or per-draw rows will
     * follow.
     */
    private final boolean isSummaryExecutor;
    
    private IntervalsReportExecutor(IndexAnalyzerFactory factory, int propertyIndex, DrawAccessor drawAccessor, IntervalsReportConsumer consumer, boolean isSummary) {
        super(NbBundle.getMessage(IntervalsReportExecutor.class, "Task_INTERVALS_ANALYSIS"), new JPanel(), true, null, false);
        this.drawAccessor = drawAccessor;
        // Every analyzer is created from the result of createSnapshot() taken here, not from the
        // factory the caller passed in.
        this.analyzerFactory = factory.createSnapshot();
        this.propertyIndex = propertyIndex;
        this.consumer = consumer;
        this.isSummaryExecutor = isSummary;
    }

    public static TaskExecutor<TaskAccessor> createSummaryExecutor(IndexAnalyzerFactory factory, int propertyIndex, DrawAccessor drawAccessor, IntervalsReportConsumer consumer) {
        return new SummaryExecutor(factory, propertyIndex, drawAccessor, consumer);
    }

    public static TaskExecutor<TaskAccessor> createPerDrawExecutor(IndexAnalyzerFactory factory, int propertyIndex, DrawAccessor drawAccessor, IntervalsReportConsumer consumer) {
        return new PerDrawExecutor(factory, propertyIndex, drawAccessor, consumer);
    }

    @Override
    protected final void execute(TaskAccessor accessor) throws IOException {
        this.accessor = accessor;
        // This analyzer is never prepared; it only supplies the property size, label and
        // translator, and is separate from the ones doExecute creates.
        IndexAnalyzer analyzer = analyzerFactory.createAnalyzer(drawAccessor.getDrawConfig(), propertyIndex);
        int propertySize = ApiAccessor.DEFAULT.getPropertySize(analyzer, propertyIndex);
        // Progress is sized to propertySize; only the summary variant increments it, once per
        // index.
        initProgress(propertySize);

        IndexTranslator translator = ApiAccessor.DEFAULT.createTranslator(analyzer, propertyIndex);
        List<? extends Draw> draws = drawAccessor.getDraws();
        // The consumer is opened before any result is added and, once opened, closed when
        // doExecute ends, even if it throws.
        try {
            consumer.open(isSummaryExecutor, ApiAccessor.DEFAULT.getIndexLabel(analyzer, propertyIndex), propertySize, draws.size(), translator);
            try {
                doExecute(draws, translator, propertySize);
            } finally {
                consumer.close();
            }
        } finally {
            translator.dispose();
        }
        // Reached only when nothing above threw, and both subclasses catch most throwables inside
        // doExecute.
        success(null);
    }

    protected abstract void doExecute(List<? extends Draw> draws, IndexTranslator translator, int propertySize);

    /**
     * ProxyLookup searches its delegates in order, so the draw accessor, task accessor and counter
     * factory given here take precedence over the lottery lookup, and the PropertyFilter comes
     * last.
     */
    protected IndexAnalyzer createAndPrepareAnalyzer(TaskAccessor accessor, Counter.Factory cf) throws IOException {
        IndexAnalyzer analyzer = analyzerFactory.createAnalyzer(drawAccessor.getDrawConfig(), propertyIndex);
        Lookup lkp = new ProxyLookup(
                Lookups.fixed(new Object[]{drawAccessor, accessor, cf}),
                Lottery.getCurrent().getLookup(),
                Lookups.fixed(new Object[]{PropertyFilter.create(propertyIndex)}));
        analyzer.prepare(lkp);
        return analyzer;
    }

    protected void stateChanged(boolean isRunning) {
    }

    private static class SummaryExecutor extends IntervalsReportExecutor {

        private SummaryExecutor(IndexAnalyzerFactory factory, int propertyIndex, DrawAccessor drawAccessor, IntervalsReportConsumer consumer) {
            super(factory, propertyIndex, drawAccessor, consumer, true);
        }

        @Override
        protected void doExecute(List<? extends Draw> draws, IndexTranslator translator, int propertySize) {
            // A cancel request stops the loop before the next index; each index gets its own
            // counter factory and analyzer.
            for (int index = 0; index < propertySize && !accessor.isCancelRequested(); index++) {
                Counter.Factory cf = IntervalSequenceCounter.getFactory(index);
                IndexAnalyzer analyzer = null;
                boolean prepared = false;
                try {
                    // Progress advances before preparing, so an index whose analyzer fails still
                    // counts toward completion.
                    incrementProgress();
                    analyzer = createAndPrepareAnalyzer(accessor, cf);
                    // Set only after prepare returns normally, so the finally block never finishes
                    // or dumps an analyzer whose prepare failed.
                    prepared = true;
                    for (Draw d : draws) {
                        if (accessor.isCancelRequested()) {
                            break;
                        }
                        TicketNumbers tn = WnAccessor.DEFAULT.draw2ticket(d);
                        analyzer.analyze(tn);
                    }
                } catch (IOException ioE) {
                    // An IOException that wraps an OutOfMemoryError still raises the low-memory
                    // warning; in every caught case the loop goes on with the next index.
                    if (ioE.getCause() instanceof OutOfMemoryError) {
                        LowMemory.warn((OutOfMemoryError) ioE.getCause());
                    }
                    String analyzerName = null == analyzer ? "<null>" : ApiAccessor.DEFAULT.getDisplayName(analyzer);
                    LOG.log(Level.INFO, "Error while analyzing tickets: " + analyzerName, ioE);
                } catch (OutOfMemoryError e) {
                    LowMemory.warn(e);
                    String analyzerName = null == analyzer ? "<null>" : ApiAccessor.DEFAULT.getDisplayName(analyzer);
                    LOG.log(Level.INFO, "Not enough memory to initialize analyzer: " + analyzerName, e);
                } catch (ThreadDeath td) {
                    // Rethrown so a thread stop is not swallowed by the Throwable catch below.
                    throw td;
                } catch (Throwable e) {
                    LOG.log(Level.WARNING, "Error while analyzing tickets.", e);
                } finally {
                    try {
                        // Results are dumped even when the draw loop ended early through cancel or
                        // an exception after prepare, so a summary may cover only part of the
                        // draws.
                        if (prepared && null != analyzer) {
                            analyzer.finish();

                            dumpResults(analyzer, index, translator);

                            analyzer.dispose();
                        }
                    } catch (OutOfMemoryError oomE) {
                        LOG.log(Level.INFO, "Analyzer cleanup failed: " + ApiAccessor.DEFAULT.getDisplayName(analyzer), oomE);
                    }
                }
            }
        }

        private void dumpResults(IndexAnalyzer analyzer, int property, IndexTranslator translator) {
            // Counter 0 is expected to be the IntervalSequenceCounter made by the factory passed
            // to createAndPrepareAnalyzer for this index.
            Counter counter = ApiAccessor.DEFAULT.getCounter(analyzer, 0);
            assert counter instanceof IntervalSequenceCounter;
            IntervalSequenceCounter isc = (IntervalSequenceCounter) counter;
            // The summary row is labelled with the translated value for this index, not with the
            // raw index.
            String label = translator.index2value(property).toString();
            Integer[] sequence = isc.getIntervalSequence();
            consumer.addSummary(label, sequence);
        }
    }

    private static class PerDrawExecutor extends IntervalsReportExecutor {

        private PerDrawExecutor(IndexAnalyzerFactory factory, int propertyIndex, DrawAccessor drawAccessor, IntervalsReportConsumer consumer) {
            super(factory, propertyIndex, drawAccessor, consumer, false);
        }

        @Override
        protected void doExecute(List<? extends Draw> draws, IndexTranslator translator, int propertySize) {
            IndexAnalyzer analyzer = null;
            // One counter for the whole run: the anonymous factory returns this same instance
            // whatever counterSize it is asked for.
            final IntervalsReportCounter counter = new IntervalsReportCounter(propertySize);
            Counter.Factory cf = new Counter.Factory() {
                @Override
                public Counter createCounter(int counterSize, DrawAccessor drawAccessor, String analyzerName) throws IOException {
                    return counter;
                }
            };
            try {
                analyzer = createAndPrepareAnalyzer(accessor, cf);
                for (Draw d : draws) {
                    if (accessor.isCancelRequested()) {
                        break;
                    }
                    TicketNumbers tn = WnAccessor.DEFAULT.draw2ticket(d);
                    analyzer.analyze(tn);
                    // The consumer receives the same array object after every draw, and the next
                    // analyze call updates it in place.
                    consumer.addDraw(d, counter.intervals);
                }
            } catch (IOException ioE) {
                if (ioE.getCause() instanceof OutOfMemoryError) {
                    LowMemory.warn((OutOfMemoryError) ioE.getCause());
                }
                String analyzerName = null == analyzer ? "<null>" : ApiAccessor.DEFAULT.getDisplayName(analyzer);
                LOG.log(Level.INFO, "Error while analyzing tickets: " + analyzerName, ioE);
            } catch (OutOfMemoryError e) {
                String analyzerName = null == analyzer ? "<null>" : ApiAccessor.DEFAULT.getDisplayName(analyzer);
                LowMemory.warn(e);
                LOG.log(Level.INFO, "Not enough memory to initialize analyzer: " + analyzerName, e);
            } catch (ThreadDeath td) {
                throw td;
            } catch (Throwable e) {
                LOG.log(Level.WARNING, "Error while analyzing tickets.", e);
            } finally {
                // Unlike the summary variant, finish and dispose run whenever an analyzer exists,
                // even if prepare or an analyze call threw, and nothing catches a failure here.
                if (null != analyzer) {
                    analyzer.finish();
                    analyzer.dispose();
                }
            }
        }
    }

    // Counts, per value, the draws since that value was last hit.
    private static class IntervalsReportCounter extends Counter {
        /**
         * One slot per value index, all starting at 0, so a value that is never hit counts every
         * next() from the start.
         */
        private final int[] intervals;

        private IntervalsReportCounter(int size) {
            super(size);
            this.intervals = new int[size];
        }

        @Override
        public void increment(int valueIndex) {
            // A hit resets the slot; a value reset to 0 and then followed by three next() calls
            // reads 3.
            intervals[valueIndex] = 0;
        }

        @Override
        public void next() {
            // Each call adds one to every slot, hit or not.
            for (int i = 0; i < intervals.length; i++) {
                intervals[i]++;
            }
        }

        @Override
        public void finish() {
        }

        @Override
        public long getHits(int valueIndex) {
            // Hit totals are not kept, only intervals, so this always returns 0.
            return 0;
        }
        
    }
}
