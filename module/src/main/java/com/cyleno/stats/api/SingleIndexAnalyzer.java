/*
 * Adapts the per-property hooks of IndexAnalyzer to exactly one property: each hook that takes an
 * index ignores it and forwards to a no-argument abstract version, and addIndex records values
 * against property 0.
 */
package com.cyleno.stats.api;

import com.cyleno.core.api.TicketConfig;

import java.io.IOException;

/**
 *  Perform analysis that calculates a single index/value per ticket. If you want
 * to calculate multiple indexes/values per ticket then use [@link IndexAnalyzer].
 */
public abstract class SingleIndexAnalyzer extends IndexAnalyzer
{
    protected SingleIndexAnalyzer(IndexAnalyzerFactory factory, TicketConfig config)
    {
        super(factory, config);
    }
    
    @Override
    protected final int getPropertyCount()
    {
        return 1;
    }
    
    @Override
    protected final int getPropertySize(int index)
    {
        return getPropertySize();
    }
    
    protected abstract int getPropertySize();
    
    /**
     * Not final, unlike the other hooks; by default the single property is labelled with the
     * factory's display name.
     */
    @Override
    protected String getPropertyLabel(int index)
    {
        return getFactory().getDisplayName();
    }
    
    @Override
    protected final int getValuesPerTicket(int index)
    {
        return getValuesPerTicket();
    }
    
    protected abstract int getValuesPerTicket();
    
    @Override
    protected final IndexTranslator createTranslator(int index) throws IOException
    {
        return createTranslator();
    }
    
    protected abstract IndexTranslator createTranslator() throws IOException;
    
    protected final void addIndex(int valueIndex)
    {
        addIndex(0, valueIndex);
    }
    
    /**
     * Returns null rather than an empty array, so callers must handle null.
     */
    @Override
    public final Category[] createPropertyCategories()
    {
        return null;
    }
    
}
