/*
 * Abstract base for one analysis bound to a single analyzer factory and ticket configuration, both
 * fixed at construction and required to be non-null. Subclasses supply prepare with a Lookup,
 * analyze per TicketNumbers, finish, dispose and createPresenters.
 */
package com.cyleno.stats.api;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;

import java.io.IOException;

import org.openide.util.Lookup;

public abstract class Analyzer {
  private final AnalyzerFactory factory;

  private final TicketConfig config;

  protected Analyzer(AnalyzerFactory factory, TicketConfig config) {
    org.openide.util.Parameters.notNull("factory", factory);
    org.openide.util.Parameters.notNull("config", config);
    this.config = config;
    this.factory = factory;
  }

  public abstract void prepare(Lookup lkp) throws IOException;

  public abstract void analyze(TicketNumbers ticketNumbers) throws IOException;

  public abstract void finish();

  public abstract void dispose();

  public abstract Presenter [] createPresenters() throws IOException;

  protected final TicketConfig getTicketConfig() {
    return config;
  }

  final AnalyzerFactory getFactory() {
    return factory;
  }

  /**
   * Finalization calls dispose, so dispose can run here even after an explicit call and must
   * tolerate being run again.
   */
  @Override
  protected void finalize() throws Throwable {
    dispose();
  }
}
