/*
 * Maps each ticket to an integer index with the subclass's toIndex and validates it against
 * indexSize before turning it into either a display value or a plain number. A negative index
 * means the ticket has no value, while an index at or beyond indexSize is logged and then treated
 * the same way. The _evaluate path yields ValueSupport.NA for these cases; toNumber yields null.
 */
package com.cyleno.stats.api;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.ui.api.ValueSupport;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A base class for evaluators which can assign an index to a ticket.
 *
 */
public abstract class IndexEvaluator extends NumberEvaluator<Integer> {

    /**
     * Exclusive upper bound for valid indices: with indexSize 5, indices 0 to 4 are accepted.
     */
    private final int indexSize;

    protected IndexEvaluator(EvaluatorFactory factory, String displayName, TicketConfig config, int indexSize) {
        // Delegates with package filtering switched on.
        this(factory, displayName, config, indexSize, true);
    }

    protected IndexEvaluator(EvaluatorFactory factory, String displayName, TicketConfig config, int indexSize, boolean supportPackageFiltering) {
        super(factory, displayName, config, supportPackageFiltering);
        this.indexSize = indexSize;
    }

    @Override
    Comparable _evaluate(TicketNumbers tn) {
        final int index = toIndex(tn);
        // A negative index is silently mapped to NA, unlike an over-range index, which is also
        // logged.
        if (index < 0) {
            return ValueSupport.NA;
        }
        // For indexSize 5 an index of 5 fails here, is logged at INFO and yields NA.
        if (index >= indexSize) {
            Logger.getLogger(IndexEvaluator.class.getName()).log(Level.INFO,
                    "Invalid evaluation index: {0} (count={1}) Class: {2}", new Object[]{
                        index, indexSize, getClass().getName()});
            return ValueSupport.NA;
        }

        return toValue(index);
    }

    @Override
    protected final Integer toNumber(TicketNumbers tn) {
        final int index = toIndex(tn);
        // Same checks as _evaluate, but returns null instead of NA and the bare index instead of
        // toValue's result.
        if (index < 0) {
            return null;
        }
        if (index >= indexSize) {
            Logger.getLogger(IndexEvaluator.class.getName()).log(Level.INFO, "Invalid evaluation index: {0} (count={1})",
                    new Object[]{index, indexSize});
            return null;
        }
        return index;
    }

    @Override
    protected Comparable toValue(Number number) {
        // Narrows the number with intValue before using the int overload.
        return toValue(number.intValue());
    }

    protected abstract int toIndex(TicketNumbers tn);

    protected abstract Comparable toValue(int valueIndex);

    protected final int getIndexSize() {
        return indexSize;
    }
}
