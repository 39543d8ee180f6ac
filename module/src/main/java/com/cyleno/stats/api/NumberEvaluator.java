/*
 * Base for evaluators whose value per ticket is a number: subclasses compute it in toNumber, and
 * evaluation turns a null result into ValueSupport.NA and any other result into a Comparable
 * through toValue.
 */
package com.cyleno.stats.api;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.ui.api.ValueSupport;

public abstract class NumberEvaluator<T extends Number> extends Evaluator
{
    private final boolean supportsPackageFiltering;
    
    /**
     * Package filtering is reported as supported unless the four-argument constructor says
     * otherwise.
     */
    protected NumberEvaluator(EvaluatorFactory factory, String displayName, 
            TicketConfig config)
    {
        this(factory, displayName, config, true);
    }
    
    protected NumberEvaluator(EvaluatorFactory factory, String displayName, 
            TicketConfig config, boolean supportPackageFiltering)
    {
        super(factory, displayName, config);
        supportsPackageFiltering = supportPackageFiltering;
    }
    
    @Override
    public final Comparable evaluate(TicketNumbers tn)
    {
        return _evaluate(tn);
    }
    
    Comparable _evaluate(TicketNumbers tn)
    {
        T result = toNumber(tn);
        
        if( null==result ) {
            return ValueSupport.NA;
        }
        return toValue(result);
    }
    
    /**
     *  Calculates value for given numbers. If NULL is returned then the value
     * is reported as not available.
     */
    protected abstract T toNumber(TicketNumbers tn);
    
    //override for custom comparison:
    protected Comparable toValue(Number number)
    {
        // Works for numbers that are themselves Comparable, such as Integer or Double; any other
        // Number type throws ClassCastException here.
        return (Comparable) number;
    }
    
    final boolean isPackageFilteringSupported()
    {
        return supportsPackageFiltering;
    }
    
}
