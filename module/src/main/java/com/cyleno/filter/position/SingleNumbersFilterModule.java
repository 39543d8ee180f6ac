/*
 * Supplies the single-numbers position filter to the framework of AbstractPositionFilterModule:
 * its identifier, a localized display name, a SingleNumbersFilterPanel for editing and a fresh
 * SingleNumbersFilterParameters object. Both static strings are built once, at class load, through
 * this class's own decode.
 */
package com.cyleno.filter.position;

import com.cyleno.Messages;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.FilterParameters;

public class SingleNumbersFilterModule extends AbstractPositionFilterModule {
   public String getId() {
      return filterId;
   }

   public AbstractFilterPanel createFilterPanel() {
      return new SingleNumbersFilterPanel();
   }

   public FilterParameters createParameters() {
      return new SingleNumbersFilterParameters();
   }

   public String getDisplayName() {
      return Messages.getString(displayNameKey);
   }

   // Decodes an XOR-obfuscated string constant.
   private static String decode(String encoded) {
      // Same per-character XOR over a five-value cycle as the other classes, but with its own
      // keys, so its strings cannot be shared with them.
      char[] chars = encoded.toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
            case 0:
               key = 26;
               break;
            case 1:
               key = 110;
               break;
            case 2:
               key = 49;
               break;
            case 3:
               key = 89;
               break;
            default:
               key = 42;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
   }

   /**
    * The key is fixed, but getDisplayName looks it up through Messages.getString on every call
    * rather than caching the text.
    */
   private static String displayNameKey = decode("");
   static final String filterId = decode("");
}
