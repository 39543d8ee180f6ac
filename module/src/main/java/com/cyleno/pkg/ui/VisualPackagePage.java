/*
 * Builds a Swing page that shows the ticket package in a VisualTicketTable beside a highlight
 * panel, with buttons to filter, print and summarize matches. buildLayout, called from
 * doInitialize, creates every component and wires the buttons to filterByHighlightedNumbers,
 * printTickets and showMatchSummary. It also registers this page and the highlight panel as
 * ticket-change listeners of the table. ticketChanged keeps the status bar and the shared ticket
 * stats dialog in step with the table selection, fetching the ticket from TicketPackage when none
 * is passed. Text keys and layout constraints come from stringIDs, filled by decode when the class
 * loads and resolved through Messages.
 */
package com.cyleno.pkg.ui;

import com.cyleno.Lottery;
import com.cyleno.Main;
import com.cyleno.Messages;
import com.cyleno.ShutdownHook;
import com.cyleno.exception.ApplicationException;
import com.cyleno.filter.NumberMatchTicketFilter;
import ver4.com.cyleno.help.Help;
import com.cyleno.pkg.PackageActionResults;
import com.cyleno.pkg.TicketPackage;
import com.cyleno.print.TablePrinter;
import com.cyleno.stream.TicketStream;
import com.cyleno.ticket.Ticket;
import com.cyleno.ticket.TicketMatch;
import com.cyleno.ticket.ui.TicketChangeListener;
import com.cyleno.ui.AbstractAppPage;
import com.cyleno.ui.MainWindow;
import com.cyleno.ui.MatchSummaryDlg;
import com.cyleno.ui.NumberHighlightMatchList;
import com.cyleno.ui.NumberHighlighter;
import com.cyleno.ui.ProgressDlg;
import com.cyleno.ui.TicketStatsDisplayer;
import com.cyleno.ui.panel.HighlightPanel;
import com.cyleno.ui.panel.PanelHolder;
import com.cyleno.ui.util.ButtonFactory;
import com.cyleno.ui.util.ComponentDependencyManager;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.ui.util.MessageBox;
import com.cyleno.ui.util.TransparentPanel;
import ver4.com.cyleno.util.ErrorLogger;
import com.cyleno.util.UtilFactory;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Displays the contents of the Ticket Package..
 */
public class VisualPackagePage extends AbstractAppPage 
  implements TicketChangeListener, ShutdownHook
{
  /**
   * Created in buildLayout and set to null again by reset; getNumberHighlighter treats null as not
   * yet built.
   */
  private VisualTicketTable ticketTable;
  private JButton filterButton;
  private JButton printButton;
  private JButton matchSummaryButton;
  /**
   * Its boolean flags go to NumberMatchTicketFilter with the highlighted numbers; at least one
   * flag must be true for a filter to run.
   */
  private NumberHighlightMatchList matchList;
  /**
   * Created with the page, so buildLayout can pass it to the table constructor and also place it
   * in the grid.
   */
  private HighlightPanel highlightPanel = new HighlightPanel(true,true);

  /**
   * The ID of this object.
   */
  public static final String ID = decode("");

  /**
   * Registers the page with the Main singleton at construction; the components are built later, in
   * doInitialize.
   */
  public VisualPackagePage()
  {
    Main.get().register(this);
  }

  public String getId()
  {
    return ID;
  }

  /**
   * Initialize data.
   */
  protected void doInitialize()
  {
    // Must run first, because it creates the ticketTable used on the next line.
    buildLayout();

    ticketTable.addTicketChangeListener(this);
  }

  /**
   * Returns an interface that can highlight this Page`s numbers.
   */
  public NumberHighlighter getNumberHighlighter()
  {
    // Activation comes first; it also calls ticketChanged(null), which refreshes the status bar
    // from the current selection.
    activate();
    // The table may not have been built yet.
    if (ticketTable == null)
    {
      return null;
    }

    return ticketTable.getNumberHighlighter();
  }

  public String getName()
  {
    // Text is looked up in Messages by key; entry 0 names the page and entry 6 describes it.
    return Messages.getString(stringIDs[0]);
  }

  public String getDescription()
  {
    return Messages.getString(stringIDs[6]);
  }
  
  public void activate() 
  { 
    // After the base activation, ticketChanged(null) makes the status bar and any open stats
    // dialog show the current selection.
    super.activate();
    ticketChanged(null);
  }
  
  private void buildLayout()
  {
    // One GridBag grid holds all controls. The table spans columns 0-1 and rows 0-2; the highlight
    // panel, print button and match-summary button stack in column 2; the filter button and match
    // list share row 3.
    JPanel bottomScrollPane = new TransparentPanel(new GridBagLayout());

    ticketTable = new VisualTicketTable(highlightPanel);

    // Use the ideal size
    JScrollPane scrollPane = new JScrollPane(ticketTable);
    UtilFactory.setScrollPreferredSize(scrollPane, ticketTable, false, 10);
    // Weight-y 1.0 gives the table's scroll pane extra vertical space, and weight-x 0 keeps its
    // width at the preferred size set above.
    bottomScrollPane.add(scrollPane, 
			 new GridBagConstraints(0 // x
						, 0 // y
						, 2 // width
						, 3 // height
						, 0.0D // weight-x
						, 1.0D // weight-y
						, GridBagConstraints.NORTHWEST
						, GridBagConstraints.VERTICAL
						, InsetsFactory.get(5, 5, 5, 5)
                                                , 0
                                                , 0));
    
    // This highlightPanel is the same instance the table was built with.
    bottomScrollPane.add(new PanelHolder(highlightPanel), 
                new GridBagConstraints(2 // x
					, 0 // y
					, 1 // width
					, 1 // height
					, 0.0D // weight-x
					, 0.0D // weight-y
					, GridBagConstraints.NORTHWEST
					, GridBagConstraints.NONE
					, InsetsFactory.get(5, 5, 5, 5)
                                        , 0
                                        , 0));

    filterButton = new JButton(Messages.getString(stringIDs[10]));
    matchList = new NumberHighlightMatchList(false);
    printButton = ButtonFactory.createPrintButton();
    matchSummaryButton = new JButton(Messages.getString(stringIDs[12]));
    // Match summary opens a dialog built from the whole package and the highlighted numbers.
    matchSummaryButton.addActionListener(new ActionListener()
      {
	public void actionPerformed(ActionEvent e)
	{
	  showMatchSummary();
	}
      });
    bottomScrollPane.add(printButton,
			 new GridBagConstraints(2 // x
						, 1 // y
						, 1 // width
						, 1 // height
						, 0.0D // weight-x
						, 0.0D // weight-y
						, GridBagConstraints.SOUTHWEST
						, GridBagConstraints.HORIZONTAL
						, InsetsFactory.get(5,5,1,5)
                                                , 0
                                                , 0));
    bottomScrollPane.add(matchSummaryButton,
			 new GridBagConstraints(2 // x
						, 2 // y
						, 1 // width
						, 1 // height
						, 0.0D // weight-x
						, 0.0D // weight-y
						, GridBagConstraints.SOUTHWEST
						, GridBagConstraints.HORIZONTAL
						, InsetsFactory.get(1,5,5,5)
                                                , 0
                                                , 0));
    bottomScrollPane.add(filterButton, new GridBagConstraints(0 // x
							      , 3 // y
							      , 1 // width
							      , 1 // height
							      , 0.0D // weight-x
							      , 0.0D // weight-y
							      , GridBagConstraints.WEST
							      , GridBagConstraints.NONE
							      , InsetsFactory.get(1, 5, 5, 1)
                                                              , 0
                                                              , 0));
    bottomScrollPane.add(matchList, new GridBagConstraints(1 // x
							   , 3 // y
							   , 3 // width
							   , 1 // height
							   , 0.0D // weight-x
							   , 0.0D // weight-y
							   , GridBagConstraints.NORTHWEST
							   , GridBagConstraints.NONE
							   , InsetsFactory.get(1, 1, 5, 5)
                                                           , 0
                                                           , 0));

    // Add filler.
    bottomScrollPane.add(new JLabel(), new GridBagConstraints(
      100
      , 0
      , 1
      , 1
      , 1.0
      , 1.0
      , GridBagConstraints.NORTHWEST
      , GridBagConstraints.BOTH
      , InsetsFactory.emptyInsets()
      , 0
      , 0));


    // Register the button actions.
    filterButton.addActionListener(new ActionListener()
      {
	public void actionPerformed(ActionEvent event)
	{
	  filterByHighlightedNumbers();
	} }
      );

    printButton.addActionListener(new ActionListener()
      {
	public void actionPerformed(ActionEvent ev)
	{
	  printTickets();
	}
      });

    // The highlight panel is registered next to this page, so it also hears of every ticket change
    // in the table.
    ticketTable.addTicketChangeListener(highlightPanel);

    ticketTable.addTicketChangeListener(this);
    
    // Tell the empty Panel that it should show the number colors even without highlights set
    highlightPanel.setShowNumberColors(true);

    // Help for this page is keyed by entry 11.
    Help.enableHelpKey(this, stringIDs[11]);


    // Wrap whole Page in Scroll-Pane.
    setLayout(new BorderLayout());
    // The grid sits in a borderless scroll pane, so the page scrolls when it is smaller than the
    // grid; the pane and its viewport are made non-opaque so the page background shows through.
    JScrollPane pageScroller = new JScrollPane(bottomScrollPane);
    pageScroller.setBorder(BorderFactory.createEmptyBorder());
    pageScroller.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    pageScroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    pageScroller.setOpaque(false);
    pageScroller.getViewport().setOpaque(false);
    // Entry 9 is the BorderLayout constraint for the scroll pane.
    add(pageScroller, stringIDs[9]);



    // Register dependencies
    ComponentDependencyManager manager = ComponentDependencyManager.get();
    // Ties each button to what it needs: filter to the highlighter, package and match list; match
    // summary to the highlighter and package; print to the package only.
    manager.addDependency(filterButton, ticketTable.getNumberHighlighter());
    manager.addDependency(filterButton, TicketPackage.get());
    manager.addDependency(filterButton, matchList);
    manager.addDependency(matchSummaryButton, ticketTable.getNumberHighlighter());
    manager.addDependency(matchSummaryButton, TicketPackage.get());
    manager.addDependency(printButton, TicketPackage.get());
  }
  
  /**
   * @see Object#toString 
   */
  public String toString()
  {
    return getName();
  }

  /** Listens for changed ticket. 
   * @param ticket changed ticket; if null, the selected ticket
   * is looked up in the package
   */
  public void ticketChanged(Ticket ticket)
  {
    // The stats dialog may not exist, so every use below checks it for null.
    TicketStatsDisplayer dlg = TicketStatsDisplayer.getDefault();
    // A negative index means no row is selected.
    long index = ticketTable.getSelectedIndex();
    if (index < 0)
    {
	// Normalized to -1 so the status bar shows 0 (index + 1) whenever nothing is selected.
	index = -1;
	if ((dlg != null) && dlg.isVisible())
	{
		dlg.setTicket(null);
	}
	MainWindow.get().setStatusBarText((short) 2,
			String.valueOf(index + 1));
	return;
    }

    // A ticket is looked up only when none was passed and a stats dialog exists; getTicketAt fills
    // a fresh Lottery ticket in place for the selected index.
    if ((ticket == null) && (dlg != null))
    {
    	ticket = Lottery.get().createTicket();
    	try 
	{
		TicketPackage.get().getTicketAt(
			index, 
			ticket);
    	} 
	catch(ApplicationException ae) 
	{
	    	// If the lookup fails, the dialog gets null instead of a partly filled ticket.
	    	ticket = null;
    	}
    }

    if ((dlg != null) && dlg.isVisible())
    {
	dlg.setTicket(ticket);
    }
    // Status bar slot 2 shows the 1-based position; for example, selected index 4 shows 5.
    MainWindow.get().setStatusBarText((short) 2,
		String.valueOf(index + 1));
  }

  /**
   * Filters the ticket package by the numbers highlighted in the
   * TicketTable and the matches selected in the MatchList.
   * Both numbers AND matches need to be set.
   */
  void filterByHighlightedNumbers()
  {

    // they have to choose a match to filter on
    boolean filterNumberMatches = false;

    // At least one match flag must be true; an empty array counts as none and shows message entry
    // 4.
    boolean[] flags = matchList.getData();
    for (int i = 0; i < flags.length; i++)
    {
      if (flags[i] == true)
      {
	filterNumberMatches = true;
	break;
      }
    }

    if (!filterNumberMatches)
    {
      MessageBox.message(Messages.getString(stringIDs[4]));
      return;
    }

    // They have to choose a highlighted number as well
    boolean filterNumberMarks = false;

    // Numbers are checked only after matches, so when both are missing the user sees the match
    // message first.
    boolean[] marks = ticketTable.getNumberHighlighter().getHighlightedNumbers();
    for (int i = 0; i < marks.length; i++)
    {
      if (marks[i] == true)
      {
	filterNumberMarks = true;
	break;
      }
    }
    if (!filterNumberMarks)
    {
      MessageBox.message(Messages.getString(stringIDs[1]));
      return;
    }

    // Requirements met, do filter!
    NumberMatchTicketFilter filter = new NumberMatchTicketFilter(marks, flags);

    try
    {
      // The filter runs with false and a new ProgressDlg; a null result returns quietly, with no
      // message.
      PackageActionResults results = TicketPackage.get().filter(
	filter
	, false
	, new ProgressDlg());
      
      if (results == null)
      {
	return;
      }

      // Show results
      results.showFilterResult(Messages.getString(stringIDs[2]));
    }
    catch(ApplicationException e)
    {
      // Failures are logged and also shown to the user with message entry 3.
      ErrorLogger.log(e);
      MessageBox.error(Messages.getString(stringIDs[3]), e);
    }
  }


  /**
   * Prints current ticket package.
   */
  void printTickets()
  {
    // An empty table shows a message instead of printing.
    if (ticketTable.getRowCount() == 0)
    {
	MessageBox.message(Messages.getString(stringIDs[7]));
	return;
    }

    // The whole table prints under the title from entry 8; the last argument is null.
    TablePrinter.getDefault().print(Messages.getString(stringIDs[8]), ticketTable, null);
  }

  /**
   * Opens dialog box, that shows a summary of how many matches a ticket in
   * the ticket package has with the highlighted numbers.
   */
  protected void showMatchSummary()
  {
    // A fresh match and a fresh ticket from Lottery go to the dialog, along with a stream over the
    // package and the highlighted numbers.
    TicketMatch match = Lottery.get().createMatch();

    TicketStream tickets = null;
    try
    {
      // If the stream cannot be opened, the error is logged and shown, and no dialog opens.
      tickets = TicketPackage.get().getTickets();
    }
    catch(ApplicationException e)
    {
      ErrorLogger.log(e);
      MessageBox.error(Messages.getString(stringIDs[5]), e);
      return;
    }

    // getNumberHighlighter activates the page first, so the status bar is refreshed as a side
    // effect.
    MatchSummaryDlg.show(Lottery.get().createTicket(), match, tickets, getNumberHighlighter().getHighlightedNumbers());
  }

  /**
  * Shutdowns the Page. Nothing to do here.
  * @throws com.cyleno.exception.ApplicationException something went wrong.
  */
  public void shutdown()
	throws ApplicationException
  {
  }


  /**
   * Releases the ticket table.
   */
  public void reset()
  {
    // Deallocate objects
    ticketTable = null;
  }

  /**
   * Decodes an XOR-encoded string.
   */
  private static String decode(String encoded)
  {
    // Each char is XORed with a key chosen by its position mod 5, so the five keys repeat; for
    // example, positions 0 and 5 use the same key.
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 4;
          break;
        case 1:
          key = 121;
          break;
        case 2:
          key = 33;
          break;
        case 3:
          key = 39;
          break;
        default:
          key = 126;
          break;
      }
      // XOR with the same key undoes itself, so applying decode twice returns the original input.
      chars[i] = (char) (chars[i] ^ key);
    }
    // Interning lets equal results share one String instance.
    return new String(chars).intern();
  }

  /**
   * Message keys and the layout constraint, in index order; decode fills them when the class
   * loads, and each of indexes 0 to 12 is used above.
   */
  private static String[] stringIDs = {
  /* 0*/ decode(""),
  /* 1*/ decode(""),
  /* 2*/ decode(""),
  /* 3*/ decode(""),
  /* 4*/ decode(""),
  /* 5*/ decode(""),
  /* 6*/ decode(""),
  /* 7*/ decode(""),
  /* 8*/ decode(""),
  /* 9*/ decode(""),
  /* 10*/ decode(""),
  /* 11*/ decode(""),
  /* 12*/ decode("")
  };

}
