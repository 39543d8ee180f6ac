package com.cyleno.filter.position;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.FilterParameters;
import com.cyleno.filter.TicketFilter;
import com.cyleno.util.UtilFactory;

/**
 * Single-number based filter parameters
 */
public class SingleNumbersFilterParameters extends AbstractPositionFilterParameters {
  
  boolean[][] numbers;
  
  /**
   * Creates new filter parameters
   */
  public SingleNumbersFilterParameters() {
  }
  
  /**
   * Creates a copy of the specified parameters
   *
   * @param copyParams parameters to make a copy of
   */
  SingleNumbersFilterParameters(SingleNumbersFilterParameters copyParams) {
    super(copyParams);
    
    if (copyParams.numbers != null) {
      numbers = new boolean[copyParams.numbers.length][0];
      
      for (int i = 0; i < numbers.length; i++) {
        numbers[i] = UtilFactory.copyArray(copyParams.numbers[i]);
      }
    }
  }
  
  public boolean validate() {
    if (usePosition == null)
      return false;
    
    if (usePosition.length != Lottery.get().getTicketNumberCount())
      return false;
    
    boolean selected = false;
    
    for (int i = 0; i < usePosition.length; i++)
      if (usePosition[i]) {
        selected = true;
        break;
      }
    
    if (!selected || numbers == null)
      return false;
    
    return numbers.length == Lottery.get().getTicketNumberCount();
  }
  
  protected TicketFilter doGetFilter() {
    return new PositionMembershipFilter(usePosition,andCondition,numbers,isCheckMinMaxToPass(),getMinToPass(),getMaxToPass());
  }
  
  /**
   * Creates a string containing representation of parameters
   */
  public String format() {
    if (numbers == null)
      return null;
    
    StringBuffer result = new StringBuffer();
    boolean first = true;
    
    for (int i = 0; i < usePosition.length; i++)
      if (usePosition[i]) {
        if (!first) {
          result.append(' ');
          result.append(andCondition ? Messages.getString(messageKeys[3]) : Messages.getString(messageKeys[1]));
          result.append(' ');
        }
        result.append(Messages.getString(messageKeys[2]) + (i + 1) + messageKeys[0]);
        first = false;
        
        int count = 0;
        
        // at most 5 numbers are listed per position
        for (int j = Lottery.get().getMinNumber(); j < numbers[i].length && count < 5; j++)
          if (numbers[i][j]) {
            if (count > 0)
              result.append(',');
            result.append(j);
            count++;
          }
      }
    
    result.append(formatMinMaxToPass());
    
    return result.toString();
  }
  
  /**
   * Creates new panel appropriate to edit this kind of filter parameters
   */
  public AbstractFilterPanel createCustomizerPanel() {
    return new SingleNumbersFilterPanel();
  }
  
  /**
   * Creates a copy of the filter parameters and returns it.
   */
  public FilterParameters copy() {
    return new SingleNumbersFilterParameters(this);
  }
  
  /**
   * Returns array of enabled numbers
   *
   * @return array of enabled numbers
   */
  public boolean[][] getNumbers() {
    if (numbers == null)
      return null;
    
    boolean[][] result = new boolean[numbers.length][numbers[0].length];
    
    for (int i = 0; i < result.length; i++)
      System.arraycopy(numbers[i],0,result[i],0,result[i].length);
    
    return result;
  }
  
  /**
   * Sets array of enabled numbers
   *
   * @param value array of enabled numbers
   */
  public void setNumbers(boolean[][] value) {
    if (value == null) {
      numbers = null;
      return;
    }
    
    numbers = new boolean[value.length][0];
    
    for (int i = 0; i < numbers.length; i++)
      numbers[i] = UtilFactory.copyArray(value[i]);
  }
  static {
    messageKeys = new String[] {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
      };
  }
  private static String[] messageKeys;
  
  /**
   * Decodes an XOR-encoded string
   */
  private static String decode(String value) {
    char[] chars = value.toCharArray();
    
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 91;
          break;
        case 1:
          key = 112;
          break;
        case 2:
          key = 117;
          break;
        case 3:
          key = 118;
          break;
        default:
          key = 57;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    
    return new String(chars).intern();
  }
}
