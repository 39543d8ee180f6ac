/*
 * Builds a form of check boxes for MatchNumbersFilterParameters: one box per lottery number, one
 * per bonus number and one per match level of the lottery's TicketMatch. useParameters and
 * fillParameters map between the boxes and the parameter arrays through NumbersFilterPanel's
 * static helpers, where box i stands for the range minimum plus i. buildTicketFilter fills fresh
 * parameters from the boxes and returns their filter. createControls must run first, because the
 * other methods read the box arrays it creates.
 */
package com.cyleno.filter.numbers;

import com.cyleno.Lottery;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.FilterParameters;
import com.cyleno.filter.TicketFilter;
import com.cyleno.ticket.TicketMatch;
import com.cyleno.ui.util.InsetsFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/** The match numbers panel: the numbers and bonus numbers to match, and the match levels a ticket passes with. */
class MatchNumbersFilterPanel extends AbstractFilterPanel {
	/**
	 * Box i stands for the number getMinNumber() + i.
	 */
	JCheckBox[] numberBoxes;
	/**
	 * Box i stands for the bonus number getMinBonus() + i.
	 */
	JCheckBox[] bonusBoxes;
	/**
	 * Box i stands for match level i of the lottery's TicketMatch.
	 */
	JCheckBox[] matchBoxes;

	public String getTitle() {
		return new MatchNumbersFilterModule().getDisplayName();
	}

	public String getHelpId() {
		return MatchNumbersFilterModule.filterId;
	}

	protected void createControls(JPanel panel) {
		Lottery lottery = Lottery.get();
		numberBoxes = addBoxes(panel, 0, lottery.getMinNumber(), lottery.getMaxNumber());
		// With no bonus numbers, last is set one below first, so addBoxes makes an empty array and
		// an empty row.
		bonusBoxes = addBoxes(panel, 1, lottery.getMinBonus(),
				lottery.getBonusNumberCount() > 0 ? lottery.getMaxBonus() : lottery.getMinBonus() - 1);
		TicketMatch match = lottery.createMatch();
		JPanel matchPanel = new JPanel(new GridBagLayout());
		matchBoxes = new JCheckBox[match.size()];
		for (int i = 0; i < matchBoxes.length; i++) {
			matchBoxes[i] = new JCheckBox(match.getLabel(i));
			// Every level except the zero-match level starts selected.
			matchBoxes[i].setSelected(i != match.getZeroMatchIndex());
			// Five boxes per row, so level 7 goes to column 2 of row 1.
			matchPanel.add(matchBoxes[i], new GridBagConstraints(i % 5, i / 5, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(1, 1, 1, 1), 0, 0));
			remember(matchBoxes[i]);
		}
		panel.add(matchPanel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, InsetsFactory.get(5, 10, 10, 10), 0, 0));
	}

	/** A grid of boxes, one for each value from first to last, as row y of the panel. */
	JCheckBox[] addBoxes(JPanel panel, int y, int first, int last) {
		// Math.max keeps the size at zero or more. For example, first 1 and last 0 give 0 boxes,
		// while first 1 and last 49 give 49.
		JCheckBox[] boxes = new JCheckBox[Math.max(0, last - first + 1)];
		JPanel boxPanel = new JPanel(new GridBagLayout());
		for (int i = 0; i < boxes.length; i++) {
			boxes[i] = new JCheckBox(String.valueOf(first + i));
			// Ten boxes per row, so the box for first + 23 lands in column 3 of row 2.
			boxPanel.add(boxes[i], new GridBagConstraints(i % 10, i / 10, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(1, 1, 1, 1), 0, 0));
			remember(boxes[i]);
		}
		panel.add(boxPanel, new GridBagConstraints(0, y, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, InsetsFactory.get(10, 10, 5, 10), 0, 0));
		return boxes;
	}

	public TicketFilter buildTicketFilter(boolean bWarning) {
		MatchNumbersFilterParameters params = new MatchNumbersFilterParameters();
		fillParameters(params);
		return params.getFilter();
	}

	public void useParameters(FilterParameters params) {
		MatchNumbersFilterParameters matchParams = (MatchNumbersFilterParameters) params;
		NumbersFilterPanel.setSelected(numberBoxes, Lottery.get().getMinNumber(), matchParams.getNumbers());
		NumbersFilterPanel.setSelected(bonusBoxes, Lottery.get().getMinBonus(), matchParams.getBonuses());
		boolean[] match = matchParams.getMatch();
		for (int i = 0; i < matchBoxes.length; i++)
			matchBoxes[i].setSelected(i < match.length && match[i]);
	}

	public void fillParameters(FilterParameters params) {
		MatchNumbersFilterParameters matchParams = (MatchNumbersFilterParameters) params;
		matchParams.setNumbers(NumbersFilterPanel.getSelected(numberBoxes, Lottery.get().getMinNumber()));
		matchParams.setBonuses(NumbersFilterPanel.getSelected(bonusBoxes, Lottery.get().getMinBonus()));
		boolean[] match = new boolean[matchBoxes.length];
		for (int i = 0; i < match.length; i++)
			match[i] = matchBoxes[i].isSelected();
		matchParams.setMatch(match);
	}
}
