/*
 * Filter module that supplies a BestTicketsFilterPanel and reports type 3. Through
 * RestrictedNature, it declares no support for preview, reversal, back-testing, compounding, file
 * filtering or multithreading. Its id and display-name key are produced by decode in the static
 * block.
 */
package com.cyleno.coverage.besttickets;

import com.cyleno.Messages;
import com.cyleno.filter.AbstractFilterModule;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.FilterNature;
import com.cyleno.filter.FilterParameters;
import com.cyleno.pkg.TicketPackage;

public class BestTicketsFilterModule extends AbstractFilterModule {
  
  static final String filterId;
  
  public static int overrideFlag;
  
  /**
   * Nature whose every capability query answers false.
   */
  static class RestrictedNature extends DefaultNature{
    public boolean isPreviewSupported(){ return false; }
    
    public boolean isReversible(){ return false; }
    
    public boolean isBackTestingSupported(){ return false; }
    
    public boolean isCompoundable(){ return false; }
    
    public boolean canFilterFiles(){ return false; }
    
    public boolean supportsMultiThreading(){ return false; }
  }
  
  public boolean isCompoundable(){ return false; }
  
  public AbstractFilterPanel createFilterPanel(){ return new BestTicketsFilterPanel(); }
  
  /**
   * Throws, so callers must never request parameters from this module.
   */
  public FilterParameters createParameters(){ throw new IllegalStateException(); }
  
  public String getId(){ return filterId; }
  
  private static String displayNameKey;
  
  /**
   * The dialog needs more than one ticket in the current package.
   */
  public boolean canOpenFilterDialog(){
    // The overrideFlag bypasses the ticket count; for example, a package of 1 ticket opens the
    // dialog only when the flag is nonzero and the base check passes.
    return super.canOpenFilterDialog() && (overrideFlag!=0 || TicketPackage.get().getTicketCount()>1);
  }
  
  public int getType(){ return 3; }
  
  protected FilterNature createNature(){ return new RestrictedNature(); }
  
  public String getDisplayName(){ return Messages.getString(displayNameKey); }
  
  static{
    displayNameKey=decode("");
    filterId=decode("");
  }
  
  /**
   * Same scheme as in the coverage dialog with a different key cycle: index 6 gives 6 % 5 = 1 and
   * uses 47.
   */
  private static String decode(String encoded){
    char[] chars=encoded.toCharArray();
    for(int i=0;i<chars.length;i++){
      int key;
      switch(i%5){
        case 0: key=41; break;
        case 1: key=47; break;
        case 2: key=19; break;
        case 3: key=59; break;
        default: key=7; break;
      }
      chars[i]=(char)(chars[i]^key);
    }
    return new String(chars).intern();
  }
}
