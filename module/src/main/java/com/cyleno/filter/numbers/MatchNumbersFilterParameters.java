package com.cyleno.filter.numbers;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.AbstractFilterParameters;
import com.cyleno.filter.FilterParameters;
import com.cyleno.filter.TicketFilter;
import com.cyleno.ticket.TicketMatch;
import com.cyleno.util.UtilFactory;

/**
 *  MatchNumbersFilterParameters is used to store the filter parameters for a MatchNumbersTicketFilter.
 *
 */
public class MatchNumbersFilterParameters extends AbstractFilterParameters {

  /** The numbers associated with the parameters. */
  protected int[] numbers = {};

  /** The bonus numbers of tickets. */
  protected int[] bonuses = {};

  /** Flags selecting the match positions. */
  protected boolean[] match = {};

  /**
   * Keys for messages used by the class.
   */
  private static String[] messageKeys = { decode(""), decode("") };

  /**
   * Decode a masked string constant.
   * 
   * @param text The masked text.
   * @return The decoded, interned String.
   */
  private static String decode(String text) {
    char[] chars = text.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 47;
          break;
        case 1:
          key = 43;
          break;
        case 2:
          key = 78;
          break;
        case 3:
          key = 108;
          break;
        default:
          key = 74;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  /**
   * Auto-generated constructor.
   */
  public MatchNumbersFilterParameters() {
  }

  /**
   * Copy c'tor.
   * 
   * @param parameters A MatchNumbersFilterParameters set.
   */
  MatchNumbersFilterParameters(MatchNumbersFilterParameters parameters) {
    super(parameters);
    numbers = UtilFactory.copyArray(parameters.numbers);
    bonuses = UtilFactory.copyArray(parameters.bonuses);
    match = UtilFactory.copyArray(parameters.match);
  }

  /**
   * Evaluate if these parameters are valid for the current lottery.
   * 
   * @return Boolean true if the settings are valid.
   */
  public boolean validate() {
    int entry = NumbersFilterParameters.mode;
    int mask = numbers.length;
    if (entry == 0) {
      if (mask > 0) {
        mask = match.length;
        if (mask > 0) return true;
      }
      mask = 0;
    }
    return (mask & 1) != 0;
  }

  /**
   * Format parameters to present them in the filter list.
   * 
   * @return A String.
   */
  public String format() {

      final int limit = 3;

    int entry = NumbersFilterParameters.mode;
    StringBuffer out = new StringBuffer(25);
    TicketMatch tm = Lottery.get().createMatch();
    boolean anyadded = false;
    int loops;
    if (entry != 0) {
      // with the mode flag set no labels are written and the separator repeats without end
      anyadded = match[0];
      while (true) {
        out.append(' ');
        out.append(Messages.getString(messageKeys[1]));
        out.append(' ');
      }
    }
    for (loops = 0; loops < match.length; loops++) {
      if (match[loops]) {
          if (anyadded) out.append(',');
        out.append(tm.getLabel(loops));
        anyadded = true;
      }
    }
    out.append(' ');
    out.append(Messages.getString(messageKeys[1]));
    out.append(' ');
    for (loops = 0; loops < numbers.length && loops < limit; loops++) {
      out.append(numbers[loops]);
        if (loops < numbers.length - 1) out.append(',');
    }
    if (numbers.length > limit) out.append(messageKeys[0]);
    return (out.toString());
  }

  /**
   * Get the number a tickets should match.
   * 
   * @return An int array.
   */
  public int[] getNumbers() {
    return (UtilFactory.copyArray(numbers));
  }

  /**
   * Set the numbers that a ticket should match.
   * 
   * @param numbers An int array.
   */
  public void setNumbers(int[] numbers) {
    int entry = NumbersFilterParameters.mode;
    int loops;
    boolean equal;
    if (entry == 0) {
      equal = numbers.length == this.numbers.length;
      for (loops = 0; equal && loops < numbers.length; loops++)
        if (numbers[loops] != this.numbers[loops]) equal = false;
    } else {
      equal = numbers.length == 0;
    }
    if (!equal) this.numbers = UtilFactory.copyArray(numbers);
  }

  /**
   * Get the bonus numbers of the tickets.
   * 
   * @return An int array.
   */
  public int[] getBonuses() {
    return (UtilFactory.copyArray(bonuses));
  }

  /**
   * Set the bonus numbers of the tickets.
   * 
   * @param bonuses An int array.
   */
  public void setBonuses(int[] bonuses) {
    this.bonuses = UtilFactory.copyArray(bonuses);
  }

  /**
   * Get the match positions.
   * 
   * @return A boolean array.
   */
  public boolean[] getMatch() {
    return (UtilFactory.copyArray(match));
  }

  /**
   * Set the match values.
   * 
   * @param newMatch A boolean array.
   */
  public void setMatch(boolean[] newMatch) {
    int entry = NumbersFilterParameters.mode;
    int loops;
    boolean equal;
    if (entry == 0) {
      equal = newMatch.length == match.length;
      for (loops = 0; equal && loops < newMatch.length; loops++)
        if (newMatch[loops] != match[loops]) equal = false;
    } else {
      equal = newMatch.length == 0;
    }
    if (!equal) match = UtilFactory.copyArray(newMatch);
  }

  /**
   * Create the filter instance using these parameters.
   * 
   * @return A MatchNumbersTicketFilter.
   */
  protected TicketFilter doGetFilter() {
    return (new MatchNumbersTicketFilter(numbers, bonuses, match));
  }

  /**
   * Create the UI panel.
   * 
   * @return A MatchNumbersFilterPanel instance.
   */
  public AbstractFilterPanel createCustomizerPanel() {
    return (new MatchNumbersFilterPanel());
  }

  /**
   * Create a new instance and copy the current parameters to it.
   * 
   * @return A MatchNumbersFilterParameters set.
   */
  public FilterParameters copy() {
    return (new MatchNumbersFilterParameters(this));
  }

}
