/*
 * Builds the settings panel for a filter that restricts which numbers may appear at each ticket
 * position. Each position gets a checkbox, an edit button and a label. The button opens a modal
 * picker whose result is stored in selectedNumbers[pos] and shown in the label as a
 * comma-separated list. buildTicketFilter and fillParameters turn those lists into boolean tables
 * indexed by number, and useParameters turns a table back into lists and labels. Per-position
 * PositionNumbersSettings objects share the selectedNumbers array by reference, so loading saved
 * settings writes straight into the panel's state.
 */
package com.cyleno.filter.position;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.filter.FilterParameters;
import com.cyleno.filter.TicketFilter;
import com.cyleno.ui.LottoDialog;
import com.cyleno.ui.MainWindow;
import com.cyleno.ui.panel.Panel;
import com.cyleno.ui.panel.PanelHolder;
import com.cyleno.ui.util.ComponentDependencyManager;
import com.cyleno.ui.util.DataComponent;
import com.cyleno.ui.util.DialogSettings;
import com.cyleno.ui.util.DialogSettingsManager;
import com.cyleno.ui.util.InsetsFactory;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

class SingleNumbersFilterPanel extends AbstractPositionFilter implements DataComponent, ActionListener
{
	/**
	 * One label and one edit button per ticket position, filled in by buildPositionPanel for the
	 * index it is given.
	 */
	private JLabel [] numberLabels = new JLabel [Lottery.get().getTicketNumberCount ()];
	private JButton [] editButtons = new JButton [Lottery.get().getTicketNumberCount ()];
	/**
	 * Each position starts with an empty array, meaning no numbers chosen; entries are replaced
	 * with new arrays, never resized in place.
	 */
	private int [][] selectedNumbers = new int [editButtons.length][0];
	private static String[] lookupStrings;

	// decodes the obfuscated string table
	static
	{
					String[] l0 = new String[4];
		
					char[] data0 = "".toCharArray();
		for (int i=0, l=data0.length; i<l; i++)
			switch (i%5)
			{
				case 0: data0[i] ^= 0x62; break;
				case 1: data0[i] ^= 0x76; break;
				case 2: data0[i] ^= 0x76; break;
				case 3: data0[i] ^= 0x33; break;
				case 4: data0[i] ^= 0x07; break;
			}
		
					l0[0] = new String(data0).intern();
		
					data0 = "".toCharArray();
		for (int i=0, l=data0.length; i<l; i++)
			switch (i%5)
			{
				case 0: data0[i] ^= 0x62; break;
				case 1: data0[i] ^= 0x76; break;
				case 2: data0[i] ^= 0x76; break;
				case 3: data0[i] ^= 0x33; break;
				case 4: data0[i] ^= 0x07; break;
			}
		
					l0[1] = new String(data0).intern();
		
					data0 = "".toCharArray();
		for (int i=0, l=data0.length; i<l; i++)
			switch (i%5)
			{
				case 0: data0[i] ^= 0x62; break;
				case 1: data0[i] ^= 0x76; break;
				case 2: data0[i] ^= 0x76; break;
				case 3: data0[i] ^= 0x33; break;
				case 4: data0[i] ^= 0x07; break;
			}
		
					l0[2] = new String(data0).intern();
		
					data0 = "".toCharArray();
		for (int i=0, l=data0.length; i<l; i++)
			switch (i%5)
			{
				case 0: data0[i] ^= 0x62; break;
				case 1: data0[i] ^= 0x76; break;
				case 2: data0[i] ^= 0x76; break;
				case 3: data0[i] ^= 0x33; break;
				case 4: data0[i] ^= 0x07; break;
			}
		
					l0[3] = new String(data0).intern();
		lookupStrings = l0;

	}

	/**
	 * The settings version string comes from the class's lookup table.
	 */
	public SingleNumbersFilterPanel ()
	{
		settingsVersion = lookupStrings[3];
	}

	public String getTitle ()
	{
		return Messages.getString (lookupStrings[1]);
	}

	/**
	 * Marks each chosen number as true in a per-position table sized maxNumber+1, so a number
	 * indexes its own slot directly; with maxNumber 49, chosen numbers {3,7} set numbers[pos][3]
	 * and numbers[pos][7].
	 */
	public TicketFilter buildTicketFilter (boolean stateLoaded)
	{
		boolean[][] numbers = new boolean [selectedNumbers.length] [Lottery.get().getMaxNumber ()+1];
		for (int i=0; i<numbers.length; i++)
		{
			Arrays.fill (numbers [i], false);
			for (int j=0; j<selectedNumbers [i].length; j++)
				numbers [i][selectedNumbers [i][j]] = true; 
		}
		
		// The AND/OR choice, the use-position flags and the min/max-to-pass spinner values are
		// read from the inherited controls at the moment the filter is built.
		return new PositionMembershipFilter (getUsePosition (), condAnd.isSelected (), numbers, checkAtLeastXtoYMustPass.isSelected (), modelMinToPass.getNumber ().intValue (), modelMaxToPass.getNumber ().intValue ());
	}

	public String getHelpId ()
	{
		return lookupStrings[2];
	}

	/**
	 * Called once per position; the final pos is captured by the edit button's listener so it
	 * edits the right entry.
	 */
	protected JPanel buildPositionPanel (final int pos, JCheckBox cb)
	{
		JPanel p = new JPanel (new GridBagLayout ());
		
		numberLabels [pos] = new JLabel ();
		editButtons [pos] = new JButton (Messages.getString (lookupStrings[0]));
		
		ComponentDependencyManager dm = ComponentDependencyManager.get ();
		
		// The button and label are registered as dependents of this position's checkbox.
		dm.addDependency (editButtons [pos], cb);
		dm.addDependency (numberLabels [pos], cb);
		
		// Column 0 holds the checkbox, column 1 the button; the label in column 2 gets weightx 1
		// and horizontal fill, so it takes the extra width.
		p.add (cb, new GridBagConstraints (0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get (5, 10, 5, 10), 0, 0));
		p.add (editButtons [pos], new GridBagConstraints (1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get (5, 5, 5, 1), 0, 0));
		p.add (numberLabels [pos], new GridBagConstraints (2, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, InsetsFactory.get (5, 1, 5, 1), 0, 0));

		// The settings object gets the whole selectedNumbers array, not a copy, so its load
		// replaces this panel's entry for pos.
		remember (new PositionNumbersSettings (numberLabels [pos], selectedNumbers, pos));

		editButtons [pos].addActionListener (new ActionListener ()
		{
			public void actionPerformed (ActionEvent e)
			{
				editPositionNumbers (pos);
			}
		});
		
		// Toggling a position notifies dependents through actionPerformed.
		cb.addActionListener (this);
		
		return p;
	}

	/**
	 * The dialog is modal, so create() blocks until it is disposed, and the selection is read only
	 * after the user closes it.
	 */
	private void editPositionNumbers (int pos)
	{
		NumberPickerDialog d = new NumberPickerDialog (selectedNumbers [pos], pos); 
		d.create ();
		int [] numbers = d.getSelectedNumbers ();
		// A non-empty result is stored and shown as, for example, "3,7,12"; the comma is skipped
		// after the last number.
		if (numbers.length > 0)
		{
			selectedNumbers [pos] = numbers; 
			StringBuffer sb = new StringBuffer ();
			for (int i=0; i<numbers.length; i++)
			{
				sb.append (numbers [i]);
				if (i < numbers.length-1)
					sb.append (',');
			}
			numberLabels [pos].setText (sb.toString ());
			numberLabels [pos].setToolTipText (sb.toString ());
		}
		else
		{
			// An empty result clears the position back to no numbers, with an empty label and no
			// tooltip.
			selectedNumbers [pos] = new int [0];
			numberLabels [pos].setText ("");
			numberLabels [pos].setToolTipText (null);
		}
		// Fired on both branches, even when the selection did not change.
		fireDataContentChanged ();
	}

	protected JPanel buildTopPositionPanel ()
	{
		return null;
	}

	protected JPanel buildBottomPanel ()
	{
		return null;
	}
	
	/**
	 * Expects a SingleNumbersFilterParameters; any other type fails the cast.
	 */
	public void useParameters (FilterParameters params)
	{
		SingleNumbersFilterParameters p = (SingleNumbersFilterParameters) params;
		condAnd.setSelected (p.isAndCondition ());
		// The OR option is set as the inverse of the AND flag.
		condOr.setSelected (! p.isAndCondition ());
		boolean[][] numbers = p.getNumbers ();
		boolean[] usePosition = p.getUsePosition ();
		for (int pos=0; pos<usePosition.length; pos++)
		{
			position [pos].setSelected (usePosition [pos]);
			// The first pass counts the true entries so the array is sized exactly; the second
			// fills it in ascending number order.
			int c=0;
			for (int n=0; n<numbers [pos].length; n++)
				if (numbers [pos][n])
					c++;
			selectedNumbers [pos] = new int [c];
			c = 0;
			StringBuffer sb = new StringBuffer ();
			for (int i=Lottery.get ().getMinNumber (); i<numbers [pos].length; i++)
				if (numbers [pos][i])
				{
					selectedNumbers [pos][c++] = i;
					sb.append (i);
					// Adding a comma only while c is below the count leaves no trailing separator.
					if (c < selectedNumbers [pos].length)
						sb.append (',');
				}
			numberLabels [pos].setText (sb.toString ());
			numberLabels [pos].setToolTipText (sb.toString ());
		}
		checkAtLeastXtoYMustPass.setSelected (p.isCheckMinMaxToPass ());
		modelMinToPass.setValue (new Integer (p.getMinToPass ()));
		modelMaxToPass.setValue (new Integer (p.getMaxToPass ()));
	}
	
	/**
	 * Mirrors buildTicketFilter's table layout, so useParameters can read back what this writes.
	 */
	public void fillParameters (FilterParameters params)
	{
		SingleNumbersFilterParameters p = (SingleNumbersFilterParameters) params;
		p.setAndCondition (condAnd.isSelected ());
		boolean[] usePosition = new boolean [position.length];
		boolean[][] numbers = new boolean [usePosition.length][Lottery.get().getMaxNumber ()+1];
		for (int pos=0; pos<usePosition.length; pos++)
		{
			usePosition [pos] = position [pos].isSelected ();
			Arrays.fill (numbers [pos], false);
			for (int i=0; i<selectedNumbers [pos].length; i++)
			{
				int n = selectedNumbers [pos][i];
				numbers [pos][n] = true;
			}
		}
		p.setNumbers (numbers);
		p.setUsePosition (usePosition);
		p.setCheckMinMaxToPass (checkAtLeastXtoYMustPass.isSelected ());
		p.setMinToPass (modelMinToPass.getNumber ().intValue ());
		p.setMaxToPass (modelMaxToPass.getNumber ().intValue ());
	}
	
	/**
	 * Returns false as soon as a used position has no numbers; otherwise returns true only if at
	 * least one position is in use.
	 */
	public boolean isReady ()
	{
		boolean oneHasNumbers=false;
		boolean[] pos = getUsePosition ();
		for (int i=0; i<pos.length; i++)
		{
			if (pos [i])
				if (selectedNumbers [i].length == 0)
					return false;
				else
					pos [i] = oneHasNumbers = true;
		}
		return oneHasNumbers;
	}
	
	public void fireDataContentChanged ()
	{
		ComponentDependencyManager.get ().dataContentChanged (this);
	}
	
	/**
	 * Besides the inherited wiring, this panel becomes a dependent of source.
	 */
	public void setDependency (ComponentDependencyManager dm, JComponent source)
	{
		super.setDependency (dm, source);
		dm.addDependency (source, this);
	}

	/**
	 * Reached from the position checkboxes registered in buildPositionPanel.
	 */
	public void actionPerformed (ActionEvent e)
	{
		fireDataContentChanged ();
	}
	
	/**
	 * Saves and restores one position's number list, and refreshes that position's label on load.
	 */
	private static class PositionNumbersSettings implements DialogSettings
	{
		public PositionNumbersSettings (JLabel label, int[][] numbers, int position)
		{
			this.label = label;
			this.numbers = numbers;
			this.position = position;
		}

		private int position;
		private JLabel label;
		private int[][] numbers;
		private static String[] lookupStrings;

		// decodes the obfuscated string table
		static
		{
					String[] l0 = new String[2];
		
					char[] data0 = "".toCharArray();
		for (int i=0, l=data0.length; i<l; i++)
			switch (i%5)
			{
				case 0: data0[i] ^= 0x5a; break;
				case 1: data0[i] ^= 0x27; break;
				case 2: data0[i] ^= 0x54; break;
				case 3: data0[i] ^= 0x6d; break;
				case 4: data0[i] ^= 0x2c; break;
			}
		
					l0[0] = new String(data0).intern();
		
					data0 = "".toCharArray();
		for (int i=0, l=data0.length; i<l; i++)
			switch (i%5)
			{
				case 0: data0[i] ^= 0x5a; break;
				case 1: data0[i] ^= 0x27; break;
				case 2: data0[i] ^= 0x54; break;
				case 3: data0[i] ^= 0x6d; break;
				case 4: data0[i] ^= 0x2c; break;
			}
		
					l0[1] = new String(data0).intern();
		lookupStrings = l0;

		}

		public void load (String prefix)
		{
			// The prefix plus the position index gives each position its own store; prefix "f" and
			// position 2 use "f2".
			DialogSettingsManager dsm = new DialogSettingsManager (prefix + position);
			int count = dsm.getInt (lookupStrings[0]);
			// Reads a count, then that many numbers under keys made of a fixed name plus the
			// index; a count of 0 leaves an empty array and an empty label.
			numbers [position] = new int [count];
			StringBuffer sb = new StringBuffer ();
			for (int i=0; i<count; i++)
			{
				numbers [position][i] = dsm.getInt (lookupStrings[1] + i);
				sb.append (numbers [position][i]);
				if (i < count-1)
					sb.append (',');
			}
			label.setText (sb.toString ());
			label.setToolTipText (label.getText ());
		}

		/**
		 * Writes the same count and indexed keys that load reads, so the two must stay in step.
		 */
		public void save (String prefix)
		{
			DialogSettingsManager dsm = new DialogSettingsManager (prefix + position);
			dsm.addInt (lookupStrings[0], numbers [position].length);
			for (int i=0; i<numbers [position].length; i++)
				dsm.addInt (lookupStrings[1] + i, numbers [position][i]);
		}
	}
	
	/**
	 * Modal picker that shows a number panel preset to a position's current selection, with a
	 * button that closes it.
	 */
	static class NumberPickerDialog extends JDialog implements LottoDialog
	{
		private Panel panel = new Panel (false, false);
		private static String[] lookupStrings;

		// decodes the obfuscated string table
		static
		{
					String[] l0 = new String[4];
		
					char[] data0 = "".toCharArray();
		for (int i=0, l=data0.length; i<l; i++)
			switch (i%5)
			{
				case 0: data0[i] ^= 0x1d; break;
				case 1: data0[i] ^= 0x77; break;
				case 2: data0[i] ^= 0x73; break;
				case 3: data0[i] ^= 0x3f; break;
				case 4: data0[i] ^= 0x18; break;
			}
		
					l0[0] = new String(data0).intern();
		
					data0 = "".toCharArray();
		for (int i=0, l=data0.length; i<l; i++)
			switch (i%5)
			{
				case 0: data0[i] ^= 0x1d; break;
				case 1: data0[i] ^= 0x77; break;
				case 2: data0[i] ^= 0x73; break;
				case 3: data0[i] ^= 0x3f; break;
				case 4: data0[i] ^= 0x18; break;
			}
		
					l0[1] = new String(data0).intern();
		
					data0 = "".toCharArray();
		for (int i=0, l=data0.length; i<l; i++)
			switch (i%5)
			{
				case 0: data0[i] ^= 0x1d; break;
				case 1: data0[i] ^= 0x77; break;
				case 2: data0[i] ^= 0x73; break;
				case 3: data0[i] ^= 0x3f; break;
				case 4: data0[i] ^= 0x18; break;
			}
		
					l0[2] = new String(data0).intern();
		
					data0 = "".toCharArray();
		for (int i=0, l=data0.length; i<l; i++)
			switch (i%5)
			{
				case 0: data0[i] ^= 0x1d; break;
				case 1: data0[i] ^= 0x77; break;
				case 2: data0[i] ^= 0x73; break;
				case 3: data0[i] ^= 0x3f; break;
				case 4: data0[i] ^= 0x18; break;
			}
		
					l0[3] = new String(data0).intern();
		lookupStrings = l0;

		}

		public NumberPickerDialog (int[] selectedNumbers, int pos)
		{
			super (MainWindow.get (), Messages.getString (lookupStrings[0]), true);
			getContentPane ().setLayout (new BorderLayout ());

			panel = new Panel (false, false);
			panel.setShowNumberColors (true);
			getContentPane ().add (new PanelHolder (panel), lookupStrings[1]);
			
			JButton b = new JButton (Messages.getString (lookupStrings[2]));
			getContentPane ().add (b, lookupStrings[3]);
			
			// Preselects the numbers currently stored for the position being edited.
			panel.setSelectedTicketNumbers (selectedNumbers);
			
			// Closing the window disposes it just as the button does, which also ends the modal
			// wait in editPositionNumbers.
			setDefaultCloseOperation (DISPOSE_ON_CLOSE);
			b.addActionListener (new ActionListener ()
			{
				public void actionPerformed (ActionEvent e)
				{
					NumberPickerDialog.this.dispose ();
				}
			});
			
			// Narrows the range so that every earlier position can hold a smaller number and every
			// later position a larger one; with numbers 1 to 49 and 6 per ticket, position 0 gets
			// 1 to 44 and position 5 gets 6 to 49.
			int minNum = Lottery.get().getMinNumber ();
			int maxNum = Lottery.get().getMaxNumber ();
			minNum += pos;
			maxNum -= Lottery.get().getTicketNumberCount () - 1 - pos;
			panel.setTicketNumberRange (minNum, maxNum);
		}
		
		/**
		 * pack must run before centring so the dialog's size is known; setVisible blocks here
		 * because the dialog is modal.
		 */
		public void create ()
		{
			pack ();
			setLocationRelativeTo (getParent ());
			setVisible (true);
		}
		
		/**
		 * Read after the dialog closes; an empty array means nothing is selected.
		 */
		int [] getSelectedNumbers ()
		{
			return panel.getSelectedTicketNumbers ();
		}
	}
}
