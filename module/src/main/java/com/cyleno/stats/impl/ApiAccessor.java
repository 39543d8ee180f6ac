/*
 * Declares an abstract bridge through which code in this package reaches operations on the
 * statistics API types: analyzers, evaluators, draw accessors, factories and table extensions.
 * Callers go through the single static instance in DEFAULT, as EvaluatorRepository does when it
 * assigns factory ids. Before any of this class is used, its static initializer forces
 * AnalyzerFactory, and with it the API package, through class initialization. Every operation is
 * abstract, so what each one returns depends on the instance held in DEFAULT.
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

    /**
     * Public, mutable and not assigned in this class. EvaluatorRepository dereferences it without
     * a null check while loading factories, so it must hold an instance before any factory load
     * runs.
     */
    public static ApiAccessor DEFAULT;

    static {
        //trigger API package initialization
        Class cls;
        // A class literal alone loads AnalyzerFactory but does not run its static initializers.
        // That is why the explicit forName call follows.
        cls = AnalyzerFactory.class;
        try {
            // Passing true as the initialize flag makes the JVM run AnalyzerFactory's static
            // initializers now, if they have not already run, using the class's own loader.
            Class.forName(cls.getName(), true, cls.getClassLoader());
        } catch (ClassNotFoundException ex) {
            // With assertions enabled, a missing class fails here with the exception as the
            // message. With assertions disabled, the exception is dropped and initialization of
            // ApiAccessor carries on.
            assert false : ex;
        }
    }

    /**
     * One overload takes the draws to analyze, a filter and a separate list of reference draws;
     * the next overload takes only a filter.
     */
    public abstract DrawAccessor createDrawAccessor(List<? extends Draw> drawsToAnalyze, DrawFilter filter,
        List<? extends Draw> referenceDraws);

    public abstract DrawAccessor createDrawAccessor(DrawFilter filter);

    public abstract List<? extends Draw> getDrawsToAnalyze(DrawAccessor accessor);

    public abstract IndexAnalyzerFactory getFactory(IndexAnalyzer analyzer);

    public abstract String getDisplayName(Analyzer analyzer);

    public abstract void link(IndexAnalyzer source, IndexAnalyzer target);

    /**
     * May fail with IOException, so callers that build translators must handle I/O failure.
     */
    public abstract IndexTranslator createTranslator(IndexAnalyzer analyzer, int groupSize) throws IOException;

    public abstract Counter getCounter(IndexAnalyzer analyzer, int elementCount);

    public abstract DrawAccessor getDrawAccessor(IndexAnalyzer analyzer);

    public abstract int getValuesPerTicket(IndexAnalyzer analyzer, int propIndex);

    public abstract int getIndexCount(IndexAnalyzer analyzer);

    public abstract int getPropertySize(IndexAnalyzer evaluator, int level);

    /**
     * The second argument keeps its name level_Index as declared; it is passed through as an int
     * selector for the label.
     */
    public abstract String getIndexLabel(IndexAnalyzer analyzer, int level_Index);

    public abstract int index(IndexEvaluator indexEvaluator, TicketNumbers ticket);

    public abstract int getIndexSize(IndexEvaluator evaluator);

    public abstract Comparable toValue(IndexEvaluator evaluator, int index);

    public abstract Number toNumber(NumberEvaluator evaluator, TicketNumbers ticket);
    
    public abstract int toIndex(IndexEvaluator evaluator, TicketNumbers ticket);
    
    public abstract Comparable toValue(NumberEvaluator evaluator, Number number);
    
    public abstract TicketConfig getTicketConfig(Evaluator evaluator);    

    public abstract int getDrawCount(DrawAccessor accessor);
    
    public abstract TicketConfig getTicketConfig(Analyzer analyzer);
    
    /**
     * Maps a property index of the analyzer onto the given other TicketConfig, so the same
     * property can be looked up under a different configuration.
     */
    public abstract int convertPropertyIndex(IndexAnalyzer analyzer, int index, TicketConfig other);
    
    public abstract DrawDate getDrawDate(DrawAccessor accessor, TicketNumbers ticket);
    
    public abstract String getId(AbstractFactory factory);
    
    /**
     * Paired with getId; EvaluatorRepository calls it with the factory's configuration file path
     * as the id.
     */
    public abstract void setId(AbstractFactory factory, String id);
    
    /**
     * Paired with dispose for the same extension; initialize hands the extension its Counter.
     */
    public abstract void initialize(AnalyzerTableExtension extension, Counter counter);
    
    public abstract void dispose(AnalyzerTableExtension extension);
    
    public abstract boolean isPackageFilteringSupported(NumberEvaluator eval);
    
    public abstract EvaluatorFactory getFactory(Evaluator eval);
    
    public abstract String getDefaultFilterSettingsId(IndexAnalyzerFactory factory);

    public abstract TicketConfig getDrawConfig(IndexAnalyzer obj);
    
}
