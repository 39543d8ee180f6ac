package com.cyleno.stats.api;

import com.cyleno.core.api.TicketConfig;

import org.openide.util.HelpCtx;

/**
 * A factory for creating {@link IndexAnalyzer}.
 * @see AnalyzerFactory
 */
public abstract class IndexAnalyzerFactory extends AnalyzerFactory<IndexAnalyzer> {
  /**
   * Creates a new instance of IndexAnalyzerFactory
   */
  protected IndexAnalyzerFactory(String displayName, String description, HelpCtx hlpCtx) {
    super(displayName, description, hlpCtx);
  }

  /**
   * Returns a ready-to-use {@link IndexAnalyzer} for calculating values
   * only for a single property.
   * <p>
   * The returned {@link IndexAnalyzer} should not do any expensive computing in the
   * preparation, just create a {@link IndexAnalyzer} for a single property,
   * but not the {@link IndexAnalyzer}s for other properties. If it's necessary to do some expensive computing in preparation,
   * then don't override this method, but override {@link #createAnalyzer(TicketConfig)} instead.
   *
   * @param config Configuration for which to return an {@link IndexAnalyzer} for a single property.
   * @param propertyIndex Index of the property to operate upon.
   * @return an {@link IndexAnalyzer} for the given config and index.
   */
  public IndexAnalyzer createAnalyzer(TicketConfig config, int propertyIndex) {
    // By default propertyIndex is ignored. The full analyzer also covers the requested property,
    // only at the cost of computing the rest.
    return createAnalyzer(config);
  }

  /**
   * Returns the ID of the filter settings for the drawn numbers.
   * @return ID of the default filter settings for the drawn numbers.
   */
  protected String getDefaultFilterSettingsId() {
    // The concrete class name, so each subclass gets its own settings unless it overrides this.
    return getClass().getName();
  }

  public IndexAnalyzerFactory createSnapshot() {
    // No copy is made; the factory itself serves as its snapshot.
    return this;
  }
}
