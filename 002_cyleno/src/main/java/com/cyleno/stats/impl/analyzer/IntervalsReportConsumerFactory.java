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
   * Is the consumer supported for the intervals?
   * 
   * @param neg
   *          <tt>true</tt> if negative numbers are supported, <tt>false</tt>
   *          if not
   * @param from
   *          Custom interval from
   * @param to
   *          Custom interval to
   */
  public abstract boolean isSupported(boolean neg, int from, int to);

  /**
   * Create consumer of this type
   */
  public abstract IntervalsReportConsumer createConsumer();
}
