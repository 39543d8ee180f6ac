/*
 * Steps through the combinations of main numbers in [numberMin, numberMax] in lexicographic order
 * and writes each into a ticket, marking masked positions and filling unmasked ones in order. The
 * indices array holds the current combination, one entry per unmasked position; reset builds it
 * and read advances it by one through incrementPos until position passes ticketCount. setMask,
 * setNumberRange and setTicketCount must precede seekToBegin, which must precede the first read.
 */
package com.cyleno.generator;

import com.cyleno.Lottery;
import com.cyleno.WorkerController;
import com.cyleno.exception.ApplicationException;
import com.cyleno.ticket.Ticket;

class CombinationGenerator implements TicketGenerator
  {
  long    ticketCount       = 0;
  boolean[] mask;
  int     numberMax;
  int     numberMin;
  long    position          = 0;
  int[]   indices;
  int     ticketNumberCount = 0;

  public CombinationGenerator()
    {
    ticketNumberCount = Lottery.get().getTicketNumberCount();
    }

  public long getCount()
    {
    return (ticketCount);
    }

  /**
   * The last index carries into its left neighbour at its ceiling: range 1..5 with three slots
   * turns [1,2,5] into [1,3,4]. Index 0 at its ceiling leaves everything unchanged, so the final
   * combination repeats.
   */
  protected void incrementPos(int index)
    {
    if (indices[index] == (numberMax - (indices.length - 1 - index)))
      {
      if (index > 0)
        {
        incrementPos(index - 1);
        indices[index] = indices[index - 1] + 1;
        }
      return;
      }

    indices[index]++;
    }

  public void setMask(boolean[] mask)
    {
    this.mask = mask;
    }

  public void setNumberRange(int min, int max)
    {
    numberMin = min;
    numberMax = max;
    }

  public void setBonusRange(int min, int max)
    {

    }

  public void setTicketCount(long n)
    {
    ticketCount = n;
    }

  public boolean read(Ticket ticket, WorkerController wc) throws ApplicationException
    {
    position++;

    // position counts reads, so a ticketCount of n yields n tickets and 0 yields none.
    if (position > ticketCount)
      {
      return (false);
      }

    incrementPos(indices.length - 1);
    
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


    return (true);
    }

  public void seekToBegin() throws ApplicationException
    {
    reset();
    }

  public void close() throws ApplicationException
    {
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
    
    for (int i = 0; i < indices.length; i++)
      {
      indices[i] = numberMin + i;
      }

    // Pre-decremented so the first read's increment produces numberMin, numberMin+1 and so on.
    indices[indices.length - 1]--;
    position = 0;
    }

  public TicketGenerator newInstance()
    {
    return (new CombinationGenerator());
    }

  public void initialize() throws ApplicationException
    {
    }

  public void setMaxOverlap(int maxOverlap)
    {
    }

  public long getPosition() throws ApplicationException
    {

    return (position);
    }


	public void setStepSize(int stepSize) {
	}
  }
