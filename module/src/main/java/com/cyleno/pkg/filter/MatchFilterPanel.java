/*
 * A Swing panel for the match filter that shows a scrollable match list and turns the list's
 * current data and bounds into a TicketMatchFilter. createControls must run before
 * buildTicketFilter or setDependency, because it is what creates matchList. When building the
 * filter fails, the error is logged, shown to the user, and null is returned in place of a filter.
 */
package com.cyleno.pkg.filter;

import com.cyleno.Messages;
import com.cyleno.exception.ApplicationException;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.FilterNature;
import com.cyleno.filter.FilterParameters;
import com.cyleno.filter.TicketFilter;
import com.cyleno.ui.MatchListEx;
import com.cyleno.ui.util.ComponentDependencyManager;
import com.cyleno.ui.util.MessageBox;
import ver4.com.cyleno.util.ErrorLogger;
import com.cyleno.util.UtilFactory;

import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

class MatchFilterPanel extends AbstractFilterPanel {

	/**
	 * Only index 2 (the title) and index 1 (the build error message) are looked up through
	 * Messages, while getHelpId returns index 0 unchanged.
	 */
	private static String messageKeys[] = { unmask(""), unmask(""), unmask("") }; //$NON-NLS-1$

	MatchListEx matchList;

	// strings are stored masked with a repeating five-value XOR key
	private static String unmask(String masked) {
		// Each character is XORed with the key picked by its position modulo 5, and the result is
		// interned so that equal strings share one instance.
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 95;
					break;
				case 1:
					key = 80;
					break;
				case 2:
					key = 107;
					break;
				case 3:
					key = 1;
					break;
				default:
					key = 115;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public String getTitle() {
		return Messages.getString(messageKeys[2]); 
	}
	
	public void createControls(JPanel panel) {
		panel.setLayout(new FlowLayout());
		
		matchList = new MatchListEx((short) 0, false);
		JScrollPane scrollPane = new JScrollPane(matchList);
		// The list is put in a scroll pane, and its preferred size is derived from the list
		// through UtilFactory before the pane is added.
		UtilFactory.setScrollPreferredSize(scrollPane, matchList, true, 20);
		panel.add(scrollPane);
		
		remember(matchList);	
	}

	public TicketFilter buildTicketFilter(boolean backtest) {
		try {
			// The constructor replaces minimum or maximum arrays that are null or whose length
			// differs from the data array's length.
			return new TicketMatchFilter(matchList.getData(), matchList.getMin(), matchList.getMax());			
		} catch(ApplicationException e) {
			ErrorLogger.log(e);
			MessageBox.error(Messages.getString(messageKeys[1]), e);
			// Callers must cope with null here, which stands for a failed build after the user has
			// already been told.
			return null;
		}		
	}
	
	protected boolean validateControls() {
		return true; 
	}
	
	public String getHelpId() {
		return messageKeys[0];
	}

	public void useParameters(FilterParameters parameters) {
		
	}
	
	public void fillParameters(FilterParameters parameters) {
		
	}
	
	public void setDependency(ComponentDependencyManager manager, JComponent property) {
		// This ties the given property component to the list, so the list exists only after
		// createControls.
		manager.addDependency(property, matchList);
	}	

	public FilterNature createNature() {
		return new MatchPackageFilterModule.MatchFilterNature();
	}	
	
}
