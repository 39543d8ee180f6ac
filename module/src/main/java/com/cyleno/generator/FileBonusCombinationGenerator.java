/*
 * Filters the bonus-number enumeration so that each accepted combination of main numbers shares at
 * most maxOverlap numbers with every combination accepted since the last reset. Accepted main
 * combinations are appended to a temporary ticket file, and checkOverlap scans that file from its
 * start. Because bonus numbers vary fastest, the check runs only when carried or needsRewrite
 * signals new main numbers, and the verdict in overlapFound is reused for the bonus variants, so
 * an accepted main combination is returned with each bonus combination but written once.
 * getPosition reports candidates examined.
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

class FileBonusCombinationGenerator extends BonusCombinationGenerator
  {
  int         maxOverlap;
  TicketFile  file;
  Ticket      overlapTicket;
  /**
   * True when the current main numbers passed checkOverlap; the verdict holds until the main
   * numbers change.
   */
  boolean     overlapFound;
  /**
   * Forces a check and a write for the first candidate after reset, whatever carried says.
   */
  boolean     needsRewrite;
  long        examinedCount       = 0;
  

  public FileBonusCombinationGenerator()
    {
    bonusNumberCount = Lottery.get().getBonusNumberCount();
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
        
        // the overlap is only rechecked when the main numbers changed
        if (carried || needsRewrite)
          {
          overlapFound = checkOverlap(ticket, wc);
          }
        
        if (overlapFound)
          {
          if (carried || needsRewrite)
            {
            file.seekToEnd();      
            file.write(ticket);
            needsRewrite = false;
            }
          return (true);
          }
        
        // A rejected candidate does not roll back position, so ticketCount limits candidates
        // examined rather than tickets returned; cancellation is only noticed after a rejection.
        needsRewrite = false;
        
        if (wc.isCancelRequested())
          {
          return (false);
          }
        }
      }
    catch (IOException e)
      {
      throw (new FileSystemErrorException(e));
      }
    }

  protected void reset() throws ApplicationException
    {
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
      
      // If the temporary file cannot be deleted now, it is scheduled for deletion when the JVM
      // exits.
      if (!realFile.delete()) 
        {
        realFile.deleteOnExit();
        }
      }

    file                = FileManager.get().getTempTicketFile();
    needsRewrite        = true;
    
    


    this.examinedCount  = 0;
    
    }

  /**
   * Returns true only when no stored ticket overlaps by more than maxOverlap, which holds for an
   * empty file; a cancel request returns false, which read treats as a rejection. With maxOverlap
   * 2, stored 1..6 against candidate 1,2,3,7,8,9 counts 3 and rejects.
   */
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
  
      if (overlap > maxOverlap)
        {
        return (false);
        }
      }
      
    return (true);
    }

  public TicketGenerator newInstance()
    {
    return (new FileBonusCombinationGenerator());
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

  public void setMaxOverlap(int maxOverlap)
    {
    // Allowed range is 0 to the ticket number count minus 2; with six numbers, 0 to 4.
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
