/*
 * Registers the bonus-number filter with the filter framework, offering it only when the current
 * lottery reports itself as a Powerball lottery, and supplies the matching panel and parameter
 * objects.
 */
package com.cyleno.filter.powerball;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.filter.AbstractFilterModule;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.FilterParameters;

public class PowerballFilterModule extends AbstractFilterModule {
  static final String MODULE_ID = "".intern(); //$NON-NLS-1$
  
  public String getId() {
    return MODULE_ID;
  }

  public boolean isApplicable() {
    return Lottery.get().isPowerBallLottery();
  }

  public AbstractFilterPanel createFilterPanel() {
    return new PowerballFilterPanel();
  }

  public FilterParameters createParameters() {
    return new PowerballFilterParameters();
  }

  /**
   * The shown name is resolved through Messages from the key, not returned as the key itself.
   */
  public String getDisplayName() {
    return Messages.getString(DISPLAY_NAME);
  }
  
  private final static String DISPLAY_NAME = "".intern(); //$NON-NLS-1$
}
