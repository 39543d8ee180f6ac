/*
 * Builds the settings panel for a filter that checks whether each ticket position holds an odd or
 * an even number, and turns those settings into a filter. The odd and even button arrays are sized
 * from the lottery's ticket number count, and buildPositionPanel fills slot i. So that method must
 * have run for every index before buildTicketFilter, useParameters or fillParameters read the
 * arrays. The same state goes to a PositionParityFilter or to and from OddEvenFilterParameters:
 * used positions, the AND/OR choice, per-position odd flags and the min/max pass range.
 */
package com.cyleno.filter.position;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.filter.FilterParameters;
import com.cyleno.filter.TicketFilter;
import com.cyleno.ui.util.ComponentDependencyManager;
import com.cyleno.ui.util.InsetsFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

class OddEvenPositionFilter extends AbstractPositionFilter {

	JRadioButton[] oddButtons;
	JRadioButton[] evenButtons;

	public OddEvenPositionFilter() {
		oddButtons = new JRadioButton[Lottery.get().getTicketNumberCount()];
		evenButtons = new JRadioButton[Lottery.get().getTicketNumberCount()];
	}
	public String getTitle() {
		return Messages.getString(STRINGS[1]);
	}

	public TicketFilter buildTicketFilter(boolean justAplicable) {
		boolean[] pos = getUsePosition();
		boolean[] odds = new boolean[pos.length];
		for (int i = 0; i < odds.length; i++) {
			// Only the odd flag is stored, because the pair's button group lets one button be
			// selected at a time, so false means even.
			odds[i] = oddButtons[i].isSelected();
		}
		// Min and max are read from the spinner models whether or not the range checkbox is
		// ticked, and the flag goes along with them.
		return new PositionParityFilter(pos,condAnd.isSelected(),odds,checkAtLeastXtoYMustPass.isSelected(),modelMinToPass.getNumber().intValue(),modelMaxToPass.getNumber().intValue());
	}

	public String getHelpId() {
		return OddEvenPositionFilter.HLP;
	}

	protected JPanel buildPositionPanel(int i,JCheckBox check) {
		JPanel aux2 = new JPanel(new GridBagLayout());
		oddButtons[i] = new JRadioButton(Messages.getString(STRINGS[3]));
		evenButtons[i] = new JRadioButton(Messages.getString(STRINGS[2]));
		
		ComponentDependencyManager cdm = ComponentDependencyManager.get();
		cdm.addDependency(oddButtons[i],check);
		cdm.addDependency(evenButtons[i],check);
		
		// Grouping makes the two choices exclusive, and the odd flag read elsewhere relies on
		// that.
		ButtonGroup group = new ButtonGroup();
		group.add(oddButtons[i]);
		group.add(evenButtons[i]);

		// Odd is the default, so a new pair never starts with neither button on.
		oddButtons[i].setSelected(true);
		
		// The checkbox, odd button and even button sit in columns 0, 1 and 2 of one row.
		aux2.add(check, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory
				.get(5,10,5,10), 0, 0));
		aux2.add(oddButtons[i], new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory
				.get(5,5,5,1), 0, 0));
		aux2.add(evenButtons[i], new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory
				.get(5,1,5,10), 0, 0));

		remember(oddButtons[i]);
		remember(evenButtons[i]);
		return aux2;
	}
	protected JPanel buildTopPositionPanel() {
		return null;
	}

	protected JPanel buildBottomPanel() {
		return null;
	}

	public void useParameters(FilterParameters params) {
		OddEvenFilterParameters nrfp = (OddEvenFilterParameters) params;
		condAnd.setSelected(nrfp.isAndCondition());
		condOr.setSelected(!nrfp.isAndCondition());
		boolean[] odds = nrfp.getOddPositions();
		boolean[] onpos = nrfp.getUsePosition();
		// The loop is bounded by the stored odd array, so the button and position arrays and onpos
		// must be at least that long.
		for (int i = 0;i<odds.length;i++) {
			oddButtons[i].setSelected(odds[i]);
			evenButtons[i].setSelected(!odds[i]);
			position[i].setSelected(onpos[i]);
		}
		checkAtLeastXtoYMustPass.setSelected(nrfp.isCheckMinMaxToPass());
		modelMinToPass.setValue(new Integer(nrfp.getMinToPass()));
		modelMaxToPass.setValue(new Integer(nrfp.getMaxToPass()));
		
	}

	public void fillParameters(FilterParameters params) {
		OddEvenFilterParameters nrfp = (OddEvenFilterParameters) params;
		nrfp.setAndCondition(condAnd.isSelected());
		// Both arrays take the length of the position array from the base class.
		boolean[] odd = new boolean[position.length];
		boolean[] onpos = new boolean[position.length];
		for (int i = 0;i<onpos.length;i++) {
			onpos[i] = position[i].isSelected();
			odd[i] = oddButtons[i].isSelected();
		}
		nrfp.setOddPositions(odd);
		nrfp.setUsePosition(onpos);
		nrfp.setCheckMinMaxToPass(checkAtLeastXtoYMustPass.isSelected());
		nrfp.setMinToPass(modelMinToPass.getNumber().intValue());
		nrfp.setMaxToPass(modelMaxToPass.getNumber().intValue());
	}

	// Decodes the XOR-masked string constants of this class.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			// The mask cycles through five values by index mod 5; since XOR is its own inverse,
			// applying decode twice gives back the input.
			switch (i % 5) {
				case 0:
					mask = 66;
					break;
				case 1:
					mask = 3;
					break;
				case 2:
					mask = 50;
					break;
				case 3:
					mask = 24;
					break;
				default:
					mask = 21;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		// Interning returns the canonical shared instance of the resulting string.
		return new String(chars).intern();
	}

	/**
	 * By use in this class: index 0 is the help id, 1 the title, 2 the even label and 3 the odd
	 * label.
	 */
	private static final String[] STRINGS = {
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};

	/**
	 * Static fields initialise in text order, so STRINGS must stay above this line or HLP would
	 * read a null array.
	 */
	private static final String HLP = STRINGS[0];
}
