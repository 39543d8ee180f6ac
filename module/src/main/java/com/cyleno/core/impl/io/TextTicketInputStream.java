/*
 * Reads tickets line by line from a text reader into a TicketBuffer. Field separators come from a
 * module preference used as a regular expression, ";|,| |-" by default. read keeps pulling lines
 * until one parses, then sorts it and passes validation, and returns false at end of input.
 * Comment lines and bad lines are skipped silently. A "*" field masks a main number.
 */
package com.cyleno.core.impl.io;

import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.TicketSorter;
import com.cyleno.core.api.TicketValidator;
import com.cyleno.core.api.io.TicketInputStream;

import java.io.BufferedReader;
import java.io.IOException;

import org.openide.util.NbPreferences;
import org.openide.util.Parameters;

/**
 * Reads tickets from simple text file. Invalid lines are skipped.
 *
 */
class TextTicketInputStream implements TicketInputStream {
   
   private final BufferedReader input;
   private final TicketSorter sorter;
   private final TicketValidator validator;
   private final String splitRegexp;
   
   public TextTicketInputStream(BufferedReader input, TicketSorter sorter, TicketValidator validator) {
      Parameters.notNull("input", input);
      Parameters.notNull("sorter", sorter);
      Parameters.notNull("validator", validator);
      this.input = input;
      this.sorter = sorter;
      this.validator = validator;
      // parse fields delimiter
      String regexp = NbPreferences.forModule(TicketInputStream.class).get("textFileInputFieldSeparators", ";|,| |-");
      while (regexp.startsWith("|")) regexp = regexp.substring(1);
      while (regexp.endsWith("|")) regexp = regexp.substring(0, regexp.length() - 1);
      // Stripping outer "|" removes empty alternatives that would match between every character.
      // For example, "|;|" becomes ";".
      if (regexp.isEmpty()) regexp = ";|,| |-"; // fall back to default if user's regexp is empty
      splitRegexp = regexp;
   }

   /**
    * Rejected lines may already have written into tb, so only a true result means its contents are
    * a complete ticket.
    */
   public boolean read(TicketBuffer tb) throws IOException {
      while (true) {
         String line = input.readLine();
         if (null == line) return false;
         if (parseLine(line, tb)) {
            break; // good line
         }
         // try next line
      }
      return true;
   }

   public void close() throws IOException {
      input.close();
   }

   public long skip(long ticketCount) throws IOException {
      // Always returns 0 and skips nothing.
      return 0; // not supported
   }

   private boolean parseLine(String line, TicketBuffer buffer) {
      if (line.startsWith("#")) return false;
      String[] split = line.split(splitRegexp);
      int mainCount = buffer.getMainNumberCount();
      int bonusCount = buffer.getBonusNumberCount();
      // Empty fields from adjacent separators are counted here, so this is only a lower bound. For
      // example, "1,,2" splits into three fields.
      if (split.length < mainCount + bonusCount) return false;
      int fieldIndex = 0, counter = 0;
      // Fields that fail to parse are skipped without using up a slot, and the loop ends once
      // mainCount slots are filled or the fields run out.
      for (int i = 0; i < mainCount && fieldIndex < split.length; fieldIndex++) {
         int num = parseNumber(split[fieldIndex]);
         if (num < 0) {
            if (num == Integer.MIN_VALUE) {
               buffer.maskAt(i++);
               counter++;
            }
            continue;
         }
         buffer.getMainNumbers()[i++] = num;
         counter++;
      }
      if (counter != mainCount) return false;
      counter = 0;
      // Bonus numbers continue from the first field after the main numbers, and any trailing
      // fields are ignored.
      for (int i = 0; i < bonusCount && fieldIndex < split.length; fieldIndex++) {
         int num = parseNumber(split[fieldIndex]);
         // The masked value is negative, so "*" is skipped among bonus numbers.
         if (num < 0) continue;
         buffer.getBonusNumbers()[i++] = num;
         counter++;
      }
      if (counter != bonusCount) return false;
      // Sorting comes before validation, so the validator sees the numbers in sorted order.
      sorter.sort(buffer);
      return validator.isValid(buffer);
   }
   
   /**
    * Returns Integer.MIN_VALUE for "*", -1 for non-numeric text, and otherwise the parsed value. A
    * parsed negative value is skipped by parseLine like bad text.
    */
   private int parseNumber(String text) {
      if (null != text) {
         text = text.trim();
         // Double quotes are removed, so a field of "7" in quotes parses as 7.
         text = text.replaceAll("\"", "");
      }
      if ("*".equals(text)) // masked number
         return Integer.MIN_VALUE;
      int num = -1;
      try {
         num = Integer.parseInt(text);
      } catch (NumberFormatException e) {}
      return num;
   }
   
}
