/*
 * Counts, for each ticket, every sub-combination of six or more of its main numbers, with one
 * property per combination size whose total count fits under the cap. The constructor picks the
 * sizes, onPrepare builds one converter and one reusable buffer per size, index walks the ticket's
 * combinations and records each one's index, and onFinish drops the converters and buffers again.
 * A translator per size maps stored indexes back to number arrays. The pool and the combination
 * buffers are shared instance state, so index handles one ticket at a time.
 */
package com.cyleno.stats.basic.combos;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.stats.api.IndexAnalyzer;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.stats.api.IndexTranslator;
import com.cyleno.ui.api.PresentationHints;
import com.cyleno.ui.api.ValueSupport;
import com.cyleno.util.Calculator;
import com.cyleno.util.CombinationsConverter;
import com.cyleno.util.IndexConverter;
import com.cyleno.util.WheelIterator;

import java.io.IOException;
import java.math.BigInteger;

import org.openide.util.Lookup;
import org.openide.util.NbBundle;

class GenericIndexAnalyzer extends IndexAnalyzer {

    static final int MIN_COMBO_SIZE = 6;
    /**
     * This is the cap on the total number of combinations of one size over the number range; a
     * size above it gets no property.
     */
    static final int MAX_COMBO_COUNT = 6000000;
    private final CombinationsConverter[] converters;
    private final int minNumber;
    private final int mainNumberCount;
    private final int numberRange;
    private final int[] pool;
    private final int combinations[][];
    /**
     * Holds the kept sizes in ascending order in the first converters.length slots; any slots
     * after those stay 0.
     */
    private final int[] comboSizes;

    public GenericIndexAnalyzer(IndexAnalyzerFactory factory, TicketConfig config) {
        super(factory, config);
        this.minNumber = config.getMinNumber();
        this.numberRange = config.getNumberRange();
        this.mainNumberCount = config.getMainNumberCount();
        comboSizes = new int[mainNumberCount - MIN_COMBO_SIZE + 1];
        int propertyCount = 0;
        int limit = MAX_COMBO_COUNT;
        if (Boolean.getBoolean("stats.combo.nolimit")) {
            limit = Integer.MAX_VALUE;
        }
        // Sizes run from 6 to the main number count. For example, with 7 numbers from range 35,
        // size 6 (1,623,160 combinations) is kept and size 7 (6,724,520) is dropped, which leaves
        // one property.
        for (int i = MIN_COMBO_SIZE; i <= config.getMainNumberCount(); i++) {
            if (Calculator.combinations(i, numberRange).compareTo(BigInteger.valueOf(limit)) <= 0) {
                comboSizes[propertyCount++] = i;
            }
        }
        pool = new int[mainNumberCount];
        converters = new CombinationsConverter[propertyCount];
        combinations = new int[converters.length][];
    }

    @Override
    protected int getPropertyCount() {
        return converters.length;
    }

    @Override
    protected int getPropertySize(int propertyIndex) {
        int comboSize = comboSizes[propertyIndex];
        // A kept size never exceeds the cap, and the cap is at most Integer.MAX_VALUE, so intValue
        // gives the exact count.
        return Calculator.combinations(comboSize, numberRange).intValue();
    }

    @Override
    protected int getValuesPerTicket(int propertyIndex) {
        int comboSize = comboSizes[propertyIndex];
        // This is the number of combinations in one full ticket, for example 7 for size 6 out of 7
        // numbers; a masked ticket yields fewer.
        return Calculator.combinations(comboSize, mainNumberCount).intValue();
    }

    @Override
    protected String getPropertyLabel(int propertyIndex) {
        int comboSize = comboSizes[propertyIndex];
        return String.valueOf(comboSize);
    }

    @Override
    protected void index(TicketNumbers tn) throws IOException {
        // An unmasked ticket reuses the shared pool array; the first masked position drops it, so
        // that a compacted copy is built below.
        int[] thePool = pool;
        for (int i = 0; i < tn.getMainNumberCount(); i++) {
            if (tn.isMaskedAt(i)) {
                thePool = null;
                break;
            }
            pool[i] = tn.getNumberAt(i);
        }
        if (null == thePool) {
            int numCount = 0;
            for (int i = 0; i < tn.getMainNumberCount(); i++) {
                if (!tn.isMaskedAt(i)) {
                    numCount++;
                }
            }
            // A masked ticket with fewer unmasked numbers than the smallest size is not
            // indexed at all. With smallest size 6, five unmasked numbers are skipped.
            if (numCount < comboSizes[0]) {
                return;
            }
            // Holds only the unmasked numbers, in ticket order. For example, 7 numbers with one
            // masked leave 6, so only size 6 is indexed.
            thePool = new int[numCount];
            int index = 0;
            for (int i = 0; i < tn.getMainNumberCount(); i++) {
                if (!tn.isMaskedAt(i)) {
                    thePool[index++] = tn.getNumberAt(i);
                }
            }
        }
        int propertyIndex = 0;
        for (int i = 0; i < converters.length; i++) {
            // Cancellation is checked before each size and after every combination, so a cancelled
            // ticket may be partly indexed.
            if (isCancelRequested()) {
                return;
            }
            int comboSize = comboSizes[i];
            // Sizes are ascending, so once one size exceeds the pool every later size does too,
            // and propertyIndex stays equal to i for each size that is indexed.
            if (comboSize <= thePool.length) {
                WheelIterator iterator = WheelIterator.createCombinations(comboSize, thePool);
                while (iterator.moveNext()) {
                    iterator.getCurrent(combinations[i], 0);
                    // This step needs the converter and the buffer that onPrepare builds; onFinish
                    // sets both to null.
                    long index = converters[i].toIndex(combinations[i], minNumber);
                    addIndex(propertyIndex, (int) index);
                    if (isCancelRequested()) {
                        return;
                    }
                }
                propertyIndex++;
            }
        }
        thePool = null;
    }

    @Override
    protected IndexTranslator createTranslator(int propertyIndex) throws IOException {
        int comboSize = comboSizes[propertyIndex];
        return new IndexTranslatorImpl(comboSize, getTicketConfig());
    }

    @Override
    protected void onPrepare(Lookup context) throws IOException {
        super.onPrepare(context);
        // Create all converters and combination buffers before indexing starts
        for (int i = 0; i < converters.length; i++) {
            int comboSize = comboSizes[i];
            converters[i] = CombinationsConverter.getInstance(comboSize, numberRange);
            combinations[i] = new int[comboSize];
        }
    }

    @Override
    protected void onFinish() {
        super.onFinish();
        // Releases the per-size converters and buffers; onPrepare must run again before any
        // further indexing.
        for (int i = 0; i < converters.length; i++) {
            converters[i] = null;
            combinations[i] = null;
        }
    }

    /**
     * Turns an index from one size's property back into its number array for display, with a
     * column label that carries the combination size.
     */
    private static class IndexTranslatorImpl extends IndexTranslator {

        private final PresentationHints hints = PresentationHints.create();
        private IndexConverter ic;
        private final int minNumber;

        public IndexTranslatorImpl(int comboSize, TicketConfig config) {
            super(NbBundle.getMessage(GenericIndexAnalyzer.class, "Col_COMBINATIONSOF", comboSize));
            this.minNumber = config.getMinNumber();
            ic = IndexConverter.getInstance(comboSize, config.getNumberRange());
            // These hints tell the UI that the values are ticket number arrays from the main pool.
            hints.setHint("hint_value_type", PresentationHints.VALUE_TYPE_TICKET_NUMBER_ARRAY);
            hints.setHint("hint_number_pool_id", "main");
        }

        public Comparable index2value(int index) {
            return ValueSupport.array(ic.toCombination(index, minNumber, null));
        }

        @Override
        public void dispose() {
            // Once the converter is dropped, index2value can no longer be used.
            ic = null;
        }

        @Override
        public PresentationHints getPresentationHints() {
            return hints;
        }
    }
}
