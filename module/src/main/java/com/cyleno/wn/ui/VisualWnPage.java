/*
 * Loads the tickets chosen by the selection panel's filter into a table, optionally in reverse
 * order, and lets the user prune, print and summarize them. Components are built only on the first
 * activate call, which runs buildComponents through setupHelp and wires the buttons to
 * applyFilter, removeMatch, printTable and showMatchSummary. The table model is the one holder of
 * the current ticket list: applyFilter replaces it from the filter, removeMatch replaces it with a
 * pruned copy, and printing and the summary read it. Numbers highlighted in the table's
 * highlighter drive both pruning and the summary.
 */
package com.cyleno.wn.ui;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.exception.ApplicationException;
import ver4.com.cyleno.help.Help;
import com.cyleno.print.TablePrinter;
import com.cyleno.stream.CollectionTicketStream;
import com.cyleno.ticket.TicketMatch;
import com.cyleno.ui.MatchSummaryDlg;
import com.cyleno.ui.NumberHighlightMatchList;
import com.cyleno.ui.PropertyPage;
import com.cyleno.ui.panel.HighlightPanel;
import com.cyleno.ui.panel.PanelHolder;
import com.cyleno.ui.util.ButtonFactory;
import com.cyleno.ui.util.ComponentDependencyManager;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.ui.util.MessageBox;
import com.cyleno.ui.util.TransparentPanel;
import com.cyleno.util.UserProperties;
import com.cyleno.util.UtilFactory;
import com.cyleno.wn.WnFilter;
import com.cyleno.wn.WnTicket;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

/**
 * A property page which shows the tickets selected with a filter in a table.
 * <P>
 * Tickets can be removed from the table by the count of highlighted numbers
 * they contain, printed, and summarized by match counts.
 */
public class VisualWnPage extends JComponent implements PropertyPage
{
    /** Encoded strings used by this page, decoded once on class load */
    private static final String[] STRINGS = new String[15];

    /**
     * Runs once on class load, before any instance exists, so field initializers and getId can
     * already read STRINGS.
     */
    static
    {
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""
        };
        for (int n = 0; n < encoded.length; n++) {
            STRINGS[n] = decode(encoded[n]);
        }
    }

    /**
     * Key under which the sort checkbox state is kept in user properties; it is read when the
     * checkbox is built and written on each apply.
     */
    private static final String sort_checkbox_user_property = STRINGS[2];
 
    /**
     * Created during construction using the page id, which works because the static block has
     * already filled STRINGS.
     */
    WnSelectionPanel selectionPanel = Lottery.get().getCalendar().createFullSelectionPanel(getId());
    JButton applyButton = new JButton();
    JButton printButton;
    JCheckBox sortCheckBox = new JCheckBox();
    /**
     * Null until buildComponents runs, like the other buttons, the match list and the panel holder
     * assigned there, so none of the handlers can run before the first activate.
     */
    VisualWnTicketTable ticketTable;
    VisualWnTicketTableModel ticketTableModel = new VisualWnTicketTableModel();
    JButton removeButton;
    JButton summaryButton;
 
    /**
     * Selects the match counts of the tickets to remove.
     * 
     * @see NumberHighlightMatchList
     */
    NumberHighlightMatchList matchList;

    /** Toggles the visibility of the highlight panel */
    private JCheckBox panelCheckBox;    

    /** Shows the selected ticket */
    private HighlightPanel highlightPanel = new HighlightPanel(false, true);

    /** Holds the highlight panel */
    private PanelHolder panelHolder;

    /** Whether the components of this page have already been built */
    private boolean activated = false;

    /**
     * Decodes a string by XOR-ing each character with a repeating five value key.
     */
    private static String decode(String value)
    {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key cycles through five values by character position, so characters 0 and 5 use
            // the same key; since XOR undoes itself, running the same key sequence over the result
            // gives back the input.
            switch (i % 5) {
                case 0:
                    key = 84;
                    break;
                case 1:
                    key = 31;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 55;
                    break;
                default:
                    key = 92;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interned so that equal results share one String instance.
        return new String(chars).intern();
    }
    
	public String getId()
	{
		return STRINGS[0];
	}

	public boolean isApplicable()
	{
		return true;
	}
      
	/**
	 * Nothing is built here; all component creation waits for the first activate.
	 */
	public void initialize() throws ApplicationException
    {
    }

    private void setupHelp()
    {
		// Components must exist before the help key is attached to this page.
		buildComponents();
		Help.enableHelpKey(this, STRINGS[3]);
    }
	
	private void buildComponents()
	{
        JComponent mainPanel = new TransparentPanel(new GridBagLayout());

		applyButton.setText(Messages.getString(STRINGS[10]));
		printButton = ButtonFactory.createPrintButton();
		summaryButton = new JButton(Messages.getString(STRINGS[13]));
		
		sortCheckBox.setText(Messages.getString(STRINGS[9]));
		// Restores the sort choice saved by the last applyFilter, starting unsorted when none was
		// saved.
		sortCheckBox.setSelected(UserProperties.get().getBoolean(sort_checkbox_user_property, false));
		sortCheckBox.setOpaque(false);
		
		// The highlight panel is passed to the table and also registered for its ticket changes,
		// so it can follow the ticket the table reports.
		ticketTable = new VisualWnTicketTable(ticketTableModel, highlightPanel);
		ticketTable.addTicketChangeListener(highlightPanel);
		highlightPanel.setShowNumberColors(true);		
		
		JScrollPane scrollPane = new JScrollPane(ticketTable);
		UtilFactory.setScrollPreferredSize(scrollPane, ticketTable, false);
				
		panelCheckBox = new JCheckBox(Messages.getString(STRINGS[11]));
		panelCheckBox.setOpaque(false); 
        panelCheckBox.setSelected(true);
        // Shows or hides the holder of the highlight panel to match the checkbox.
        panelCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                panelHolder.setVisible(panelCheckBox.isSelected());
            }
        });
		
		// The table spans columns 0 and 1 over rows 0 to 6 and stretches vertically, while column
		// 2 stacks the selection panel, sort box and apply button at the top.
		mainPanel.add(scrollPane, new GridBagConstraints(0, 0, 2, 7, 
				0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL, 
				InsetsFactory.get(5, 5, 5, 5), 0, 0));
		
		mainPanel.add(selectionPanel.getComponent(), new GridBagConstraints(2, 0, 1, 1, 
				0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				InsetsFactory.get(5, 5, 5, 5), 0, 0));
		
		mainPanel.add(sortCheckBox, new GridBagConstraints(2, 1, 1, 1, 
				0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
				InsetsFactory.get(5, 5, 5, 5), 0, 0));
		
		mainPanel.add(applyButton, new GridBagConstraints(2, 2, 1, 1, 
				0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				InsetsFactory.get(5, 5, 5, 5), 0, 0));				
		
		// Empty label with vertical weight takes the spare height of column 2, pushing the panel
		// checkbox and the print and summary buttons toward the bottom.
		mainPanel.add(new JLabel(), new GridBagConstraints(2, 3, 1, 1, 
				0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
				InsetsFactory.emptyInsets(), 0, 0));
		
		mainPanel.add(panelCheckBox, new GridBagConstraints(2, 4, 1, 1,
				0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
				InsetsFactory.get(5, 5, 1, 5), 0, 0));
					
		mainPanel.add(printButton, new GridBagConstraints(2, 5, 1, 1, 
				0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
				InsetsFactory.get(1, 5, 1, 5), 0, 0));				
		
		mainPanel.add(summaryButton, new GridBagConstraints(2, 6, 1, 1, 
				0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
				InsetsFactory.get(1, 5, 5, 5), 0, 0));

		removeButton = new JButton(Messages.getString(STRINGS[12]));
		
		matchList = new NumberHighlightMatchList(true);
		
		mainPanel.add(removeButton, new GridBagConstraints(0, 7, 1, 1, 
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				InsetsFactory.get(1, 5, 5, 1), 0, 0));
		
		// Row 7 holds the remove button in column 0 and the match list across columns 1 to 3,
		// below the table.
		mainPanel.add(matchList, new GridBagConstraints(1, 7, 3, 1, 
				0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				InsetsFactory.get(1, 1, 5, 5), 0, 0));		
		
		panelHolder = new PanelHolder(highlightPanel);
		// The highlight panel holder sits in column 3 and spans all eight rows.
		mainPanel.add(panelHolder, new GridBagConstraints(3, 0, 1, 8, 
				0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				InsetsFactory.get(5, 5, 5, 5), 0, 0));
		
		// Empty filler to the right
		mainPanel.add(new JLabel(), new GridBagConstraints(100, 0, 1, 1, 
				0.1, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				InsetsFactory.emptyInsets(), 0, 0));
		
		applyButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				applyFilter();
			}
		});
		
		removeButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				removeMatch();
			}
		});
		
        printButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                printTable();
            }
        });
        
		summaryButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				showMatchSummary();
			}
		});		
		
		// The whole grid is placed in a borderless, transparent scroll pane filling this page, so
		// it scrolls when the page is smaller than the grid.
		setLayout(new BorderLayout()); 
        JScrollPane scrollPane2 = new JScrollPane(mainPanel);
		scrollPane2.setBorder(BorderFactory.createEmptyBorder());
		scrollPane2.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane2.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollPane2.setOpaque(false);
		scrollPane2.getViewport().setOpaque(false);	
        add(scrollPane2, STRINGS[14]);
		
		// Ties each button to the components it relies on: apply to the selection panel, remove to
		// the highlighter, model and match list, summary to the highlighter and model, print to
		// the model.
		ComponentDependencyManager cdm = ComponentDependencyManager.get();
		cdm.addDependency(applyButton, selectionPanel);
		cdm.addDependency(removeButton, ticketTable.getNumberHighlighter());
		cdm.addDependency(removeButton, ticketTableModel);
		cdm.addDependency(removeButton, matchList);
		cdm.addDependency(summaryButton, ticketTable.getNumberHighlighter());
		cdm.addDependency(summaryButton, ticketTableModel);
		cdm.addDependency(printButton, ticketTableModel);
	}

	public String getName()
	{
		return Messages.getString(STRINGS[1]);
	}

	public String getDescription()
	{
		return Messages.getString(STRINGS[8]);
	}
	
	public void activate()
	{
	    // Later activations return at once, so a second set of components and listeners is never
	    // built.
	    if (activated) {	        
	        return;
	    }
	    activated = true;
	    
	    setupHelp();
	}
	
	public void deactivate()
	{		
	}

	public Component getComponent()
	{
		return this;
	}
	
	public String toString()
	{
		return getName();
	}
	
	void applyFilter()
	{
		WnFilter campaignFilter = selectionPanel.getFilter();
        List tickets = Lottery.get().getWinningNumbers().getTickets(campaignFilter);

        // Collections.sort reorders the list returned for the filter in place before it reaches
        // the model.
        if (sortCheckBox.isSelected()) {
            Collections.sort(tickets, Lottery.get().getWinningNumbers().getTicketReverseOrderComparator());
        }
        
        // Saved on every apply, so the next build of the checkbox starts in the state used last.
        UserProperties.get().set(sort_checkbox_user_property, sortCheckBox.isSelected());
        ticketTableModel.setTickets(tickets);    	    	
        revalidate();
	}
	
	/**
	 * Removes from the table the tickets whose count of highlighted numbers
	 * is one of the selected match counts.
	 */
	protected void removeMatch()
	{
		// Entry i of the match list data marks that tickets with exactly i highlighted numbers are
		// to be removed.
		boolean[] matches = matchList.getData();        

		boolean wasMatchSelected = false;
		for (int i = 0; i < matches.length; i++) {
			if (matches[i]) {
				wasMatchSelected = true;
				break;
			}
		}

		// Without a selected count there is nothing to remove, so a message is shown and the table
		// is left as it is.
		if (!wasMatchSelected) {
			MessageBox.message(Messages.getString(STRINGS[4]));
			return;
		}

		boolean[] numbers = ticketTable.getNumberHighlighter().getHighlightedNumbers();
       
		boolean wasNumberSelected = false;
		for (int i = 0; i < numbers.length; i++) {
			if (numbers[i]) {
				wasNumberSelected = true;
				break;
			}
		}
       
		// With no highlighted number every ticket has a count of zero, so the user is told instead
		// and the table is kept.
		if (!wasNumberSelected) {
			MessageBox.message(Messages.getString(STRINGS[5]));
			return;
		}

		// Pruning starts from the tickets the table holds now, so repeated removals narrow the
		// list further until applyFilter reloads it.
		List tickets = ticketTableModel.getTickets();
		tickets = filterTicketsByNumbers(tickets, numbers, matchTypes(matches));
		
		ticketTableModel.setTickets(tickets);
	}

	private static boolean[] matchTypes(boolean[] matches)
	{
		// Returns the very same array, so the match list entries index the match counts directly.
		return matches;
	}
	
	/**
	 * Filters given ticket list by removing all the tickets whose count of
	 * numbers set in the numbers array is marked in the matchTypes array.
	 * <P>
	 * Ie. if value of element index 2 in matchTypes array is true, all the tickets
	 * containing 2 numbers set in numbers array are not included in the returned
	 * ticket list.
	 *	                      
	 * @param tickets 			Ticket list to process
	 * @param numbers		Numbers counted in each ticket
	 * @param matchTypes		Defines the counts of numbers found in a ticket which
	 *							exclude it from the result.
	 * @return Ticket list without the tickets having the excluded match counts
	 */
    List filterTicketsByNumbers(List tickets, boolean[] numbers, boolean[] matchTypes) {
        // A new list is built, so the list passed in is not changed.
        List result = new ArrayList();

        int count = tickets.size();
        for (int i = 0; i < count; i++) {
            WnTicket ticket = (WnTicket)tickets.get(i);
            int winCount = 0;
            // numbers must have an entry for every number value a ticket can hold, or this lookup
            // throws ArrayIndexOutOfBoundsException.
            for (int j = 0, iMax = ticket.getTicketNumberCount(); j < iMax; j++) {
                int tn = ticket.getNumberAt(j);
                if (numbers[tn]) {
                    winCount++;
                }
            }           
            // For a ticket 3, 7, 12 with numbers 3 and 12 highlighted, winCount is 2, and the
            // ticket is dropped only if matchTypes[2] is true; matchTypes needs an entry for every
            // count from zero to the ticket's number count.
            boolean exclude = matchTypes[winCount];
            
            // Removes ticket if type matches
            if (!exclude) {
                result.add(ticket);
            }       
        }
        
        return result;
    }

    void printTable()
    {
        int rowCount = ticketTable.getRowCount();
        // An empty table gives a message instead of an empty printout.
        if (rowCount == 0) {
            MessageBox.message(Messages.getString(STRINGS[7]));
            return;
        }
        TablePrinter printer = TablePrinter.getDefault();
        String title = Messages.getString(STRINGS[6]);
        printer.print(title, ticketTable, null);
    }
    
    /**
     * Shows the number of matches for each of the possible match types in the
     * loaded tickets
     *
     */
    protected void showMatchSummary()
	{
    	TicketMatch match = Lottery.get().getWinningNumbers().createMatch();
    	// The summary counts matches over the tickets the table holds now, including any removals,
    	// against the numbers highlighted at the time of the call.
    	CollectionTicketStream s = new CollectionTicketStream(ticketTableModel.getTickets());
    	MatchSummaryDlg.show(Lottery.get().getWinningNumbers().createTicket(), match, s, ticketTable.getNumberHighlighter().getHighlightedNumbers());
	}	
}
