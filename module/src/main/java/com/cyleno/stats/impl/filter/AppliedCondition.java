/*
 * Evaluated forms of a filter condition, where accept tells whether the value at an index passes.
 * One form checks membership in a fixed set of indexes. The other compares a parameter value, read
 * from an interval counter, with a constant.
 */
package com.cyleno.stats.impl.filter;

import com.cyleno.stats.impl.counter.IntervalCounter;

import java.util.Set;

abstract class AppliedCondition {
    public abstract boolean accept(int valueIndex);

    static final class IndexListCondition extends AppliedCondition {
        private final Set<? extends Integer> indexes;

        public IndexListCondition(Set<? extends Integer> indexes) {
            this.indexes = indexes;
        }

        public @Override boolean accept(int valueIndex) {
            return indexes.contains(valueIndex);
        }
    }

    static final class ComparingCondition extends AppliedCondition {
        private final Parameter parameter;
        private final Operator.Comparing operator;
        private final IntervalCounter counter;
        private final long value;

        public ComparingCondition(Parameter param, Operator.Comparing operator, long value, IntervalCounter counter) {
            this.parameter = param;
            this.operator = operator;
            this.value = value;
            this.counter = counter;
        }

        public @Override boolean accept(int valueIndex) {
            // The parameter value for this index is read from the counter on every call and then
            // compared with the constant using the operator.
            long paramValue = parameter.getValue(counter, valueIndex);
            return operator.compare(paramValue, value);
        }
    }
}
