package com.cyleno.stats.impl.filter;

import com.cyleno.stats.impl.counter.IntervalCounter;

/**
 * Parameter and operator are kept as ids, with -1 when none is set, and are resolved through
 * fromId on each get.
 */
class Condition {
    private int parameter;
    private int operator;
    private String value;

    public Condition() {
    }

    private Condition(Condition src) {
        this.parameter = src.parameter;
        this.operator = src.operator;
        this.value = src.value;
    }

    /**
     * @return the parameter
     */
    public Parameter getParameter() {
        return Parameter.fromId(parameter);
    }

    /**
     * @param p parameter to set
     */
    public void setParameter(Parameter p) {
        // A null parameter is stored as -1 rather than rejected.
        this.parameter = null == p ? -1 : p.getId();
    }

    /**
     * @return the operator
     */
    public Operator getOperator() {
        return Operator.fromId(operator);
    }

    /**
     * @param op operator to set
     */
    public void setOperator(Operator op) {
        this.operator = null == op ? -1 : op.getId();
    }

    /**
     * @return the value
     */
    public String getValue() {
        return value;
    }

    /**
     * @param value the value to set
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Checks if condition state is valid (consistent values).
     *
     * @return true if state is valid
     */
    public boolean isValid() {
        // Both parameter and operator must resolve before the value can be checked against each of
        // them.
        if (null == getParameter()) {
            return false;
        }
        if (null == getOperator()) {
            return false;
        }
        return getParameter().isValidValue(value) && getOperator().isValidValue(value);
    }

    /**
     * Applies (gathers) data from the given counter to this condition for the
     * sake of evaluating indexes against this condition.
     *
     * @param counter counter with data
     * @return condition ready to evaluate
     */
    AppliedCondition apply(IntervalCounter counter) {
        // Unlike isValid, this does not check for a missing operator, so call isValid first.
        return getOperator().apply(this, counter);
    }

    /**
     * Copies the ids and the value string; since strings are immutable, later setters on either
     * object do not affect the other.
     */
    public final Condition copy() {
        return new Condition(this);
    }
}
