/*
 * Stores the numbers file name, a selection flag and optional min/max bounds for each match count,
 * and whether first or last digits are compared. The static validate and createFilters take every
 * value as a parameter, so the customizer can run them on unapplied edits while the instance
 * methods pass in the stored fields. initialize must set up the arrays before describe or the
 * instance validate are used.
 */
package com.cyleno.filters.basic.file;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.filtering.api.FilterCustomizer;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.ui.impl.Utilities;

import java.io.File;
import java.util.Arrays;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

class MatchDigitsSettings extends FilterSettings {
   private String matchFileName;
   private boolean[] matches;
   private int[] minMatch;
   private int[] maxMatch;
   private boolean firstDigit = false;
   public MatchDigitsSettings () {
     super(NbBundle.getMessage(MatchDigitsSettings.class, "LBL_MatchDigitsProvider"),
             new HelpCtx("com.cyleno.filters.basic.file.MatchDigitsProvider")); 
   }

   @Override
   protected void initialize (TicketConfig config) {
      // A ticket with n main numbers can match from 0 to n of them, so 6 numbers need indices 0 to
      // 6, which is 7 entries. All counts start selected, and -1 and Integer.MAX_VALUE mean no
      // lower and no upper bound.
      matches = new boolean[config.getMainNumberCount() + 1];
      Arrays.fill(matches, true);
      minMatch = new int[matches.length];
      maxMatch = new int[matches.length];
      Arrays.fill(minMatch, -1);
      Arrays.fill(maxMatch, Integer.MAX_VALUE);
      firstDigit = false;
   }
   

   @Override
   public String describe () {
      StringBuilder res = new StringBuilder();
      res.append(NbBundle.getMessage(MatchDigitsSettings.class, "Descr_MatchDigits"));
      res.append(" ");
      boolean commaNeeded = false;
      // Lists the selected counts from highest to lowest, adding a bounds part only when one is
      // set. If count 3 has min 2 and count 1 is unbounded, the text reads "3 (min 2), 1" in the
      // localized wording.
      for (int i = matches.length-1; i >= 0; --i) {
         if (matches [i]) {
            if (commaNeeded) {
               res.append(", ");
            }
            res.append(i);
            if (minMatch[i] >=0 || maxMatch[i] != Integer.MAX_VALUE) {
               res.append(" (");
               if (minMatch[i] >= 0) {
                  res.append(NbBundle.getMessage(MatchDigitsSettings.class, "LBL_min", minMatch[i]));
               }
               if (maxMatch[i] != Integer.MAX_VALUE) {
                  if (minMatch[i] >= 0) {
                     res.append(" ");
                  }
                  res.append(NbBundle.getMessage(MatchDigitsSettings.class, "LBL_max", maxMatch[i]));                  
               }
               res.append(")");
            }
            commaNeeded = true;
         }
      }
      // The file and digit-choice part is added only after a file has been chosen.
      if (null != matchFileName) {
         File matchFile = new File(matchFileName);
         res.append(" ");
         if (firstDigit) {
            res.append(NbBundle.getMessage(MatchDigitsSettings.class, "DescrFirstDigits"));
         } else {
            res.append(NbBundle.getMessage(MatchDigitsSettings.class, "DescrLastDigits"));
         }
         res.append(" ");
         res.append(NbBundle.getMessage(MatchDigitsSettings.class, "LBL_DigitsInFile", matchFile.getName(), matchFile.getAbsolutePath()));
      }
      return res.toString();
   }

   @Override
   public void validate (FilterValidationResult fvr) {
      validate(fvr, matchFileName, matches, minMatch, maxMatch);
   }

   /**
    * File problems and an empty selection stop at the first error. A null selection skips the
    * selection check, but the parameter check after it still catches that case.
    */
   static void validate (FilterValidationResult fvr, String matchFileName, boolean [] matches, int [] minMatch, int [] maxMatch) {
      if (null == matchFileName) {
         fvr.addError(NbBundle.getMessage(MatchDigitsSettings.class, "Err_NoFile"));
         return;
      }
      File matchFile = new File(matchFileName);
      if (!matchFile.exists()) {
         fvr.addError(NbBundle.getMessage(MatchDigitsSettings.class, "Err_FileNotExist"));
         return;
      }
      if (!matchFile.isFile() || !matchFile.canRead()) {
         fvr.addError(NbBundle.getMessage(MatchDigitsSettings.class, "Err_CannotAccess"));
         return;
      }
      if (null != matches) {
         boolean atLeastOneMatch = false;
         for (boolean b : matches) {
            if (b) {
               atLeastOneMatch = true;
               break;
            }
         }
         if (!atLeastOneMatch) {
            fvr.addError(NbBundle.getMessage(MatchDigitsSettings.class, "Err_NoMatch"));
            return;
         }
      }
      if (null == matches || null == minMatch || null == maxMatch || minMatch.length != maxMatch.length || minMatch.length != matches.length) {
         fvr.addError(NbBundle.getMessage(MatchDigitsSettings.class, "Err_InvalidParams"));
         return;
      }
      
      // Each offending index adds its own error. Unset bounds (-1 and Integer.MAX_VALUE) never
      // trigger it.
      for (int i = 0; i < minMatch.length; ++i) {
         if (minMatch [i] > maxMatch [i]) {
            fvr.addError(NbBundle.getMessage(MatchDigitsSettings.class, "Err_MinMatch>Max"));
         }
      }
   }

   @Override
   public FilterCustomizer createCustomizer () {
      return new MatchDigitsCustomizer(this);
   }

   @Override
   public TicketFilter[] createFilters (int filterCount) {
      return createFilters(filterCount, matchFileName, matches, minMatch, maxMatch, firstDigit);
   }
         
   static TicketFilter[] createFilters (int filterCount, String fileName, boolean[] matches, int[] minMatch, int[] maxMatch, boolean firstDigit) {
      // When this returns a non-null array, that array is used in place of digit filters.
      TicketFilter [] res = MatchTicketsSettings.checkFileExists(filterCount, fileName);
      if (null != res) {
         return res;
      }
      res = new TicketFilter[filterCount];
      // One NumbersProvider is shared by all filterCount filters. Each filter calls prepare and
      // finish on it.
      NumbersProvider provider = new NumbersProvider(fileName);
      for (int i = 0; i < res.length; ++i) {
         res [i] = new MatchDigitsFilter(provider, matches, minMatch, maxMatch, firstDigit);
      }
      return res;
   }

   
   void setMatchFile (String matchFileName) {
      this.matchFileName = matchFileName;
   }

   String getMatchFile () {
      return matchFileName;
   }
   
   int[] getMinMatch () {
      return Utilities.copyArray(minMatch);
   }
   int[] getMaxMatch () {
      return Utilities.copyArray(maxMatch);
   }
   boolean [] getSelectedMatches () {
      return Utilities.copyArray(matches);
   }
   
   void setMatch (boolean [] selMatches, int[] minMatch, int[] maxMatch) {
      // Checked only when assertions are enabled. Otherwise arrays of mismatched lengths are
      // stored and later reported by validate.
      assert minMatch.length == maxMatch.length && minMatch.length == selMatches.length;
      this.minMatch = Utilities.copyArray(minMatch);
      this.maxMatch = Utilities.copyArray(maxMatch);
      this.matches = Utilities.copyArray(selMatches);
   }
   
   void setFirstDigit (boolean firstDigit) {
      this.firstDigit = firstDigit;
   }
   
   boolean isFirstDigit () {
      return firstDigit;
   }
   
}
