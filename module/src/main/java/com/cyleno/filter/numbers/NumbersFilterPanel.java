package com.cyleno.filter.numbers;

import com.cyleno.Lottery;
import com.cyleno.filter.AbstractFilterModule;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.FilterParameters;
import com.cyleno.filter.TicketFilter;
import com.cyleno.ui.util.InsetsFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * The panel of the numbers filters: a box for each number (pair, triplet) a ticket should hold, and whether all of
 * the marked ones or any one of them must be present. Single numbers by default; pairs and triplets override the
 * module, the parameters and the span.
 */
class NumbersFilterPanel extends AbstractFilterPanel {
	JCheckBox[] numberBoxes;
	JRadioButton allButton = new JRadioButton();
	JRadioButton anyButton = new JRadioButton();

	AbstractFilterModule module() {
		return new SingleNumbersFilterModule();
	}

	NumbersFilterParameters createParameters() {
		return new SingleNumbersFilterParameters();
	}

	/** How many successive numbers one box stands for. */
	int span() {
		return 1;
	}

	public String getTitle() {
		return module().getDisplayName();
	}

	public String getHelpId() {
		return module().getId();
	}

	protected void createControls(JPanel panel) {
		int min = Lottery.get().getMinNumber();
		NumbersFilterParameters format = createParameters();
		numberBoxes = new JCheckBox[Lottery.get().getMaxNumber() - min + 2 - span()];
		JPanel boxes = new JPanel(new GridBagLayout());
		for (int i = 0; i < numberBoxes.length; i++) {
			numberBoxes[i] = new JCheckBox(format.formatNumber(min + i));
			boxes.add(numberBoxes[i], new GridBagConstraints(i % 10, i / 10, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(1, 1, 1, 1), 0, 0));
			remember(numberBoxes[i]);
		}
		panel.add(boxes, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, InsetsFactory.get(10, 10, 5, 10), 0, 0));
		ButtonGroup group = new ButtonGroup();
		group.add(allButton);
		group.add(anyButton);
		allButton.setSelected(true);
		allButton.setText(sample(true));
		anyButton.setText(sample(false));
		panel.add(allButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, InsetsFactory.get(5, 10, 10, 5), 0, 0));
		panel.add(anyButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, InsetsFactory.get(5, 5, 10, 10), 0, 0));
		remember(allButton);
		remember(anyButton);
	}

	/** The label of the all/any choice: the first two values joined as the parameters format them. */
	String sample(boolean all) {
		NumbersFilterParameters params = createParameters();
		params.setNumbers(new int[] {Lottery.get().getMinNumber(), Lottery.get().getMinNumber() + span()});
		params.setAllMustBePresent(all);
		return params.format();
	}

	public TicketFilter buildTicketFilter(boolean bWarning) {
		NumbersFilterParameters params = createParameters();
		fillParameters(params);
		return params.getFilter();
	}

	public void useParameters(FilterParameters params) {
		NumbersFilterParameters numbersParams = (NumbersFilterParameters) params;
		setSelected(numberBoxes, Lottery.get().getMinNumber(), numbersParams.getNumbers());
		allButton.setSelected(numbersParams.isAllMustBePresent());
		anyButton.setSelected(!numbersParams.isAllMustBePresent());
	}

	public void fillParameters(FilterParameters params) {
		NumbersFilterParameters numbersParams = (NumbersFilterParameters) params;
		numbersParams.setNumbers(getSelected(numberBoxes, Lottery.get().getMinNumber()));
		numbersParams.setAllMustBePresent(allButton.isSelected());
	}

	/** Marks the boxes of the given values; box i stands for the value first + i. */
	static void setSelected(JCheckBox[] boxes, int first, int[] values) {
		for (int i = 0; i < boxes.length; i++)
			boxes[i].setSelected(false);
		for (int i = 0; i < values.length; i++)
			if (values[i] - first >= 0 && values[i] - first < boxes.length)
				boxes[values[i] - first].setSelected(true);
	}

	/** The values of the marked boxes; box i stands for the value first + i. */
	static int[] getSelected(JCheckBox[] boxes, int first) {
		List values = new ArrayList();
		for (int i = 0; i < boxes.length; i++)
			if (boxes[i].isSelected())
				values.add(Integer.valueOf(first + i));
		int[] result = new int[values.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = ((Integer) values.get(i)).intValue();
		return result;
	}
}
