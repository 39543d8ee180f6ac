/*
 * Supplies a sortable table of best-ticket results where each row is one entry of the tickets
 * list, column 0 is the editable tag flag, column 1 is the ticket's text and every further column
 * is one match count, labelled from the match object. Tag and text are not kept in the list but
 * read on demand from the ticket package singleton into one reusable Ticket, so each read
 * overwrites that object. View row indexes go through getRealRowIndex first, and the resulting
 * index then serves for both the list and the package.
 */
package com.cyleno.coverage.besttickets;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.coverage.besttickets.CoverageSolver.TicketMatchResult;
import com.cyleno.exception.ApplicationException;
import com.cyleno.pkg.TicketPackage;
import com.cyleno.ticket.Ticket;
import com.cyleno.ticket.TicketMatch;
import com.cyleno.ui.util.MessageBox;
import com.cyleno.ui.util.SortableTableModel;
import ver4.com.cyleno.util.ErrorLogger;

import java.util.ArrayList;

class BestTicketsTableModel extends SortableTableModel {
	/**
	 * Holds TicketMatchResult entries; a null list yields zero rows.
	 */
	private ArrayList tickets;
	private TicketMatch match;
	/**
	 * Scratch ticket shared by getValueAt and setValueAt; its contents hold only until the next
	 * read from the package.
	 */
	private Ticket ticket;
	private TicketPackage ticketPackage;
	
	/**
	 * Column classes are cached across all instances once getColumnClass has first looked them up.
	 */
	static Class booleanColumnClass;
	static Class stringColumnClass;
	static Class longColumnClass;
  private static String[] strings;
  
  static {
    // Builds the six lookup strings in order, each by passing its characters through a repeating
    // five-value XOR and interning the result; entries 0 to 2 are class names for getColumnClass,
    // entry 3 is the fallback cell value, entry 4 the error message key and entry 5 the column 1
    // header key.
    String[] strings0 = new String[6];
    String tmps;
    char[] tmpc;
    int i, max;
    tmps="";
    tmpc=tmps.toCharArray();
    for(i=0, max=tmpc.length; i<max; i++) {
      switch(i%5) {
        case 0: tmpc[i]^=93;break;
        case 1: tmpc[i]^=78;break;
        case 2: tmpc[i]^=97;break;
        case 3: tmpc[i]^=76;break;
        default:tmpc[i]^=40;
      }
    }
    strings0[0]=new String(tmpc).intern();
    tmps="";
    tmpc=tmps.toCharArray();
    for(i=0, max=tmpc.length; i<max; i++) {
      switch(i%5) {
        case 0: tmpc[i]^=93;break;
        case 1: tmpc[i]^=78;break;
        case 2: tmpc[i]^=97;break;
        case 3: tmpc[i]^=76;break;
        default:tmpc[i]^=40;
      }
    }
    strings0[1]=new String(tmpc).intern();
    tmps="";
    tmpc=tmps.toCharArray();
    for(i=0, max=tmpc.length; i<max; i++) {
      switch(i%5) {
        case 0: tmpc[i]^=93;break;
        case 1: tmpc[i]^=78;break;
        case 2: tmpc[i]^=97;break;
        case 3: tmpc[i]^=76;break;
        default:tmpc[i]^=40;
      }
    }
    strings0[2]=new String(tmpc).intern();
    tmps="";
    tmpc=tmps.toCharArray();
    for(i=0, max=tmpc.length; i<max; i++) {
      switch(i%5) {
        case 0: tmpc[i]^=93;break;
        case 1: tmpc[i]^=78;break;
        case 2: tmpc[i]^=97;break;
        case 3: tmpc[i]^=76;break;
        default:tmpc[i]^=40;
      }
    }
    strings0[3]=new String(tmpc).intern();
    tmps="";
    tmpc=tmps.toCharArray();
    for(i=0, max=tmpc.length; i<max; i++) {
      switch(i%5) {
        case 0: tmpc[i]^=93;break;
        case 1: tmpc[i]^=78;break;
        case 2: tmpc[i]^=97;break;
        case 3: tmpc[i]^=76;break;
        default:tmpc[i]^=40;
      }
    }
    strings0[4]=new String(tmpc).intern();
    tmps="";
    tmpc=tmps.toCharArray();
    for(i=0, max=tmpc.length; i<max; i++) {
      switch(i%5) {
        case 0: tmpc[i]^=93;break;
        case 1: tmpc[i]^=78;break;
        case 2: tmpc[i]^=97;break;
        case 3: tmpc[i]^=76;break;
        default:tmpc[i]^=40;
      }
    }
    strings0[5]=new String(tmpc).intern();
    strings=strings0;
  }
		
	public BestTicketsTableModel(ArrayList tickets) {
		this.tickets=tickets;
		match=Lottery.get().createMatch();
		ticket=Lottery.get().createTicket();
		ticketPackage=TicketPackage.get();
	}

  /**
   * Only a Boolean written to column 0 is applied: the ticket is read, its tag changed and the
   * ticket written back to the same row so its other fields are kept; a package failure is logged
   * and reported, and the change is dropped.
   */
  public void setValueAt(Object obj, int row, int col) {
    row=getRealRowIndex(row);
    if (col==0 && (obj instanceof Boolean)) {
      try {
        ticketPackage.getTicketAt(row, ticket);
        ticket.setTagged( ((Boolean)obj).booleanValue() );
        ticketPackage.setTicketAt(row, ticket);
      } catch(ApplicationException ae) {
        ErrorLogger.log(ae);
        MessageBox.error(Messages.getString(strings[4]), ae);
      }
    }
  }
  
  public String getColumnName(int col) {
    if (col==0)
      return "";
    if (col==1)
      return Messages.getString(strings[5]);
    else
      return match.getLabel(col-2);    
  }

  public int getRowCount() {
    int result;
    if(tickets==null)
      result=0;
    else
      result=tickets.size();
    return result;
  }

  public boolean isCellEditable(int i, int j) {
    return j==0;
  }

  public Object getValueAt(int row, int col) {
    TicketMatchResult result;
    row=getRealRowIndex(row);
    // columns past the first two hold the match counts of the row
    if (col!=0 && col!=1) {
      result=(TicketMatchResult)tickets.get(row);
      return new Long(result.getMatchResults()[col-2]);
    }
    // Columns 0 and 1 need the ticket itself; if reading it fails the cell shows a fixed fallback
    // string instead of throwing.
    try {
      ticketPackage.getTicketAt(row, ticket);
    } catch(ApplicationException ae) {
			ErrorLogger.log(ae);
			return strings[3];
    }
    if (col==0)
      return new Boolean(ticket.isTagged());
    return ticket.toString();
  }
  
  public int getColumnCount() {
    // Two fixed columns precede one column per match entry, so a match of size 4 gives 6 columns;
    // with no match there are none.
    return match!=null?match.size() + 2:0;
  }

  /**
   * Resolves each column's class by name on first use and caches it; columns 0 and 1 have their
   * own entries while every other column shares the third, and a missing class becomes a
   * NoClassDefFoundError.
   */
  public Class getColumnClass(int col) {
    Class cls;
    if (col==0) {
      if(booleanColumnClass!=null)
        return booleanColumnClass;
      try {
        cls=Class.forName(strings[0]);
      }
      catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
      booleanColumnClass=cls;
      return cls;
    }
    if(col==1) {
      if (stringColumnClass!=null)
        return stringColumnClass;
      try {
        cls=Class.forName(strings[2]);
      }
      catch (ClassNotFoundException e2) {
        throw new NoClassDefFoundError(e2.getMessage());
      }
      stringColumnClass=cls;
      return cls;
    }
    if(longColumnClass!=null)
      return longColumnClass;
    try {
      cls=Class.forName(strings[1]);
    }
    catch (ClassNotFoundException e3) {
      throw new NoClassDefFoundError(e3.getMessage());
    }
    longColumnClass=cls;
    return cls;
  }
		
  /**
   * Only column 1 offers a prototype, a freshly created ticket; other columns return null.
   */
  public Object getPrototypValue(int col) {
    if( (1)==col )
      return Lottery.get().createTicket();
    else
      return null;
  }
	
}
