/*
 * Static helpers used across the program: number, size and percentage formatting, combination
 * counts done in BigInteger, colour shifts, string escaping and accent stripping, array copying
 * and comparison, file copying and deletion, Swing sizing, CSV export and a lookup of earlier
 * draws. A static initializer first fills a table of strings by XOR decoding. Many methods take
 * their patterns, suffixes and keys from that table by index, and the two formatters are built
 * from entries 59 and 60 only after the table exists. A second initializer fixes the weekday sort
 * order from the default calendar.
 */
package com.cyleno.util;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.exception.ApplicationException;
import com.cyleno.file.FileManager;
import ver4.com.cyleno.file.FileType;
import com.cyleno.ui.MainWindow;
import com.cyleno.ui.ProgressDlg;
import com.cyleno.ui.util.MessageBox;
import com.cyleno.wn.WnTicket;
import ver4.com.cyleno.wn.calendar.WnDate;

import java.awt.Color;
import java.awt.Dimension;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URI;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;

@SuppressWarnings("rawtypes")
public class UtilFactory {

  /**
   * Shared by every Percentage: each constructor resets its fraction digits before formatting, so
   * the digit count of the latest construction stays set on it.
   */
  protected static NumberFormat percentageFormatter;
  protected static NumberFormat decimalFormatter;

  /**
   * Filled once by the static initializer and only read afterwards; each method picks its entry by
   * a fixed index.
   */
  private static String[] encodedStrings;

  public static final Color redHighlight = new Color(255, 192, 192);

  private UtilFactory() {}

  static {
    final String[] ecst = new String[61];
    ecst[0] = decode("");
    ecst[1] = decode("");
    ecst[2] = decode("");
    ecst[3] = decode("");
    ecst[4] = decode("");
    ecst[5] = decode("");
    ecst[6] = decode("");
    ecst[7] = decode("");
    ecst[8] = decode("");
    ecst[9] = decode("");
    ecst[10] = decode("");
    ecst[11] = decode("");
    ecst[12] = decode("");
    ecst[13] = decode("");
    ecst[14] = decode("");
    ecst[15] = decode("");
    ecst[16] = decode("");
    ecst[17] = decode("");
    ecst[18] = decode("");
    ecst[19] = decode("");
    ecst[20] = decode("");
    ecst[21] = decode("");
    ecst[22] = decode("");
    ecst[23] = decode("");
    ecst[24] = decode("");
    ecst[25] = decode("");
    ecst[26] = decode("");
    ecst[27] = decode("");
    ecst[28] = decode("");
    ecst[29] = decode("");
    ecst[30] = decode("");
    ecst[31] = decode("");
    ecst[32] = decode("");
    ecst[33] = decode("");
    ecst[34] = decode("");
    ecst[35] = decode("");
    ecst[36] = decode("");
    ecst[37] = decode("");
    ecst[38] = decode("");
    ecst[39] = decode("");
    ecst[40] = decode("");
    ecst[41] = decode("");
    ecst[42] = decode("");
    ecst[43] = decode("");
    ecst[44] = decode("");
    ecst[45] = decode("");
    ecst[46] = decode("");
    ecst[47] = decode("");
    ecst[48] = decode("");
    ecst[49] = decode("");
    ecst[50] = decode("");
    ecst[51] = decode("");
    ecst[52] = decode("");
    ecst[53] = decode("");
    ecst[54] = decode("");
    ecst[55] = decode("");
    ecst[56] = decode("");
    ecst[57] = decode("");
    ecst[58] = decode("");
    ecst[59] = decode("");
    ecst[60] = decode("");
    encodedStrings = ecst;
    // Must follow the assignment above, because both formatters read their patterns from the
    // table.
    percentageFormatter = new DecimalFormat(encodedStrings[59]);
    decimalFormatter = new DecimalFormat(encodedStrings[60]);
  }

  private static String decode(String encoded) {
    // Uses one fixed set of five keys; Percentage decodes its own text through the five-key form
    // with a different set.
    return decode(encoded, 37, 28, 58, 26, 46);
  }

  /** XORs each character with one of five key values, chosen by position. */
  private static String decode(String encoded, int k0, int k1, int k2,
      int k3, int k4) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      // The key repeats every five characters: index 7 gives 7 % 5 = 2 and uses k2. XOR is its own
      // inverse, so applying the same keys twice returns the input.
      switch (i % 5) {
        case 0:
          key = k0;
          break;
        case 1:
          key = k1;
          break;
        case 2:
          key = k2;
          break;
        case 3:
          key = k3;
          break;
        default:
          key = k4;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    // Interned so that equal results share one String instance.
    return new String(chars).intern();
  }

  /**
   * Accepts any character Character.isDigit accepts, non-ASCII digits included; an empty string
   * passes because the loop never runs.
   */
  public static boolean isDigits(String num) {
    if (num == null)
      return false;
    int l = num.length();
    for (int i = 0; i < l; i++) {
      if (!Character.isDigit(num.charAt(i)))
        return false;
    }
    return true;
  }

  /**
   * A null or unparsable text yields def, e.g. "12a" or " 12", since parseInt rejects letters and
   * spaces.
   */
  public static int toInteger(String num, int def) {
    if (num == null)
      return def;
    try {
      return Integer.parseInt(num);
    }
    catch (NumberFormatException e) {
      return def;
    }
  }

  public static long toLong(String num, long def) {
    if (num == null)
      return def;
    try {
      return Long.parseLong(num);
    }
    catch (NumberFormatException e) {
      return def;
    }
  }

  /**
   * Thresholds are strict and division is integral: exactly 1024 stays in the smallest unit, and
   * 1536 gives 1 plus table entry 42.
   */
  public static String bytes2String(long bytes) {
    if (bytes > 1024L * 1024 * 1024)
      return bytes / (1024L * 1024 * 1024) + encodedStrings[41];
    if (bytes > 1024L * 1024)
      return bytes / (1024L * 1024) + encodedStrings[43];
    if (bytes > 1024L)
      return bytes / 1024L + encodedStrings[42];
    return bytes + encodedStrings[40];
  }

  /**
   * Truncates to midnight in the default time zone and returns null for null.
   */
  public static Date asDayOnly(Date date) {
    if (date == null)
      return null;
    Calendar cal = Calendar.getInstance();
    cal.setTime(date);
    cal.set(Calendar.MILLISECOND, 0);
    cal.set(Calendar.SECOND, 0);
    cal.set(Calendar.MINUTE, 0);
    cal.set(Calendar.HOUR_OF_DAY, 0);
    return cal.getTime();
  }

  /**
   * Picks a table pattern by magnitude and scales the value to it: 2048 falls in the second band
   * and is formatted as 2.0 with entry 56.
   */
  public static String MBs2String(double value) {
    DecimalFormat fmt = new DecimalFormat();
    if (value < 1024.0)
      fmt.applyPattern(encodedStrings[57]);
    else if (value < 1024.0 * 1024) {
      fmt.applyPattern(encodedStrings[56]);
      value /= 1024.0;
    }
    else if (value < 1024.0 * 1024 * 1024) {
      fmt.applyPattern(encodedStrings[58]);
      value /= 1024.0 * 1024;
    }
    else if (value < 1024.0 * 1024 * 1024 * 1024) {
      fmt.applyPattern(encodedStrings[55]);
      value /= 1024.0 * 1024 * 1024;
    }
    else {
      fmt.applyPattern(encodedStrings[54]);
      value /= 1024.0 * 1024 * 1024 * 1024;
    }
    return fmt.format(value);
  }

  /**
   * Computes k!, then nk_fact as k! times every number from n-k down to k+1, then n_fact as
   * nk_fact times n down to n-k+1. Dividing by nk_fact times k! cancels nk_fact, leaving
   * n!/((n-k)!k!). Example C(6,2): k!=2, nk_fact=2*4*3=24, n_fact=24*6*5=720, 720/48=15. C(5,3):
   * nk_fact stays 6, n_fact=6*5*4*3=360, 360/36=10. longValue keeps only the low 64 bits of a
   * larger result.
   */
  public static long calculateCombinations(int numberTotal, int slice) {
    BigInteger k_fact = factorial(slice);
    BigInteger nk_fact = factorial(numberTotal - slice, slice, k_fact);
    BigInteger n_fact = factorial(numberTotal, numberTotal - slice, nk_fact);
    n_fact = n_fact.divide(nk_fact.multiply(k_fact));
    return n_fact.longValue();
  }

  /**
   * Multiplies the main-number count by the count of bonus picks from range, e.g. C(6,2)=15 times
   * C(10,1)=10 gives 150.
   */
  public static long calculatePowerballCombinations(int from,
      int numberCount, int range) {
    long count = calculateCombinations(from, numberCount);
    count *= calculateCombinations(range, Lottery.get()
        .getBonusNumberCount());
    return count;
  }

  /**
   * Returns 1 for any x below 2; 4 gives 4*3*2=24.
   */
  public static BigInteger factorial(long x) {
    BigInteger fact = BigInteger.valueOf(1);
    while (x >= 2)
      fact = fact.multiply(BigInteger.valueOf(x--));
    return fact;
  }

  /** Multiplies fact by every number from x down to (but excluding) end. */
  public static BigInteger factorial(long x, long end,
      BigInteger fact) {
    // Example: factorial(4, 2, 2) multiplies 2 by 4 and 3, giving 24; when x is not above end,
    // fact comes back unchanged.
    while (x > end)
      fact = fact.multiply(BigInteger.valueOf(x--));
    return fact;
  }

  /**
   * Sizes the viewport to the component's preferred size, widened by the integer UIManager value
   * under table entry 2 when addWidth is set; the minimum size is set to the same value.
   */
  public static void setScrollPreferredSize(JScrollPane pane,
      JComponent comp, boolean addWidth) {
    Dimension size = comp.getPreferredSize();
    if (addWidth) {
      Integer width = (Integer) UIManager
          .get(encodedStrings[2]);
      size.width += width.intValue();
    }
    pane.getViewport().setPreferredSize(size);
    pane.getViewport().setMinimumSize(size);
  }

  public static void setScrollPreferredSize(JScrollPane pane,
      JTable table, boolean addWidth, int maxRows) {
    Dimension size = table.getPreferredSize();
    int rowCount = table.getRowCount();
    // Caps the height at maxRows rows, e.g. 10 rows of height 16 with margin 1 give 170; shorter
    // tables keep their own height.
    if (rowCount > maxRows)
      size.height = maxRows
          * (table.getRowHeight() + table.getRowMargin());
    if (addWidth) {
      Integer width = (Integer) UIManager
          .get(encodedStrings[2]);
      size.width += width.intValue();
    }
    pane.getViewport().setPreferredSize(size);
    pane.getViewport().setMinimumSize(size);
  }

  /**
   * Two fraction digits by default; the returned value sorts by number but prints the formatted
   * text.
   */
  public static Comparable percentageFormat(double x) {
    return new Percentage(2, x);
  }

  public static Comparable percentageFormat(int digs, double x) {
    return new Percentage(digs, x);
  }

  /**
   * One shared instance whose text comes from Percentage's own decoded string and which sorts as
   * 0.
   */
  public static Comparable getNANPercentage() {
    return Percentage.NAN;
  }

  public static String decimalFormat(double x) {
    return decimalFormatter.format(x);
  }

  public static String getCSVSeparator() {
    // Reads the separator from the current lottery's user properties under table entry 48.
    ReadWriteProperties p = UserProperties.get();
    String separator = p.get(encodedStrings[48], "");
    if (separator.length() == 0)
      separator = "";
    return separator;
  }

  public static Color makeDarker(Color c) {
    return makeDarker(c, 32);
  }

  /**
   * Lowers each channel by step and clamps at 0: (40,100,200) with step 32 gives (8,68,168).
   */
  public static Color makeDarker(Color c, int step) {
    int r = Math.max(c.getRed() - step, 0);
    int g = Math.max(c.getGreen() - step, 0);
    int b = Math.max(c.getBlue() - step, 0);
    return new Color(r, g, b);
  }

  /**
   * Raises each channel by 64, clamps at 255, then pushes it away from the matching channel of
   * toReject: red 100 becomes 164, which lies within 10 of 170, so it moves to 150.
   */
  public static Color makeLighter(Color from, Color toReject) {
    int r = Math.min(from.getRed() + 64, 255);
    r = adjustChannel(r, toReject.getRed());
    int g = Math.min(from.getGreen() + 64, 255);
    g = adjustChannel(g, toReject.getGreen());
    int b = Math.min(from.getBlue() + 64, 255);
    b = adjustChannel(b, toReject.getBlue());
    return new Color(r, g, b);
  }

  /** Moves x away from reject when both are too close to tell apart. */
  private static int adjustChannel(int x, int reject) {
    // Within 10 inclusive counts as too close; x moves 20 away from reject toward the side with
    // more room, 20 above below 128 and 20 below otherwise, clamped to 0..255.
    if (Math.abs(x - reject) <= 10) {
      if (reject < 128)
        x = Math.min(reject + 20, 255);
      else
        x = Math.max(reject - 20, 0);
    }
    return x;
  }

  public static String toUnicodeSafeString(String txt) {
    int len = txt.length();
    StringBuffer sb = new StringBuffer(len * 2);
    for (int i = 0; i < len; i++) {
      char c = txt.charAt(i);
      switch (c) {
        case '\\':
          sb.append('\\');
          sb.append('\\');
          break;
        case '\t':
          sb.append('\\');
          sb.append('t');
          break;
        case '\n':
          sb.append('\\');
          sb.append('n');
          break;
        case '\f':
          sb.append('\\');
          sb.append('f');
          break;
        case '\r':
          sb.append('\\');
          sb.append('r');
          break;
        default:
          if (c >= 32 && c <= 126) {
            sb.append(c);
            break;
          }
          sb.append('\\');
          sb.append('u');
          sb.append(toHex(c >> 12 & 0xf));
          sb.append(toHex(c >> 8 & 0xf));
          sb.append(toHex(c >> 4 & 0xf));
          sb.append(toHex(c & 0xf));
          break;
      }
    }
    return sb.toString();
  }

  private static final char[] HEX_DIGITS = new char[] { '0', '1',
      '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C',
      'D', 'E', 'F'};

  /**
   * Masks to the low four bits, so any int maps into the table: 0x1B gives 'B'.
   */
  public static char toHex(int nibble) {
    return HEX_DIGITS[nibble & 0xF];
  }

  /**
   * Pairs the raw value used for sorting with the text formatted once at construction, so later
   * changes to the shared formatter leave existing texts unchanged.
   */
  private static class Percentage implements Comparable {
    private Double value;

    private String text;
    private static String encodedText = decode("", 46, 46, 44, 34, 120);

    /**
     * Declared after encodedText because static fields initialise in order; placed earlier, NAN
     * would copy a null text.
     */
    protected static final Percentage NAN = new Percentage();

    public Percentage(int digs, double x) {
      value = new Double(x);
      percentageFormatter.setMaximumFractionDigits(digs);
      percentageFormatter.setMinimumFractionDigits(digs);
      text = percentageFormatter.format(x);
    }

    private Percentage() {
      text = encodedText;
      value = new Double(0);
    }

    public String toString() {
      return text;
    }

    /**
     * Compares by value only; an argument that is not a Percentage raises ClassCastException.
     */
    public int compareTo(Object o) {
      Percentage p = (Percentage) o;
      return value.compareTo(p.value);
    }
  }

  /**
   * Indexed by Calendar's day constants 1..7; slot 0 is unused.
   */
  private static int[] dayOrder = new int[8];

  static {
    dayOrder[Calendar.SUNDAY] = 1;
    dayOrder[Calendar.MONDAY] = 2;
    dayOrder[Calendar.TUESDAY] = 3;
    dayOrder[Calendar.WEDNESDAY] = 4;
    dayOrder[Calendar.THURSDAY] = 5;
    dayOrder[Calendar.FRIDAY] = 6;
    dayOrder[Calendar.SATURDAY] = 7;
    // Read once at class load from the default locale, so a later locale change does not reorder
    // days.
    int first = Calendar.getInstance().getFirstDayOfWeek();
    // Sunday sorts last when the week does not start with it
    if (first != Calendar.SUNDAY)
      dayOrder[Calendar.SUNDAY] = 8;
  }

  /**
   * The sign gives the order: in a Monday-first locale, Sunday against Monday gives 8 - 2 = 6, so
   * Sunday sorts after Monday.
   */
  public static int compareDaysOfWeek(int d1, int d2) {
    return dayOrder[d1] - dayOrder[d2];
  }

  /**
   * Loads a properties resource named from baseName plus table entry 1, relative to context, and
   * returns the value under entry 0. It returns null when the resource or key is missing, and the
   * empty-string literal when anything is thrown.
   */
  public static String getBuildNumber(String baseName,
      Class context) {
    try {
      String result = null;
      String fileName = "" + baseName + encodedStrings[1];
      InputStream is = context.getResourceAsStream(fileName);
      if (is != null) {
        Properties p = new Properties();
        try {
          p.load(is);
          is.close();
        }
        catch (IOException e) {
          // ignore
        }
        result = p.getProperty(encodedStrings[0]);
      }
      return result;
    }
    catch (Throwable t) {
      return "";
    }
  }

  /**
   * For M, then y, then d, each step working on the result of the one before: when the table token
   * for that field is absent, the first occurrence of the letter is doubled, so the first M in
   * d.M.yy gives d.MM.yy.
   */
  public static String fixDateFormatPattern(String input) {
    int i, j;
    i = input.indexOf(encodedStrings[39]);
    if (i < 0) {
      j = input.indexOf('M');
      if (j >= 0)
        input = input.substring(0, j) + 'M' + input.substring(j);
    }
    i = input.indexOf(encodedStrings[37]);
    if (i < 0) {
      j = input.indexOf('y');
      if (j >= 0)
        input = input.substring(0, j) + 'y' + input.substring(j);
    }
    i = input.indexOf(encodedStrings[38]);
    if (i < 0) {
      j = input.indexOf('d');
      if (j >= 0)
        input = input.substring(0, j) + 'd' + input.substring(j);
    }
    return input;
  }

  /**
   * Equal locations give an empty path. URI.relativize returns the file's URI unchanged when
   * relRoot is not its prefix, so the result then holds the full path.
   */
  public static File makeRelative(File file, File relRoot) {
    URI base = file.toURI();
    URI relBase = relRoot.toURI();
    if (base.equals(relBase))
      return new File("");
    URI rel = relBase.relativize(base);
    return new File(rel.getPath());
  }

  /**
   * Replaces each listed accented Latin letter with its plain letter, one character for one, so
   * length and positions are kept; any other character passes through.
   */
  public static String toAscii(String input) {
    char[] ret = input.toCharArray();
    for (int i = 0; i < ret.length; i++) {
      char ch = ret[i];
      switch (ch) {
        case '\u00c1':
          ret[i] = 'A';
          break;
        case '\u00e1':
          ret[i] = 'a';
          break;
        case '\u00c4':
          ret[i] = 'A';
          break;
        case '\u00e4':
          ret[i] = 'a';
          break;
        case '\u00c9':
          ret[i] = 'E';
          break;
        case '\u00e9':
          ret[i] = 'e';
          break;
        case '\u00cd':
          ret[i] = 'I';
          break;
        case '\u00ed':
          ret[i] = 'i';
          break;
        case '\u00d3':
          ret[i] = 'O';
          break;
        case '\u00f3':
          ret[i] = 'o';
          break;
        case '\u00d6':
          ret[i] = 'O';
          break;
        case '\u00f6':
          ret[i] = 'o';
          break;
        case '\u00da':
          ret[i] = 'U';
          break;
        case '\u00fa':
          ret[i] = 'u';
          break;
        case '\u00dc':
          ret[i] = 'U';
          break;
        case '\u00fc':
          ret[i] = 'u';
          break;
        case '\u00dd':
          ret[i] = 'Y';
          break;
        case '\u00fd':
          ret[i] = 'y';
          break;
        case '\u010c':
          ret[i] = 'C';
          break;
        case '\u010d':
          ret[i] = 'c';
          break;
        case '\u010e':
          ret[i] = 'D';
          break;
        case '\u010f':
          ret[i] = 'd';
          break;
        case '\u011a':
          ret[i] = 'E';
          break;
        case '\u011b':
          ret[i] = 'e';
          break;
        case '\u0147':
          ret[i] = 'N';
          break;
        case '\u0148':
          ret[i] = 'n';
          break;
        case '\u0158':
          ret[i] = 'R';
          break;
        case '\u0159':
          ret[i] = 'r';
          break;
        case '\u0160':
          ret[i] = 'S';
          break;
        case '\u0161':
          ret[i] = 's';
          break;
        case '\u0164':
          ret[i] = 'T';
          break;
        case '\u0165':
          ret[i] = 't';
          break;
        case '\u016e':
          ret[i] = 'U';
          break;
        case '\u016f':
          ret[i] = 'u';
          break;
        case '\u017d':
          ret[i] = 'Z';
          break;
        case '\u017e':
          ret[i] = 'z';
          break;
        default:
          break;
      }
    }
    return new String(ret);
  }

  /**
   * Reverses toUnicodeSafeString. A backslash and u must be followed by exactly four hex digits of
   * either case, or IllegalArgumentException is thrown. t, r, n and f become control characters,
   * and any other escaped character is kept as is, so a doubled backslash gives one.
   */
  public static String unEscape(String s) {
    int len = s.length();
    StringBuffer sb = new StringBuffer(len);
    int i = 0;
    while (i < len) {
      char c = s.charAt(i++);
      if (c == '\\') {
        c = s.charAt(i++);
        if (c == 'u') {
          int value = 0;
          for (int j = 0; j < 4; j++) {
            c = s.charAt(i++);
            switch (c) {
              case '0':
              case '1':
              case '2':
              case '3':
              case '4':
              case '5':
              case '6':
              case '7':
              case '8':
              case '9':
                value = (value << 4) + c - '0';
                break;
              case 'A':
              case 'B':
              case 'C':
              case 'D':
              case 'E':
              case 'F':
                value = (value << 4) + 10 + c - 'A';
                break;
              case 'a':
              case 'b':
              case 'c':
              case 'd':
              case 'e':
              case 'f':
                value = (value << 4) + 10 + c - 'a';
                break;
              default:
                throw new IllegalArgumentException(
                    encodedStrings[49]);
            }
          }
          sb.append((char) value);
          continue;
        }
        if (c == 't')
          c = '\t';
        else if (c == 'r')
          c = '\r';
        else if (c == 'n')
          c = '\n';
        else if (c == 'f')
          c = '\f';
      }
      sb.append(c);
    }
    return sb.toString();
  }

  /**
   * Each URL getter returns the localized message whose key is a table entry.
   */
  public static String getMainUrl() {
    return Messages.getString(encodedStrings[44]);
  }

  public static String getUpgradeUrl() {
    String ret = Messages.getString(encodedStrings[45]);
    return ret;
  }

  public static String getUpdateUrl() {
    return Messages.getString(encodedStrings[50]);
  }

  public static String getPluginUrl() {
    return Messages.getString(encodedStrings[53]);
  }

  public static String getLotteriesUrl() {
    return Messages.getString(encodedStrings[36]);
  }

  /**
   * Maps each number to its position in a 1-based slice of numbers: numbers {5,3,9} with start 1
   * and end 3 give order[5]=0, order[3]=1, order[9]=2, and -1 elsewhere. Values must not exceed
   * the lottery's number range.
   */
  public static int[] invertNumberSwap(int[] numbers,
      int startNumber, int endNumber) {
    int[] order = new int[Lottery.get().getNumberRange() + 1];
    Arrays.fill(order, -1);
    int newIndex = 0;
    for (int i = startNumber; i <= endNumber; i++)
      order[numbers[i - 1]] = newIndex++;
    return order;
  }

  /**
   * Same reference or both null is equal, one null is not; otherwise lengths and then elements are
   * compared in order.
   */
  public static boolean equalArrays(int[] a1, int[] a2) {
    if (a1 != null && a2 != null && a1 == a2)
      return true;
    if (a1 == null && a2 == null)
      return true;
    if (a1 == null)
      return false;
    if (a2 == null)
      return false;
    if (a1.length != a2.length)
      return false;
    for (int i = 0; i < a1.length; i++) {
      if (a1[i] != a2[i])
        return false;
    }
    return true;
  }

  public static boolean equalArrays(boolean[] a1, boolean[] a2) {
    if (a1 != null && a2 != null && a1 == a2)
      return true;
    if (a1 == null && a2 == null)
      return true;
    if (a1 == null)
      return false;
    if (a2 == null)
      return false;
    if (a1.length != a2.length)
      return false;
    for (int i = 0; i < a1.length; i++) {
      if (a1[i] != a2[i])
        return false;
    }
    return true;
  }

  /**
   * Each copyArray variant returns null for null and a new array of the same length; String
   * elements are shared, not duplicated.
   */
  public static int[] copyArray(int[] array) {
    if (array == null)
      return null;
    int[] result = new int[array.length];
    System.arraycopy(array, 0, result, 0, result.length);
    return result;
  }

  public static long[] copyArray(long[] array) {
    if (array == null)
      return null;
    long[] result = new long[array.length];
    System.arraycopy(array, 0, result, 0, result.length);
    return result;
  }

  public static boolean[] copyArray(boolean[] array) {
    if (array == null)
      return null;
    boolean[] result = new boolean[array.length];
    System.arraycopy(array, 0, result, 0, result.length);
    return result;
  }

  public static double[] copyArray(double[] array) {
    if (array == null)
      return null;
    double[] result = new double[array.length];
    System.arraycopy(array, 0, result, 0, result.length);
    return result;
  }

  public static String[] copyArray(String[] array) {
    if (array == null)
      return null;
    String[] result = new String[array.length];
    System.arraycopy(array, 0, result, 0, result.length);
    return result;
  }

  public static void exportTable(JTable table) {
    // The file prompt is only reached when the license check passes; otherwise the upgrade dialog
    // is created and nothing is exported.
    if (!LicenseVerifier.isLicenseValid(null)) {
      new UpgradeDlg(false).create();
      return;
    }
    FileManager fmgr = FileManager.get();
    File file = fmgr.browseForFile(MainWindow.get(),
        FileType.STATS_EXPORT_TYPE, false);
    // No chosen file ends the export quietly.
    if (file == null)
      return;
    ProgressDlg dlg = new ProgressDlg();
    try {
      // The worker writes the CSV under the progress dialog; an ApplicationException from start is
      // shown in an error box.
      dlg.start(new CsvTableExportWorker(file, table));
    }
    catch (ApplicationException e) {
      MessageBox.error(Messages.getString(encodedStrings[47]),
          e);
    }
  }

  /**
   * Unlike the single-table variant, no license check runs before the file prompt; the footer goes
   * to the same worker type.
   */
  public static void exportTable(JTable table, JTable footer) {
    FileManager fmgr = FileManager.get();
    File file = fmgr.browseForFile(MainWindow.get(),
        FileType.STATS_EXPORT_TYPE, false);
    if (file == null)
      return;
    ProgressDlg dlg = new ProgressDlg();
    try {
      dlg.start(new CsvExportWorker(file, table, footer));
    }
    catch (ApplicationException e) {
      MessageBox.error(Messages.getString(encodedStrings[47]),
          e);
    }
  }

  public static void exportTable(JTable table, JList footer) {
    FileManager fmgr = FileManager.get();
    File file = fmgr.browseForFile(MainWindow.get(),
        FileType.STATS_EXPORT_TYPE, false);
    if (file == null)
      return;
    ProgressDlg dlg = new ProgressDlg();
    try {
      dlg.start(new CsvExportWorker(file, table, footer));
    }
    catch (ApplicationException e) {
      MessageBox.error(Messages.getString(encodedStrings[47]),
          e);
    }
  }

  /** Returns the number of files that could not be deleted right away. */
  public static int deleteFolder(File folder) {
    // Deletes depth first and returns how many deletions failed; each failed entry is also queued
    // with deleteOnExit. A plain file counts 0 or 1.
    if (!folder.isDirectory()) {
      if (folder.delete())
        return 0;
      folder.deleteOnExit();
      return 1;
    }
    int fail = 0;
    File[] children = folder.listFiles();
    for (int i = 0; i < children.length; i++) {
      File current = children[i];
      if (current.isDirectory()) {
        fail += deleteFolder(children[i]);
      }
      else {
        boolean ok = children[i].delete();
        if (!ok) {
          ++fail;
          children[i].deleteOnExit();
        }
      }
    }
    // The folder itself is only tried when nothing inside failed, so a folder holding one locked
    // file returns 1 for that file alone.
    if (fail == 0 && !folder.delete()) {
      ++fail;
      folder.deleteOnExit();
    }
    return fail;
  }

  /**
   * Inserts the break marker from entry 52 each time the running length passes 130, using the
   * first separator found, and returns the text unchanged when none is present.
   */
  public static String wrapLongText(String txt) {
    if (txt == null)
      return txt;
    if (txt.length() == 0)
      return txt;
    String sep;
    if (txt.indexOf(" ") != -1)
      sep = " ";
    else if (txt.indexOf("") != -1)
      sep = "";
    else if (txt.indexOf("") != -1)
      sep = "";
    else if (txt.indexOf("") != -1)
      sep = "";
    else if (txt.indexOf("") != -1)
      sep = "";
    else
      return txt;
    StringBuffer buf = new StringBuffer(txt.length() + 12);
    // Separators come back as tokens too, so they count toward the running length.
    StringTokenizer tok = new StringTokenizer(txt, sep, true);
    int len = 0, nbreaks = 0;
    while (tok.hasMoreTokens()) {
      String s = tok.nextToken();
      int toklen = s.length();
      len += toklen;
      buf.append(s);
      if (tok.hasMoreTokens())
        ++len;
      if (len > 130) {
        buf.append(encodedStrings[52]);
        len = 0;
        ++nbreaks;
        // After more than 10 breaks, the marker from entry 51 is appended and the rest of the text
        // is dropped.
        if (nbreaks > 10) {
          buf.append(encodedStrings[51]);
          return buf.toString();
        }
      }
    }
    return buf.toString();
  }

  /**
   * Overrides the listed UIManager keys with localized texts; only components built after this
   * call see the new values.
   */
  public static void localizeOptionPane() {
    localizeKey(encodedStrings[6]);
    localizeKey(encodedStrings[29]);
    localizeKey(encodedStrings[25]);
    localizeKey(encodedStrings[19]);
    localizeKey(encodedStrings[21]);
    localizeKey(encodedStrings[15]);
    localizeKey(encodedStrings[32]);
    localizeKey(encodedStrings[33]);
    localizeKey(encodedStrings[8]);
    localizeKey(encodedStrings[3]);
    localizeKey(encodedStrings[14]);
    localizeKey(encodedStrings[12]);
    localizeKey(encodedStrings[4]);
    localizeKey(encodedStrings[7]);
    localizeKey(encodedStrings[17]);
    localizeKey(encodedStrings[20]);
    localizeKey(encodedStrings[27]);
    localizeKey(encodedStrings[11]);
    localizeKey(encodedStrings[16]);
    localizeKey(encodedStrings[34]);
    localizeKey(encodedStrings[35]);
    localizeKey(encodedStrings[13]);
    localizeKey(encodedStrings[31]);
    localizeKey(encodedStrings[10]);
    localizeKey(encodedStrings[9]);
    localizeKey(encodedStrings[22]);
    localizeKey(encodedStrings[24]);
    localizeKey(encodedStrings[18]);
    localizeKey(encodedStrings[5]);
    localizeKey(encodedStrings[28]);
    localizeKey(encodedStrings[23]);
    localizeKey(encodedStrings[30]);
    localizeKey(encodedStrings[26]);
  }

  private static void localizeKey(String key) {
    // A missing translation leaves the look-and-feel default in place.
    String s = Messages.maybeGetString(key);
    if (s == null)
      return;
    UIManager.put(key, s);
  }

  /**
   * Repeats the digit sum until one digit remains: 987 gives 24, then 6. Zero and negatives return
   * 1.
   */
  public static int getSumRoot(int number) {
    if (number <= 0)
      return 1;
    if (number < 10)
      return number;
    String num = String.valueOf(number);
    int sum = 0;
    for (int i = 0; i < num.length(); i++)
      sum += num.charAt(i) - '0';
    return getSumRoot(sum);
  }

  /**
   * Copies through a 16 KB buffer and overwrites dst; both streams are closed in finally, and
   * errors while closing are ignored.
   */
  public static void copyFile(File src, File dst) throws IOException {
    FileInputStream is = null;
    FileOutputStream os = null;
    byte[] buffer = new byte[16384];
    try {
      is = new FileInputStream(src);
      os = new FileOutputStream(dst);
      int read = 0;
      // read returns -1 at the end of the file, which stops the loop.
      while ((read = is.read(buffer)) > 0)
        os.write(buffer, 0, read);
    }
    finally {
      if (is != null) {
        try {
          is.close();
        }
        catch (IOException e) {
          // ignore
        }
      }
      if (os != null) {
        try {
          os.close();
        }
        catch (IOException e) {
          // ignore
        }
      }
    }
  }

  /**
   * Two lower-case hex digits per channel, zero-padded: (255,8,0) gives ff0800.
   */
  public static String toHexString(Color color) {
    StringBuffer buf = new StringBuffer(6);
    String s = Integer.toHexString(color.getRed());
    if (s.length() < 2)
      buf.append('0');
    buf.append(s);
    s = Integer.toHexString(color.getGreen());
    if (s.length() < 2)
      buf.append('0');
    buf.append(s);
    s = Integer.toHexString(color.getBlue());
    if (s.length() < 2)
      buf.append('0');
    buf.append(s);
    return buf.toString();
  }

  public static boolean isMac() {
    return System.getProperty(encodedStrings[46]) != null;
  }

  /**
   * Returns the earlier draws before the first buy ticket, or null when buyTickets is empty or no
   * ticket qualifies; it never returns an empty list.
   */
  public static List findPreviousTickets(List buyTickets) {
    if (buyTickets.isEmpty())
      return null;
    // Sorts a copy, so the caller's list keeps its order; the first element under the reverse
    // comparator supplies startDate.
    List ascTickets = new ArrayList(buyTickets);
    Collections
        .sort(
            ascTickets,
            Lottery.get().getWinningNumbers()
                .getTicketReverseOrderComparator());
    WnDate startDate = ((WnTicket) ascTickets.get(0))
        .getWnDate();
    List allTickets = Lottery.get().getWinningNumbers()
        .getTickets();
    // Sorts the list that getTickets returns with the same comparator, so both lists share one
    // order.
    Collections
        .sort(
            allTickets,
            Lottery.get().getWinningNumbers()
                .getTicketReverseOrderComparator());
    Comparator dateRevComp = Lottery.get().getCalendar()
        .getDateReverseOrderComparator();
    List ret = null;
    Iterator iter = allTickets.iterator();
    while (iter.hasNext()) {
      WnTicket ticket = (WnTicket) iter.next();
      int cmp = dateRevComp.compare(startDate, ticket
          .getWnDate());
      // Collects tickets while the reverse date comparator ranks startDate after the ticket's
      // date, and stops at the first one it does not.
      if (cmp <= 0)
        return ret;
      if (ret == null)
        ret = new ArrayList(allTickets.size());
      ret.add(ticket);
    }
    return ret;
  }
}
