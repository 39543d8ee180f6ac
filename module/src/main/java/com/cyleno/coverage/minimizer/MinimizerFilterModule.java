/*
 * Registers the minimizer as a filter module of type 3, with its id, a display name looked up
 * through Messages and an editing panel of its own. It cannot be combined with other filters, and
 * its nature rules out back-testing, file filtering and multithreading. It has no parameter object
 * of its own, so createParameters throws IllegalStateException.
 */
package com.cyleno.coverage.minimizer;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.filter.AbstractFilterModule;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.FilterNature;
import com.cyleno.filter.FilterParameters;

public class MinimizerFilterModule extends AbstractFilterModule {

  static final String filterId;
  
  public static int mode;
  
  private static String displayNameKey;
  
  static {
    // Sets displayNameKey and then filterId, each by passing its characters through the same
    // five-value XOR.
    String tmps;
    char[] tmpc;
    int i, max;
    tmps="";
    tmpc=tmps.toCharArray();
    for(i=0, max=tmpc.length; i<max; i++) {
      switch(i%5) {
        case 0: tmpc[i]^=60;break;
        case 1: tmpc[i]^=34;break;
        case 2: tmpc[i]^=79;break;
        case 3: tmpc[i]^=36;break;
        default:tmpc[i]^=115;
      }
    }
    displayNameKey=new String(tmpc).intern();
    tmps="";
    tmpc=tmps.toCharArray();
    for(i=0, max=tmpc.length; i<max; i++) {
      switch(i%5) {
        case 0: tmpc[i]^=60;break;
        case 1: tmpc[i]^=34;break;
        case 2: tmpc[i]^=79;break;
        case 3: tmpc[i]^=36;break;
        default:tmpc[i]^=115;
      }
    }
    filterId=new String(tmpc).intern();
  }
	
  public int getType() {
		return 3;
	}

  public String getId() {
		return filterId;
	}
	
  public boolean isCompoundable() {
		return false;
	}
	
  public AbstractFilterPanel createFilterPanel() {
		return new MinimizerFilterPanel();
	}
	
  public FilterParameters createParameters() {
		throw new IllegalStateException();
	}
	
  public String getDisplayName() {
		return Messages.getString(displayNameKey);
	}

  /**
   * Turns off the four capabilities it overrides, in line with isCompoundable on the module.
   */
  static class MinimizerNature extends AbstractFilterModule.DefaultNature {
    public boolean isBackTestingSupported() {
      return false;
    }
    
    public boolean isCompoundable() {
      return false;
    }
    
    public boolean canFilterFiles() {
      return false;
    }
    
    public boolean supportsMultiThreading() {
      return false;
    }
  }

  protected FilterNature createNature() {
    return new MinimizerNature();
  }
  
  // only offered for lotteries with more than three numbers per ticket
  public boolean isApplicable() {
    return super.isApplicable() && Lottery.get().getTicketNumberCount()>3;
  }
}
