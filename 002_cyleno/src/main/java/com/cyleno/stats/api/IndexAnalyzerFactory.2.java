package com.cyleno.stats.api;

import com.cyleno.core.api.TicketConfig;

import org.openide.util.HelpCtx;

/**
 * Base for factories of index analyzers, with an optional single-property creation path.
 */
public abstract class IndexAnalyzerFactory extends AnalyzerFactory<IndexAnalyzer> {

    protected IndexAnalyzerFactory(String displayName, String description, HelpCtx hlpCtx) {
        super(displayName, description, hlpCtx);
    }

    /**
     * Create an analyzer instance.
     * <p>
     * The default implementation ignores the property index.
     * @param config The configuration for the analyzer (game).
     * @param propertyIndex The property index to analyze.
     * @return Analyzer instance.
     * @see IndexAnalyzer#convertPropertyIndex(int, com.cyleno.core.api.TicketConfig)
     */
    public IndexAnalyzer createAnalyzer(TicketConfig config, int propertyIndex) {
        // The property index is ignored here, so the analyzer counts all properties unless a
        // subclass overrides this.
        return createAnalyzer(config);
    }

    protected String getDefaultFilterSettingsId() {
        // Keyed on the concrete class, so all instances of one factory class share default filter
        // settings.
        return getClass().getName();
    }

    /**
     * Create the factory to be used when this factory is part of the profile and the
     * profile is being persisted.
     * <p>
     * The returned value should not keep any reference to the profile that created it.
     * The default implementation returns this instance.
     *
     * @return Factory snapshot, not <tt>null</tt>.
     */
    public IndexAnalyzerFactory createSnapshot() {
        // Returning this is only valid while the factory holds no reference to the profile.
        return this;
    }

}
