/*
 * Position filter in which each checked position has its own allowed number range, set with a min
 * spinner and a max spinner. The constructor sizes the per-position arrays to the ticket number
 * count. buildPositionPanel fills slot i as the base class's createControls calls it for each
 * position, so every later read of the arrays needs the panel built first. buildTicketFilter
 * passes the positions, ranges, and/or choice and "at least X to Y" settings to a
 * PositionRangeFilter, and useParameters and fillParameters do the same round trip with
 * NumberRangeFilterParameters. Before the panel shows, each position's tracker key and models go
 * to useTrackedRanges; after apply or OK, the tracker entries for those keys are cleared.
 */
package com.cyleno.filter.position;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.filter.FilterParameters;
import com.cyleno.filter.FilterRangeTracker;
import com.cyleno.filter.TicketFilter;
import com.cyleno.ui.util.ComponentDependencyManager;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.ui.api.NumberSpinnerPair;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

class NumberRangePositionFilter extends AbstractPositionFilter {

	/**
	 * Slot i of each of these arrays belongs to position i and is filled by buildPositionPanel.
	 */
	JSpinner[] minSpinners;
	JSpinner[] maxSpinners;
	
	SpinnerNumberModel[] minModels;
	SpinnerNumberModel[] maxModels;
	
	public NumberRangePositionFilter() {
		// buildPositionPanel writes into these slots, so the arrays must exist before
		// createControls runs.
		int count = Lottery.get().getTicketNumberCount();
		maxSpinners = new JSpinner[count];
		minSpinners = new JSpinner[count];
		minModels = new SpinnerNumberModel[count];
		maxModels = new SpinnerNumberModel[count];
	}

	/**
	 * Clears one tracker entry per position, keyed by CAT followed by the position index; index 2,
	 * for example, gives CAT + "2".
	 */
	public void afterApply() {
		super.afterApply();
		
		FilterRangeTracker frt = FilterRangeTracker.getDefault();
		for (int i = 0;i<maxModels.length;i++) {
			frt.clear(new StringBuffer(NumberRangePositionFilter.CAT).append(i).toString());
		}
		
	}

	/**
	 * Same clearing as in afterApply, after OK.
	 */
	public void afterOk() {
		super.afterOk();
		
		FilterRangeTracker frt = FilterRangeTracker.getDefault();
		for (int i = 0;i<maxModels.length;i++) {
			frt.clear(new StringBuffer(NumberRangePositionFilter.CAT).append(i).toString());
		}
	}

	public boolean beforeShow() {
		boolean ok = super.beforeShow();
		// Tracked ranges are applied only when the superclass allows the panel to show.
		if (ok)
			for (int i = 0;i<maxModels.length;i++) {
				useTrackedRanges(new StringBuffer(NumberRangePositionFilter.CAT).append(i).toString(),minModels[i],maxModels[i]);
			}
		return ok;
	}

	public String getTitle() {
		// The title is looked up through Messages with the key in STRINGS[3].
		return Messages.getString(STRINGS[3]);
	}

	public TicketFilter buildTicketFilter(boolean justAplicable) {

		// Reads the models directly instead of going through fillParameters; values of unchecked
		// positions are passed too, alongside the onposition flags.
		boolean[] onposition = getUsePosition();
		int[] mins = new int[onposition.length];
		int[] maxs = new int[onposition.length];

		for (int i = 0; i < onposition.length; i++) {
			mins[i] = minModels[i].getNumber().intValue();
			maxs[i] = maxModels[i].getNumber().intValue();
		}
		// Argument order: position flags, whether and is selected, mins, maxs, whether the "at
		// least X to Y" rule is on, then X and Y.
		return new PositionRangeFilter(onposition, condAnd.isSelected(), mins, maxs,checkAtLeastXtoYMustPass.isSelected(),modelMinToPass.getNumber().intValue(),modelMaxToPass.getNumber().intValue());
	}

	public String getHelpId() {
		return NumberRangePositionFilter.HLP;
	}

	protected JPanel buildPositionPanel(final int i,final JCheckBox check) {
		JPanel aux2 = new JPanel(new GridBagLayout());

		ComponentDependencyManager cdm = ComponentDependencyManager.get();
		
		int min = Lottery.get().getMinNumber();
		int max = Lottery.get().getMaxNumber();
		
		// Each position defaults to the whole lottery range; for example, 1 to 49 gives min 1 and
		// max 49, each bounded to 1 to 49.
		minModels[i] = new SpinnerNumberModel(min, min, max, 1);
		maxModels[i] = new SpinnerNumberModel(max, min, max, 1);
		
		minSpinners[i] = new JSpinner(minModels[i]);
		maxSpinners[i] = new JSpinner(maxModels[i]);
		NumberSpinnerPair.integerPair(minModels[i],maxModels[i]);
		
		// Both spinners of the position are registered as dependent on its check box.
		cdm.addDependency(maxSpinners[i],check);
		cdm.addDependency(minSpinners[i],check);
		
		// Row layout: check box, the STRINGS[1] label, min spinner, the STRINGS[0] label, max
		// spinner.
		aux2.add(check, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory
				.get(5,10,5,10), 0, 0));
		aux2.add(new JLabel(Messages.getString(STRINGS[1])),
				new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(5,5,5,1), 0, 0));
		aux2.add(minSpinners[i], new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory
				.get(5,1,5,5), 0, 0));
		aux2.add(new JLabel(Messages.getString(STRINGS[0])),
				new GridBagConstraints(3, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(5,5,5,1), 0, 0));
		aux2.add(maxSpinners[i], new GridBagConstraints(4, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory
				.get(5,1,5,10), 0, 0));

		// Only the spinners are remembered here, because the superclass already remembers the
		// check box.
		remember(minSpinners[i]);
		remember(maxSpinners[i]);
		return aux2;
	}
	protected JPanel buildTopPositionPanel() {
		return null;
	}

	protected JPanel buildBottomPanel() {
		return null;
	}

	public void useParameters(FilterParameters params) {
		NumberRangeFilterParameters nrfp = (NumberRangeFilterParameters) params;
		condAnd.setSelected(nrfp.isAndCondition());
		condOr.setSelected(!nrfp.isAndCondition());
		int[] mins = nrfp.getMinNumbers();
		int[] maxs = nrfp.getMaxNumbers();
		boolean[] onpos = nrfp.getUsePosition();
		// Loops over the stored flags. A stored array longer than the ticket number count, or mins
		// and maxs shorter than the flags, throws; a shorter array leaves the remaining positions
		// as they were.
		for (int i = 0;i<onpos.length;i++) {
			// setValue takes an Object, hence the boxing.
			minModels[i].setValue(new Integer(mins[i]));
			maxModels[i].setValue(new Integer(maxs[i]));
			position[i].setSelected(onpos[i]);
		}
		checkAtLeastXtoYMustPass.setSelected(nrfp.isCheckMinMaxToPass());
		modelMinToPass.setValue(new Integer(nrfp.getMinToPass()));
		modelMaxToPass.setValue(new Integer(nrfp.getMaxToPass()));
		
	}

	public void fillParameters(FilterParameters params) {
		NumberRangeFilterParameters nrfp = (NumberRangeFilterParameters) params;
		nrfp.setAndCondition(condAnd.isSelected());
		int[] mins = new int[position.length];
		int[] maxs = new int[position.length];
		boolean[] onpos = new boolean[position.length];
		for (int i = 0;i<onpos.length;i++) {
			onpos[i] = position[i].isSelected();
			mins[i] = minModels[i].getNumber().intValue();
			maxs[i] = maxModels[i].getNumber().intValue();
		}
		nrfp.setMaxNumbers(maxs);
		nrfp.setMinNumbers(mins);
		nrfp.setUsePosition(onpos);
		nrfp.setCheckMinMaxToPass(checkAtLeastXtoYMustPass.isSelected());
		// X and Y are stored even when the "at least" rule is off, so they come back when the
		// parameters are loaded again.
		nrfp.setMinToPass(modelMinToPass.getNumber().intValue());
		nrfp.setMaxToPass(modelMaxToPass.getNumber().intValue());
	}

	// Decodes the XOR-masked string constants of this class.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			// The mask cycles every five characters, so index 5 uses the same mask as index 0.
			switch (i % 5) {
				case 0:
					mask = 79;
					break;
				case 1:
					mask = 41;
					break;
				case 2:
					mask = 87;
					break;
				case 3:
					mask = 13;
					break;
				default:
					mask = 61;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		// intern() makes equal results share one String instance.
		return new String(chars).intern();
	}

	/**
	 * Used in this class as follows: [0] and [1] are label keys, [2] is the tracker key prefix,
	 * [3] is the title key and [4] is the help id. The array is declared before CAT and HLP, so
	 * static initialization fills it before they read from it.
	 */
	private static final String[] STRINGS = {
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};

	/**
	 * Prefix of the tracker keys, one key per position.
	 */
	private static final String CAT = STRINGS[2];
	
	/**
	 * Help id returned by getHelpId.
	 */
	private static final String HLP = STRINGS[4];
}
