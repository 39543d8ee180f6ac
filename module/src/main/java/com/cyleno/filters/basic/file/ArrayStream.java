package com.cyleno.filters.basic.file;

import com.cyleno.core.api.TaskController;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Used to provide rows of integers e.g. from a file or from an array.
 */
abstract class ArrayStream {
   /**
    * The private constructor means only the nested classes can extend this; instances come from
    * the create factories.
    */
   private ArrayStream () {}
   /**
    * Reads a line from the source and turns it into an array of integers.
    * @return the array of integers or null if no more data is available.
    * @throws IOException
    */
   public abstract int[] read (TaskController controller) throws IOException;
   /**
    * Releases any resources connected to this stream.
    * @throws IOException
    */
   public abstract void close () throws IOException;
   
   public static ArrayStream create (int[][] cache) {
      return new CacheArrayStream(cache);
   }
   /**
    * Opens the file immediately, so a missing file fails here rather than on the first read.
    */
   public static ArrayStream create (File inputFile) throws IOException {
      return new FileArrayStream(inputFile);
   }

   private static class CacheArrayStream extends ArrayStream {
      private final int[][] data;
      private int index = 0;
      private CacheArrayStream (int[][] data) {
         this.data = data;
      }
      @Override
      public int[] read (TaskController controller) throws IOException {
         if (index < data.length) {
            // Returns the cached row itself, not a copy, so callers must not modify it.
            return data[index++];
         }
         return null;
      }
      @Override
      public void close () throws IOException {
         // nothing to do
      }
   }
   
   private static class FileArrayStream extends ArrayStream {
      private final BufferedReader reader;
      /**
       * Reused for every line and cleared before each parse.
       */
      private final ArrayList <Integer> lineNumbers = new ArrayList<Integer>(100);
      private FileArrayStream (File inputFile) throws FileNotFoundException {
         reader = new BufferedReader(new InputStreamReader(new FileInputStream(inputFile)));
      }
      public int[] read (TaskController controller) throws IOException {
         // A cancel request ends the loop and returns null, the same as end of data.
         while (!controller.isCancelRequested()) {
            String line = reader.readLine();
            if (null == line) {
               break;
            }
            // Checked before trimming, so only a '#' in the first column marks a comment; "  #1 2"
            // is still parsed.
            if (line.startsWith("#")) {
               // this is a comment
               continue;
            }
            line = line.trim();
            // A hyphen is a separator, so "-5" yields 5, and empty tokens fail to parse and are
            // dropped. For example, "1, 2-3;x" gives {1, 2, 3}.
            String [] split = line.split("/|\\s+|:|;|,|-");
            lineNumbers.clear();
            
            for (int i = 0; i < split.length; ++i) {
               try {
                  int num = Integer.parseInt(split[i]);
                  if (num >= 0) {
                     lineNumbers.add(num);
                  }
               } catch (NumberFormatException nfe) {
                  //ignored
               }
            }
            // Lines with no usable number are skipped, so an empty array is never returned and
            // null is the only end signal.
            if (!lineNumbers.isEmpty()) {
               int [] numbers = new int[lineNumbers.size()];
               for (int i = 0; i < numbers.length; ++i) {
                  numbers [i] = lineNumbers.get(i);
               }
               return numbers;
            }
         }
         // no more data available
         return null;
      }
      @Override
      public void close () throws IOException {
         reader.close();
      }
   }
}
