package com.cyleno.filter.indexmovement;

import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.AbstractFilterParameters;
import com.cyleno.filter.FilterParameters;
import com.cyleno.filter.TicketFilter;
import com.cyleno.util.UtilFactory;

public class IndexMovementFilterParameters extends AbstractFilterParameters {

    private double min = 0.01;
    private double max = 0.5;
    private int ticketNumbers[];

    public static boolean alternate;
    
    /**
     * Constructs a new empty IndexMovementFilterParameters.
     */
    public IndexMovementFilterParameters() {
    }

    /**
     * Constructs a new IndexMovementFilterParameters from the specified
     * instance.
     * 
     * @param other the instance to copy from
     */
    IndexMovementFilterParameters(IndexMovementFilterParameters other) {
        super(other);
        min = other.min;
        max = other.max;
        ticketNumbers = UtilFactory.copyArray(other.ticketNumbers);
    }

    /**
     * Returns the minimum distance.
     * 
     * @return the minimum distance
     */
    public double getMin() {
        return min;
    }

    /**
     * Sets the minimum distance.
     * 
     * @param min the minimum distance to set
     */
    public void setMin(double min) {
        this.min = min;
    }

    /**
     * Returns the maximum distance.
     * 
     * @return the maximum distance
     */
    public double getMax() {
        return max;
    }

    /**
     * Sets the maximum distance.
     * 
     * @param max the maximum distance to set
     */
    public void setMax(double max) {
        this.max = max;
    }

    /** {@inheritDoc} */
    @Override
    public TicketFilter doGetFilter() {
        return new IndexMovementTicketFilter(getTicketNumbers(), min, max);
    }

    /** {@inheritDoc} */
    public boolean validate() {
        if (alternate) {
            return min != max;
        }
        return min <= max && min >= 0 && max <= 1;
    }

    /** {@inheritDoc} */
    @Override
    public AbstractFilterPanel createCustomizerPanel() {
        return new IndexMovementFilterPanel();
    }

    /** {@inheritDoc} */
    public FilterParameters copy() {
        return new IndexMovementFilterParameters(this);
    }

    /**
     * Returns the reference ticket number.
     * 
     * @return the reference ticket number
     */
    public int[] getTicketNumbers() {
        return ticketNumbers;
    }

    /**
     * Sets the reference ticket number.
     * 
     * @param ticketNumbers the reference ticket number to set
     */
    public void setTicketNumbers(int[] ticketNumbers) {
        this.ticketNumbers = UtilFactory.copyArray(ticketNumbers);
    }

    /** {@inheritDoc} */
    @Override
    public String format() {
        StringBuffer sb = new StringBuffer(3);
        sb.append(UtilFactory.decimalFormat(min));
        sb.append('-');
        sb.append(UtilFactory.decimalFormat(max));
        return sb.toString();
    }

}
