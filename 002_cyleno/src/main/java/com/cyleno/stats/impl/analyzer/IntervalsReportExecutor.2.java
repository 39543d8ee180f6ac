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

/**
 * Calculates {@link IntervalSequenceCounter} (per property) or
 * {@link IntervalsReportCounter} (per property / draw) results.
 */
abstract class IntervalsReportExecutor extends ExtendedTaskExecutor<TaskAccessor> {

    protected final IndexAnalyzerFactory analyzerFactory;
    private final DrawAccessor drawAccessor;
    private final static Logger LOG = Logger.getLogger(IntervalsReportExecutor.class.getName());
    private final int propertyIndex;
    protected TaskAccessor accessor;
    protected final IntervalsReportConsumer consumer;
    private final boolean isSummaryExecutor;

    private IntervalsReportExecutor(IndexAnalyzerFactory factory, int propIndex,
                                    DrawAccessor drawAccessor, IntervalsReportConsumer consumer,
                                    boolean isSummary) {
        super(NbBundle.getMessage(IntervalsReportExecutor.class, "Task_INTERVALS_ANALYSIS"),
                new JPanel(), true, null, false);
        this.drawAccessor = drawAccessor;
        // Analyzers are always created from the copy returned by createSnapshot here, never from
        // the factory passed in.
        this.analyzerFactory = factory.createSnapshot();
        this.propertyIndex = propIndex;
        this.consumer = consumer;
        this.isSummaryExecutor = isSummary;
    }

    public static TaskExecutor<TaskAccessor> createSummaryExecutor(
            IndexAnalyzerFactory factory, int propertyIndex, DrawAccessor drawAccessor,
            IntervalsReportConsumer consumer) {
        return new SummaryExecutor(factory, propertyIndex, drawAccessor, consumer);
    }

    public static TaskExecutor<TaskAccessor> createPerDrawExecutor(
            IndexAnalyzerFactory factory, int propertyIndex, DrawAccessor drawAccessor,
            IntervalsReportConsumer consumer) {
        return new PerDrawExecutor(factory, propertyIndex, drawAccessor, consumer);
    }

    @Override
    protected final void execute(TaskAccessor accessor) throws IOException {
        this.accessor = accessor;
        // This analyzer is only asked for the property size, label and translator. It is never
        // prepared and never given draws.
        IndexAnalyzer a = analyzerFactory.createAnalyzer(drawAccessor.getDrawConfig(), propertyIndex);
        int infoSize = ApiAccessor.DEFAULT.getPropertySize(a, propertyIndex);
        // The progress total is one step per property value. SummaryExecutor advances it once per
        // value; PerDrawExecutor never does.
        initProgress(infoSize);
        IndexTranslator translator = ApiAccessor.DEFAULT.createTranslator(a, propertyIndex);
        List<? extends Draw> draws = drawAccessor.getDraws();
        // The consumer is opened before any analysis and closed after it. An IOException from open
        // or close propagates and skips the steps after it.
        consumer.open(isSummaryExecutor, ApiAccessor.DEFAULT.getIndexLabel(a, propertyIndex),
                infoSize, draws.size(), translator);
        doExecute(draws, translator, infoSize);
        consumer.close();
        translator.dispose();
        success(null);
    }

    protected abstract void doExecute(List<? extends Draw> draws, IndexTranslator translator,
            int infoSize);

    /**
     * Builds a prepared analyzer whose lookup holds the draw accessor, the task accessor and the
     * counter factory cf, then the current lottery's lookup, then a PropertyFilter for
     * propertyIndex. cf decides which counter the analyzer fills.
     */
    protected IndexAnalyzer createAndPrepareAnalyzer(TaskAccessor accessor,
            Counter.Factory cf) throws IOException {
        IndexAnalyzer a = analyzerFactory.createAnalyzer(drawAccessor.getDrawConfig(), propertyIndex);
        Lookup util = Lookups.fixed(drawAccessor, accessor, cf);
        Lookup lkp = new ProxyLookup(util, Lottery.getCurrent().getLookup(),
                Lookups.fixed(PropertyFilter.create(propertyIndex)));
        a.prepare(lkp);
        return a;
    }

    @Override
    protected void stateChanged(boolean isRunning) {
    }

    private static class SummaryExecutor extends IntervalsReportExecutor {

        private SummaryExecutor(IndexAnalyzerFactory factory, int propertyIndex,
                DrawAccessor drawAccessor, IntervalsReportConsumer consumer) {
            super(factory, propertyIndex, drawAccessor, consumer, true);
        }

        @Override
        protected void doExecute(List<? extends Draw> draws, IndexTranslator translator, int infoSize) {
            // Runs one full pass over all draws per property value, so the work is infoSize times
            // the draw count. Cancellation is checked before each value and before each draw. Any
            // failure is logged and the loop moves on to the next value.
            for (int index = 0; index < infoSize && !accessor.isCancelRequested(); index++) {
                Counter.Factory cf = IntervalSequenceCounter.getFactory(index);
                IndexAnalyzer a = null;
                boolean prepared = false;
                try {
                    incrementProgress();
                    a = createAndPrepareAnalyzer(accessor, cf);
                    // Set only after prepare returns. The finally block then finishes, dumps and
                    // disposes only analyzers that were prepared, so a value whose setup failed
                    // adds no summary line.
                    prepared = true;
                    for (Draw d : draws) {
                        if (accessor.isCancelRequested()) {
                            // Breaking instead of returning lets the finally block still report
                            // the partial result for this value. The loop condition then stops
                            // further values.
                            break;
                        }
                        TicketNumbers tn = WnAccessor.DEFAULT.draw2ticket(d);
                        a.analyze(tn);
                    }
                } catch (IOException ioE) {
                    // An out-of-memory error wrapped in an IOException also raises the low-memory
                    // warning.
                    if (ioE.getCause() instanceof OutOfMemoryError) {
                        LowMemory.warn((OutOfMemoryError) ioE.getCause());
                    }
                    String analyzerName = null == a ? "<null>" : ApiAccessor.DEFAULT.getDisplayName(a);
                    LOG.log(Level.INFO, "Error while analyzing tickets: " + analyzerName, ioE);
                } catch (OutOfMemoryError e) {
                    LowMemory.warn(e);
                    String analyzerName = null == a ? "<null>" : ApiAccessor.DEFAULT.getDisplayName(a);
                    LOG.log(Level.INFO, "Not enough memory to initialize analyzer: " + analyzerName, e);
                } catch (ThreadDeath td) {
                    throw td;
                } catch (Throwable e) {
                    LOG.log(Level.WARNING, "Error while analyzing tickets.", e);
                } finally {
                    try {
                        if (prepared && null != a) {
                            a.finish();
                            dumpResults(a, index, translator);
                            a.dispose();
                        }
                    } catch (OutOfMemoryError oomE) {
                        LOG.log(Level.INFO, "Analyzer cleanup failed: " + ApiAccessor.DEFAULT.getDisplayName(a), oomE);
                    }
                }
            }
        }

        private void dumpResults(IndexAnalyzer a, int property, IndexTranslator translator) {
            // Counter 0 is expected to be the IntervalSequenceCounter that cf created for this
            // property value.
            Counter c = ApiAccessor.DEFAULT.getCounter(a, 0);
            assert c instanceof IntervalSequenceCounter;
            IntervalSequenceCounter isc = (IntervalSequenceCounter) c;
            String label = translator.index2value(property).toString();
            Integer[] sequence = isc.getIntervalSequence();
            consumer.addSummary(label, sequence);
        }
    }

    private static class PerDrawExecutor extends IntervalsReportExecutor {

        private PerDrawExecutor(IndexAnalyzerFactory factory, int propertyIndex,
                DrawAccessor drawAccessor, IntervalsReportConsumer consumer) {
            super(factory, propertyIndex, drawAccessor, consumer, false);
        }

        @Override
        protected void doExecute(List<? extends Draw> draws, IndexTranslator translator, int infoSize) {
            IndexAnalyzer a = null;
            // One counter is shared: the factory below always returns this instance whatever size
            // or name it is given. The consumer can therefore read its array after every draw.
            final IntervalsReportCounter counter = new IntervalsReportCounter(infoSize);
            Counter.Factory cf = new Counter.Factory() {

                @Override
                public Counter createCounter(int size, DrawAccessor drawAccessor,
                                             String analyzerName) throws IOException {
                    return counter;
                }
            };
            try {
                a = createAndPrepareAnalyzer(accessor, cf);
                for (Draw d : draws) {
                    if (accessor.isCancelRequested()) {
                        return;
                    }
                    TicketNumbers tn = WnAccessor.DEFAULT.draw2ticket(d);
                    a.analyze(tn);
                    // The consumer gets the counter's live array, not a copy. Its contents change
                    // with the next draw, so a consumer that keeps them must copy them.
                    consumer.addDraw(d, counter.intervals);
                }
            } catch (IOException ioE) {
                if (ioE.getCause() instanceof OutOfMemoryError) {
                    LowMemory.warn((OutOfMemoryError) ioE.getCause());
                }
                String analyzerName = null == a ? "<null>" : ApiAccessor.DEFAULT.getDisplayName(a);
                LOG.log(Level.INFO, "Error while analyzing tickets: " + analyzerName, ioE);
            } catch (OutOfMemoryError e) {
                String analyzerName = null == a ? "<null>" : ApiAccessor.DEFAULT.getDisplayName(a);
                LowMemory.warn(e);
                LOG.log(Level.INFO, "Not enough memory to initialize analyzer: " + analyzerName, e);
            } catch (ThreadDeath td) {
                throw td;
            } catch (Throwable e) {
                LOG.log(Level.WARNING, "Error while analyzing tickets.", e);
            } finally {
                // a is assigned only after prepare has returned, so non-null means prepared.
                // Exceptions thrown by finish are not caught here.
                if (null != a) {
                    a.finish();
                }
            }
        }
    }

    /**
     * increment resets a value's entry to zero and next adds one to every entry. Each entry
     * therefore counts next calls since that value was last incremented, and a value never
     * incremented counts from creation. Example: increment(2), next, next leaves intervals[2] at
     * 2.
     */
    private static class IntervalsReportCounter extends Counter {

        private final int[] intervals;

        private IntervalsReportCounter(int size) {
            super(size);
            intervals = new int[size];
        }

        @Override
        public void increment(int valueIndex) {
            intervals[valueIndex] = 0;
        }

        @Override
        public void next() {
            for (int i = 0; i < intervals.length; i++) {
                intervals[i]++;
            }
        }

        @Override
        public void finish() {
        }

        @Override
        public long getHits(int valueIndex) {
            return 0;
        }
    }
}
