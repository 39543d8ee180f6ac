/*
 * Extends the compound-filter panel for group filters and adds min and max pass spinners. Both
 * spinners are bounded by the number of sub-filters. buildTicketFilter and fillParameters write
 * the spinner values into GroupFilterParameters. filterChanged reloads the spinners from the
 * parameters unless the panel is doing that write itself. This class's private stringTable hides
 * the parent's, so the parent's methods still read their own table.
 */
package com.cyleno.filter.compound;

import com.cyleno.Messages;
import com.cyleno.filter.FilterParameters;
import com.cyleno.filter.TicketFilter;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.ui.api.NumberSpinnerPair;
import com.cyleno.util.UpgradeDlg;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerNumberModel;

public class UseGroupFilterPanel extends UseCompoundFilterPanel {
	JSpinner minSpinner;
	JSpinner maxSpinner;
	SpinnerNumberModel minModel;
	SpinnerNumberModel maxModel;
	/**
	 * Set only while buildTicketFilter writes the pass counts, so a filterChanged call made during
	 * that write skips reloading the spinners.
	 */
	private boolean updating = false;
	
	public UseGroupFilterPanel(CompoundFilterParameters parameters) {
		super(parameters);
		// Every later method casts parameters to GroupFilterParameters, so any other type is
		// rejected up front.
		if (!(parameters instanceof GroupFilterParameters))
			throw new IllegalArgumentException();
	}

	public void createControls (JPanel contentPanel) {
		final int MIDDLE_LABEL = 0;
		final int TRAILING_LABEL = 1;
		final int LEADING_LABEL = 2;
		super.createControls (contentPanel);

		int maxObjectCount = parameters.size();
		int minPass = ((GroupFilterParameters) parameters).getMinPass();
		int maxPass = ((GroupFilterParameters) parameters).getMaxPass();
		// Clamps each value to at least 1, e.g. an empty group of size 0 with minPass 0 gives max
		// bound 1 and a starting min value of 1.
		maxObjectCount = maxObjectCount < 1 ? 1 : maxObjectCount;
		minPass = minPass < 1 ? 1 : minPass;
		maxPass = maxPass < 1 ? 1 : maxPass;
		// The min spinner's lower bound is 0 and the max spinner's is 1; both share the same upper
		// bound.
		minModel = new SpinnerNumberModel(minPass, 0, maxObjectCount, 1);
		maxModel = new SpinnerNumberModel(maxPass, 1, maxObjectCount, 1);
		minSpinner = new JSpinner (minModel);
		maxSpinner = new JSpinner (maxModel);
		NumberSpinnerPair.integerPair (minModel, maxModel);

		// Lays out the leading label, min spinner, middle label, max spinner and trailing label in
		// columns 0 to 4.
		JPanel labelPanel = new JPanel(new GridBagLayout());
		labelPanel.add( new JLabel(Messages.getString(stringTable[LEADING_LABEL])),
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						InsetsFactory.get(10, 10, 10, 1), 0, 0));
		labelPanel.add(minSpinner, 
				new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						InsetsFactory.get(10, 1, 10, 1), 0, 0));
		labelPanel.add (new JLabel(Messages.getString(stringTable[MIDDLE_LABEL])), 
				new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						InsetsFactory.get(10, 1, 10, 1), 0, 0));
		labelPanel.add(maxSpinner, 
				new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						InsetsFactory.get(10, 1, 10, 1), 0, 0));
		labelPanel.add (new JLabel(Messages.getString(stringTable[TRAILING_LABEL])),
				new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						InsetsFactory.get(10, 1, 10, 10), 0, 0));
		// Row 10 places the spinner row below the parent's rows 0 to 2.
		contentPanel.add(labelPanel, 
				new GridBagConstraints(0, 10, 2, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.NONE,
						InsetsFactory.emptyInsets(), 0, 0));
		contentPanel.add(labelPanel, 
				new GridBagConstraints(0, 10, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.NONE,
						InsetsFactory.emptyInsets(), 0, 0));

	}

	/**
	 * Unlike the parent, this always builds the whole group filter, ignoring any tree selection.
	 */
	public TicketFilter buildTicketFilter(boolean includeUfeDisabled) {
		if (!LicenseChecker.isValid(Boolean.FALSE)) {
			UpgradeDlg upgradeDlg = new UpgradeDlg(true);
			upgradeDlg.create();
			return null;
		}
		GroupFilterParameters parms = (GroupFilterParameters) parameters;

		// Max is written before min, with updating held true around both calls.
		updating = true;
		parms.setMaxPass(maxModel.getNumber().intValue());
		parms.setMinPass(minModel.getNumber().intValue());
		updating = false;
		return parameters.getFilter();
	}

	public String getHelpId () {
		// Index 3 of this class's own four-entry table, not the parent's.
		final int GROUP_FILTER_PANEL_HELP = 3;
		return stringTable[GROUP_FILTER_PANEL_HELP];
	}

	public void filterChanged () {
		if (parameters == null) return;
		// The parent refreshes the title and description first, even while updating is set.
		super.filterChanged();
		if (updating) return;
		int maxObjectCount = parameters.size();
		// The maxima are updated first, then the values are reloaded and capped. For example, if
		// the size drops to 3 while maxPass is 4, the max value is set to 4 and then lowered to 3.
		maxModel.setMaximum(new Integer(maxObjectCount));
		minModel.setMaximum(new Integer(maxObjectCount));
		minModel.setValue(new Integer(((GroupFilterParameters) parameters).getMinPass()));
		maxModel.setValue(new Integer(((GroupFilterParameters) parameters).getMaxPass()));
		if (maxModel.getNumber().intValue() > maxObjectCount)
			maxModel.setValue(new Integer(maxObjectCount));
		if (minModel.getNumber().intValue() > maxObjectCount)
			minModel.setValue(new Integer(maxObjectCount));
	}

	public void fillParameters (FilterParameters value) {
		super.fillParameters (value);
		// The cast throws ClassCastException for anything other than GroupFilterParameters.
		GroupFilterParameters groupValue = (GroupFilterParameters) value;
		groupValue.setMaxPass (maxModel.getNumber().intValue());
		groupValue.setMinPass (minModel.getNumber().intValue());
	}

	protected CompoundFilterTableModel createModel (CompoundFilterParameters parameters) {
		// Uses the group list model from EditGroupFilterPanel in place of the parent's two-column
		// model.
		return new EditGroupFilterPanel.GroupFilterListModel(parameters, false);
	}

	/**
	 * The group model's table has a single parameter column at index 0, so the parent's column-1
	 * setup does not apply.
	 */
	protected JTable createTable (CompoundFilterTableModel model) {
		JTable table = new JTable (model);
		table.getTableHeader().setReorderingAllowed(false);
		table.getColumnModel().getColumn(0).setPreferredWidth(300);
		table.getColumnModel().getColumn(0).setCellRenderer(new CompoundFilterRenderers.ParameterCellRenderer());
		table.setRowSelectionAllowed(false);
		table.setColumnSelectionAllowed(false);
		table.setCellSelectionEnabled(false);
		return table;		
	}
	/**
	 * String table; each entry is XOR-encoded with the key below.
	 */
	private static String[] stringTable;
	static {
		// Four entries, decoded with this class's own five-value key the same way as in the
		// parent.
		final int STRING_COUNT = 4;
		stringTable = new String[STRING_COUNT];
			int[] key = {2,90,38,124,104};
			String[] strings = {
				"",
				"",
				"",
				"",
			};
			for (int i = 0; i < strings.length; i++) {
				char[] buf = strings[i].toCharArray();
				for (int ki = 0, bi = 0;bi < buf.length;++bi) {
					buf[bi] ^= key[ki];
					ki = (ki+1)%key.length;
				}
				stringTable[i] = new String(buf).intern();
			}
	}
}
