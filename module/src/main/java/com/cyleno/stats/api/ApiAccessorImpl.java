/*
 * Gives the impl package access to package-private members of analyzers, factories, evaluators,
 * draw accessors and table extensions. The static initializer of AnalyzerFactory installs it into
 * ApiAccessor.DEFAULT, so the bridge exists only after that class has loaded. Most methods are
 * one-line delegations, some under different names: the index count maps to the property count,
 * and the index label maps to the property label.
 */
package com.cyleno.stats.api;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawDate;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.stats.impl.ApiAccessor;
import com.cyleno.stats.impl.counter.Counter;

import java.io.IOException;
import java.util.List;

/**
 * Bridge that lets com.cyleno.stats.impl call package-private members of this package through
 * ApiAccessor.DEFAULT. Every method forwards without changing arguments or results.
 */
class ApiAccessorImpl extends ApiAccessor {
    @Override
    public DrawAccessor createDrawAccessor(List<? extends Draw> draws,
            DrawFilter filter,
            List<? extends Draw> drawsToAnalyze) {
        // Builds the accessor directly from explicit draw lists, bypassing the filter's own
        // selection of draws.
        return new DrawAccessorImpl(draws, filter, drawsToAnalyze);
    }

    @Override
    public List<? extends Draw> getDrawsToAnalyze(DrawAccessor drawAccessor) {
        return drawAccessor.getDrawsToAnalyze();
    }

    @Override
    public IndexAnalyzerFactory getFactory(IndexAnalyzer analyzer) {
        // The cast assumes the index analyzer was built by an IndexAnalyzerFactory, and any other
        // factory type throws ClassCastException.
        return (IndexAnalyzerFactory) analyzer.getFactory();
    }

    @Override
    public String getDisplayName(Analyzer analyzer) {
        // Returns the factory's display name, since Analyzer keeps no display name of its own.
        return analyzer.getFactory().getDisplayName();
    }

    @Override
    public void link(IndexAnalyzer defaultAnalyzer, IndexAnalyzer drawDetailsAnalyzer) {
        defaultAnalyzer.link(drawDetailsAnalyzer);
    }

    @Override
    public IndexTranslator createTranslator(IndexAnalyzer analyzer, int counterIndex) throws IOException {
        return analyzer.createTranslator(counterIndex);
    }

    @Override
    public Counter getCounter(IndexAnalyzer analyzer, int counterIndex) {
        return analyzer.getCounter(counterIndex);
    }

    @Override
    public DrawAccessor getDrawAccessor(IndexAnalyzer analyzer) {
        return analyzer.getDrawAccessor();
    }

    @Override
    public int getValuesPerTicket(IndexAnalyzer analyzer, int counterIndex) {
        return analyzer.getValuesPerTicket(counterIndex);
    }

    @Override
    public int getIndexCount(IndexAnalyzer analyzer) {
        return analyzer.getPropertyCount();
    }

    @Override
    public int getPropertySize(IndexAnalyzer analyzer, int propertyIndex) {
        return analyzer.getPropertySize(propertyIndex);
    }

    @Override
    public String getIndexLabel(IndexAnalyzer analyzer, int index) {
        return analyzer.getPropertyLabel(index);
    }

    /**
     * index and toIndex both call IndexEvaluator.toIndex and return the same result.
     */
    @Override
    public int index(IndexEvaluator evaluator, TicketNumbers ticketNumbers) {
        return evaluator.toIndex(ticketNumbers);
    }

    @Override
    public int getIndexSize(IndexEvaluator evaluator) {
        return evaluator.getIndexSize();
    }

    @Override
    public Comparable toValue(IndexEvaluator evaluator, int index) {
        return evaluator.toValue(index);
    }

    @Override
    public Number toNumber(NumberEvaluator evaluator, TicketNumbers ticketNumbers) {
        return evaluator.toNumber(ticketNumbers);
    }

    @Override
    public Comparable toValue(NumberEvaluator evaluator, Number value) {
        return evaluator.toValue(value);
    }

    @Override
    public TicketConfig getTicketConfig(Evaluator evaluator) {
        return evaluator.getTicketConfig();
    }

    @Override
    public int getDrawCount(DrawAccessor drawAccessor) {
        return drawAccessor.getDrawCount();
    }

    @Override
    public DrawAccessor createDrawAccessor(DrawFilter filter) {
        // This overload loads the current lottery's draws through the filter, using a task
        // accessor that never cancels, and marks all of them for analysis.
        return DrawAccessor.create(filter);
    }

    @Override
    public TicketConfig getTicketConfig(Analyzer analyzer) {
        return analyzer.getTicketConfig();
    }

    @Override
    public int convertPropertyIndex(IndexAnalyzer analyzer, int propertyIndex, TicketConfig config) {
        return analyzer.convertPropertyIndex(propertyIndex, config);
    }

    @Override
    public DrawDate getDrawDate(DrawAccessor drawAccessor, TicketNumbers ticketNumbers) {
        // Only DrawAccessorImpl can map numbers to a date, so any other accessor, such as
        // DrawAccessor.EMPTY, yields null here.
        if (drawAccessor instanceof DrawAccessorImpl) {
            return ((DrawAccessorImpl) drawAccessor).getDrawDate(ticketNumbers);
        } else {
            return null;
        }
    }

    @Override
    public String getId(AbstractFactory factory) {
        return factory.getId();
    }

    @Override
    public void setId(AbstractFactory factory, String newId) {
        // setId rejects a null or empty id. Until one is set, getId falls back to the class name,
        // a hyphen and the display name.
        factory.setId(newId);
    }

    @Override
    public void dispose(AnalyzerTableExtension ex) {
        ex.dispose();
    }

    @Override
    public void initialize(AnalyzerTableExtension ex, Counter counter) {
        // initialize binds the counter to the extension and runs its onInitialize hook, while
        // dispose only runs onDispose.
        ex.initialize(counter);
    }

    @Override
    public boolean isPackageFilteringSupported(NumberEvaluator eval) {
        return eval.isPackageFilteringSupported();
    }

    @Override
    public EvaluatorFactory getFactory(Evaluator eval) {
        return eval.getFactory();
    }

    @Override
    public int toIndex(IndexEvaluator evaluator, TicketNumbers ticketNumbers) {
        return evaluator.toIndex(ticketNumbers);
    }

    @Override
    public String getDefaultFilterSettingsId(IndexAnalyzerFactory factory) {
        return factory.getDefaultFilterSettingsId();
    }

    @Override
    public TicketConfig getDrawConfig(IndexAnalyzer analyzer) {
        // Uses the accessor's own draw config, or the current lottery's draw config when the
        // accessor was built without one.
        return analyzer.getDrawAccessor().getDrawConfig();
    }
}
