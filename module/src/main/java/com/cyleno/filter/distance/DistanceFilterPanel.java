/*
 * Swing editor for the distance filter. It builds four bounded spinners, lays them out in a
 * two-row grid, and moves their values to and from NumberDistanceFilterParameters or straight into
 * a DistanceTicketFilter. createControls must run before any other method that reads the models,
 * because the four model fields stay null until then.
 */
package com.cyleno.filter.distance;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.FilterParameters;
import com.cyleno.filter.TicketFilter;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.ui.util.NumberSpinnerPair;

import java.awt.GridBagConstraints;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

class DistanceFilterPanel extends AbstractFilterPanel {
	private SpinnerNumberModel minPositionModel;
	private SpinnerNumberModel maxPositionModel;
	private SpinnerNumberModel minDistanceModel;
	private SpinnerNumberModel maxDistanceModel;
	
	private JSpinner minPositionSpinner;
	private JSpinner maxPositionSpinner;
	private JSpinner minDistanceSpinner;
	private JSpinner maxDistanceSpinner;
	
	/**
	 * Six message keys, each produced by decode when the class loads. Indexes 0 to 3 label the
	 * grid, 4 is the title key and 5 is the help id.
	 */
	private static String[] labelKeys = new String[] {
		decode(""), decode(""), decode(""), decode(""),
		decode(""), decode("")
	};

	// Reverses the XOR encoding of the string constants
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key depends only on the character's index modulo 5, so indexes 0 and 5 share a
			// key, 1 and 6 share the next, and so on.
			switch (i % 5) {
				case 0:
					key = 90;
					break;
				case 1:
					key = 59;
					break;
				case 2:
					key = 3;
					break;
				case 3:
					key = 13;
					break;
				default:
					key = 19;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	public String getTitle() {
		// The key is looked up through Messages on each call, unlike getHelpId, which returns its
		// key unchanged.
		return Messages.getString(labelKeys[4]);
	}
	
	public void createControls(JPanel panel) {
		// The upper bound is the ticket's number count minus one, which is the number of adjacent
		// pairs. With 6 numbers per ticket, both spinners range over 1 to 5 and start at 1 and 5.
		int maxPosition = Lottery.get().getTicketNumberCount() - 1;
		
		minPositionModel = new SpinnerNumberModel(1, 1, maxPosition, 1);
		maxPositionModel = new SpinnerNumberModel(maxPosition, 1, maxPosition, 1);
		
		new NumberSpinnerPair(minPositionModel, maxPositionModel);
		minPositionSpinner = new JSpinner(minPositionModel);
		maxPositionSpinner = new JSpinner(maxPositionModel);
		minPositionSpinner.setEditor(new JSpinner.NumberEditor(minPositionSpinner));
		maxPositionSpinner.setEditor(new JSpinner.NumberEditor(maxPositionSpinner));
		
		// This is the widest gap between two numbers. For a lottery of 1 to 49 it is 48, so the
		// distance spinners run 1 to 48 and start at 1 and 48.
		int distanceRange = Lottery.get().getMaxNumber() - Lottery.get().getMinNumber();
		minDistanceModel = new SpinnerNumberModel(1, 1, distanceRange, 1);
		maxDistanceModel = new SpinnerNumberModel(distanceRange, 1, distanceRange, 1);
		
		new NumberSpinnerPair(minDistanceModel, maxDistanceModel);
		minDistanceSpinner = new JSpinner(minDistanceModel);
		maxDistanceSpinner = new JSpinner(maxDistanceModel);
		minDistanceSpinner.setEditor(new JSpinner.NumberEditor(minDistanceSpinner));
		maxDistanceSpinner.setEditor(new JSpinner.NumberEditor(maxDistanceSpinner));
		
		// Row 0 holds a label, the minimum, a separator label, the maximum and a trailing label in
		// columns 0 to 4. Outer insets of 10 frame the block, and inner insets of 1 keep the cells
		// close.
		panel.add(new JLabel(Messages.getString(labelKeys[3])), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, InsetsFactory.get(10, 10, 1, 1), 0, 0));
		panel.add(minPositionSpinner, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, InsetsFactory.get(10, 1, 1, 1), 0, 0));
		panel.add(new JLabel(Messages.getString(labelKeys[1])), new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, InsetsFactory.get(10, 1, 1, 1), 0, 0));
		panel.add(maxPositionSpinner, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(10, 1, 1, 1), 0, 0));
		panel.add(new JLabel(Messages.getString(labelKeys[2])), new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(10, 1, 1, 10), 0, 0));

		// Row 1 mirrors row 0 for the distance range, reusing the separator key at index 1, with
		// no trailing label.
		panel.add(new JLabel(Messages.getString(labelKeys[0])), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, InsetsFactory.get(1, 10, 10, 1), 0, 0));
		panel.add(minDistanceSpinner, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, InsetsFactory.get(1, 1, 10, 1), 0, 0));		
		panel.add(new JLabel(Messages.getString(labelKeys[1])), new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, InsetsFactory.get(1, 1, 10, 1), 0, 0));		
		panel.add(maxDistanceSpinner, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, InsetsFactory.get(1, 1, 10, 10), 0, 0));				
		
		remember(minPositionSpinner);
		remember(maxPositionSpinner);
		remember(minDistanceSpinner);
		remember(maxDistanceSpinner);
	}

	public TicketFilter buildTicketFilter(boolean negate) {
		// The position values become the filter's count bounds and the distance values become its
		// distance bounds. The casts hold because the models were built from int values, which box
		// to Integer.
		return new DistanceTicketFilter((Integer) minPositionModel.getValue(), (Integer) maxPositionModel.getValue(), (Integer) minDistanceModel.getValue(), (Integer) maxDistanceModel.getValue());
	}

	protected boolean validateControls() {
		return true;
	}

	public String getHelpId() {
		return labelKeys[5];
	}
	
	public void useParameters(FilterParameters parameters) {
		// Any other FilterParameters subtype fails this cast with a ClassCastException.
		NumberDistanceFilterParameters numberDistanceFilterParameters =  (NumberDistanceFilterParameters) parameters;
		
		minPositionModel.setValue(new Integer(numberDistanceFilterParameters.getMinPosition()));
		maxPositionModel.setValue(new Integer(numberDistanceFilterParameters.getMaxPosition()));
		minDistanceModel.setValue(new Integer(numberDistanceFilterParameters.getMinDistance()));
		maxDistanceModel.setValue(new Integer(numberDistanceFilterParameters.getMaxDistance()));
	}

	public void fillParameters(FilterParameters parameters) {
		NumberDistanceFilterParameters numberDistanceFilterParameters =  (NumberDistanceFilterParameters) parameters;
		
		// Each setter writes its own field, so the order of these four calls does not matter.
		numberDistanceFilterParameters.setMinPosition(minPositionModel.getNumber().intValue());
		numberDistanceFilterParameters.setMaxPosition(maxPositionModel.getNumber().intValue());		
		numberDistanceFilterParameters.setMinDistance(minDistanceModel.getNumber().intValue());
		numberDistanceFilterParameters.setMaxDistance(maxDistanceModel.getNumber().intValue());		
	}

}
