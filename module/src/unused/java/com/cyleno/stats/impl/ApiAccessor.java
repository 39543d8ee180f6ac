/*
 * Abstract bridge through which one shared instance, DEFAULT, gives access to operations on the
 * stats API types. These include building and querying draw accessors, reading an analyzer's
 * factory, counter, index labels and ticket config, and mapping ticket numbers to indexes, numbers
 * and values through evaluators. It also reads and sets factory ids. Callers such as the summary
 * tab go through DEFAULT instead of through the API classes themselves.
 */
package com.cyleno.stats.impl;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawDate;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.stats.api.AbstractFactory;
import com.cyleno.stats.api.Analyzer;
import com.cyleno.stats.api.AnalyzerFactory;
import com.cyleno.stats.api.AnalyzerTableExtension;
import com.cyleno.stats.api.DrawAccessor;
import com.cyleno.stats.api.Evaluator;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.IndexAnalyzer;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.stats.api.IndexEvaluator;
import com.cyleno.stats.api.IndexTranslator;
import com.cyleno.stats.api.NumberEvaluator;
import com.cyleno.stats.impl.counter.Counter;

import java.io.IOException;
import java.util.List;

public abstract class ApiAccessor {
    static {
        // call Class.forName() to trigger static initializers:
        Class c = AnalyzerFactory.class;
        // Class.forName with initialize set to true runs AnalyzerFactory's static initializers if
        // they have not run yet, so loading this class brings that one up first.
        try {
            Class.forName(c.getName(), true, c.getClassLoader());
        } catch (ClassNotFoundException ex) {
            // The failure is noticed only when assertions are enabled; otherwise it is ignored and
            // class loading carries on.
            assert false : ex;
        }
    }
    
    
    /**
     * Public, mutable and never assigned in this class, so it stays null until some other code
     * sets it.
     */
    public static ApiAccessor DEFAULT;
    
    public abstract DrawAccessor createDrawAccessor(List<? extends Draw> draws,
                                                    DrawFilter filter,
                                                    List<? extends Draw> winningNumbers);
    
    public abstract DrawAccessor createDrawAccessor(DrawFilter filter);
    
    public abstract List<? extends Draw> getDrawsToAnalyze(DrawAccessor accessor);
    
    public abstract IndexAnalyzerFactory getFactory(IndexAnalyzer analyzer);
    
    public abstract String getDisplayName(Analyzer analyzer);
    
    /**
     * The summary tab passes its summary analyzer as outer and the interval details analyzer as
     * inner.
     */
    public abstract void link(IndexAnalyzer outerAnalyzer,
                              IndexAnalyzer innerAnalyzer);
    
    /**
     * Declared to throw IOException, so callers must handle a translator that cannot be built.
     */
    public abstract IndexTranslator createTranslator(IndexAnalyzer analyzer,
                                                     int propertyIndex) throws IOException;
    
    public abstract Counter getCounter(IndexAnalyzer analyzer, int propertyIndex);
    
    public abstract DrawAccessor getDrawAccessor(IndexAnalyzer analyzer);
    
    public abstract int getValuesPerTicket(IndexAnalyzer analyzer, int propertyIndex);
    
    public abstract int getIndexCount(IndexAnalyzer analyzer);
    
    public abstract String getIndexLabel(IndexAnalyzer analyzer, int index);
    
    public abstract int index(IndexEvaluator evaluator, TicketNumbers numbers);

    public abstract int getIndexSize(IndexEvaluator evaluator);
    
    public abstract Comparable toValue(IndexEvaluator evaluator, int index);
    
    public abstract Number toNumber(NumberEvaluator evaluator, TicketNumbers numbers);
    
    public abstract int toIndex(IndexEvaluator evaluator, TicketNumbers numbers);
    
    public abstract Comparable toValue(NumberEvaluator evaluator, Number number);
    
    public abstract TicketConfig getTicketConfig(Evaluator evaluator);
    
    public abstract int getDrawCount(DrawAccessor accessor);
    
    public abstract TicketConfig getTicketConfig(DrawAccessor accessor);
    
    /**
     * The three getTicketConfig overloads, like the two toValue and getFactory overloads, are
     * picked at compile time by the declared argument type, so an Analyzer variable that holds an
     * IndexAnalyzer still calls this one.
     */
    public abstract TicketConfig getTicketConfig(Analyzer analyzer);
    
    public abstract int convertPropertyIndex(IndexAnalyzer analyzer, int propertyIndex,
                                             TicketConfig targetConfig);
    
    /**
     * Returns the (effective) date when the ticket specified by <code>numbers</code>
     * would have been played (= obtained) in the draw represented by <code>accessor</code>.
     */
    public abstract DrawDate getDrawDate(DrawAccessor accessor, TicketNumbers numbers);
    
    public abstract String getId(AbstractFactory factory);
    
    public abstract void setId(AbstractFactory factory, String id);
    
    public abstract void initialize(AnalyzerTableExtension extension, Counter counter);
    
    public abstract void dispose(AnalyzerTableExtension extension);
    
    public abstract boolean isPackageFilteringSupported(NumberEvaluator evaluator);
    
    public abstract EvaluatorFactory getFactory(Evaluator evaluator);
}
