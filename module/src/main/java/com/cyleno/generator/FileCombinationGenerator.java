/*
 * Filters the plain combination enumeration so that each returned ticket shares at most maxOverlap
 * numbers with every ticket returned since the last reset. read pulls candidates from
 * CombinationGenerator.read, tests each against a temporary ticket file with checkOverlap, and
 * appends the accepted one, so later candidates are compared with it too. reset replaces the
 * temporary file and close deletes it; getPosition reports candidates examined rather than
 * accepted.
 */
package com.cyleno.generator;

import com.cyleno.Lottery;
import com.cyleno.WorkerController;
import com.cyleno.exception.ApplicationException;
import com.cyleno.exception.FileSystemErrorException;
import com.cyleno.file.FileManager;
import com.cyleno.file.TicketFile;
import com.cyleno.ticket.Ticket;

import java.io.File;
import java.io.IOException;

class FileCombinationGenerator extends CombinationGenerator
  {
  int         maxOverlap;
  TicketFile  file;
  Ticket      overlapTicket;
  /**
   * Counts every candidate taken from the superclass, accepted or not; this is what getPosition
   * returns.
   */
  long        examinedCount       = 0;
  

  public FileCombinationGenerator()
    {
    ticketNumberCount = Lottery.get().getTicketNumberCount();
    overlapTicket = Lottery.get().createTicket();
    }

  public boolean read(Ticket ticket, WorkerController wc) throws ApplicationException
    {
    try
      {
      boolean tmp = false;
      
      while (true)
        {
        tmp = super.read(ticket, wc);
        
        if (!tmp)
          {
          return (false);
          }

        this.examinedCount++;
        // checkOverlap also returns false on a cancel request, which passes through the same
        // rollback before read returns false.
        tmp = checkOverlap(ticket, wc);
        
        if (!tmp)
          {
          // Rolling back position means only accepted tickets count against ticketCount. examinedCount
          // still counts every candidate examined.
          this.position--;

          if (wc.isCancelRequested())
            {
            return (false);
            }
          }
        else
          {
          break;
          }
        }

      // Appending the accepted ticket makes it part of the comparison set for every later
      // candidate.
      file.seekToEnd();      
      file.write(ticket);
      
      return (true);
      }
    catch (IOException e)
      {
      throw (new FileSystemErrorException(e));
      }
    }

  protected boolean checkOverlap(Ticket ticket, WorkerController wc) throws IOException
    {
    file.seekToBegin();
    
    while (true)
      {
      if (!file.read(overlapTicket))
        {
        break;
        }
  
      if (wc.isCancelRequested())
        {
        return (false);
        }
  
  
      int overlap = 0;
  
      // Only the candidate's unmasked numbers count, each at most once per stored ticket because
      // of the break; the stored ticket is searched over all its positions.
      for (int i = 0; i < ticketNumberCount; i++)
        {
        if (ticket.isMaskedAt(i))
          {
          continue;
          }

        int number = ticket.getNumberAt(i);
        
        for (int k = 0; k < ticketNumberCount; k++)
          {
          if (overlapTicket.getNumberAt(k) == number)
            {
            overlap += 1;
            break;
            }
          }
        }
  
      // One stored ticket over the limit rejects the candidate at once; with maxOverlap 1, stored
      // 1..6 and candidate 1,2,7,8,9,10 give overlap 2 and fail.
      if (overlap > maxOverlap)
        {
        return (false);
        }
      }
      
    return (true);
    }

  public void close() throws ApplicationException
    {
    if (file != null)
      {
      File realFile = file.getFile();

      try 
        {
        file.close();
        }
      catch (IOException e) 
        {
        // ignore
        }
      
      if (!realFile.delete()) 
        {
        realFile.deleteOnExit();
        }
      }
    
    this.examinedCount  = 0;
    
    }

  protected void reset() throws ApplicationException
    {
    // After super.reset rebuilds indices and position, the old temporary file is closed and
    // deleted, with close failures ignored, so tickets accepted earlier no longer constrain the
    // new run.
    super.reset();
    
    if (file != null)
      {
      File realFile = file.getFile();

      try 
        {
        file.close();
        }
      catch (IOException e) 
        {
        // ignore
        }
      
      if (!realFile.delete()) 
        {
        realFile.deleteOnExit();
        }
      }

    file                = FileManager.get().getTempTicketFile();

    


    this.examinedCount  = 0;
    
    }

  public TicketGenerator newInstance()
    {
    return (new FileCombinationGenerator());
    }

  public void initialize() throws ApplicationException
    {
    }

  public void setMaxOverlap(int maxOverlap)
    {
    // Rejects values below 0 or at least the ticket number count minus 1.
    if (maxOverlap < 0 || maxOverlap >= (Lottery.get().getTicketNumberCount() - 1))
      {
      throw new IllegalArgumentException();
      }

    this.maxOverlap = maxOverlap;
    }

  public long getPosition() throws ApplicationException
    {
    return (this.examinedCount);
    }
  }
