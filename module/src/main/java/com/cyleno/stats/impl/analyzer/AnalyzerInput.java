package com.cyleno.stats.impl.analyzer;

import com.cyleno.core.api.TaskController;
import com.cyleno.stats.api.Analyzer;
import com.cyleno.stats.api.DrawAccessor;
import com.cyleno.stats.api.IndexAnalyzer;

/**
 * The <code>AnalyzerInput</code> interface is the setup object configurable
 * from within the UI.
 */
public interface AnalyzerInput {

    /** @return true if this setup analyzes draws as input */
    public boolean isDrawInput();
    
    /** @return true if the draws are to be analyzed */
    public boolean isAnalyzeDraws();
    
    /** @return true if this setup contains index analyzers */
    public boolean hasIndexAnalyzers();
    
    /**
     * Creates the draw accessor based on this setup, respecting the given 
     * task-accessor.
     * 
     * @param accessor configuration of the accessor with pre-defined progress 
     *                 text and maximum
     * @return the draw accessor configured to this setup
     */
    public DrawAccessor createDrawAccessor(TaskController accessor);
    
    /**
     * Creates and returns the analyzers based on this setup.
     *
     * @return the analyzer components built from this setup
     */
    public Analyzer[] createAnalyzers();

    /**
     * Creates the index analyzers of this setup; the counterpart of hasIndexAnalyzers.
     */
    public IndexAnalyzer[] createIndexAnalyzers();
    
    /**
     * Returns a human-readable description of the package to be analyzed.
     * @return a nice package name
     */
    public String describe();
    
}
