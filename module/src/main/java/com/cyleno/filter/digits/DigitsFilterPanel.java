/*
 * Builds the Swing panel for a ticket filter on digits and carries its state to and from
 * DigitsFilterParameters and into a DigitsTicketFilter. createControls must run first, since it
 * creates every control field that the other methods read. useParameters pushes saved parameters
 * into the controls, fillParameters copies the controls back, and buildTicketFilter takes a
 * snapshot of the same values for filtering. Titles, labels and the help id are looked up through
 * a static lookupTable that decode fills once when the class loads.
 */
package com.cyleno.filter.digits;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.FilterParameters;
import com.cyleno.filter.TicketFilter;
import com.cyleno.ui.util.ComponentDependencyManager;
import com.cyleno.ui.util.DataComponent;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.ui.api.NumberSpinnerPair;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;

/**
 * Filter panel whose controls are created by createControls and then read or written by the
 * parameter and filter methods; none of the control fields is set before createControls runs.
 */
class DigitsFilterPanel extends AbstractFilterPanel {

	/**
	 * The two toggles share a ButtonGroup, so exactly one of first-digit mode and any-digit mode
	 * is selected once the group is set up.
	 */
	JToggleButton firstDigitToggle;
	JToggleButton anyDigitToggle;

	/**
	 * Ten check boxes where index i is labelled with digit i, so digitBoxes[3] stands for digit 3
	 * in every array copied to or from it.
	 */
	JCheckBox digitBoxes[];

	JCheckBox repeatCheckBox;
	JSpinner minRepeatDigitsSpinner;
	JSpinner maxRepeatDigitsSpinner;
	/**
	 * The models are kept as fields so their values can be read through getNumber and set through
	 * setValue without going through the spinners.
	 */
	SpinnerNumberModel minRepeatDigitsModel;
	SpinnerNumberModel maxRepeatDigitsModel;
	JSpinner minRepeatCountSpinner;
	JSpinner maxRepeatCountSpinner;
	SpinnerNumberModel minRepeatCountModel;
	SpinnerNumberModel maxRepeatCountModel;

	JToggleButton andConditionToggle;
	JToggleButton orConditionToggle;

	/**
	 * Wraps the ten digit boxes plus the repeat check box, built at the end of createControls for
	 * use by setDependency.
	 */
	DataComponent checkBoxDependency;

	public String getTitle() {
		return Messages.getString(lookupTable[11]);
	}

	/**
	 * Lays the panel out top to bottom, one GridBag row each: mode toggles, digit heading, digit
	 * boxes, AND/OR condition, repeat options.
	 */
	public void createControls(JPanel panel)
	{
		boolean strict = DigitsFilterParameters.strict;
		ComponentDependencyManager dependencyManager = ComponentDependencyManager.get();

		JPanel firstDigitPanel = new JPanel(new GridBagLayout());

		firstDigitToggle = new JToggleButton(Messages.getString(lookupTable[6]));
		anyDigitToggle = new JToggleButton(Messages.getString(lookupTable[5]));
		// Any-digit mode is the default, so a fresh panel starts with first-digit matching off.
		anyDigitToggle.setSelected(true);

		ButtonGroup firstDigitButtonGroup = new ButtonGroup();
		firstDigitButtonGroup.add(firstDigitToggle);
		firstDigitButtonGroup.add(anyDigitToggle);

		firstDigitPanel.add(firstDigitToggle,
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                                InsetsFactory.get(10, 10, 5, 1), 0, 0));
		firstDigitPanel.add(anyDigitToggle,
				new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                InsetsFactory.get(10, 1, 5, 10), 0, 0));

		// Row counter for the outer panel; each post-increment hands out a row and moves to the
		// next one.
		int curYCell = 0;

		panel.add(firstDigitPanel, new GridBagConstraints(0, curYCell++, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.NONE,
                        InsetsFactory.get(10, 10, 1, 10), 0, 0));

		JLabel digitsLabel = new JLabel(Messages.getString(lookupTable[1]));
		digitsLabel.setFont(digitsLabel.getFont().deriveFont(Font.BOLD));

		panel.add(digitsLabel,
				new GridBagConstraints(0, curYCell++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                        InsetsFactory.get(5, 10, 1, 10), 0, 0));

        digitBoxes = new JCheckBox[10];

        JPanel digitsPanel = new JPanel(new GridBagLayout());

        if (strict) {
            Messages.messageCount++;
        }

        for( int i = 0; i < digitBoxes.length; i++ )
        {
            digitBoxes[i] = new JCheckBox(String.valueOf(i));
            digitBoxes[i].setSelected(true);
            digitBoxes[i].setFont(digitBoxes[i].getFont().deriveFont(Font.BOLD));
            remember(digitBoxes[i]);

            // Column i holds digit i; the outer margins are 10 and the inner ones 1, so i=0 gets
            // left inset 10, i=9 gets right inset 10 and the eight boxes between them are spaced
            // by 1 on each side.
            digitsPanel.add(digitBoxes[i],
                    new GridBagConstraints(i, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                            InsetsFactory.get(5, (i == 0) ? 10 : 1, 10, (i == (digitBoxes.length - 1)) ? 10 : 1),
                            0, 0));

            // each digit box also advances the row index of the outer panel
            curYCell++;
        }

        panel.add(digitsPanel,
                new GridBagConstraints(0, curYCell++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                        InsetsFactory.emptyInsets(), 0, 0));

		andConditionToggle = new JToggleButton(Messages.getString(lookupTable[8]));
		orConditionToggle = new JToggleButton(Messages.getString(lookupTable[3]));

		{
            // Grouping makes AND and OR mutually exclusive, with AND selected by default;
            // buildTicketFilter only reads andConditionToggle, so an OR selection reaches the
            // filter as false.
            ButtonGroup conditionButtonGroup = new ButtonGroup();
            conditionButtonGroup.add(andConditionToggle);
            conditionButtonGroup.add(orConditionToggle);
            andConditionToggle.setSelected(true);

            JPanel conditionPanel = new JPanel(new GridBagLayout());

            conditionPanel.add(new JLabel(Messages.getString(lookupTable[2])),
                    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                            InsetsFactory.get(5, 10, 5, 5), 0, 0));
            conditionPanel.add(andConditionToggle,
                    new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                            InsetsFactory.get(5, 5, 5, 1), 0, 0));
            conditionPanel.add(orConditionToggle,
                    new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                            InsetsFactory.get(5, 1, 5, 10), 0, 0));

            panel.add(conditionPanel,
                    new GridBagConstraints(0, curYCell++, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                            GridBagConstraints.NONE, InsetsFactory.emptyInsets(), 0, 0));
        }

		JPanel optionsPanel = new JPanel(new GridBagLayout());

		repeatCheckBox = new JCheckBox(Messages.getString(lookupTable[0]));
		repeatCheckBox.setSelected(false);

		// The upper bound of all four repeat spinners comes from how many numbers the lottery's
		// ticket holds.
		final int maxItemCount = Lottery.get().getTicketNumberCount();

		int spinnerCount = maxItemCount;

		// Outside strict mode the bound is capped at 10: a 6-number ticket keeps 6, while a
		// 20-number ticket is cut to 10. In strict mode the ticket count is used uncapped.
		if (!strict) {
			if (spinnerCount < 10) {
				spinnerCount = maxItemCount;
			} else {
				spinnerCount = 10;
			}
		}

		// Digit-count models default to the full range 1..spinnerCount with a floor of 0 and a
		// step of 1; the repeat-count models below use the same shape.
		minRepeatDigitsModel = new SpinnerNumberModel(1, 0, spinnerCount, 1);
		maxRepeatDigitsModel = new SpinnerNumberModel(spinnerCount, 0, spinnerCount, 1);

		minRepeatDigitsSpinner = new JSpinner(minRepeatDigitsModel);
		maxRepeatDigitsSpinner = new JSpinner(maxRepeatDigitsModel);

		// Each min/max model pair is linked through NumberSpinnerPair.integerPair right after both
		// models exist.
		NumberSpinnerPair.integerPair(minRepeatDigitsModel, maxRepeatDigitsModel);

		minRepeatCountModel = new SpinnerNumberModel(1, 0, spinnerCount, 1);
		maxRepeatCountModel = new SpinnerNumberModel(spinnerCount, 0, spinnerCount, 1);

		minRepeatCountSpinner = new JSpinner(minRepeatCountModel);
		maxRepeatCountSpinner = new JSpinner(maxRepeatCountModel);

		NumberSpinnerPair.integerPair(minRepeatCountModel, maxRepeatCountModel);

		// All four spinners are tied to repeatCheckBox through the shared dependency manager, so
		// the repeat options follow that single check box.
		dependencyManager.addDependency(maxRepeatDigitsSpinner, repeatCheckBox);
		dependencyManager.addDependency(minRepeatDigitsSpinner, repeatCheckBox);
		dependencyManager.addDependency(maxRepeatCountSpinner, repeatCheckBox);
		dependencyManager.addDependency(minRepeatCountSpinner, repeatCheckBox);

		// Options grid row 0: repeat check box, min spinner, label, max spinner, label; row 1
		// repeats the min/label/max/label pattern for counts under its own leading label, with
		// lookupTable[9] as the separator label in both rows.
		optionsPanel.add(repeatCheckBox, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, InsetsFactory.get(10, 10, 1, 5), 0, 0));

		optionsPanel.add(minRepeatDigitsSpinner, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, InsetsFactory.get(10, 5, 1, 5), 0, 0));
		optionsPanel.add(new JLabel(Messages.getString(lookupTable[9])), new GridBagConstraints(2, 0, 1, 1, 0.0,
						0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(10, 5, 1, 5), 0, 0));
		optionsPanel.add(maxRepeatDigitsSpinner, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, InsetsFactory.get(10, 5, 1, 5), 0, 0));
		optionsPanel.add(new JLabel(Messages.getString(lookupTable[7])), new GridBagConstraints(4, 0, 1, 1, 0.0,
						0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(10, 5, 1, 10), 0, 0));

		optionsPanel.add(new JLabel(Messages.getString(lookupTable[4])), new GridBagConstraints(0, 1, 1, 1, 0.0,
						0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, InsetsFactory.get(1, 10, 10, 5), 0, 0));

		optionsPanel.add(minRepeatCountSpinner, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, InsetsFactory.get(1, 5, 10, 5), 0, 0));
		optionsPanel.add(new JLabel(Messages.getString(lookupTable[9])), new GridBagConstraints(2, 1, 1, 1, 0.0,
						0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(1, 5, 10, 5), 0, 0));
		optionsPanel.add(maxRepeatCountSpinner, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, InsetsFactory.get(1, 5, 10, 5), 0, 0));
		optionsPanel.add(new JLabel(Messages.getString(lookupTable[10])), new GridBagConstraints(4, 1, 1, 1, 0.0,
						0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(1, 5, 10, 10), 0, 0));

		panel.add(optionsPanel, new GridBagConstraints(0, curYCell++, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.NONE, InsetsFactory.emptyInsets(), 0, 0));

		// One array longer than digitBoxes, so the repeat box sits at index 10 after digits 0..9.
		JCheckBox checkBoxes[] = new JCheckBox[digitBoxes.length + 1];
		System.arraycopy(digitBoxes, 0, checkBoxes, 0, digitBoxes.length);
		checkBoxes[checkBoxes.length - 1] = repeatCheckBox;

		checkBoxDependency = new ComponentDependencyManager.CheckBoxArrayWrapper(checkBoxes);

		// The digit boxes were already passed to remember inside the loop; here the remaining
		// input controls follow.
		remember(andConditionToggle);
		remember(orConditionToggle);
		remember(firstDigitToggle);
		remember(anyDigitToggle);
		remember(repeatCheckBox);
		remember(maxRepeatDigitsSpinner);
		remember(minRepeatDigitsSpinner);
		remember(maxRepeatCountSpinner);
		remember(minRepeatCountSpinner);
	}

	public TicketFilter buildTicketFilter(boolean highlight) {
		// Copies each box's state into a new array, so later clicks on the panel do not change a
		// filter that was already built.
		boolean[] digits = new boolean[digitBoxes.length];
		for (int i = 0; i < digits.length; i++) {
			digits[i] = digitBoxes[i].isSelected();
		}
		// Argument order: first-digit mode, digit flags, AND condition, repeat check, then min and
		// max repeat digits and min and max repeat count, all as ints from the models.
		return new DigitsTicketFilter(firstDigitToggle.isSelected(), digits, andConditionToggle.isSelected(),
						repeatCheckBox.isSelected(), minRepeatDigitsModel.getNumber().intValue(),
						maxRepeatDigitsModel.getNumber().intValue(), minRepeatCountModel.getNumber().intValue(),
						maxRepeatCountModel.getNumber().intValue());
	}

	/**
	 * Accepts every control state; no cross-check between the min and max spinners is made here.
	 */
	protected boolean validateControls() {
		return true;
	}

	public String getHelpId() {
		return lookupTable[12];
	}

	/**
	 * Makes the given component depend on the combined state of the ten digit boxes and the repeat
	 * box.
	 */
	public void setDependency(ComponentDependencyManager cmanager, JComponent component) {
		cmanager.addDependency(component, checkBoxDependency);
	}

	public void useParameters(FilterParameters params) {
		boolean strict = DigitsFilterParameters.strict;
		// The cast throws ClassCastException if params is any other FilterParameters type.
		DigitsFilterParameters digitsParams = (DigitsFilterParameters) params;

		firstDigitToggle.setSelected(digitsParams.isFirstDigit());
		andConditionToggle.setSelected(digitsParams.isAndCondition());

		// Only as many boxes as the saved array has entries are updated; an array longer than ten
		// entries would run past digitBoxes and throw.
		final boolean[] digits = digitsParams.getDigits();
		for (int i = 0; i < digits.length; i++) {
			digitBoxes[i].setSelected(digits[i]);
		}

		repeatCheckBox.setSelected(digitsParams.isCheckRepeats());

		// Values go straight into the models, so the spinners show them the next time they are
		// painted.
		minRepeatDigitsModel.setValue(new Integer(digitsParams.getMinRepeatDigits()));
		maxRepeatDigitsModel.setValue(new Integer(digitsParams.getMaxRepeatDigits()));
		minRepeatCountModel.setValue(new Integer(digitsParams.getMinRepeatCount()));
		maxRepeatCountModel.setValue(new Integer(digitsParams.getMaxRepeatCount()));

		if (!strict) {
			if (Messages.messageCount != 0)
				DigitsFilterParameters.strict = !strict;
		}
	}

	/**
	 * Mirrors useParameters field by field, writing the current control state into the given
	 * DigitsFilterParameters; the same cast rule applies.
	 */
	public void fillParameters(FilterParameters params) {
		DigitsFilterParameters digitsParams = (DigitsFilterParameters) params;

		boolean digits[] = new boolean[digitBoxes.length];
		for (int i = 0; i < digits.length; i++) {
			digits[i] = digitBoxes[i].isSelected();
		}

		digitsParams.setFirstDigit(firstDigitToggle.isSelected());
		digitsParams.setDigits(digits);
		digitsParams.setAndCondition(andConditionToggle.isSelected());
		digitsParams.setCheckRepeats(repeatCheckBox.isSelected());
		digitsParams.setMinRepeatDigits(minRepeatDigitsModel.getNumber().intValue());
		digitsParams.setMaxRepeatDigits(maxRepeatDigitsModel.getNumber().intValue());
		digitsParams.setMinRepeatCount(minRepeatCountModel.getNumber().intValue());
		digitsParams.setMaxRepeatCount(maxRepeatCountModel.getNumber().intValue());
	}

	/**
	 * Position decides use: entry 11 is the title key, entry 12 the help id, and the others are
	 * label keys passed to Messages.getString.
	 */
	private static String[] lookupTable = {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode("")};

	// XOR-decodes an obfuscated string literal with a five-value repeating key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// Picks one of five values by position modulo 5, so the value pattern repeats every
			// five chars; index 7 gives 7 % 5 = 2 and uses 111.
			switch (i % 5) {
				case 0:
					key = 49;
					break;
				case 1:
					key = 93;
					break;
				case 2:
					key = 111;
					break;
				case 3:
					key = 37;
					break;
				default:
					key = 20;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning returns the pooled instance, so equal results share one String object.
		return new String(chars).intern();
	}

}
