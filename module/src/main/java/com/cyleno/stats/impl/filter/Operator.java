/*
 * Defines the operators a condition can use on an IntervalCounter and turns a condition into an
 * AppliedCondition. Five comparing operators convert the condition's value through its parameter
 * and build a ComparingCondition. The highest and lowest operators ask ValueSorter for a set of
 * indexes and build an IndexListCondition. Each operator has a fixed integer id; fromId() maps ids
 * back to the shared instances, and list() supplies them in display order.
 */
package com.cyleno.stats.impl.filter;

import com.cyleno.stats.impl.counter.IntervalCounter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.util.NbBundle;

abstract class Operator {

    /**
     * fromId() matches on these numbers, so each must stay unique among the listed operators.
     */
    private static final int ID_EQUALS = 1;
    private static final int ID_GREATER_THAN = 2;
    private static final int ID_GREATER_EQUAL = 3;
    private static final int ID_LOWER_THAN = 4;
    private static final int ID_LOWER_EQUAL = 5;
    private static final int ID_HIGHEST = 6;
    private static final int ID_LOWEST = 7;

    private final String displayName;
    private final int id;

    private Operator(int id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public final @Override
    String toString() {
        return displayName;
    }

    /**
     * Accepts any text by default; IndexOperator and DummyOperator override it.
     */
    public boolean isValidValue(String value) {
        return true;
    }

    abstract AppliedCondition apply(Condition c, IntervalCounter counter);

    final int getId() {
        return id;
    }
    private static List<Operator> operators;

    public static List<? extends Operator> list() {
        // The list is built once under the class lock, on first call rather than during static
        // initialization, so the OP_ constants declared below are read only after they are
        // assigned.
        synchronized (Operator.class) {
            if (null == operators) {
                operators = new ArrayList<Operator>(7);
                operators.add(OP_EQUAL);
                operators.add(OP_GREATER_THAN);
                operators.add(OP_GREATER_OR_EQUAL);
                operators.add(OP_LOWER_THAN);
                operators.add(OP_LOWER_OR_EQUAL);
                operators.add(OP_HIGHEST);
                operators.add(OP_LOWEST);

            }
        }
        return operators;
    }

    /**
     * Unknown ids are logged at INFO and mapped to a new DummyOperator instead of failing; for
     * example, id 9 yields an operator whose comparisons are all false.
     */
    static Operator fromId(int id) {
        for (Operator op : list()) {
            if (id == op.id) {
                return op;
            }
        }
        Logger.getLogger(Operator.class.getName()).log(Level.INFO, "Invalid operator id: " + id);
        return new DummyOperator();
    }

    abstract static class Comparing extends Operator {

        public Comparing(int id, String displayName) {
            super(id, displayName);
        }

        public abstract boolean compare(long val1, long val2);

        final @Override
        AppliedCondition apply(Condition c, IntervalCounter counter) {
            // The condition's value string is converted by that condition's own parameter via
            // toValue, then passed along with this operator and the counter.
            return new AppliedCondition.ComparingCondition(c.getParameter(), this, c.getParameter().toValue(c.getValue()), counter);
        }
    }
    public static final Comparing OP_EQUAL = new Comparing(ID_EQUALS, "=") {

        public @Override
        boolean compare(long val1, long val2) {
            return val1 == val2;
        }
    };
    public static final Comparing OP_GREATER_THAN = new Comparing(ID_GREATER_THAN, ">") {

        public @Override
        boolean compare(long val1, long val2) {
            return val1 > val2;
        }
    };
    public static final Comparing OP_LOWER_THAN = new Comparing(ID_LOWER_THAN, "<") {

        public @Override
        boolean compare(long val1, long val2) {
            return val1 < val2;
        }
    };
    public static final Comparing OP_LOWER_OR_EQUAL = new Comparing(ID_LOWER_EQUAL, "<=") {

        public @Override
        boolean compare(long val1, long val2) {
            return val1 <= val2;
        }
    };
    public static final Comparing OP_GREATER_OR_EQUAL = new Comparing(ID_GREATER_EQUAL, ">=") {

        public @Override
        boolean compare(long val1, long val2) {
            return val1 >= val2;
        }
    };

    private static abstract class IndexOperator extends Operator {

        protected IndexOperator(int id, String displayName) {
            super(id, displayName);
        }

        public final @Override
        boolean isValidValue(String value) {
            try {
                // Only a positive integer is accepted: "3" passes, while "0", "-2" and "x" fail.
                int num = Integer.parseInt(value);
                return num > 0;
            } catch (NumberFormatException e) {
                return false;
            }
        }
    }

    public static final Operator OP_HIGHEST = new IndexOperator(ID_HIGHEST, NbBundle.getMessage(Operator.class, "Op_HIGHEST")) {

        AppliedCondition apply(Condition c, IntervalCounter counter) {
            // OP_HIGHEST passes true and OP_LOWEST passes false as the third argument to the same
            // ValueSorter lookup.
            Set<? extends Integer> indexes = ValueSorter.getDefault().getIndexes(c, counter, true);
            return new AppliedCondition.IndexListCondition(indexes);
        }
    };
    public static final Operator OP_LOWEST = new IndexOperator(ID_LOWEST, NbBundle.getMessage(Operator.class, "Op_LOWEST")) {

       AppliedCondition apply(Condition c, IntervalCounter counter) {
            Set<? extends Integer> indexes = ValueSorter.getDefault().getIndexes(c, counter, false);
            return new AppliedCondition.IndexListCondition(indexes);
        }
    };

    /**
     * Fallback for unknown ids, with id -1: it accepts no value and every comparison it makes is
     * false.
     */
    private static class DummyOperator extends Comparing {

        public DummyOperator() {
            super(-1, NbBundle.getMessage(Operator.class, "<ERROR>"));
        }

        public @Override
        boolean compare(long val1, long val2) {
            return false;
        }

        public @Override
        boolean isValidValue(String value) {
            return false;
        }
    }
}
