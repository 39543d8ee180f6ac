package com.cyleno.stats.impl.analyzer;

import com.cyleno.core.api.wn.Draw;
import com.cyleno.stats.api.IndexTranslator;

import java.io.IOException;

import javax.swing.JComponent;

/**
 * Abstract intervals report consumer or presenter
 */
public abstract class IntervalsReportConsumer {
  /** Valid property */
  public static final String PROP_VALID = "settings_valid";

  /**
   * Open consumer
   * 
   * @param summary
   *          <tt>true</tt> for the summary report,
   *          <tt>false</tt> for the per-draw report
   * @param propName
   *          property name
   * @param propCardinality
   *          number of property values
   * @param ticketCount
   *          number of tickets (draws)
   * @param translator
   *          Index translator
   * @throws IOException
   */
  public abstract void open(boolean summary, String propName, int propCardinality, int ticketCount, IndexTranslator translator) throws IOException;

  /**
   * After writing, clean resources
   * 
   * @throws IOException
   */
  public abstract void close() throws IOException;

  /**
   * Add draw details to the report
   * 
   * @param draw
   * @param counts
   */
  public abstract void addDraw(Draw draw, int[] counts);
  
  /**
   * Add summary info to the report
   * 
   * @param title
   * @param summary
   */
  public abstract void addSummary(String title, Integer[] summary);

  /**
   * Get customizing component to further tune consumer behaviors
   */
  public abstract JComponent getCustomizer();
}
