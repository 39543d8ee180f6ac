/*
 * Base for turning TicketNumbers into a Comparable value through evaluate, with prepare and finish
 * hooks that do nothing by default. It keeps its factory, display name and ticket configuration
 * from construction, none of them checked for null. Presentation hints are created lazily on first
 * request.
 */
package com.cyleno.stats.api;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.ui.api.PresentationHints;

import java.io.IOException;

import org.openide.util.Lookup;

public abstract class Evaluator {
  private final EvaluatorFactory factory;

  private final TicketConfig config;

  private final String displayName;

  private PresentationHints hints;

  protected Evaluator(EvaluatorFactory factory,
                      String displayName,
                      TicketConfig config) {
    this.factory = factory;
    this.config = config;
    this.displayName = displayName;
  }

  public void prepare(Lookup lkp) throws IOException {

  }

  public abstract Comparable evaluate(TicketNumbers ticketNumbers);

  public void finish() {

  }

  protected final TicketConfig getTicketConfig() {
    return config;
  }

  public final String getDisplayName() {
    return displayName;
  }

  public PresentationHints getPresentationHints() {
    // Hints are created once per instance while holding the display name's lock, so concurrent
    // first calls receive the same object.
    synchronized (displayName) {
      if (null == hints) {
        hints = PresentationHints.create();
      }

      return hints;
    }
  }

  @Override
  public String toString() {
    return getDisplayName();
  }

  /**
   * Package-private, and ApiAccessorImpl forwards it to the impl package.
   */
  final EvaluatorFactory getFactory() {
    return factory;
  }

    /**
     * Equality requires the exact same class and compares factory, ticket configuration and
     * display name, ignoring hints. hashCode combines the same three fields, so equal evaluators
     * hash alike.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Evaluator other = (Evaluator) obj;
        if (this.factory != other.factory && (this.factory == null || !this.factory.equals(other.factory))) {
            return false;
        }
        if (this.config != other.config && (this.config == null || !this.config.equals(other.config))) {
            return false;
        }
        if ((this.displayName == null) ? (other.displayName != null) : !this.displayName.equals(other.displayName)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        hash = 79 * hash + (this.factory != null ? this.factory.hashCode() : 0);
        hash = 79 * hash + (this.config != null ? this.config.hashCode() : 0);
        hash = 79 * hash + (this.displayName != null ? this.displayName.hashCode() : 0);
        return hash;
    }
}
