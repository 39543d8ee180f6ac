/*
 * Base for factories that create analyzers of type T for a ticket configuration. Loading this
 * class installs ApiAccessorImpl into ApiAccessor.DEFAULT, which the impl package relies on.
 */
package com.cyleno.stats.api;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.stats.impl.ApiAccessor;

import org.openide.util.HelpCtx;

public abstract class AnalyzerFactory<T extends Analyzer> extends AbstractFactory {

  static {
    ApiAccessor.DEFAULT = new ApiAccessorImpl();
  }

  protected AnalyzerFactory(String displayName,
                            String description,
                            HelpCtx hlpCtx) {
    super(displayName, description, hlpCtx);
  }

  public abstract T createAnalyzer(TicketConfig config);
  
  @Override
  public abstract boolean isSupported(TicketConfig config);
}
