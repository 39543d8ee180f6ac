/*
 * Holds the saved settings of the bonus filter, namely the chosen bonus numbers and the all-of
 * flag, and turns them into a BonusTicketFilter, a customizer panel, a short text summary or a
 * copy. The number array goes through UtilFactory.copyArray in the copy constructor, the getter
 * and the setter. validate and format both branch on the static invertSelection flag, which the
 * panel also reads and changes.
 */
package com.cyleno.filter.powerball;

import com.cyleno.Messages;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.AbstractFilterParameters;
import com.cyleno.filter.FilterParameters;
import com.cyleno.filter.TicketFilter;
import com.cyleno.util.UtilFactory;

public class PowerballFilterParameters extends AbstractFilterParameters {
  protected boolean allMustBePresent = true;
  protected int[] numbers = new int[] { };
  public static boolean invertSelection = false;
  
  private static String[] labels = {
    "".intern(), //$NON-NLS-1$
    "".intern(), //$NON-NLS-1$
    "".intern() //$NON-NLS-1$
  };
  
  public PowerballFilterParameters() {}
  
  /**
   * super(other) carries over the base-class state before the bonus fields are taken from the
   * source.
   */
  PowerballFilterParameters(PowerballFilterParameters other) {
    super(other);
    allMustBePresent = other.allMustBePresent;
    numbers = UtilFactory.copyArray(other.numbers);
  }
  
  @Override
  public boolean validate() {
    int number = numbers.length;
    if (invertSelection) {
      return (number & 0x1) != 0;
    } else {
      // In the normal mode at least one bonus number must be chosen, so an empty selection fails.
      return number > 0;
    }
  }

  @Override
  public String format() {
    final boolean invert = invertSelection;
    StringBuffer buff = new StringBuffer(25);
    int i = 0;
    // the inverted mode formats only the first number
    boolean more = invert || (i < numbers.length && i < 3);
    while (more) {
      buff.append(String.valueOf(numbers[i]));
      // A space, the mode label and another space follow each listed number that still has numbers
      // after it. For {1, 2, 3, 4, 5} the loop stops after the third number, but a separator still
      // follows it because more numbers remain, and the marker comes after that.
      if (!invert && i < numbers.length - 1) {
        buff.append(' ');
        if (allMustBePresent) {
          buff.append(Messages.getString(labels[2]));
        } else {
          buff.append(Messages.getString(labels[1]));
        }
        buff.append(' ');
      } else if (invert) {
        buff.append(Messages.getString(labels[1]));
        buff.append(' ');
      }
      ++i;
      more = !invert && i < numbers.length && i < 3;
    }
    // at most three numbers are listed, a marker follows when there are more
    if (!invert && numbers.length > 3) {
      buff.append(labels[0]);
    }
    return buff.toString();
  }
  
  public boolean isAllMustBePresent() {
    return allMustBePresent;
  }
  
  public void setAllMustBePresent(boolean allMustBePresent) {
    this.allMustBePresent = allMustBePresent;
  }
  
  public int[] getNumbers() {
    return UtilFactory.copyArray(numbers);
  }
  
  public void setNumbers(int[] numbers) {
    this.numbers = UtilFactory.copyArray(numbers);
  }

  @Override
  protected TicketFilter doGetFilter() {
    // The filter takes the stored array and flag as they are at the time of the call.
    return new BonusTicketFilter(numbers, allMustBePresent);
  }

  @Override
  public AbstractFilterPanel createCustomizerPanel() {
    return new PowerballFilterPanel();
  }

  @Override
  public FilterParameters copy() {
    return new PowerballFilterParameters(this);
  }
}
