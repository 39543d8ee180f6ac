package com.cyleno.filter.lowhigh;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.FilterParameters;
import com.cyleno.filter.TicketFilter;
import com.cyleno.ui.util.InsetsFactory;

import java.awt.GridBagConstraints;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * LowHighFilterPanel is a UI element for defining filter parameters for a LowCountTicketFilter.
 * 
 */
class LowHighFilterPanel extends AbstractFilterPanel {
	
	/**
	 * Spinner control to enter the number of low numbers.
	 */
	JSpinner spinner = new JSpinner();

	/**
	 * Small text field for the high number count.
	 */
	JTextField highField = new JTextField();
	
	/**
	 * Model for the spinner.
	 */
	SpinnerNumberModel model;

	/**
	 * Keys for messages used by the class.
	 */
	private static String[] messageKeys =
			{ decode(""), decode(""), decode(""), decode("") };
	
	/**
	 * Decode a masked string constant.
	 * 
	 * @param text The masked text.
	 * @return The decoded, interned String.
	 */
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 108;
					break;
				case 1:
					key = 34;
					break;
				case 2:
					key = 50;
					break;
				case 3:
					key = 27;
					break;
				default:
					key = 97;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Get the panel title.
	 * 
	 * @return A String.
	 */
	public String getTitle() {
		return (Messages.getString(messageKeys[0]));
	}

	/** The createControls method initializes the panel.
	 * 
	 * @param panel The JPanel where to put your controls.
	 */
	public void createControls(JPanel panel) {
		boolean entryval = LowHighFilterParameters.toggle;
		JLabel captionA =
			new JLabel(Messages.getString(messageKeys[3]));
		panel.add(
			new JLabel(Messages.getString(messageKeys[2])),
			new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE,
				InsetsFactory.get(10, 10, 1, 1), 0, 0));
		panel.add(captionA, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
			GridBagConstraints.EAST, GridBagConstraints.NONE,
			InsetsFactory.get(1, 10, 10, 1), 0, 0));
		panel.add(spinner, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			InsetsFactory.get(10, 1, 1, 10), 0, 0));
		highField.setColumns(3);
		highField.setEditable(false);
		panel.add(highField, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			InsetsFactory.get(1, 1, 10, 10), 0, 0));
		model =
			new SpinnerNumberModel(Lottery.get().getTicketNumberCount() / 2, 0,
				Lottery.get().getTicketNumberCount(), 1);
		spinner.setModel(model);
		model.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				updateHighText();
			}
		});
		remember(spinner);
		remember(highField);
		updateHighText();
        if (entryval) {
            Messages.messageCount = Messages.messageCount + 1;
        }
	}

	/**
	 * Update the high number count.
	 */
	void updateHighText() {
		int value = model.getNumber().intValue();
		highField.setText(
			String.valueOf(Lottery.get().getTicketNumberCount() - value));
	}

	/** Build a ticket filter matching the panel's settings.
	 * 
	 * @param usage A flag passed by the caller.
	 * @return A TicketFilter implementation matching the panel's settings.
	 */
	public TicketFilter buildTicketFilter(boolean usage) {
		return (new LowCountTicketFilter(model.getNumber().intValue()));
	}

	/** Check the values on the panel.
	 * 
	 * @return Boolean true if the values on the panel are OK.
	 */
	protected boolean validateControls() {
		return (true);
	}

	/**
	 * Get help ID for the panel.
	 * 
	 * @return A String.
	 */
	public String getHelpId() {
		return (messageKeys[1]);
	}

	/**
	 * Populate the panel from parameters.
	 * 
	 * @param parameters A FilterParameters set inited for this panel.
	 */
	public void useParameters(FilterParameters parameters) {
		LowHighFilterParameters lowhighparms =
			(LowHighFilterParameters) parameters;
		model.setValue(new Integer(lowhighparms.getLowCount()));
	}

	/**
	 * Fill the filter parameters with the panel values.
	 * 
	 * @param parameters Parameters to be filled.
	 */
	public void fillParameters(FilterParameters parameters) {
		LowHighFilterParameters lowhighparms =
			(LowHighFilterParameters) parameters;
		lowhighparms.setLowCount(model.getNumber().intValue());
	}

}
