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

/**
 * Abstract bridge reached through the static DEFAULT instance. Each method takes the api object it
 * operates on as its first argument.
 */
public abstract class ApiAccessor {
    
    /**
     * Public and not final, and never assigned in this class. It stays null until other code sets
     * it.
     */
    public static ApiAccessor DEFAULT;
    
    static {
        // Reading DEFAULT triggers this block, so AnalyzerFactory's static initialization has
        // always run before DEFAULT is first read.
        Class klazz = AnalyzerFactory.class;
        try {
            // The initialize flag true runs AnalyzerFactory's static initializers. A bare class
            // literal would not do that.
            Class.forName(klazz.getName(), true, klazz.getClassLoader());
        } catch (ClassNotFoundException ex) {
            // A missing class stops execution only when assertions are enabled. Otherwise it is
            // ignored and DEFAULT may stay null.
            assert false : ex;
        }
    }
    
    
    
    public abstract void initialize(AnalyzerTableExtension table, Counter defaultCounter);
    public abstract void dispose(AnalyzerTableExtension table);
    
    public abstract void setId(AbstractFactory factory, String id);
    public abstract String getId(AbstractFactory factory);
    public abstract DrawDate getDrawDate(DrawAccessor accessor, TicketNumbers ticket);
    
    public abstract String getDefaultFilterSettingsId(IndexAnalyzerFactory factory);
    
    public abstract DrawAccessor createDrawAccessor(DrawFilter filter);
    public abstract DrawAccessor createDrawAccessor(List<? extends Draw> toAnalyze, DrawFilter filter, List<? extends Draw> allSorted);
    
    public abstract TicketConfig getDrawConfig(IndexAnalyzer analyzer);
    public abstract boolean isPackageFilteringSupported(NumberEvaluator evaluator);
    
    public abstract void link(IndexAnalyzer summaryAnalyzer, IndexAnalyzer intervalAnalyzer);
    public abstract int getDrawCount(DrawAccessor accessor);
    public abstract List<? extends Draw> getDrawsToAnalyze(DrawAccessor accessor);
    public abstract int convertPropertyIndex(IndexAnalyzer analyzer, int subIndex, TicketConfig resultConfig);
    
    public abstract IndexTranslator createTranslator(IndexAnalyzer analyzer, int propertyIndex) throws IOException;
    public abstract int getIndexSize(IndexEvaluator evaluator);
    public abstract Comparable toValue(IndexEvaluator evaluator, int index);
    public abstract Comparable toValue(NumberEvaluator evaluator, Number value);
    public abstract Number toNumber(NumberEvaluator evaluator, TicketNumbers tn);
    public abstract int index(IndexEvaluator evaluator, TicketNumbers tn);
    public abstract int toIndex(IndexEvaluator evaluator, TicketNumbers tn);
    public abstract EvaluatorFactory getFactory(Evaluator eval);
    
    public abstract String getDisplayName(Analyzer analyzer);
    public abstract int getIndexCount(IndexAnalyzer analyzer);
    public abstract int getPropertySize(IndexAnalyzer analyzer, int propertyIndex);
    public abstract String getIndexLabel(IndexAnalyzer analyzer, int propertyIndex);
    public abstract int getValuesPerTicket(IndexAnalyzer analyzer, int propertyIndex);
    public abstract DrawAccessor getDrawAccessor(IndexAnalyzer analyzer);
    public abstract Counter getCounter(IndexAnalyzer analyzer, int propertyIndex);
    public abstract IndexAnalyzerFactory getFactory(IndexAnalyzer analyzer);
    public abstract TicketConfig getTicketConfig(Analyzer analyzer);
    public abstract TicketConfig getTicketConfig(Evaluator evaluator);
    
}
