/*
 * Builds one row per ticket position, pairing its position check box with a low and a high radio
 * button, and turns those selections into a PositionCountFilter. buildPositionPanel fills
 * lowButtons and highButtons one index at a time, so it must have run for every position before
 * buildTicketFilter, useParameters or fillParameters read those arrays. useParameters and
 * fillParameters copy the same state, namely the condition, used positions, low choices and the
 * min/max pass range, into and out of LowHighFilterParameters.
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

/**
 * Panel to  the LowHigh POSITION filter.
 */
class LowHighFilterPanel extends AbstractPositionFilter
{
	/** Decoded message keys */
	private static String[] strings;

	// decodes the message keys
	static{String[] r=new String[4]; char a[]="".toCharArray(); for(int aa=a.length; --aa>=0; )a[aa]^=(char)(aa%5==0?81:aa%5==1?16:aa%5==2?3:aa%5==3?13:53); r[0] = new String(a).intern(); char b[]="".toCharArray(); for(int k=b.length; --k>=0; )b[k]^=(char)(k%5==0?81:k%5==1?16:k%5==2?3:k%5==3?13:53); r[1] = new String(b).intern(); char c[]="".toCharArray(); for(int y=c.length; --y>=0; )c[y]^=(char)(y%5==0?81:y%5==1?16:y%5==2?3:y%5==3?13:53); r[2] = new String(c).intern(); char d[]="".toCharArray(); for(int z=d.length; --z>=0; )d[z]^=(char)(z%5==0?81:z%5==1?16:z%5==2?3:z%5==3?13:53); r[3] = new String(d).intern(); strings=r; }

	/**
	 * Each low radio button for a position among the drawn numbers
	 */
	JRadioButton lowButtons[] = new JRadioButton[Lottery.get().getTicketNumberCount()];
	
	/**
	 * Each high radio button for a position among the drawn numbers
	 */
	JRadioButton highButtons[] = new JRadioButton[Lottery.get().getTicketNumberCount()];

	/**
	 * Constructor
	 */
	public LowHighFilterPanel()
	{
	}
	
	/**
	 * @see com.cyleno.filter.Filter#getTitle()
	 */
	public String getTitle()
	{
		return Messages.getString(strings[1]);
	}

	/**
	 * @see com.cyleno.filter.Filter#buildTicketFilter()
	 */
	public TicketFilter buildTicketFilter(boolean avoidRedundancy)
	{
		boolean usePosition[] = getUsePosition();
		// One entry per position, including unused ones; the filter receives usePosition alongside
		// it to know which entries count.
		boolean lowPositions[] = new boolean[usePosition.length];
		
		for(int n=0; n<lowPositions.length; n++) {
			// A false entry means high, because the row's button group always holds exactly one
			// selection once the default is set.
			lowPositions[n] = lowButtons[n].isSelected();
		}
		
		return new PositionCountFilter(usePosition, condAnd.isSelected(),
						lowPositions,
						checkAtLeastXtoYMustPass.isSelected(),
						modelMinToPass.getNumber().intValue(),
						modelMaxToPass.getNumber().intValue());
	}

	/**
	 * @see com.cyleno.filter.Filter#getHelpId()
	 */
	public String getHelpId()
	{
		return strings[0];
	}

	/**
	 * @see AbstractPositionFilter#buildPositionPanel()
	 */
	protected JPanel buildPositionPanel(int index, JCheckBox position)
	{
		JPanel p = new JPanel(new GridBagLayout());
		lowButtons[index] = new JRadioButton(Messages.getString(strings[2]));
		highButtons[index] = new JRadioButton(Messages.getString(strings[3]));
		
		ComponentDependencyManager cm = ComponentDependencyManager.get();
		// Both radio buttons are registered against the row's position check box with the shared
		// dependency manager, tying them to that position.
		cm.addDependency(lowButtons[index], position);
		cm.addDependency(highButtons[index], position);
		
		ButtonGroup bg = new ButtonGroup();
		bg.add(lowButtons[index]);
		bg.add(highButtons[index]);
		// Low is the default, set after both buttons joined the group so the group starts with one
		// selection.
		lowButtons[index].setSelected(true);
		
		// Column 0 holds the position box and columns 1 and 2 the low and high buttons; the inner
		// insets of 1 keep the pair close while the outer 10 pads the row.
		p.add(position, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					InsetsFactory.get(5, 10, 5, 10), 0, 0));

		p.add(lowButtons[index], new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					InsetsFactory.get(5, 5, 5, 1), 0, 0));

		p.add(highButtons[index], new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					InsetsFactory.get(5, 1, 5, 10), 0, 0));

		remember(lowButtons[index]);
		remember(highButtons[index]);
										
		return p;
	}

	/**
	 * Return null. No top panel is wanted
	 */
	protected JPanel buildTopPositionPanel()
	{
		return null;
	}

	/**
	 * Returns null. No bottom panel is wanted.
	 */
	protected JPanel buildBottomPanel()
	{
		return null;
	}

	/**
	 * @see com.cyleno.filter.Filter#useParameters(FilterParameters)
	 */
	public void useParameters(FilterParameters p)
	{
		LowHighFilterParameters lhp = (LowHighFilterParameters) p;
		
		condAnd.setSelected(lhp.isAndCondition());
		// The two condition buttons mirror one stored flag, so the OR button is set to its
		// complement.
		condOr.setSelected(!lhp.isAndCondition());
		
		boolean low[] = lhp.getLowPositions();
		boolean positions[] = lhp.getUsePosition();
		
		// Bounded by the stored array, so rows beyond its length keep their current state; the
		// stored positions array must be at least as long as low.
		for(int n=0; n<low.length; n++)	{
			lowButtons[n].setSelected(low[n]);
			// Selecting the high button clears the low one through the group, so writing both
			// keeps the pair consistent whichever value is stored.
			highButtons[n].setSelected(!low[n]);
			position[n].setSelected(positions[n]);
		}
		
		checkAtLeastXtoYMustPass.setSelected(lhp.isCheckMinMaxToPass());		
		modelMinToPass.setValue(new Integer(lhp.getMinToPass()));
		modelMaxToPass.setValue(new Integer(lhp.getMaxToPass()));
		
	}

	/**
	 * @see com.cyleno.filter.Filter#fillParameters(FilterParameters)
	 */
	public void fillParameters(FilterParameters p)
	{
		LowHighFilterParameters lhp = (LowHighFilterParameters) p;
		
		lhp.setAndCondition(condAnd.isSelected());
		
		// Both arrays are sized from the position boxes, giving the parameters one entry per row.
		boolean lowPositions[] = new boolean[position.length];
		boolean positions[] = new boolean[position.length];
		
		for(int n=0; n<positions.length; n++)	{
			positions[n] = position[n].isSelected();
			lowPositions[n] = lowButtons[n].isSelected();
		}

		lhp.setLowPositions(lowPositions);
		lhp.setUsePosition(positions);
		lhp.setCheckMinMaxToPass(checkAtLeastXtoYMustPass.isSelected());
		lhp.setMinToPass(modelMinToPass.getNumber().intValue());
		lhp.setMaxToPass(modelMaxToPass.getNumber().intValue());		
	}
}
