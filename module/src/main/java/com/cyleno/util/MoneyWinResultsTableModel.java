/*
 * Shows lottery win results as a money table with four columns (label, count, payout per win,
 * amount) and rows for each result category, then a no-match row, a blank spacer, the ticket
 * price, the total payout and the profit. Payouts and the ticket price are held as whole
 * hundredths of the currency unit and divided by 100 only when shown or summed. The constructor
 * fixes the row indices from the size of the first results and loads the amounts from user
 * properties. setValueAt edits those amounts, and saveSettings writes them back under the same
 * keys.
 */
package com.cyleno.util;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.wn.WinResults;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;

import javax.swing.table.AbstractTableModel;

/**

 Model for a table displaying win results.

 */

public class MoneyWinResultsTableModel extends AbstractTableModel {
  private static String[] strings = null;
  static {
    // Builds all twelve entries the same way: each character of a literal is XORed with one of
    // five key characters picked by its index modulo 5, and the result is interned. The entries
    // serve as the number pattern, property keys, message keys and the column class name.
    String[] strs = new String[12];

    String encrypted = "";
    char[] chars = encrypted.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      chars[i] ^= (char)(i % 5 == 0 ? 'L' : i % 5 == 1 ? '1' : i % 5 == 2 ? 'W' : i % 5 == 3 ? '\'' : 'o');
    }
    strs[0] = new String(chars).intern();
    
    encrypted = "";
    chars = encrypted.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      chars[i] ^= (char)(i % 5 == 0 ? 'L' : i % 5 == 1 ? '1' : i % 5 == 2 ? 'W' : i % 5 == 3 ? '\'' : 'o');
    }
    strs[1] = new String(chars).intern();
    
    encrypted = "";
    chars = encrypted.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      chars[i] ^= (char)(i % 5 == 0 ? 'L' : i % 5 == 1 ? '1' : i % 5 == 2 ? 'W' : i % 5 == 3 ? '\'' : 'o');
    }
    strs[2] = new String(chars).intern();
    
    encrypted = "";
    chars = encrypted.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      chars[i] ^= (char)(i % 5 == 0 ? 'L' : i % 5 == 1 ? '1' : i % 5 == 2 ? 'W' : i % 5 == 3 ? '\'' : 'o');
    }
    strs[3] = new String(chars).intern();
    
    encrypted = "";
    chars = encrypted.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      chars[i] ^= (char)(i % 5 == 0 ? 'L' : i % 5 == 1 ? '1' : i % 5 == 2 ? 'W' : i % 5 == 3 ? '\'' : 'o');
    }
    strs[4] = new String(chars).intern();
    
    encrypted = "";
    chars = encrypted.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      chars[i] ^= (char)(i % 5 == 0 ? 'L' : i % 5 == 1 ? '1' : i % 5 == 2 ? 'W' : i % 5 == 3 ? '\'' : 'o');
    }
    strs[5] = new String(chars).intern();
    
    encrypted = "";
    chars = encrypted.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      chars[i] ^= (char)(i % 5 == 0 ? 'L' : i % 5 == 1 ? '1' : i % 5 == 2 ? 'W' : i % 5 == 3 ? '\'' : 'o');
    }
    strs[6] = new String(chars).intern();
    
    encrypted = "";
    chars = encrypted.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      chars[i] ^= (char)(i % 5 == 0 ? 'L' : i % 5 == 1 ? '1' : i % 5 == 2 ? 'W' : i % 5 == 3 ? '\'' : 'o');
    }
    strs[7] = new String(chars).intern();
    
    
    encrypted = "";
    chars = encrypted.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      chars[i] ^= (char)(i % 5 == 0 ? 'L' : i % 5 == 1 ? '1' : i % 5 == 2 ? 'W' : i % 5 == 3 ? '\'' : 'o');
    }
    strs[8] = new String(chars).intern();
    
    encrypted = "";
    chars = encrypted.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      chars[i] ^= (char)(i % 5 == 0 ? 'L' : i % 5 == 1 ? '1' : i % 5 == 2 ? 'W' : i % 5 == 3 ? '\'' : 'o');
    }
    strs[9] = new String(chars).intern();
    
    encrypted = "";
    chars = encrypted.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      chars[i] ^= (char)(i % 5 == 0 ? 'L' : i % 5 == 1 ? '1' : i % 5 == 2 ? 'W' : i % 5 == 3 ? '\'' : 'o');
    }
    strs[10] = new String(chars).intern();
    
    encrypted = "";
    chars = encrypted.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      chars[i] ^= (char)(i % 5 == 0 ? 'L' : i % 5 == 1 ? '1' : i % 5 == 2 ? 'W' : i % 5 == 3 ? '\'' : 'o');
    }
    strs[11] = new String(chars).intern();
    

    strings = strs;
  }


  /**
   * Field initializers run after the static block, so strings is already filled when this pattern
   * is read.
   */
  private NumberFormat formatter = new DecimalFormat(strings[2]);
  private static final int firstColumn = 0;
  private static final int secondColumn = 1;
  private static final int thirdColumn = 2;
  private static final int fourthColumn = 3;
  /**
   * These indices are computed once in the constructor from the first results and are never
   * recomputed.
   */
  private final int noMatchRow;
  private final int spacerRow;
  private final int totalPayoutRow;
  private final int ticketPriceRow;
  private final int profitRow;

  /**
   * This runs before the constructor body, so winResults.size() is already available when the row
   * indices are derived.
   */
  private WinResults winResults = Lottery.get().getWinningNumbers().createWinResults();
  private long[] payouts;
  private long ticketPrice;
  private String currencySymbol;
  /**

   Constructor.

   */

  public MoneyWinResultsTableModel()
    {
    // With 3 result categories the rows are 0 to 2 for categories, 3 for no match, 4 spacer, 5
    // ticket price, 6 total payout and 7 profit.
    noMatchRow = winResults.size();
    spacerRow = noMatchRow + 1;
    ticketPriceRow = spacerRow + 1;
    totalPayoutRow = ticketPriceRow + 1;
    profitRow = totalPayoutRow + 1;

    ReadonlyProperties p = UserProperties.get();
    // There is one payout per category plus a last one for no match. With 3 categories the
    // defaults are 100000, 10000, 1000 and 100 hundredths, which show as 1000.00, 100.00, 10.00
    // and 1.00.
    payouts = new long[winResults.size()+1];
    for(int i=0; i<payouts.length; ++i)
      {
      payouts[i] = p.getLong(strings[3] + i, (long)(100 * Math.pow(10, payouts.length - i - 1)));
      }
    // The default of 1000 hundredths shows as 10.00.
    ticketPrice = p.getLong(strings[1], 1000l);
    currencySymbol = DecimalFormatSymbols.getInstance().getCurrencySymbol();
    }


  /**
   * Only the results change here; the row indices and the payouts array keep their sizes, so new
   * results are expected to have as many categories as the first ones.
   */
  public void setWinResults(WinResults results)
    {
    winResults = results;
    fireTableDataChanged();
    }


  /**

   Overrides TableModel#getColumnCount

   */

  public int getColumnCount()
    {
    return 4;
    }



  /**

   Overrides TableModel#getRowCount

   */

  public int getRowCount()
    {
    // The five extra rows are no match, spacer, ticket price, total payout and profit.
    return winResults.size() + 5;
    }



  /**

   Overrides TableModel#getValueAt

   */

  public Object getValueAt(int row, int column)
    {
    // This is checked first, so the spacer row is blank in every column.
    if(row == spacerRow)
    return "";
    
      if(column == firstColumn)
        {
        if(row < winResults.size())
          return winResults.getFullLabel(row);
        else if(row == noMatchRow)
          return Messages.getString(strings[9]);
        else if(row == totalPayoutRow)
          return Messages.getString(strings[10]);
        else if(row == ticketPriceRow)
          return Messages.getString(strings[8]);
        else if(row == profitRow)
          return Messages.getString(strings[11]);
        else
          return "";
        }
      else if(column == secondColumn)
        {
        if(row < winResults.size())
          return new Long(winResults.getResult(row));
        else if(row == noMatchRow)
          return new Long(winResults.getNoMatchResult());
        else
          return "";
        }
      else if(column == thirdColumn)
        {
        // Indices up to noMatchRow fit payouts exactly, because the array has one slot per
        // category plus one for no match.
        if(row <= noMatchRow)
          return formatter.format(payouts[row]/100.0);
        else if(row == ticketPriceRow)
          return formatter.format(ticketPrice/100.0);
        else
          return "";
        }
      else if(column == fourthColumn)
        {
        // Each amount is the payout in currency times the count; for example, a payout of 1000
        // hundredths with 3 wins shows 30.00.
        if(row < winResults.size())
          return formatter.format(payouts[row]/100.0 * winResults.getResult(row));
        else if(row == noMatchRow)
          return formatter.format(payouts[row]/100.0 * winResults.getNoMatchResult());
        else if(row == totalPayoutRow)
          return formatter.format(totalPayout());
        else if(row == ticketPriceRow)
          return formatter.format(totalStake());
        else if(row == profitRow)
          return formatter.format(totalPayout() - totalStake());
        else
          return "";
        }
      else
        {
        return "";
        }

    }

  /**
   * For example, 20 tickets at 1000 hundredths gives 200.0.
   */
  private double totalStake()
    {
    return winResults.getTotalCount() * ticketPrice / 100.0;
    }

  private double totalPayout()
    {
    double result = 0;
    for(int i=0; i< winResults.size(); ++i)
      {
      // The sum stays in hundredths and is divided by 100 only once at the end.
      result += winResults.getResult(i) * payouts[i];
      }
    result += winResults.getNoMatchResult() * payouts[payouts.length - 1];
    return result/100.0;
    }



  static Class columnClass = null;

  /**

   Overrides TableModel#getColumnClass

   */

  public Class getColumnClass(int columnIndex)
    {
    // The class is loaded once, kept in a static field shared by all instances, and returned for
    // every column index.
    if(columnClass != null)
      return columnClass;
    try
      {
      columnClass = Class.forName(strings[0]);
      }
    catch(ClassNotFoundException e)
      {
      // The lookup failure is rethrown as an unchecked error, so callers of the TableModel method
      // don't have to handle a checked exception.
      throw new NoClassDefFoundError(e.getMessage());
      }
    return columnClass;
    }



  /**

   Overrides TableModel#getColumnName

   */

  public String getColumnName(int column)
    {
    switch(column)
      {
      case 0:
        return Messages.getString(strings[6]);
      case 1:
        return Messages.getString(strings[7]);
      case 2:
        return Messages.getString(strings[4]) + currencySymbol;
      case 3: 
        return Messages.getString(strings[5]) + " " + currencySymbol;
      default:
        return "";
      }
    }



  /**

   Overrides TableModel#isCellEditable

   */

  public boolean isCellEditable(int row, int column)
    {
    if(row == ticketPriceRow && column == 2)
      return true;

    // Only the payout column can be edited, for the category rows, the no-match row and the ticket
    // price row.
    return column == 2 && row >= 0 && row <= noMatchRow;
    }



  /**

   Overrides TableModel#setValueAt

   */

  public void setValueAt(Object newValue, int row, int column)
    {
    String valueStr = newValue == null ? "" : newValue.toString();
    long coins;
    try
      {
      // The input is read as currency and turned into hundredths; "12.5" becomes 1250. The cast
      // truncates toward zero, and a non-number returns without saving or refreshing.
      coins = (long)(100 * Double.parseDouble(valueStr));
      }
    catch(NumberFormatException e)
      {
      return;
      }
    // A number entered in any other column changes nothing, but settings are still saved and
    // listeners are still notified.
    if(column != 2)
      {
      saveSettings();
      fireTableDataChanged();
      return;
      }
    else if(row == ticketPriceRow)
      {
      ticketPrice = coins;
      saveSettings();
      fireTableDataChanged();
      return;
      }
    else if(row < 0)
      {
      saveSettings();
      fireTableDataChanged();
      return;
      }
      
    // Rows past noMatchRow other than the ticket price row leave payouts as it is.
    if(row <= noMatchRow)
      {
      payouts[row] = coins;
      }
    saveSettings();
    fireTableDataChanged();
    }

    /**
     * Saves current settings
     */
    protected void saveSettings() {
      // The keys are the same prefix plus index, and the same ticket price key, that the
      // constructor reads.
      ReadWriteProperties p = UserProperties.get();
      for(int i=0; i<payouts.length; ++i)
        p.set(strings[3] + i, payouts[i]);
      p.set(strings[1], ticketPrice);
    }

}
