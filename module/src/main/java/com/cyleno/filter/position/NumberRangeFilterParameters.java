/*
 * Holds a lower and an upper number bound for each ticket position, alongside the
 * position-selection flags, AND/OR mode and pass-count limits from the base class. validate checks
 * the bounds against the current lottery's number range, doGetFilter hands every setting to a
 * PositionRangeFilter, and format builds a readable description from localized messages. The bound
 * arrays go through UtilFactory.copyArray on get, set and copy, so no array is shared with a
 * caller.
 */
package com.cyleno.filter.position;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.FilterParameters;
import com.cyleno.filter.TicketFilter;
import com.cyleno.util.UtilFactory;

public class NumberRangeFilterParameters extends AbstractPositionFilterParameters {
   public NumberRangeFilterParameters() {
      super();
   }

   /**
    * Used by copy(): the base state is taken over by super, then both bound arrays are taken over
    * through UtilFactory.copyArray.
    */
   NumberRangeFilterParameters(NumberRangeFilterParameters filterParameters) {
      super(filterParameters);
      minNumbers = UtilFactory.copyArray(filterParameters.minNumbers);
      maxNumbers = UtilFactory.copyArray(filterParameters.maxNumbers);
   }

   public boolean validate() {
      // The selection array must exist and hold exactly one flag per ticket number; later steps
      // index minNumbers and maxNumbers with the same range.
      if (usePosition == null || usePosition.length != Lottery.get().getTicketNumberCount())
         return false;
      boolean useAtLeastOnePos = false;
      for (int i = 0; i < usePosition.length; i++) {
         if (usePosition[i]) {
            useAtLeastOnePos = true;
         }
         // Bounds are checked at every index, not only at selected positions. With a lottery range
         // of 1 to 49, a pair of 10..5 or 0..20 at a switched-off position still rejects the whole
         // set.
         if (minNumbers[i] < Lottery.get().getMinNumber() ||
             maxNumbers[i] > Lottery.get().getMaxNumber() ||
             maxNumbers[i] < minNumbers[i])
            return false;
      }
      // Reached only when every range passed, so the result turns on whether at least one position
      // is selected.
      return useAtLeastOnePos;
   }

   protected TicketFilter doGetFilter() {
      return new PositionRangeFilter(usePosition, andCondition, minNumbers, maxNumbers,
                                     isCheckMinMaxToPass(), getMinToPass(), getMaxToPass());
   }

   public String format() {
      // Any unset array yields null rather than a partial description.
      if (minNumbers == null || maxNumbers == null || usePosition == null)
         return null;
      StringBuffer sb = new StringBuffer();
      boolean firstAdded = false;
      for (int i = 0; i < usePosition.length; i++) {
         if (usePosition[i]) {
            // A joiner goes before each selected position except the first: messageKeys[1] in AND
            // mode, messageKeys[0] in OR mode. With positions 1 and 3 selected this gives clause,
            // joiner, clause.
            if (firstAdded) {
               sb.append(' ');
               sb.append(andCondition ? Messages.getString(messageKeys[1]) : Messages.getString(messageKeys[0]));
               sb.append(' ');
            }
            firstAdded = true;
            // The position is shown one-based; the message pattern takes the position, its minimum
            // and its maximum.
            sb.append(Messages.format(messageKeys[2], new Integer(i + 1),
                                      new Integer(minNumbers[i]),
                                      new Integer(maxNumbers[i])));
         }
      }
      // The base class's pass-count text is appended after all clauses, even when no position
      // produced one.
      sb.append(formatMinMaxToPass());
      return sb.toString();
   }

   public AbstractFilterPanel createCustomizerPanel() {
      return new NumberRangePositionFilter();
   }

   public FilterParameters copy() {
      return new NumberRangeFilterParameters(this);
   }

   public int[] getMinNumbers() {
      return UtilFactory.copyArray(minNumbers);
   }

   public void setMinNumbers(int[] minNumbers) {
      // An equal array leaves the stored one in place; anything else is stored as a copy, so later
      // changes to the caller's array do not reach this object.
      if (this.minNumbers != null && UtilFactory.equalArrays(this.minNumbers, minNumbers))
         return;
      this.minNumbers = UtilFactory.copyArray(minNumbers);
   }

   public int[] getMaxNumbers() {
      return UtilFactory.copyArray(maxNumbers);
   }

   public void setMaxNumbers(int[] maxNumbers) {
      if (this.maxNumbers != null && UtilFactory.equalArrays(this.maxNumbers, maxNumbers))
         return;
      this.maxNumbers = UtilFactory.copyArray(maxNumbers);
   }

   // Decodes an XOR-obfuscated string constant.
   private static String decode(String encoded) {
      // Each character is XORed with a key picked from a five-value cycle by its index modulo 5;
      // running the result through again restores the input. The result is interned, so equal
      // strings share one instance.
      char[] chars = encoded.toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
            case 0:
               key = 123;
               break;
            case 1:
               key = 112;
               break;
            case 2:
               key = 74;
               break;
            case 3:
               key = 49;
               break;
            default:
               key = 106;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
   }

   int[] minNumbers;
   int[] maxNumbers;

   /**
    * Read by format: entries 0 and 1 join clauses in OR and AND mode, entry 2 is the per-position
    * clause pattern.
    */
   private static String[] messageKeys = new String[] {
      decode(""),
      decode(""),
      decode("")
   };
}
