package com.cyleno.stats.impl.analyzer;

import org.openide.util.Parameters;

/**
 * Factory producing {@link IntervalsReportConsumer} instances
 */
public abstract class IntervalsReportConsumerFactory {

  /** consumer name */
  private final String displayName;

  /**
   * Create factory
   * 
   * @param displayName
   */
  protected IntervalsReportConsumerFactory(String displayName) {
    // Rejects a null or empty name, since toString returns it as the text that represents this
    // factory.
    Parameters.notEmpty("displayName", displayName);
    this.displayName = displayName;
  }

  @Override
  public final String toString() {
    return displayName;
  }

  /**
   * Is the consumer supported for the report?
   * 
   * @param summary
   *          <tt>true</tt> for the summary report, <tt>false</tt> for the
   *          per-draw report
   * @param propCardinality
   *          number of property values
   * @param ticketCount
   *          number of tickets (draws)
   */
  public abstract boolean isSupported(boolean summary, int propCardinality, int ticketCount);

  /**
   * Create consumer of this type
   */
  public abstract IntervalsReportConsumer createConsumer();
}
