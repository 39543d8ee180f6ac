/*
 * Defines the fixed set of operators a condition can use, each a singleton with a display name and
 * a numeric id that fromId maps back to the instance. Comparing operators bind a condition by
 * converting its text value once through the condition's parameter, yielding a comparing condition
 * over the counter. The highest and lowest operators instead ask ValueSorter for a set of value
 * indexes and yield a condition over that set. list builds the registry lazily, and an unknown id
 * yields a placeholder operator.
 */
package com.cyleno.stats.impl.filter;

import com.cyleno.stats.impl.counter.IntervalCounter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.util.NbBundle;

/**
 * Holds one of the possible operators that can be chosen for a
 * {@link Condition}.
 *
 */
abstract class Operator {

    /**
     * Ids must stay unique, since fromId returns the first operator in list with a matching id;
     * list holds them in id order, 1 to 7.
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
    private static List<Operator> operators;

    /**
     * The constructor is private, so only classes nested in Operator can extend it, which keeps
     * the set of operators closed.
     */
    private Operator(int id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    @Override
    public final String toString() {
        return displayName;
    }

    /**
     * Do some checking whether the given string represents a valid (absolute) value or not.
     * @param val the value to check
     * @return always true, implementing subclasses can do their checking here
     */
    public boolean isValidValue(String val) {
        return true;
    }

    /**
     * Bind the condition to a specific counter. Actual evaluation can occur later by using the
     * returned {@link AppliedCondition}.
     * @param condition the condition containing the operator-parameter pair and value
     * @param counter the counter that matches the condition's parameter
     * @return an applied condition that can be used to test the interval's values.
     */
    abstract AppliedCondition apply(Condition condition, IntervalCounter counter);

    final int getId() {
        return id;
    }

    static abstract class Comparing extends Operator {

        public Comparing(int id, String displayName) {
            super(id, displayName);
        }

        public abstract boolean compare(long val1, long val2);

        @Override
        final AppliedCondition apply(Condition c, IntervalCounter counter) {
            // The string value is turned into a long once, when the condition is bound, so later
            // evaluation works on longs only.
            return new AppliedCondition.ComparingCondition(c.getParameter(), this,
                    c.getParameter().toValue(c.getValue()), counter);
        }
    }
    public static final Comparing OP_EQUAL = new Comparing(ID_EQUALS, "=") {

        @Override
        public boolean compare(long val1, long val2) {
            return val1 == val2;
        }
    };
    public static final Comparing OP_GREATER_THAN = new Comparing(ID_GREATER_THAN, ">") {

        @Override
        public boolean compare(long val1, long val2) {
            return val1 > val2;
        }
    };
    public static final Comparing OP_LOWER_THAN = new Comparing(ID_LOWER_THAN, "<") {

        @Override
        public boolean compare(long val1, long val2) {
            return val1 < val2;
        }
    };
    public static final Comparing OP_LOWER_OR_EQUAL = new Comparing(ID_LOWER_EQUAL, "<=") {

        @Override
        public boolean compare(long val1, long val2) {
            return val1 <= val2;
        }
    };
    public static final Comparing OP_GREATER_OR_EQUAL = new Comparing(ID_GREATER_EQUAL, ">=") {

        @Override
        public boolean compare(long val1, long val2) {
            return val1 >= val2;
        }
    };

    //hide it, so clients MUST use one of the built in instances
    static private abstract class IndexOperator extends Operator {

        protected IndexOperator(int id, String displayName) {
            super(id, displayName);
        }

        /**
         * Only positive whole numbers pass: "5" is valid, while "0", "-3" and "abc" are not. The
         * method is final, so no index operator can relax the check.
         */
        public final @Override boolean isValidValue(String val) {
            try {
                int num = Integer.parseInt(val);
                return num > 0;
            } catch (NumberFormatException nfE) {
                return false;
            }
        }
    }
    public static final Operator OP_HIGHEST = new IndexOperator(ID_HIGHEST, NbBundle.getMessage(Operator.class, "Op_HIGHEST")) {

        @Override
        AppliedCondition apply(Condition condition, IntervalCounter counter) {
            // The index set is chosen once, when the condition is bound. OP_HIGHEST and OP_LOWEST
            // differ only in the boolean passed to the sorter.
            Set<? extends Integer> indexes = ValueSorter.getDefault().getIndexes(condition, counter, true);
            return new AppliedCondition.IndexListCondition(indexes);
        }
    };
    public static final Operator OP_LOWEST = new IndexOperator(ID_LOWEST, NbBundle.getMessage(Operator.class, "Op_LOWEST")) {

        @Override
        AppliedCondition apply(Condition condition, IntervalCounter counter) {
            Set<? extends Integer> indexes = ValueSorter.getDefault().getIndexes(condition, counter, false);
            return new AppliedCondition.IndexListCondition(indexes);
        }
    };

    private static class DummyOperator extends Operator.Comparing {

        public DummyOperator() {
            // Id -1 matches nothing in list. compare always answers false, and isValidValue
            // rejects every input.
            super(-1, NbBundle.getMessage(Operator.class, "<ERROR>"));
        }

        @Override
        public boolean compare(long val1, long val2) {
            return false;
        }

        @Override
        public boolean isValidValue(String value) {
            return false;
        }
    }

    /**
     * Linear scan of list. An unknown id is logged at INFO and answered with a new DummyOperator
     * each time, never null.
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

    public static List<? extends Operator> list() {
        // Built once under the class lock, after which the same list instance is returned. It
        // holds only the seven built-in operators.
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
            return operators;
        }
    }
}
