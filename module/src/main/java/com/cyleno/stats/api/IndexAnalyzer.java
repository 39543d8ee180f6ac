package com.cyleno.stats.api;

import com.cyleno.core.api.TaskController;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.stats.impl.Settings;
import com.cyleno.stats.impl.analyzer.PresenterFactory;
import com.cyleno.stats.impl.analyzer.PropertyFilter;
import com.cyleno.stats.impl.counter.Counter;
import com.cyleno.stats.impl.counter.IntervalCounter;
import com.cyleno.ui.impl.Utilities;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.Parameters;

/**
 * An advanced analyzer class that allows checking if a certain ticket
 * corresponds to a value index.
 */
public abstract class IndexAnalyzer extends Analyzer {

    /**
     * Null before prepare and after dispose; with a filter active, it holds one counter, for the
     * filtered property only.
     */
    private Counter[] counters;
    private TaskController controller;
    private DrawAccessor drawAccessor;
    /**
     * -1 means no filter; a value of 0 or more is the only property that gets counted.
     */
    private int filteredPropertyIndex = -1;
    /**
     * Owned once linked: disposed together with this analyzer.
     */
    private IndexAnalyzer linkedAnalyzer;

    /**
     * Constructor for use from {@link IndexAnalyzerFactory#createAnalyzer} or
     * {@link IndexAnalyzerFactory#createAnalyzer}
     * @param factory The factory that created this analyzer instance.
     * @param config The configuration for the analyzer instance (game).
     */
    protected IndexAnalyzer(IndexAnalyzerFactory factory, TicketConfig config) {
        super(factory, config);
    }

    /**
     * Get the number of counters this instance will track.
     * <p>
     * @return number of value counters.
     */
    protected abstract int getPropertyCount();

    /**
     * Get the number of possible values a counter can have.
     * <p>
     * That is, the number of items the counter array has.
     *
     * @param propertyIndex The index of the counter to get the size for.
     * @return number of possible values a counter can have.
     */
    protected abstract int getPropertySize(int propertyIndex);

    /**
     * Get the number of values a single ticket can have considering one
     * particular counter.
     *
     * @param counterIndex The index of the single value counter.
     * @return number of possible values the ticket can have.
     */
    protected abstract int getValuesPerTicket(int counterIndex);

    /**
     * Get a label for the property with the given index.
     * @param index The property index.
     * @return Property label.
     * @throws IllegalArgumentException If index is invalid.
     */
    protected abstract String getPropertyLabel(int index);

    /**
     * This method will provide the context which can be used to store resources
     * needed during the index evaluation.
     * @param context Context container with resources.
     * @throws IOException If an I/O error occurs.
     */
    @Override
    public final void prepare(Lookup context) throws IOException {
        // A missing TaskController or DrawAccessor fails with IllegalStateException before any
        // subclass preparation runs.
        controller = context.lookup(TaskController.class);
        if (null == controller) {
            throw new IllegalStateException("TaskController not available.");
        }
        drawAccessor = context.lookup(DrawAccessor.class);
        if (null == drawAccessor) {
            throw new IllegalStateException("DrawAccessor not available.");
        }
        final PropertyFilter filter = context.lookup(PropertyFilter.class);
        if (null != filter) {
            // The filtered index is taken as given; it is not checked against the property count
            // here.
            filteredPropertyIndex = filter.getFilteredPropertyIndex();
        }

        // Runs before createCounters, so property counts and sizes may depend on state the
        // subclass prepares.
        onPrepare(context);

        counters = createCounters(context);
    }

    Counter[] createCounters(Lookup context) throws IOException {
        final Counter.Factory counterFactory = context.lookup(Counter.Factory.class);
        if (null == counterFactory) {
            throw new IllegalStateException("Counter Factory not available.");
        }

        // With a filter, a single counter sized for the filtered property is built, and counter 0
        // stands for that property.
        if (filteredPropertyIndex >= 0) {
            Counter[] res = new Counter[1];
            final int propSize = getPropertySize(filteredPropertyIndex);
            // A size below 1 fails with IOException instead of building an empty counter.
            if (propSize < 1) {
                throw new IOException("Invalid property size: " + propSize);
            }
            final Counter c = counterFactory.createCounter(propSize, drawAccessor, getFactory().getDisplayName());
            res[0] = c;
            return res;
        } else {
            final int propCount = getPropertyCount();
            // No properties at all is an error, not an empty analysis.
            if (propCount < 1) {
                throw new IOException("Invalid property count: " + propCount);
            }
            Counter[] res = new Counter[propCount];
            for (int i = 0; i < res.length; i++) {
                final int propSize = getPropertySize(i);
                if (propSize < 1) {
                    throw new IOException("Invalid property size: " + propSize);
                }
                final Counter c = counterFactory.createCounter(propSize, drawAccessor, getFactory().getDisplayName());
                res[i] = c;
            }

            return res;
        }
    }

    protected void onPrepare(Lookup context) throws IOException {
    }

    @Override
    public final void analyze(TicketNumbers tn) throws IOException {
        index(tn);
        // Every counter advances once per ticket, even when index() added nothing for it.
        for (Counter c : counters) {
            c.next();
        }
    }

    protected abstract void index(TicketNumbers tn) throws IOException;

    /**
     * Count the given value index for the given property.
     * <p>
     * When a property filter is active, only the filtered property is counted.
     * </p>
     * @param propertyIndex The property index.
     * @param valueIndex The value index.
     */
    protected final void addIndex(int propertyIndex, int valueIndex) {
        // Under a filter, other properties are dropped silently and counters[0] receives the
        // filtered one.
        if (filteredPropertyIndex >= 0) {
            if (propertyIndex != filteredPropertyIndex) {
                return;
            }
            counters[0].increment(valueIndex);
            counters[0].incrementTotal();
        } else {
            // An out-of-range property is logged once and otherwise ignored, so one bad index does
            // not abort the run.
            if (propertyIndex < 0 || propertyIndex >= counters.length) {
                reportInvalidProperty(propertyIndex);
                return;
            }
            counters[propertyIndex].increment(valueIndex);
            counters[propertyIndex].incrementTotal();
        }
    }

    @Override
    public final void finish() {
        // Safe to call before prepare; onFinish runs in either case.
        if (null != counters) {
            for (Counter c : counters) {
                c.finish();
            }
        }
        onFinish();
    }

    protected void onFinish() {
    }

    @Override
    public final void dispose() {
        // Subclass cleanup runs first, then the linked analyzer and counters; afterwards
        // getCounter returns null.
        onDispose();
        if (null != linkedAnalyzer) {
            linkedAnalyzer.dispose();
            linkedAnalyzer = null;
        }
        if (null != counters) {
            for (Counter c : counters) {
                c.dispose();
            }
        }
        counters = null;
        drawAccessor = null;
        controller = null;
    }

    protected void onDispose() {
    }

    protected final boolean isCancelRequested() {
        // False before prepare and after dispose, when no controller is held.
        return null != controller && controller.isCancelRequested();
    }

    protected final DrawAccessor getDrawAccessor() {
        return drawAccessor;
    }

    protected abstract IndexTranslator createTranslator(int counterIndex) throws IOException;

    @Override
    public Presenter[] createPresenters() throws IOException {
        final Settings settings = Settings.getDefault();
        // With only one counter, table-only presenters use the generic table label instead of the
        // property label.
        final boolean shortLabels = counters.length == 1;
        final ArrayList<Presenter> res = new ArrayList<Presenter>(2 * counters.length);
        // Build categories, create sub-presenters
        final Category[] categories = createPropertyCategories();
        if (null != categories) {
            for (Category c : categories) {
                final int[] properties = c.getProperties();
                final String[] labels = c.getLabels();
                ArrayList<Presenter> subPresenters = new ArrayList<Presenter>(properties.length);
                for (int i = 0; i < properties.length; i++) {
                    final int property = properties[i];
                    final String label = labels[i];
                    // Properties with more values than the chart maximum get a table only.
                    if (getPropertySize(property) <= settings.getMaxValuesInChart()) {
                        subPresenters.add(PresenterFactory.createTableAndChart(label, this, property));
                    } else {
                        final String tableLabel = shortLabels ?
                                NbBundle.getMessage(IndexAnalyzer.class, "Lbl_TABLE") : label;
                        subPresenters.add(PresenterFactory.createTable(tableLabel, this, property));
                    }
                }
                res.add(PresenterFactory.createMultiPresenter(c.getDisplayName(), this, subPresenters));
            }
        } else {
            for (int i = 0; i < counters.length; i++) {
                final int property = filteredPropertyIndex >= 0 ? filteredPropertyIndex : i;
                final String label = getPropertyLabel(property);
                if (getPropertySize(property) <= settings.getMaxValuesInChart()) {
                    res.add(PresenterFactory.createTableAndChart(label, this, i));
                } else {
                    final String tableLabel = shortLabels ?
                            NbBundle.getMessage(IndexAnalyzer.class, "Lbl_TABLE") : label;
                    res.add(PresenterFactory.createTable(tableLabel, this, i));
                }
            }
        }
        return res.toArray(new Presenter[res.size()]);
    }

    protected Category[] createPropertyCategories() {
        return null;
    }

    /**
     * Returns null before prepare and after dispose; an out-of-range index throws.
     */
    Counter getCounter(int counterIndex) {
        if (null == counters) {
            return null;
        }
        if (counterIndex >= 0 && counterIndex < counters.length) {
            return counters[counterIndex];
        }
        throw new IllegalArgumentException("Invalid counter index: " + counterIndex +
                ", counters.length=" + counters.length);
    }

    /**
     * Link the counters of this analyzer to the interval counters of the given analyzer.
     * @param intervalSequenceAnalyzer
     */
    void link(final IndexAnalyzer intervalSequenceAnalyzer) {
        // Does nothing if the other analyzer has no counters. Otherwise each counter links to the
        // other's counter at the converted index, only where that counter is an IntervalCounter,
        // and this analyzer takes ownership of the other.
        Parameters.notNull("intervalSequenceAnalyzer", intervalSequenceAnalyzer);
        if (null == intervalSequenceAnalyzer.counters) {
            return;
        }
        for (int i = 0; i < counters.length; i++) {
            final int propertyIndex = convertPropertyIndex(i, intervalSequenceAnalyzer.getTicketConfig());
            if (propertyIndex >= 0 &&
                    propertyIndex < intervalSequenceAnalyzer.counters.length &&
                    intervalSequenceAnalyzer.counters[propertyIndex] instanceof IntervalCounter) {
                final IntervalCounter ic = (IntervalCounter) intervalSequenceAnalyzer.counters[propertyIndex];
                counters[i].link(ic);
            }
        }
        linkedAnalyzer = intervalSequenceAnalyzer;
    }

    /**
     * Identity by default; override when property layouts differ between ticket configs.
     */
    protected int convertPropertyIndex(int propertyIndex, TicketConfig config) {
        return propertyIndex;
    }

    final int getFilteredPropertyIndex() {
        return filteredPropertyIndex;
    }

    final void setFilteredPropertyIndex(int propertyIndex) {
        this.filteredPropertyIndex = propertyIndex;
    }

    /**
     * Limits the invalid-property warning to the first occurrence per analyzer.
     */
    private transient boolean alreadyReported = false;

    private void reportInvalidProperty(final int propertyIndex) {
        if (alreadyReported) {
            return;
        }
        alreadyReported = true;
        final String msg = MessageFormat.format("Invalid property index ({0}), property count is {1}",
                Integer.valueOf(propertyIndex), Integer.valueOf(counters.length));
        // The exception is never thrown; it only attaches a stack trace to the log record.
        final Throwable ex = new IllegalArgumentException(msg).fillInStackTrace();
        Logger.getLogger(IndexAnalyzer.class.getName()).log(Level.WARNING, msg, ex);
    }

    /**
     * Groups properties under one display name; createPresenters shows each category as one
     * multi-presenter.
     */
    protected static final class Category {

        private final String displayName;
        private final int[] properties;
        private final String[] labels;

        private Category(String displayName, final int[] properties, final String[] labels) {
            Parameters.notEmpty("displayName", displayName);
            Parameters.notNull("property", displayName);
            // Requires a non-empty display name, at least one property, and exactly one label per
            // property.
            if (properties.length < 1) {
                throw new IllegalArgumentException("Property array cannot be empty.");
            }
            Parameters.notNull("labels", labels);
            if (properties.length != labels.length) {
                throw new IllegalArgumentException();
            }
            this.displayName = displayName;
            this.properties = Utilities.copyArray(properties);
            this.labels = Utilities.copyArray(labels);
        }

        String getDisplayName() {
            return displayName;
        }

        /**
         * Returns the held array itself; callers must not modify it.
         */
        int[] getProperties() {
            return properties;
        }

        String[] getLabels() {
            return labels;
        }

        @Override
        public String toString() {
            return getDisplayName();
        }
    }

    protected static Category createCategory(String displayName, int[] properties, String[] labels) {
        return new Category(displayName, properties, labels);
    }

}
