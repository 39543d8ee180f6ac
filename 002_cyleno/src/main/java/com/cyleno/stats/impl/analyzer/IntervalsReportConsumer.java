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
   * @param neg
   *          <tt>true</tt> if negative numbers are supported,
   *          <tt>false</tt> if not
   * @param from
   *          Custom interval from
   * @param to
   *          Custom interval to
   * @param translator
   *          Index translator
   * @param reportName
   *          report name
   * @throws IOException
   */
  public abstract void open(boolean neg, String reportName, int from, int to, IndexTranslator translator) throws IOException;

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
