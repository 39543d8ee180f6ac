/*
 * Adapts a custom analyzer and a draw filter into an analyzer input that works on draws. Draws
 * come from a draw accessor built on the filter. The analyzers are a single index analyzer made by
 * the custom analyzer's factory for the filter's draw configuration. The factory and the
 * description are taken once, at construction.
 */
package com.cyleno.stats.custom.ui;

import com.cyleno.core.api.TaskController;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.stats.api.Analyzer;
import com.cyleno.stats.api.DrawAccessor;
import com.cyleno.stats.api.IndexAnalyzer;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.stats.custom.CustomAnalyzer;
import com.cyleno.stats.impl.ApiAccessor;
import com.cyleno.stats.impl.analyzer.AnalyzerInput;

/**
 * Analyzer input connected to a filter.
 */
class FilterAnalyzerInput implements AnalyzerInput {

    private final IndexAnalyzerFactory analyzerFactory;
    private final DrawFilter drawFilter;
    private final String description;

    private FilterAnalyzerInput(CustomAnalyzer customAnalyzer, DrawFilter drawFilter) {
        // The factory is created once, but each createIndexAnalyzers call asks it for a new
        // analyzer.
        analyzerFactory = customAnalyzer.createIndexAnalyzerFactory();
        this.drawFilter = drawFilter;
        description = customAnalyzer.getDescription();
    }

    public static AnalyzerInput create(CustomAnalyzer customAnalyzer, DrawFilter drawFilter) {
        return new FilterAnalyzerInput(customAnalyzer, drawFilter);
    }
    
    @Override
    public boolean isDrawInput() {
        return true;
    }

    @Override
    public boolean isAnalyzeDraws() {
        return true;
    }

    @Override
    public boolean hasIndexAnalyzers() {
        return true;
    }

    @Override
    public DrawAccessor createDrawAccessor(TaskController controller) {
        // The controller argument is not used; the accessor depends only on the draw filter.
        return ApiAccessor.DEFAULT.createDrawAccessor(drawFilter);
    }

    @Override
    public Analyzer[] createAnalyzers() {
        // Returns the index analyzer array itself, since an IndexAnalyzer array is also an
        // Analyzer array.
        return createIndexAnalyzers();
    }

    @Override
    public IndexAnalyzer[] createIndexAnalyzers() {
        // The draw configuration is read from the filter on each call rather than cached at
        // construction.
        return new IndexAnalyzer[]{analyzerFactory.createAnalyzer(drawFilter.getDrawConfig())};
    }

    @Override
    public String describe() {
        return description;
    }
}
