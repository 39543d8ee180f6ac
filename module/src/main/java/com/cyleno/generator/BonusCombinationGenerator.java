/*
 * Enumerates tickets with the bonus numbers as the inner loop: for each combination of main
 * numbers inherited from CombinationGenerator, every combination of bonus numbers in [bonusMin,
 * bonusMax] is produced in lexicographic order before the main numbers advance. reset builds both
 * index arrays, read advances the bonus array and copies both arrays into the ticket, and
 * incrementBonus carries into incrementPos when the bonus array wraps. The carried flag records
 * whether the last advance changed the main numbers.
 */
package com.cyleno.generator;

import com.cyleno.Lottery;
import com.cyleno.WorkerController;
import com.cyleno.exception.ApplicationException;
import com.cyleno.ticket.Ticket;

class BonusCombinationGenerator extends CombinationGenerator
  {
  int     bonusMin;
  int     bonusMax;
  int[]   bonusIndices;
  int     bonusNumberCount  = 0;
  /**
   * True after reset and whenever the latest advance moved the main numbers; incrementBonus clears
   * it and the incrementPos override sets it, so subclasses can spot a new main combination.
   */
  boolean carried;

  public BonusCombinationGenerator()
    {
    bonusNumberCount = Lottery.get().getBonusNumberCount();
    }

  public boolean read(Ticket ticket, WorkerController wc) throws ApplicationException
    {
    position++;

    if (position > ticketCount)
      {
      return (false);
      }

    incrementBonus(this.bonusIndices.length - 1);

    int pos = 0;
    
    for (int i = 0; i < ticketNumberCount; i++)
      {
      if (!mask[i])
        {
        ticket.setNumberAt(i, indices[pos++]);
        }
      else
        {
        ticket.maskNumberAt(i);
        }
      }

    for (int i = 0; i < bonusNumberCount; i++)
      {
      ticket.setBonusAt(i, bonusIndices[i]);
      }

    return (true);
    }

  protected void reset() throws ApplicationException
    {
    int len = 0;

    for (int i = 0; i < mask.length; i++)
      {
      if (mask[i])
        {
        len++;
        }
      }

    indices = new int[Lottery.get().getTicketNumberCount() - len];

    // the main numbers are not pre-decremented: the first read advances the bonus numbers
    for (int i = 0; i < indices.length; i++)
      {
      indices[i] = numberMin + i;
      }

    bonusIndices = new int[Lottery.get().getBonusNumberCount()];

    for (int i = 0; i < bonusIndices.length; i++)
      {
      bonusIndices[i] = bonusMin + i;
      }

    // Pre-decrementing the last bonus index lets the first read's increment produce the first
    // bonus combination, e.g. two numbers from 1: [1,1] becomes [1,2].
    bonusIndices[bonusIndices.length - 1]--;
    position = 0;
    carried = true;
    }

  protected void incrementBonus(int index)
    {
    carried = false;

    // An index is at its ceiling when it equals bonusMax minus the slots to its right; with range
    // 1..4 and two numbers, [3,4] carries into index 0, which is also at its ceiling, so the main
    // numbers advance and the array restarts at [1,2], after which the caller resets index 1 to 2.
    if (bonusIndices[index] == (bonusMax - (bonusIndices.length - 1 - index)))
      {
      if (index > 0)
        {
        incrementBonus(index - 1);
        bonusIndices[index] = bonusIndices[index - 1] + 1;
        return;
        }
      
      incrementPos(indices.length - 1);

      for (int i = 0; i < bonusIndices.length; i++)
        {
        bonusIndices[i] = bonusMin + i;
        }

      return;
      }

    bonusIndices[index]++;
    }

  public TicketGenerator newInstance()
    {
    return (new BonusCombinationGenerator());
    }

  public void setBonusRange(int min, int max)
    {
    bonusMin = min;
    bonusMax = max;
    }

  protected void incrementPos(int index)
    {
    super.incrementPos(index);
    carried = true;
    }
  }
