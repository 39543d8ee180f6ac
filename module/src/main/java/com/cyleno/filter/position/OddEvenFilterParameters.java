/*
 * Holds, for each ticket position, whether the number there is expected to be odd, together with
 * the selection flags, AND/OR mode and pass-count limits from the base class. validate needs the
 * selection and parity arrays both sized to the lottery's ticket number count and at least one
 * position switched on. doGetFilter passes these settings to a PositionParityFilter, and format
 * builds localized text from them.
 */
package com.cyleno.filter.position;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.FilterParameters;
import com.cyleno.filter.TicketFilter;
import com.cyleno.util.UtilFactory;

public class OddEvenFilterParameters extends AbstractPositionFilterParameters {
   public OddEvenFilterParameters() {
      super();
   }

   /**
    * The parity array is taken over through UtilFactory.copyArray; the scalar fields are assigned
    * directly.
    */
   OddEvenFilterParameters(OddEvenFilterParameters filterParameters) {
      super(filterParameters);
      oddPositions = UtilFactory.copyArray(filterParameters.oddPositions);
      reversed2 = filterParameters.reversed2;
      minCount = filterParameters.minCount;
      maxCount = filterParameters.maxCount;
   }

   public boolean validate() {
      if (usePosition == null || usePosition.length != Lottery.get().getTicketNumberCount())
         return false;
      boolean useAtLeastOnePos = false;
      for (int i = 0; i < usePosition.length; i++) {
         if (usePosition[i])
            useAtLeastOnePos = true;
      }
      // Any true/false value is valid per position, so only the parity array's presence and length
      // are checked, not its contents.
      return useAtLeastOnePos && oddPositions != null &&
             oddPositions.length == Lottery.get().getTicketNumberCount();
   }

   protected TicketFilter doGetFilter() {
      return new PositionParityFilter(usePosition, andCondition, oddPositions,
                                      isCheckMinMaxToPass(), getMinToPass(), getMaxToPass());
   }

   public String format() {
      // Returns null while no parity array has been set.
      if (oddPositions == null)
         return null;
      StringBuffer sb = new StringBuffer();
      boolean firstAdded = false;
      for (int i = 0; i < usePosition.length; i++) {
         if (usePosition[i]) {
            if (firstAdded) {
               sb.append(' ');
               // Joiner keys differ from the number-range class: index 3 for AND, index 2 for OR.
               sb.append(andCondition ? Messages.getString(messageKeys[3]) : Messages.getString(messageKeys[2]));
               sb.append(' ');
            }
            firstAdded = true;
            // Pattern 4 gets the one-based position and the word from key 1 when that position is
            // marked odd, else from key 0; for example, index 2 marked odd is shown as position 3
            // with the odd word.
            sb.append(Messages.format(messageKeys[4], new Integer(i + 1),
                                      (oddPositions[i] ? Messages.getString(messageKeys[1]) : Messages.getString(messageKeys[0]))));
         }
      }
      sb.append(formatMinMaxToPass());
      return sb.toString();
   }

   public AbstractFilterPanel createCustomizerPanel() {
      return new OddEvenPositionFilter();
   }

   public FilterParameters copy() {
      return new OddEvenFilterParameters(this);
   }

   public boolean[] getOddPositions() {
      return UtilFactory.copyArray(oddPositions);
   }

   public void setOddPositions(boolean[] oddPositions) {
      // An equal array leaves the stored one untouched; otherwise a copy is stored.
      if (this.oddPositions != null && UtilFactory.equalArrays(this.oddPositions, oddPositions))
         return;
      this.oddPositions = UtilFactory.copyArray(oddPositions);
   }

   // Decodes an XOR-obfuscated string constant.
   private static String decode(String encoded) {
      char[] chars = encoded.toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
            case 0:
               key = 79;
               break;
            case 1:
               key = 86;
               break;
            case 2:
               key = 30;
               break;
            case 3:
               key = 99;
               break;
            default:
               key = 91;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
   }

   boolean[] oddPositions;
   private boolean reversed2;
   private int minCount;
   private int maxCount;

   /**
    * Read by format: 0 and 1 are the even and odd words, 2 and 3 the OR and AND joiners, 4 the
    * per-position pattern.
    */
   private static String[] messageKeys = new String[] {
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode("")
   };
}
