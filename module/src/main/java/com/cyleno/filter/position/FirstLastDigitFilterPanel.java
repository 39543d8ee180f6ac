package com.cyleno.filter.position;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.filter.FilterParameters;
import com.cyleno.filter.TicketFilter;
import com.cyleno.ui.util.ComponentDependencyManager;
import com.cyleno.ui.util.DataComponent;
import com.cyleno.ui.util.InsetsFactory;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * Panel to get parameters for the FirstLastDigitFilter
 *  
 */
class FirstLastDigitFilterPanel extends AbstractPositionFilter
    implements DataComponent, ActionListener
{
	/** Decoded message keys */
	private static String[] strings;

	// decodes the message keys
	static{String[] r=new String[4]; char a[]="".toCharArray(); for(int aa=a.length; --aa>=0; )a[aa]^=(char)(aa%5==0?96:aa%5==1?47:aa%5==2?39:aa%5==3?96:26); r[0] = new String(a).intern(); char b[]="".toCharArray(); for(int k=b.length; --k>=0; )b[k]^=(char)(k%5==0?96:k%5==1?47:k%5==2?39:k%5==3?96:26); r[1] = new String(b).intern(); char c[]="".toCharArray(); for(int y=c.length; --y>=0; )c[y]^=(char)(y%5==0?96:y%5==1?47:y%5==2?39:y%5==3?96:26); r[2] = new String(c).intern(); char d[]="".toCharArray(); for(int z=d.length; --z>=0; )d[z]^=(char)(z%5==0?96:z%5==1?47:z%5==2?39:z%5==3?96:26); r[3] = new String(d).intern(); strings=r; }
 
	/** "First digit" toggle button */
    JToggleButton firstDigitButton;
    
    /** "Last digit" toggle button */
    JToggleButton lastDigitButton;
    
    /** Digits check boxes */
    JCheckBox digitBoxes[][] = new JCheckBox[Lottery.get().getTicketNumberCount()][10];

	/**
	 * Constructor
	 *
	 */
	public FirstLastDigitFilterPanel()
	{
	}	


	/* Returns the title of the filter.
	 * @return The title of the filter.
	 * @see com.cyleno.filter.Filter#getTitle()
	 */
	public String getTitle()
	{
		return Messages.getString(strings[3]);
	}
	

	/* Build the filter from the selected positions and digits.
	 * @return The filter based on the user data
	 * @see com.cyleno.filter.Filter#buildTicketFilter()
	 */
	public TicketFilter buildTicketFilter(boolean avoidRedundancy)
	{
		boolean usePosition[] = getUsePosition();
		boolean digits[][] = new boolean[digitBoxes.length][digitBoxes[0].length];
		
		for(int n=0; n<usePosition.length; n++) {
			usePosition[n] = position[n].isSelected();
			for(int d=0; d<digitBoxes[n].length; d++)	{
				digits[n][d] = digitBoxes[n][d].isSelected();
			}			
		}
	
		return new PositionDigitFilter(usePosition, condAnd.isSelected(),
						firstDigitButton.isSelected(),
						digits,
						checkAtLeastXtoYMustPass.isSelected(),
						modelMinToPass.getNumber().intValue(),
						modelMaxToPass.getNumber().intValue());					 
	}	
	
	
	/* Return help bundle id
	 * @see com.cyleno.filter.Filter#getHelpId()
	 */
	public String getHelpId()
	{
		return strings[0];
	}

	
	/* Returns and builds JPanel for a single number
	 * @param Number index to work with
	 * @param the check box to control the number
	 * @return JPanel with the number components
	 * @see com.cyleno.filter.position.AbstractPositionFilter#buildPositionPanel()
	 */
	protected JPanel buildPositionPanel(int index, JCheckBox number)
	{
		JPanel p = new JPanel(new GridBagLayout());
		p.add(number, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				InsetsFactory.get(5, 10, 5, 10), 0, 0));
		
		for(int d=0; d<digitBoxes[index].length; d++) {
			digitBoxes[index][d] = new JCheckBox(String.valueOf(d));
			digitBoxes[index][d].setSelected(true);			
			digitBoxes[index][d].setFont(digitBoxes[index][d].getFont().deriveFont(Font.BOLD));
			digitBoxes[index][d].addActionListener(this);
			
			remember(digitBoxes[index][d]);
			
			int lt = d == 0 ? 10 : 1;
			int rt = d == digitBoxes[index].length-1 ? 10 : 1;
			
			p.add(digitBoxes[index][d], new GridBagConstraints(d+1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
					InsetsFactory.get(5, lt, 5, rt), 0, 0));

			ComponentDependencyManager.get().addDependency(digitBoxes[index][d], number);
			
		}

		number.addActionListener(this);
		return p;
	}


	/* Builds the top panel with the first / last digit toggle buttons.
	 * @see com.cyleno.filter.position.AbstractPositionFilter#buildTopPositionPanel()
	 */
	protected JPanel buildTopPositionPanel()
	{
		JPanel r = new JPanel(new GridBagLayout());
		
		firstDigitButton = new JToggleButton(Messages.getString(strings[1]));
		lastDigitButton = new JToggleButton(Messages.getString(strings[2]));
		lastDigitButton.setSelected(true); // default
		
		ButtonGroup bg = new ButtonGroup();
		bg.add(firstDigitButton);
		bg.add(lastDigitButton);
		
		r.add(firstDigitButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
									GridBagConstraints.EAST, GridBagConstraints.NONE,
									InsetsFactory.get(10, 10, 5, 1), 0, 0));
		r.add(lastDigitButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
									GridBagConstraints.WEST, GridBagConstraints.NONE,
									InsetsFactory.get(10, 1, 5, 10), 0, 0));
									
		remember(firstDigitButton);
		remember(lastDigitButton);
		
		return r;									
	}

	/**
	 * Returns null. There is no bottom panel to show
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
		FirstLastDigitFilterParameters flp = (FirstLastDigitFilterParameters) p;
		
		condAnd.setSelected(flp.isAndCondition());
		condOr.setSelected(!flp.isAndCondition());
		
		firstDigitButton.setSelected(flp.isFirstDigit());
		lastDigitButton.setSelected(!flp.isFirstDigit());
		
		boolean digits[][] = flp.getDigits();
		boolean positions[] = flp.getUsePosition();
		
		for(int n=0; n<digits.length; n++) {			
			for(int b=0; b<digits[0].length; b++)	{
				digitBoxes[n][b].setSelected(digits[n][b]);
			}
			position[n].setSelected(positions[n]);			
		}

		checkAtLeastXtoYMustPass.setSelected(flp.isCheckMinMaxToPass());		
		modelMinToPass.setValue(new Integer(flp.getMinToPass()));
		modelMaxToPass.setValue(new Integer(flp.getMaxToPass()));		
		
	}

	/**
	 * @see com.cyleno.filter.Filter#fillParameters(FilterParameters)
	 */
	public void fillParameters(FilterParameters p)
	{
		FirstLastDigitFilterParameters flp = (FirstLastDigitFilterParameters) p;
		
		flp.setAndCondition(condAnd.isSelected());
		flp.setFirstDigit(firstDigitButton.isSelected());
		
		boolean positions[] = new boolean[position.length];
		boolean digits[][] = new boolean[digitBoxes.length][digitBoxes[0].length];
		
		for(int n=0; n<positions.length; n++) {
			positions[n] = position[n].isSelected();
			for(int d=0; d<digitBoxes[n].length; d++) {
				digits[n][d] = digitBoxes[n][d].isSelected();				
			}
		}

		flp.setDigits(digits);
		flp.setUsePosition(positions);
		flp.setCheckMinMaxToPass(checkAtLeastXtoYMustPass.isSelected());
		flp.setMinToPass(modelMinToPass.getNumber().intValue());
		flp.setMaxToPass(modelMaxToPass.getNumber().intValue());
		
	}


	/* Ready when at least one position is used and every used position
	 * has at least one digit selected.
	 * @see com.cyleno.ui.util.DataComponent#isReady()
	 */
	public boolean isReady()
	{
		boolean r = false;
		boolean positions[] = getUsePosition();

		for(int n=0; n<positions.length; n++) {
			
			if (positions[n]) {				
				r = true;
				boolean hasDigit = false;
				for(int d=0; d<digitBoxes[n].length && !hasDigit; d++) {
					hasDigit = digitBoxes[n][d].isSelected();					
				}
				
				if (!hasDigit) // used position without digits
					return false;
			}
		}
			
		return r;
	}

	/**
	 * @see com.cyleno.ui.util.DataComponent#fireDataContentChanged()
	 */
	public void fireDataContentChanged()
	{
		ComponentDependencyManager.get().dataContentChanged(this);
	}

	/* Sets the dependency manager.
	 * @param The dependency manager
	 * @see com.cyleno.ui.util.DataComponent#setDependency(ComponentDependencyManager)
	 */
	public void setDependency(ComponentDependencyManager m, JComponent dependsOn)
	{
		super.setDependency(m, dependsOn);
		m.addDependency(dependsOn, this);
	}

	/* Depends on the digit checkboxes
	 * @param e Event to process
	 * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
	 */
	public void actionPerformed(ActionEvent e)
	{
		fireDataContentChanged();
	}

}
