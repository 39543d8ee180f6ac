/*
 * Builds the settings panel for the standard-deviation filter and turns its settings into a
 * StdDevFilter. createControls creates the spinner models and lays out a draw selection panel with
 * a labelled min/max spinner row beside it. It also loads a first latest-draw history from all
 * winning numbers. buildTicketFilter replaces that history with one built only from the tickets
 * the selection filter picks, and passes it with the two spinner values to StdDevFilter.
 * useParameters and fillParameters copy the selection filter and both bounds between the controls
 * and a StdDevWnHistoryFilterParameters, so they need createControls to have run first.
 */
package com.cyleno.wn.history.filter;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.FilterNature;
import com.cyleno.filter.FilterParameters;
import com.cyleno.filter.TicketFilter;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.ui.util.NumberSpinnerPair;
import com.cyleno.util.UpgradeDlg;
import com.cyleno.wn.WnFilter;
import com.cyleno.wn.history.DrawWnHistory;
import com.cyleno.wn.history.SummaryWnHistory;
import com.cyleno.wn.ui.WnSelectionPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

class StdDevWnHistoryFilterPanel extends AbstractFilterPanel {
	
	/**
	 * Created together with the panel instance, from the calendar's full selection panel.
	 */
	WnSelectionPanel selectionPanel = 
			Lottery.get().getCalendar().createFullSelectionPanel(getSettingsVersion());
	
	/**
	 * Set by createControls from all winning numbers and overwritten by each buildTicketFilter
	 * call.
	 */
	DrawWnHistory latestHistory;
	
	JSpinner minSpinner;
	JSpinner maxSpinner;
	SpinnerNumberModel minModel;
	SpinnerNumberModel maxModel;
	NumberSpinnerPair spinnerPair;  
	
	/**
	 * Filled once by the static block below, each entry passed through decode; index 0 is the
	 * settings version, 1, 2 and 5 are message keys, 3 is the spinner number format and 4 the help
	 * id.
	 */
	private static String[] STRINGS;

	static {
		String[] encoded = { "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			decoded[n] = decode(encoded[n]);
		}
		STRINGS = decoded;
	}

	/**
	 * XORs each character with one of five fixed keys picked by its position modulo 5, so index 7
	 * uses the case 2 key, 38. The result is interned, so equal results share one String instance.
	 */
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 57;
					break;
				case 1:
					key = 94;
					break;
				case 2:
					key = 38;
					break;
				case 3:
					key = 42;
					break;
				default:
					key = 60;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * The settings version comes from the first decoded string.
	 */
	public StdDevWnHistoryFilterPanel() {
		super();
		this.settingsVersion = STRINGS[0];
	}

	public String getTitle() {
		return Messages.getString(STRINGS[5]);
	}

	public void createControls(JPanel panel) {
		// Create the spinner models and spinners.
		minModel = new SpinnerNumberModel(8.0, 0.0, 150.0, 0.01);
		// Both models range from 0.0 to 150.0 in steps of 0.01, with defaults of 8.0 for min and
		// 25.0 for max.
		maxModel = new SpinnerNumberModel(25.0, 0.0, 150.0, 0.01);
		
		minSpinner = new JSpinner(minModel);
		maxSpinner = new JSpinner(maxModel);
		// Both spinners use the same number-format pattern from STRINGS[3].
		minSpinner.setEditor(new JSpinner.NumberEditor(minSpinner,STRINGS[3]));
		maxSpinner.setEditor(new JSpinner.NumberEditor(maxSpinner,STRINGS[3]));

		
		// Add the draw selection panel.
		panel.add(selectionPanel.getComponent(),
				new GridBagConstraints(
						0, 0, 
						1, 1, 
						0.0, 0.0, 
						GridBagConstraints.NORTHWEST, 
						GridBagConstraints.NONE,
						InsetsFactory.get(10, 10, 1, 5), 0, 0));

		// Add the vertical filler.
		panel.add(new JLabel(),
				new GridBagConstraints(
						0, 2, 
						1, 1, 
						0.0, 1.0, 
						GridBagConstraints.CENTER, 
						GridBagConstraints.VERTICAL,
						InsetsFactory.emptyInsets(), 0, 0));

		
		// This history uses every winning ticket, without the selection filter.
		List list = Lottery.get().getWinningNumbers().getTickets();
		SummaryWnHistory history = new SummaryWnHistory(list);
		this.latestHistory = history.getLatestDrawHistory();

		// p holds radioPanel in row 4, spanning 2 columns and stretched horizontally. p itself
		// sits in column 1 of the outer panel, beside the selection panel in column 0. The empty
		// label in row 2 has vertical weight 1.0, so it absorbs extra height.
		JPanel p = new JPanel(new GridBagLayout());
		JPanel radioPanel = new JPanel(new GridBagLayout());
		
		// The heading label spans four columns in row 0. Row 1 holds the min spinner in column 1,
		// a label in column 2 and the max spinner in column 3, leaving column 0 empty.
		radioPanel.add(new JLabel(Messages.getString(STRINGS[1])), 
				new GridBagConstraints(
						0, 0, 
						4, 1, 
						0.0, 0.0, 
						GridBagConstraints.WEST, 
						GridBagConstraints.NONE,
						InsetsFactory.get(5, 5, 5, 1), 0, 0)
		);
		
		radioPanel.add(minSpinner, 
				new GridBagConstraints(
						1, 1, 
						1, 1, 
						0.0, 0.0, 
						GridBagConstraints.WEST, 
						GridBagConstraints.NONE,
						InsetsFactory.get(5, 1, 5, 1), 0, 0)
		);
		radioPanel.add(new JLabel(Messages.getString(STRINGS[2])), 
				new GridBagConstraints(
						2, 1, 
						1, 1, 
						0.0, 0.0, 
						GridBagConstraints.WEST, 
						GridBagConstraints.NONE,
						InsetsFactory.get(5, 1, 5, 1), 0, 0)
		);
		radioPanel.add(maxSpinner, 
				new GridBagConstraints(
						3, 1, 
						1, 1, 
						0.0, 0.0, 
						GridBagConstraints.WEST, 
						GridBagConstraints.NONE,
						InsetsFactory.get(5, 1, 5, 1), 0, 0)
		);
	
		p.add( radioPanel,
				new GridBagConstraints(
						0, 4, 
						2, 1, 
						1.0, 0.0, 
						GridBagConstraints.NORTHWEST, 
						GridBagConstraints.HORIZONTAL,
						InsetsFactory.get(5, 5, 5, 10), 0, 0));
		panel.add(p, 
				new GridBagConstraints(
						1, 0, 
						1, 5, 
						0.0, 0.0, 
						GridBagConstraints.NORTHWEST, 
						GridBagConstraints.BOTH,
						InsetsFactory.emptyInsets(), 0, 0));
	
		spinnerPair = new NumberSpinnerPair(minModel, maxModel);
		
		remember(selectionPanel);
		remember(minSpinner);
		remember(maxSpinner);
	
	}

	/**
	 * Returns null in two cases: the license check fails, after an UpgradeDlg is created, or the
	 * selection panel yields no filter.
	 */
	public TicketFilter buildTicketFilter(boolean all) {
		if(!LicenseChecker.check((Map) null, Boolean.TRUE)){

			new UpgradeDlg(true).create();
			return null;
		}
		
		WnFilter selectionFilter = this.selectionPanel.getFilter();
		if (selectionFilter == null) {
			return null;
		}
		
		List list = 
			Lottery.get().getWinningNumbers().getTickets(selectionFilter);
			
		// Only tickets chosen by the selection filter feed this history, so the filter measures
		// against the selected draws.
		SummaryWnHistory latestHistory = new SummaryWnHistory(list);

		this.latestHistory = latestHistory.getLatestDrawHistory();
		
		// The spinner values go in as doubles, for example 8.0 and 25.0 with the defaults.
		return new StdDevFilter(this.latestHistory,
				minModel.getNumber().doubleValue(),
				maxModel.getNumber().doubleValue());
	}

	/**
	 * No extra checks are made; the spinner models already hold both values within 0 to 150.
	 */
	protected boolean validateControls() {
		return true;
	}

	public String getHelpId() {
		return STRINGS[4];
	}

	/**
	 * The cast throws ClassCastException for any other parameters type, and the models are null
	 * until createControls has run.
	 */
	public void useParameters(FilterParameters parameters) {
		StdDevWnHistoryFilterParameters params = 
			(StdDevWnHistoryFilterParameters)parameters;
		
		selectionPanel.setFilter(params.getWnFilter());
		minModel.setValue(new Double(params.getMinStdDev()));
		maxModel.setValue(new Double(params.getMaxStdDev()));
	}

	public void fillParameters(FilterParameters parameters) {
		StdDevWnHistoryFilterParameters params = 
			(StdDevWnHistoryFilterParameters)parameters;

		params.setWnFilter(selectionPanel.getFilter());
		params.setMinStdDev(minModel.getNumber().doubleValue());
		params.setMaxStdDev(maxModel.getNumber().doubleValue());
	}

	protected FilterNature createNature() {
		return new StdDevWnHistoryFilterModule.Nature();
	}
}
