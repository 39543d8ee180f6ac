/*
 * Supplies the odd/even position filter to the framework of AbstractPositionFilterModule: its
 * identifier, a localized display name, an OddEvenPositionFilter panel for editing and a fresh
 * OddEvenFilterParameters object. The identifier and the display-name key are both built once, at
 * class load, through decode.
 */
package com.cyleno.filter.position;

import com.cyleno.Messages;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.FilterParameters;

public class OddEvenFilterModule extends AbstractPositionFilterModule {
   public String getId() {
      return filterId;
   }

   public AbstractFilterPanel createFilterPanel() {
      return new OddEvenPositionFilter();
   }

   public FilterParameters createParameters() {
      return new OddEvenFilterParameters();
   }

   public String getDisplayName() {
      return Messages.getString(displayNameKey);
   }

   // Decodes an XOR-obfuscated string constant.
   private static String decode(String encoded) {
      // The key cycle differs from the one in each other class here, so a string made for this
      // class decodes correctly only here.
      char[] chars = encoded.toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
            case 0:
               key = 90;
               break;
            case 1:
               key = 41;
               break;
            case 2:
               key = 50;
               break;
            case 3:
               key = 107;
               break;
            default:
               key = 71;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
   }

   private static String displayNameKey = decode("");
   /**
    * Package-visible, so other classes in this package can refer to the filter's identifier
    * directly.
    */
   static final String filterId = decode("");
}
