/*
 * Builds the settings panel for a position-based filter and turns its state into a
 * PositionCompareFilter or a parameter object. Each ticket position gets a min/max spinner pair,
 * and the bottom panel adds a total range and a from/to position range. The top panel holds a
 * draw-selection panel and an all/any toggle pair. The superclass calls the build methods, and
 * getFilterButtonsDataComponent must run before buildBottomPanel because it creates the two
 * checkboxes that the bottom panel places. useParameters and fillParameters mirror each other
 * field by field, and the range tracker keys are cleared after apply or OK and read back before
 * showing.
 */
package com.cyleno.filter.position;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.filter.FilterNature;
import com.cyleno.filter.FilterParameters;
import com.cyleno.filter.FilterRangeTracker;
import com.cyleno.filter.TicketFilter;
import com.cyleno.ui.util.ComponentDependencyManager;
import com.cyleno.ui.util.DataComponent;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.ui.api.NumberSpinnerPair;
import com.cyleno.wn.WnFilter;
import com.cyleno.wn.ui.WnSelectionPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;

/**
 * All arrays are sized to the lottery's ticket number count, so position index i is shared by the
 * spinner, model and parameter arrays.
 */
class NumberMovementFilterPanel extends AbstractPositionFilter {
	JSpinner[] minSpinners;
	JSpinner[] maxSpinners;
	SpinnerNumberModel[] minModels;
	SpinnerNumberModel[] maxModels;
	JSpinner totalMinSpinner;
	JSpinner totalMaxSpinner;
	SpinnerNumberModel totalMinModel;
	SpinnerNumberModel totalMaxModel;
	JCheckBox checkTotals;
	JCheckBox checkPosRanges;
	JSpinner posFromSpinner;
	JSpinner posToSpinner;
	SpinnerNumberModel posFromModel;
	SpinnerNumberModel posToModel;
	JSpinner posMinRangeSpinner;
	JSpinner posMaxRangeSpinner;
	SpinnerNumberModel posMinRangeModel;
	SpinnerNumberModel posMaxRangeModel;
	JToggleButton allDrawToggle;
	JToggleButton anyDrawToggle;
	ButtonGroup drawModeGroup;

	/**
	 * Field initializers run after the superclass constructor, so getSettingsVersion() is read
	 * from an already-constructed superclass.
	 */
	private WnSelectionPanel drawSelectionPanel = Lottery.get().getCalendar().createFullSelectionPanel(getSettingsVersion());
	/**
	 * Entries are used as message keys for labels, as the help id and as range-tracker keys.
	 */
	private static String[] stringTable;

	// Message keys are stored XOR-encoded and decoded once on class load.
	static {
		// Each character is XORed with key[i % 5], so the key repeats every five characters; an
		// empty entry decodes to an empty string.
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		int[] key = { 103, 50, 87, 92, 92 };
		String[] decoded = new String[encoded.length];
		for (int k = 0; k < encoded.length; k++) {
			char[] chars = encoded[k].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				chars[i] = (char) (chars[i] ^ key[i % 5]);
			}
			// Interning lets equal decoded keys share one String instance.
			decoded[k] = new String(chars).intern();
		}
		stringTable = decoded;
	}

    /**
     * Only allocates the arrays; buildPositionPanel fills them one slot per position later.
     */
    public NumberMovementFilterPanel() {
        final int ticketNumberCount=Lottery.get().getTicketNumberCount();
        this.maxSpinners=new JSpinner[ticketNumberCount];
        this.minSpinners=new JSpinner[ticketNumberCount];
        this.minModels=new SpinnerNumberModel[ticketNumberCount];
        this.maxModels=new SpinnerNumberModel[ticketNumberCount];
    }

	public String getTitle() {
		return Messages.getString(stringTable[0]);
	}

	/**
	 * Reads every position's min and max, including positions that are switched off, and leaves it
	 * to PositionCompareFilter to honour usePos. getUsePosition() must not be longer than
	 * minModels, or the loop overruns.
	 */
	public TicketFilter buildTicketFilter(boolean inclusive) {
		boolean[] usePos = getUsePosition();
		int[] min = new int[usePos.length];
		int[] max = new int[usePos.length];
		for (int i = 0; i < usePos.length; i++) {
			min[i] = minModels[i].getNumber().intValue();
			max[i] = maxModels[i].getNumber().intValue();
		}
		WnFilter filter = drawSelectionPanel.getFilter();
		// Only the winning-number tickets matched by the draw-selection filter are passed on as
		// the reference set.
		List tickets = Lottery.get().getWinningNumbers().getTickets(filter);
		// The final argument is true when allDrawToggle is selected and false when anyDrawToggle
		// is selected, since the button group keeps exactly one of them on.
		return new PositionCompareFilter(tickets, usePos, condAnd.isSelected(), min, max,
				checkTotals.isSelected(), totalMinModel.getNumber()
						.intValue(), totalMaxModel.getNumber().intValue(),
              checkPosRanges.isSelected(),
				posFromModel.getNumber().intValue(), posToModel.getNumber()
						.intValue(), posMinRangeModel.getNumber()
						.intValue(), posMaxRangeModel.getNumber()
						.intValue(), checkAtLeastXtoYMustPass.isSelected(),
				modelMinToPass.getNumber().intValue(), modelMaxToPass
						.getNumber().intValue(), allDrawToggle.isSelected());
	}

	public String getHelpId() {
		return stringTable[1];
	}

	/**
	 * Builds one row for position pos and registers its spinners in the shared arrays, so it must
	 * be called once for each index below the ticket number count before fillParameters or
	 * buildTicketFilter read those arrays.
	 */
	protected JPanel buildPositionPanel(int pos, JCheckBox mainCheck) {
		JPanel res = new JPanel(new GridBagLayout());
		ComponentDependencyManager mgr = ComponentDependencyManager.get();
		int max = Lottery.get().getMaxNumber();
		int min = Lottery.get().getMinNumber();
		int cnt = Lottery.get().getTicketNumberCount();
		// The bound is max-min-(cnt-1), mirrored around zero. For numbers 1..49 with 6 per ticket
		// this gives 49-1-5 = 43, so the range is -43..43, with min starting at -43 and max at 43,
		// leaving the position unconstrained by default.
		int minVal = (min - max + cnt - 1);
		int maxVal = (max - min - cnt + 1);
		minModels[pos] = new SpinnerNumberModel(minVal, minVal, maxVal, 1);
		maxModels[pos] = new SpinnerNumberModel(maxVal, minVal, maxVal, 1);
		minSpinners[pos] = new JSpinner(minModels[pos]);
		maxSpinners[pos] = new JSpinner(maxModels[pos]);
		// Links the pair so the min and max spinners stay consistent with each other.
		NumberSpinnerPair.integerPair(minModels[pos], maxModels[pos]);
		// Ties both spinners to this position's checkbox through the dependency manager.
		mgr.addDependency(maxSpinners[pos], mainCheck);
		mgr.addDependency(minSpinners[pos], mainCheck);
		res.add(mainCheck, new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, 0, InsetsFactory.get(5, 10, 5, 10), 0, 0));
		res.add(new JLabel(Messages.getString(stringTable[2])), new GridBagConstraints(1, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, 0, InsetsFactory.get(5, 5, 5, 1), 0, 0));
		res.add(minSpinners[pos], new GridBagConstraints(2, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, 0, InsetsFactory.get(5, 1, 5, 5), 0, 0));
		res.add(new JLabel(Messages.getString(stringTable[3])), new GridBagConstraints(3, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, 0, InsetsFactory.get(5, 5, 5, 1), 0, 0));
		res.add(maxSpinners[pos], new GridBagConstraints(4, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, 0, InsetsFactory.get(5, 1, 5, 10), 0, 0));
		// Registering the spinners with remember() lets the superclass keep their values.
		remember(minSpinners[pos]);
		remember(maxSpinners[pos]);
		return res;
	}

	protected JPanel buildTopPositionPanel() {
		JPanel res = new JPanel(new GridBagLayout());
		// The selection panel spans four rows, so the toggles in column 1 line up beside it.
		res.add(drawSelectionPanel.getComponent(), new GridBagConstraints(0, 0, 1, 4, 0, 0,
				GridBagConstraints.CENTER, 0, InsetsFactory.get(5, 5, 5, 5), 0, 0));
		allDrawToggle = new JToggleButton(Messages.getString(stringTable[12]));
		anyDrawToggle = new JToggleButton(Messages.getString(stringTable[13]));
		// Any-draw is the default, and the button group keeps the two toggles mutually exclusive.
		anyDrawToggle.setSelected(true);
		drawModeGroup = new ButtonGroup();
		drawModeGroup.add(allDrawToggle);
		drawModeGroup.add(anyDrawToggle);
		// Empty labels with weight 1 in rows 0 and 3 take up the spare height, which centres the
		// two toggles vertically.
		res.add(new JLabel(), new GridBagConstraints(1, 0, 1, 1, 1, 1,
				GridBagConstraints.CENTER, 0, InsetsFactory.emptyInsets(), 0, 0));
		res.add(allDrawToggle, new GridBagConstraints(1, 1, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, InsetsFactory.get(10, 5, 1, 10),
				0, 0));
		res.add(anyDrawToggle, new GridBagConstraints(1, 2, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, InsetsFactory.get(1, 5, 10, 10),
				0, 0));
		res.add(new JLabel(), new GridBagConstraints(1, 3, 1, 1, 1, 1,
				GridBagConstraints.CENTER, 0, InsetsFactory.emptyInsets(), 0, 0));
		return res;
	}

	/**
	 * checkTotals and checkPosRanges must already exist from getFilterButtonsDataComponent,
	 * because they are added here directly.
	 */
	protected JPanel buildBottomPanel() {
		JPanel res = new JPanel(new GridBagLayout());
		int max = Lottery.get().getMaxNumber();
		int min = Lottery.get().getMinNumber();
		int cnt = Lottery.get().getTicketNumberCount();
		// The total range is the per-position bound times the count. For 1..49 with 6 numbers this
		// is 43 * 6 = 258, so the range is -258..258.
		int minVal = (min - max + cnt - 1) * cnt;
		int maxVal = (max - min - cnt + 1) * cnt;
		totalMinModel = new SpinnerNumberModel(minVal, minVal, maxVal, 1);
		totalMaxModel = new SpinnerNumberModel(maxVal, minVal, maxVal, 1);
		totalMinSpinner = new JSpinner(totalMinModel);
		totalMaxSpinner = new JSpinner(totalMaxModel);
		NumberSpinnerPair.integerPair(totalMinModel, totalMaxModel);
		JPanel p = new JPanel(new GridBagLayout());
		p.add(checkTotals, new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, 0, InsetsFactory.get(10, 10, 10, 1), 0, 0));
		p.add(totalMinSpinner, new GridBagConstraints(1, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, 0, InsetsFactory.get(10, 1, 10, 5), 0, 0));
		p.add(new JLabel(Messages.getString(stringTable[10])), new GridBagConstraints(2, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, 0, InsetsFactory.get(10, 5, 10, 1), 0, 0));
		p.add(totalMaxSpinner, new GridBagConstraints(3, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, 0, InsetsFactory.get(10, 1, 10, 10), 0, 0));
		p.add(new JLabel(), new GridBagConstraints(3, 0, 1, 1, 1, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, InsetsFactory.emptyInsets(), 0, 0));
		// The position-range spinners reuse the single-position bound, -43..43 in the 1..49
		// example.
		minVal = min - max + cnt - 1;
		maxVal = max - min - cnt + 1;
		// Positions are counted from 1 to cnt here, not from 0, and the from/to pair starts out
		// covering every position.
		posFromModel = new SpinnerNumberModel(1, 1, cnt, 1);
		posToModel = new SpinnerNumberModel(cnt, 1, cnt, 1);
		posFromSpinner = new JSpinner(posFromModel);
		posToSpinner = new JSpinner(posToModel);
		NumberSpinnerPair.integerPair(posFromModel, posToModel);
		posMinRangeModel = new SpinnerNumberModel(minVal, minVal, maxVal, 1);
		posMaxRangeModel = new SpinnerNumberModel(maxVal, minVal, maxVal, 1);
		posMinRangeSpinner = new JSpinner(posMinRangeModel);
		posMaxRangeSpinner = new JSpinner(posMaxRangeModel);
		JPanel p2 = new JPanel(new GridBagLayout());
		p2.add(checkPosRanges, new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, 0, InsetsFactory.get(10, 10, 1, 1), 0, 0));
		p2.add(posFromSpinner, new GridBagConstraints(1, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, 0, InsetsFactory.get(10, 1, 1, 1), 0, 0));
		p2.add(new JLabel(Messages.getString(stringTable[9])), new GridBagConstraints(2, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, 0, InsetsFactory.get(10, 1, 1, 1), 0, 0));
		p2.add(posToSpinner, new GridBagConstraints(3, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, 0, InsetsFactory.get(10, 1, 1, 1), 0, 0));
		p2.add(new JLabel(Messages.getString(stringTable[11])), new GridBagConstraints(4, 0, 1, 1, 1, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, InsetsFactory.get(10, 1, 1, 1),
				0, 0));
		JPanel p3 = new JPanel(new GridBagLayout());
		p3.add(new JLabel(Messages.getString(stringTable[8])), new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.EAST, 0, InsetsFactory.get(1, 10, 5, 1), 0, 0));
		p3.add(posMinRangeSpinner, new GridBagConstraints(1, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, 0, InsetsFactory.get(1, 1, 5, 1), 0, 0));
		p3.add(new JLabel(Messages.getString(stringTable[9])), new GridBagConstraints(2, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, 0, InsetsFactory.get(1, 1, 5, 1), 0, 0));
		p3.add(posMaxRangeSpinner, new GridBagConstraints(3, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, 0, InsetsFactory.get(1, 1, 5, 10), 0, 0));
		ComponentDependencyManager mgr = ComponentDependencyManager.get();
		// The total spinners depend on checkTotals, and all four position-range spinners depend on
		// checkPosRanges.
		mgr.addDependency(totalMinSpinner, checkTotals);
		mgr.addDependency(totalMaxSpinner, checkTotals);
		remember(checkTotals);
		remember(totalMinSpinner);
		remember(totalMaxSpinner);
		mgr.addDependency(posFromSpinner, checkPosRanges);
		mgr.addDependency(posToSpinner, checkPosRanges);
		mgr.addDependency(posMinRangeSpinner, checkPosRanges);
		mgr.addDependency(posMaxRangeSpinner, checkPosRanges);
		remember(checkPosRanges);
		remember(posFromSpinner);
		remember(posToSpinner);
		remember(posMinRangeSpinner);
		remember(posMaxRangeSpinner);
		// Stacks three rows: the total range, then the position span, then the range applied
		// within that span.
		res.add(p, new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, InsetsFactory.emptyInsets(),
				0, 0));
		res.add(p2, new GridBagConstraints(0, 1, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, InsetsFactory.emptyInsets(),
				0, 0));
		res.add(p3, new GridBagConstraints(0, 2, 1, 1, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, InsetsFactory.emptyInsets(),
				0, 0));
		return res;
	}

	/**
	 * Appends the two extra checkboxes after the per-position ones, so their indices are
	 * position.length and position.length + 1. This method also creates those checkboxes, which
	 * makes it a prerequisite for buildBottomPanel.
	 */
	protected DataComponent getFilterButtonsDataComponent() {
		JCheckBox[] buttons = new JCheckBox[position.length + 1 + 1];
		System.arraycopy(position, 0, buttons, 0, position.length);
		checkTotals = new JCheckBox(Messages.getString(stringTable[7]));
		buttons[buttons.length - 2] = checkTotals;
		checkPosRanges = new JCheckBox(Messages.getString(stringTable[6]));
		buttons[buttons.length - 1] = checkPosRanges;
		return new ComponentDependencyManager.CheckBoxArrayWrapper(buttons);
	}

	/**
	 * Casts to NumberMovementFilterParameters, so any other FilterParameters type throws
	 * ClassCastException. Both radio-style pairs are set explicitly so the unselected side is
	 * cleared too.
	 */
	public void useParameters(FilterParameters params) {
		NumberMovementFilterParameters nParams = (NumberMovementFilterParameters) params;
		condAnd.setSelected(nParams.isAndCondition());
		condOr.setSelected(! nParams.isAndCondition());
		boolean[] pos = nParams.getUsePosition();
		// Loops over the stored array lengths, so stored arrays longer than this lottery's
		// position count would overrun the panel's arrays.
		for (int i = 0; i < pos.length; i++) {
			position[i].setSelected(pos[i]);
		}
		checkPosRanges.setSelected(nParams.isCheckPosRanges());
		posFromModel.setValue(new Integer(nParams.getPosFrom()));
		posToModel.setValue(new Integer(nParams.getPosTo()));
		posMinRangeModel.setValue(new Integer(nParams.getPosMinRange()));
		posMaxRangeModel.setValue(new Integer(nParams.getPosMaxRange()));
		checkTotals.setSelected(nParams.isCheckTotals());
		totalMinModel.setValue(new Integer(nParams.getMinTotal()));
		totalMaxModel.setValue(new Integer(nParams.getMaxTotal()));
		int[] min = nParams.getMinRange();
		int[] max = nParams.getMaxRange();
		for (int i = 0; i < max.length; i++) {
			minModels[i].setValue(new Integer(min[i]));
			maxModels[i].setValue(new Integer(max[i]));
		}
		checkAtLeastXtoYMustPass.setSelected(nParams.isCheckMinMaxToPass());
		modelMinToPass.setValue(new Integer(nParams.getMinToPass()));
		modelMaxToPass.setValue(new Integer(nParams.getMaxToPass()));
		drawSelectionPanel.setFilter(nParams.getWnFilter());
		allDrawToggle.setSelected(nParams.isAllDrawMustPass());
		anyDrawToggle.setSelected(! nParams.isAllDrawMustPass());
	}

	/**
	 * Writes back every value that useParameters reads, including values whose checkbox is off, so
	 * a later round trip restores the spinners unchanged.
	 */
	public void fillParameters(FilterParameters params) {
		NumberMovementFilterParameters nParams = (NumberMovementFilterParameters) params;
		nParams.setAndCondition(condAnd.isSelected());
		boolean[] pos = new boolean[position.length];
		for (int i = 0; i < pos.length; i++) {
			pos[i] = position[i].isSelected();
		}
		nParams.setUsePosition(pos);
		nParams.setCheckPosRanges(checkPosRanges.isSelected());
		nParams.setPosFrom(posFromModel.getNumber().intValue());
		nParams.setPosTo(posToModel.getNumber().intValue());
		nParams.setPosMinRange(posMinRangeModel.getNumber().intValue());
		nParams.setPosMaxRange(posMaxRangeModel.getNumber().intValue());
		nParams.setCheckTotals(checkTotals.isSelected());
		nParams.setMinTotal(totalMinModel.getNumber().intValue());
		nParams.setMaxTotal(totalMaxModel.getNumber().intValue());
		int[] min = new int[minModels.length];
		int[] max = new int[minModels.length];
		for (int i = 0; i < max.length; i++) {
			min[i] = minModels[i].getNumber().intValue();
			max[i] = maxModels[i].getNumber().intValue();
		}
		nParams.setMinRange(min);
		nParams.setMaxRange(max);
		nParams.setCheckMinMaxToPass(checkAtLeastXtoYMustPass.isSelected());
		nParams.setMinToPass(modelMinToPass.getNumber().intValue());
		nParams.setMaxToPass(modelMaxToPass.getNumber().intValue());
		// The draw mode is stored as a single flag from allDrawToggle; useParameters derives the
		// any-toggle state from it.
		nParams.setWnFilter(drawSelectionPanel.getFilter());
		nParams.setAllDrawMustPass(allDrawToggle.isSelected());
	}
	
	/**
	 * Clears the tracked range for each position under stringTable[5] plus the index (for example
	 * the suffix 0 for the first position), and then clears the totals key.
	 */
	public void afterApply() {
		super.afterApply();
		FilterRangeTracker tracker = FilterRangeTracker.getDefault();
		for (int i = 0; i < maxModels.length; i++) {
			tracker.clear(new StringBuffer(stringTable[5]).append(i).toString());
		}
		tracker.clear(stringTable[4]);
	}
	
	/**
	 * Performs the same tracker clearing as afterApply once OK is pressed.
	 */
	public void afterOk() {
		super.afterOk();
		FilterRangeTracker tracker = FilterRangeTracker.getDefault();
		for (int i = 0; i < maxModels.length; i++) {
			tracker.clear(new StringBuffer(stringTable[5]).append(i).toString());
		}
		tracker.clear(stringTable[4]);
	}
	
	/**
	 * Loads tracked ranges into the per-position and total spinners only when the superclass
	 * allows showing. The position-range spinners are not restored from the tracker.
	 */
	public boolean beforeShow() {
		boolean res = super.beforeShow();
		if (res) {
			for (int i = 0; i < maxModels.length; i++) {
				useTrackedRanges(new StringBuffer(stringTable[5]).append(i).toString(), minModels[i], maxModels[i]);
			}
			useTrackedRanges(stringTable[4], totalMinModel, totalMaxModel);
		}
		return res;
	}
	
	/**
	 * Each call returns a new nature instance.
	 */
	public FilterNature createNature() {
		return new NumberMovementFilterModule.NumberMovementNature();
	}
	
	public void setDependency(ComponentDependencyManager mgr, JComponent mainCheck) {
		super.setDependency(mgr, mainCheck);
		// Adds the draw-selection panel as a dependent of the filter's main checkbox, alongside
		// the dependencies that the superclass sets up.
		mgr.addDependency(mainCheck, drawSelectionPanel);
	}
}
