/*
 * Builds a chart data set over a HitAndSkipStats table, showing one of six per-entry measures
 * picked by valueType (the DST_ constants). The constructor makes one pass over the stats to
 * record the minimum, maximum and average. When the default filter hides empty chart values, it
 * also builds an index map that skips entries with no total hits. Every per-index accessor first
 * maps the chart position through translateIndex, then reads the measure from stats or gets its
 * text from the format object. Custom serialization writes and reads the fields in one fixed
 * order.
 */
package com.cyleno.stats;

import com.cyleno.Messages;
import com.cyleno.ui.chart.AbstractDataSet;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class HitAndSkipStatsDataSet extends AbstractDataSet
{
  static final long serialVersionUID = 2;
  public static final int DST_VALUE = 0; 
  public static final int DST_LATEST = 1;
  public static final int DST_LATEST_MIN = 2;
  public static final int DST_LATEST_MAX = 3;
  public static final int DST_PERIOD = 4;
  public static final int DST_DUE = 5;
  
  private HitAndSkipStats stats;
  private double totalCount = 0;
  private double minValue;
  private double maxValue;
  private double avgValue;
  private int valueType;
  private HitAndSkipStatsFormat format;
  /**
   * Maps a chart position to a stats index; null means the two are the same.
   */
  private int indexMap[];

  public HitAndSkipStatsDataSet(String name, HitAndSkipStats stats,
                                int valueType, HitAndSkipStatsFormat format)
  {
    super(name);
    this.stats = stats;
    this.valueType = valueType;
    this.format = format;
    // A non-null list means empty entries are dropped; it collects the stats indices that are
    // kept.
    ArrayList list = 
      (HitAndSkipStatsFilter.getDefault().getShowEmptyChartValues()) ?
        null : new ArrayList(stats.size());
    
    minValue = Double.MAX_VALUE;
    maxValue = Double.MIN_VALUE;
    for (int i = 0, n = stats.size(); i < n; ++i)
    {
      double value = 0;
      boolean countValue = true;
      switch (valueType)
      {
        case DST_VALUE :
          value = stats.getTotalHits(i);
          break;
        case DST_LATEST :
          value = stats.getLatestValue(i); 
          // Latest, min, max and period values enter the average only for entries whose getWnHits
          // is positive.
          countValue = stats.getWnHits(i) > 0; 
          break;
        case DST_LATEST_MIN :
          value = stats.getLatestMinValue(i); 
          countValue = stats.getWnHits(i) > 0; 
          break;
        case DST_LATEST_MAX :
          value = stats.getLatestMaxValue(i); 
          countValue = stats.getWnHits(i) > 0; 
          break;
        case DST_PERIOD :
          value = stats.getPeriodValue(i); 
          countValue = stats.getWnHits(i) > 0; 
          break;
        case DST_DUE :
          value = stats.getDueValue(i); 
          // Due values enter the average only when getWnHits exceeds one, a stricter test than the
          // other measures.
          countValue = stats.getWnHits(i) > 1; 
          break;
      }
      // entries without hits are left out when empty values are hidden
      if (list != null && stats.getTotalHits(i) <= 0)
        continue;
      // Minimum and maximum cover every kept entry, including those that countValue leaves out of
      // the average.
      if (value < minValue)
        minValue = value;
      if (value > maxValue)
        maxValue = value;
      if (countValue)
      {
        ++totalCount;
        avgValue += value;
      }

      if (list != null)
        list.add(new Integer(i));
    }

    // The guard avoids dividing by zero when no entry qualified; avgValue then stays 0.
    if (totalCount > 0)
      avgValue /= totalCount;

    if (list != null)
    {
      // Unboxes the collected indices into a plain int array, so lookups need no cast.
      indexMap = new int[list.size()];
      for (int i = 0; i < indexMap.length; ++i)
        indexMap[i] = ((Integer)list.get(i)).intValue();
    }
  }

  protected int translateIndex(int index)
  {
    // Example: with hits only at stats entries 0 and 2, indexMap is {0, 2}, so chart position 1
    // reads entry 2.
    return (indexMap == null) ? index : indexMap[index];
  }
  
  public double getValueAt(int index)
  {
    index = translateIndex(index);
    double value = 0;
    switch (valueType)
    {
      case DST_VALUE : value = stats.getTotalHits(index); break;
      case DST_LATEST : value = stats.getLatestValue(index); break;
      case DST_LATEST_MIN : value = stats.getLatestMinValue(index); break;
      case DST_LATEST_MAX : value = stats.getLatestMaxValue(index); break;
      case DST_PERIOD : value = stats.getPeriodValue(index); break;
      case DST_DUE : value = stats.getDueValue(index); break;
    }
    // Subtracts the base class shift, so values sit on the same scale as the min, max and average
    // getters.
    return value - getShiftMinimumBy();
  }
  
  public int getValueCount()
  {
    // Counts only the kept entries when empty ones are hidden, which keeps chart positions within
    // indexMap.
    return (indexMap == null) ? stats.size() : indexMap.length;
  }
  
  public double getTotalCount()
  {
    return totalCount;
  }
  
  public double getMinValue()
  {
    return minValue - getShiftMinimumBy();
  }
  
  public double getMaxValue()
  {
    return maxValue - getShiftMinimumBy();
  }
  
  public double getAvgValue()
  {
    return avgValue - getShiftMinimumBy();
  }
  
  public boolean isDividerIndex(int index)
  {
    index = translateIndex(index);
    return format.isDividerIndex(index, stats);
  }
  
  public String getTooltipTextAt(int index)
  {
    index = translateIndex(index);
    
    StringBuffer result = new StringBuffer();
    result.append(format.getChartTooltip(index, stats));
    // strings[1] separates the entry tooltip, the measure text and the combo name.
    result.append(strings[1]);
  
    switch (valueType)
    {
      case DST_VALUE : 
        // The DST_VALUE text adds the percentage after strings[3] and closes it with ']'.
        result.append(Messages.getString(strings[7]));
        result.append(stats.getTotalHits(index)); 
        result.append(strings[3]);
        result.append(stats.getTotalHitsPercentage(index));
        result.append(']');
        break;
      case DST_LATEST : 
        result.append(Messages.getString(strings[2]));
        result.append(stats.getLatest(index)); 
        break;
      case DST_LATEST_MIN :
        result.append(Messages.getString(strings[5]));
        result.append(stats.getLatestMin(index)); 
        break;
      case DST_LATEST_MAX : 
        result.append(Messages.getString(strings[6]));
        result.append(stats.getLatestMax(index)); 
        break;
      case DST_PERIOD : 
        result.append(Messages.getString(strings[8]));
        result.append(stats.getPeriod(index)); 
        break;
      case DST_DUE : 
        result.append(Messages.getString(strings[4]));
        result.append(stats.getDue(index)); 
        break;
    }
  
    result.append(strings[1]);
    result.append(format.getComboName());
    
    return result.toString();
  }
  
  public String getAnnotationAt(int index, boolean force)
  {
    index = translateIndex(index);
    return format.getChartAnnotation(index, force, stats);
  }
  
  /**
   * Reads fields in exactly the order writeObject writes them; changing either side alone breaks
   * saved data.
   */
  private void readObject(ObjectInputStream in) throws IOException
  {
    try
    {
      stats = (HitAndSkipStats)in.readObject();
      format = (HitAndSkipStatsFormat)in.readObject();
      totalCount = in.readDouble();
      minValue = in.readDouble();
      maxValue = in.readDouble();
      avgValue = in.readDouble();
      valueType = in.readInt();
      indexMap = (int[])in.readObject();
    } catch (ClassNotFoundException e)
    {
      // Turns a missing class into an IOException, the only checked exception this method
      // declares.
      throw new IOException(Messages.getString(strings[0]));
    }
  }
  
  /**
   * indexMap is written as an object, so a null map survives the round trip as null.
   */
  private void writeObject(ObjectOutputStream out) throws IOException 
  {
    out.writeObject(stats);
    out.writeObject(format);
    out.writeDouble(totalCount);
    out.writeDouble(minValue);
    out.writeDouble(maxValue);
    out.writeDouble(avgValue);
    out.writeInt(valueType);
    out.writeObject(indexMap);
  }
  
  // XOR-decodes an encoded string literal
  private static String decode(String encoded)
  {
    char chars[] = encoded.toCharArray();
    for (int n = 0; n < chars.length; ++n)
    {
      int key;
      switch (n % 5)
      {
        case 0 : key = 75; break;
        case 1 : key = 59; break;
        case 2 : key = 16; break;
        case 3 : key = 104; break;
        default : key = 16; break;
      }
      // Each character is XORed with a key chosen by its position modulo 5, so the keys repeat
      // every five characters.
      chars[n] = (char)(chars[n] ^ key);
    }
    return new String(chars).intern();
  }
  
  /**
   * Indices 0, 2 and 4 to 8 are used as keys for Messages.getString; indices 1 and 3 are appended
   * as they stand.
   */
  private static String strings[];
  /**
   * Runs once when the class loads, before any instance can build a tooltip or an error message.
   */
  static
  {
    strings = new String[9];
    strings[0] = decode("");
    strings[1] = decode("");
    strings[2] = decode("");
    strings[3] = decode("");
    strings[4] = decode("");
    strings[5] = decode("");
    strings[6] = decode("");
    strings[7] = decode("");
    strings[8] = decode("");
  }
}
