/*
 * Provides a property page that, once activated, builds a Swing form for picking a ticket stream,
 * a filter, a set of winning-number draws and a count, runs a statistics calculation over them,
 * and shows the results in a sheet of result views. buildUi lays out the controls and calls
 * createStatsPanel, which wires a TableStatsComponent to three listener panels inside a
 * PropertySheet. The Calculate button drives calculateStats, which feeds a configured
 * StatsCalculator into that component. Print and export act on the selected sheet page, and
 * refreshButtons keeps both buttons in step with it. The static mode field switches several
 * guards, and all keys and constraints come from lookupStrings.
 */
package com.cyleno.filter.stats;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.exception.ApplicationException;
import com.cyleno.filter.FilterParameters;
import com.cyleno.filter.TicketFilterSelector;
import ver4.com.cyleno.help.Help;
import com.cyleno.ui.PropertyPage;
import com.cyleno.ui.PropertySheet;
import com.cyleno.ui.TicketStreamSelector;
import com.cyleno.ui.util.ButtonFactory;
import com.cyleno.ui.util.ComponentDependencyManager;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.ui.util.MessageBox;
import com.cyleno.ui.util.TransparentPanel;
import ver4.com.cyleno.util.ErrorLogger;
import com.cyleno.wn.WnFilter;
import com.cyleno.wn.ui.WnSelectionPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Creates no child controls until activate runs, so the selector, spinner, button and sheet fields
 * stay null until then; calculateStats, printStats, exportStats and refreshButtons all depend on
 * activate having run first.
 */
public class FilterStatsPage extends JComponent implements PropertyPage {

	TicketStreamSelector streamSelector;
	TicketFilterSelector filterSelector;
	/**
	 * Built when the page object is constructed, unlike the other controls, so it already exists
	 * when buildUi places its component in the form and registers it as a dependency of the
	 * Calculate button.
	 */
	WnSelectionPanel winSelectionPanel = Lottery
			.get()
			.getCalendar()
			.createSelectionPanel(2, null);
	JSpinner ticketCountSpinner;
	SpinnerNumberModel ticketCountModel;
	JButton calculateButton;
	JButton printButton;
	JButton exportButton;

	/**
	 * Holds only the stats sheet; FillLayout ignores add constraints and stretches that single
	 * child over the whole panel.
	 */
	JComponent statsPanel = new TransparentPanel(new FillLayout());

	PropertySheet statsSheet;

	List cachedTickets = new ArrayList();
	TableStatsComponent calculator;
	protected boolean isReady = false;

	/**
	 * Static, so it is shared by every instance and read by FillLayout too; each guard in this
	 * class takes its mode-0 branch only when this is exactly 0.
	 */
	public static int mode;
	private static String[] lookupStrings;
	private boolean activated;

	/**
	 * One array is handed both to the TableStatsComponent and to every calculator built in
	 * calculateStats, so both see the same sections.
	 */
	int[] matchSections = StatsCalculator.getDefaultMatchSections();

	public String getId() {
		return lookupStrings[12];
	}

	/**
	 * In mode 0 the result is false only when callPlugin returns true and the plugin value for key
	 * lookupStrings[1] equals lookupStrings[0]; every other mode-0 path falls through to true. In
	 * any other mode the callPlugin result is returned unchanged.
	 */
	public boolean isApplicable() {
		int currentMode = mode;
		boolean isApp = LicenseChecker.callPlugin(null);
		if (currentMode == 0) {
			if (isApp) {
				isApp = lookupStrings[0].equals(LicenseChecker
						.getPluginValue(null, lookupStrings[1]));
				if (isApp) {
					return false;
				}
			}
			isApp = true;
		}
		return isApp;
	}

	/**
	 * Does nothing; the controls are built lazily by activate instead.
	 */
	public void initialize() throws ApplicationException {}

	private void buildAndEnableHelp() {
		buildUi();
		Help.enableHelpKey(this, lookupStrings[4]);
	}

	public String getName() {
		return Messages.getString(lookupStrings[2]);
	}

	public String getDescription() {
		return Messages.getString(lookupStrings[11]);
	}

	/**
	 * In mode 0 the activated flag makes the build run once, on the first call; in other modes
	 * buildAndEnableHelp runs again on every call.
	 */
	public void activate() {
		if (mode == 0) {
			if (activated) {
				return;
			}
			activated = true;
		}

		buildAndEnableHelp();
	}

	public void deactivate() {}

	public Component getComponent() {
		return this;
	}

	/**
	 * Order matters here: the stream selector must exist before the filter selector, and the print
	 * and export buttons must exist before createStatsPanel, because the sheet's change listener
	 * and the final refreshButtons call both touch them.
	 */
	private void buildUi() {
		setLayout(new BorderLayout());
		streamSelector = TicketStreamSelector.createDefault();
		// The filter selector is built around the stream selector's filter performer, tying the
		// two together.
		filterSelector = TicketFilterSelector
				.createDefault(streamSelector.getFilterPerformer());

		// Starts at 10 and allows 1 to 100 in steps of 1, so the count read in calculateStats is
		// never 0.
		ticketCountModel = new SpinnerNumberModel(10, 1, 100, 1);
		ticketCountSpinner = new JSpinner(ticketCountModel);
		ticketCountSpinner.setEditor(new JSpinner.NumberEditor(
				ticketCountSpinner));

		calculateButton = new JButton(Messages.getString(lookupStrings[5]));

		JPanel tmcc = new TransparentPanel(new GridBagLayout());
		JLabel label = new JLabel(Messages.getString(lookupStrings[8]));
		// The heading spans three columns; row 1 holds the spinner, its unit label and a filler,
		// and row 2 holds the winning-number selection panel.
		tmcc.add(label, new GridBagConstraints(0, 0, 3, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory
						.get(5, 5, 1, 5), 0, 0));
		tmcc.add(ticketCountSpinner, new GridBagConstraints(0, 1, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory
						.get(1, 5, 5, 1), 0, 0));
		label = new JLabel(Messages.getString(lookupStrings[6]));
		tmcc.add(label, new GridBagConstraints(1, 1, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory
						.get(1, 1, 5, 5), 0, 0));
		// Empty label with weightx 1 and horizontal fill absorbs all spare width, keeping the
		// spinner and its label packed at the left.
		JLabel sep = new JLabel();
		tmcc
				.add(sep, new GridBagConstraints(2, 1, 1, 1, 1, 0,
						GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						InsetsFactory.get(1, 1, 5, 5), 0, 0));

		tmcc
				.add(winSelectionPanel.getComponent(),
						new GridBagConstraints(0, 2, 3, 1, 0, 0,
								GridBagConstraints.WEST,
								GridBagConstraints.NONE, InsetsFactory.get(5,
										5, 10, 5), 0, 0));

		JComponent streamPanel = new TransparentPanel(new GridBagLayout());
		label = new JLabel(Messages.getString(lookupStrings[9]));
		streamPanel.add(label, new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory
						.get(5, 5, 1, 1), 0, 0));
		streamPanel.add(streamSelector,
				new GridBagConstraints(0, 1, 2, 1, 1, 0,
						GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, InsetsFactory.get(1, 5,
								10, 5), 0, 0));
		label = new JLabel(Messages.getString(lookupStrings[7]));
		streamPanel.add(label, new GridBagConstraints(0, 2, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory
						.get(10, 5, 1, 1), 0, 0));
		streamPanel.add(filterSelector, new GridBagConstraints(0, 3, 2, 1, 1,
				0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				InsetsFactory.get(1, 5, 10, 5), 0, 0));

		// Rows 4 and 5 are left empty; in GridBagLayout an empty row has no height, so gridy 6
		// only orders this panel after the filter selector.
		streamPanel.add(tmcc, new GridBagConstraints(0, 6, 2, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory
						.emptyInsets(), 0, 0));
		streamPanel.add(calculateButton, new GridBagConstraints(0, 7, 2, 1, 0,
				0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				InsetsFactory.get(10, 5, 10, 5), 0, 0));
		// Filler with weighty 0.1 and vertical fill takes the extra height, pushing the print and
		// export buttons down below it.
		streamPanel.add(new JLabel(), new GridBagConstraints(0, 8, 1, 1, 0,
				0.1, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
				InsetsFactory.emptyInsets(), 0, 0));
		// Both buttons start hidden; refreshButtons later shows or hides them according to the
		// selected stats page.
		printButton = ButtonFactory.createPrintButton();
		printButton.setMargin(new Insets(1, 1, 1, 1));
		printButton.setVisible(false);
		exportButton = ButtonFactory.createExportButton();
		exportButton.setMargin(new Insets(1, 1, 1, 1));
		exportButton.setVisible(false);

		streamPanel.add(printButton, new GridBagConstraints(0, 9, 2, 1, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				InsetsFactory.get(5, 5, 1, 5), 0, 0));
		streamPanel.add(exportButton, new GridBagConstraints(0, 10, 2, 1, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				InsetsFactory.get(1, 5, 5, 5), 0, 0));

		createStatsPanel(statsPanel);

		JComponent centerPanel = new TransparentPanel(new GridBagLayout());
		// The control column gets no horizontal weight, so the stats panel, with weights 1 and 1
		// and fill BOTH, takes all remaining space.
		centerPanel.add(streamPanel, new GridBagConstraints(0, 0, 1, 1, 0, 1,
				GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL,
				InsetsFactory.get(5, 5, 0, 5), 0, 0));
		centerPanel.add(statsPanel, new GridBagConstraints(1, 0, 1, 1, 1, 1,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, InsetsFactory
						.get(5, 5, 5, 5), 0, 0));

		// The scroll pane and its viewport are made non-opaque so the page background shows
		// through the transparent panels.
		JScrollPane sp = new JScrollPane(centerPanel);
		sp.setBorder(BorderFactory.createEmptyBorder());
		sp.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		sp.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		sp.setOpaque(false);
		sp.getViewport().setOpaque(false);
		add(sp, lookupStrings[10]);

		calculateButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				calculateStats();
			}
		});

		printButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				printStats();
			}
		});

		exportButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				exportStats();
			}
		});

		// Registers the Calculate button as depending on all three selectors and the filter
		// selector as depending on the stream selector.
		ComponentDependencyManager dm = ComponentDependencyManager.get();

		dm.addDependency(calculateButton, winSelectionPanel);
		dm.addDependency(calculateButton, streamSelector);
		dm.addDependency(calculateButton, filterSelector);
		dm.addDependency(filterSelector, streamSelector);

		// Sets the initial button state from whatever page the new sheet has selected.
		refreshButtons();
	}

	public String toString() {
		return getName();
	}

	/**
	 * Each of the three panels is registered as a listener of the table component before any
	 * initialize call, so all of them are subscribed when it first reports stats.
	 */
	protected void createStatsPanel(JComponent panel) {
		// crea i vari componenti
		calculator = new TableStatsComponent(matchSections);
		FrequencyStatsPanel frequencyPanel = new FrequencyStatsPanel();
		calculator.addListener(frequencyPanel);
		FilterStatsTablePanel drawMatchStatsPanel = new FilterStatsTablePanel();
		calculator.addListener(drawMatchStatsPanel);
		ChartStatsComponent chartStatsPanel = new ChartStatsComponent();
		calculator.addListener(chartStatsPanel);
		// One try covers all four calls, so an exception from any of them is logged and the
		// remaining initialize calls are skipped.
		try {
			calculator.initialize();
			frequencyPanel.initialize();
			drawMatchStatsPanel.initialize();
			chartStatsPanel.initialize();
		} catch (ApplicationException e) {
			ErrorLogger.log(e);
		}

		// Initial capacity 2 is only a hint; the list grows to hold all four components.
		ArrayList comps = new ArrayList(2);
		comps.add(calculator);
		comps.add(frequencyPanel);
		comps.add(drawMatchStatsPanel);
		comps.add(chartStatsPanel);
		statsSheet = new PropertySheet();
		statsSheet.createFrom(comps);

		// Any change the sheet reports, such as a new page being selected, re-evaluates the print
		// and export buttons.
		statsSheet.addChangeListener(new ChangeListener() {

			public void stateChanged(ChangeEvent e) {
				refreshButtons();
			}
		});

		// FillLayout ignores this constraint; the sheet is simply the panel's first child.
		panel.add(statsSheet, lookupStrings[10]);
	}

	/**
	 * The local calculator shadows the TableStatsComponent field; the field is reached through
	 * this.calculator when the finished result is handed over.
	 */
	protected void calculateStats() {
		int currentMode = mode;

		StatsCalculator calculator;

		FilterParameters params = filterSelector.getFilterParameters();
		// Set to 1 when the chosen filter nature depends on winning numbers, 0 otherwise.
		byte breakLoop = (byte) (params.getNature().dependsOnWinningNumbers() ? 1 : 0);

		// Only mode 0 with a winning-number-dependent filter gets the multi-pass calculator; every
		// other combination uses the single-pass one.
		if (currentMode == 0 && breakLoop != 0) {
			calculator = new MultiPassStatsCalculator();
		} else {
			calculator = new SinglePassStatsCalculator();
		}
		calculator.setFilterParameters(params);
		calculator.setFilterInput(streamSelector.getStream());
		calculator.setMatchSections(matchSections);

		WnFilter filter = winSelectionPanel.getFilter();

		// Copied into a new list so trimming below never alters the list the lottery returned.
		List winningNumbers = new ArrayList(Lottery.get()
				.getWinningNumbers()
				.getTickets(filter));

		int requested = ticketCountModel.getNumber().intValue();
		// Starts true in practice, since the spinner's minimum is 1.
		boolean calculated = requested != 0;
		if (currentMode == 0) {
			// Keeps the first requested draws: with 25 matching draws and a count of 10,
			// subList(0, 10) is copied and the other 15 are dropped; with 5 draws and a count of
			// 10 all 5 are kept.
			if (requested < winningNumbers.size()) {
				winningNumbers = new ArrayList(winningNumbers.subList(0, requested));
			}
			calculator.setWnTickets(winningNumbers);
		}

		try {
			// Outside mode 0 calculate is never called, and the stats component is updated
			// straight from the configured calculator.
			if (currentMode == 0) {
				calculated = calculator.calculate();
			}
			// A false result from calculate returns here, skipping both the update and the
			// refreshButtons call at the end.
			if (!calculated) {
				return;
			}
			this.calculator.updateStats(calculator);
		} catch (ApplicationException e) {
			ErrorLogger.log(e);
			MessageBox.error(Messages.getString(lookupStrings[3]), e);
		}
		refreshButtons();
	}

	/**
	 * Prints whatever page the sheet has selected; in mode 0 nothing happens when no page is
	 * selected.
	 */
	void printStats() {
		FilterStatsComponent currentComp = (FilterStatsComponent) statsSheet
				.getSelectedComponent();
		if (mode == 0) {
			if (currentComp == null) {
				return;
			}
		}
		currentComp.print();
	}

	/**
	 * Same as printStats but calls export on the selected page.
	 */
	void exportStats() {
		FilterStatsComponent currentComp = (FilterStatsComponent) statsSheet
				.getSelectedComponent();
		if (mode == 0) {
			if (currentComp == null) {
				return;
			}
		}
		currentComp.export();
	}

	/**
	 * Visibility follows isExportable and isPrintable, enabled state follows canExport and
	 * canPrint, so a button can be shown yet disabled.
	 */
	void refreshButtons() {
		FilterStatsComponent currentComp = (FilterStatsComponent) statsSheet
				.getSelectedComponent();
		exportButton.setVisible(currentComp.isExportable());
		exportButton.setEnabled(currentComp.canExport());
		printButton.setVisible(currentComp.isPrintable());
		printButton.setEnabled(currentComp.canPrint());
	}

	// decodes the lookup strings
	static {
		// All 13 slots are filled the same way: each character is XORed in place with a mask
		// chosen by its position modulo 5 from a fixed five-value cycle, and the resulting string
		// is interned before being stored.
		lookupStrings = new String[13];

		char[] top0 = "".toCharArray();
		int len0 = top0.length;
		char[] inner0 = top0;
		for (int j0 = 0; len0 > j0;) {
			int k0 = j0;
			char value_char0 = inner0[k0];
			int mask0;
			// The cycle repeats every five characters, so position 7 uses the index-2 mask 56 and
			// position 5 reuses 66.
			switch (j0 % 5) {
			case 0:
				mask0 = 66;
				break;
			case 1:
				mask0 = 75;
				break;
			case 2:
				mask0 = 56;
				break;
			case 3:
				mask0 = 28;
				break;
			default:
				mask0 = 71;
			}
			inner0[k0] = (char) (value_char0 ^ mask0);
			j0++;
		}
		String value0 = new String(inner0).intern();
		lookupStrings[0] = value0;

		char[] top1 = "".toCharArray();
		int len1 = top1.length;
		char[] inner1 = top1;
		for (int j1 = 0; len1 > j1;) {
			int k1 = j1;
			char value_char1 = inner1[k1];
			int mask1;
			switch (j1 % 5) {
			case 0:
				mask1 = 66;
				break;
			case 1:
				mask1 = 75;
				break;
			case 2:
				mask1 = 56;
				break;
			case 3:
				mask1 = 28;
				break;
			default:
				mask1 = 71;
			}
			inner1[k1] = (char) (value_char1 ^ mask1);
			j1++;
		}
		String value1 = new String(inner1).intern();
		lookupStrings[1] = value1;

		// Slot 2 is the message key that getName passes to Messages.
		char[] top2 = "".toCharArray();
		int len2 = top2.length;
		char[] inner2 = top2;
		for (int j2 = 0; len2 > j2;) {
			int k2 = j2;
			char value_char2 = inner2[k2];
			int mask2;
			switch (j2 % 5) {
			case 0:
				mask2 = 66;
				break;
			case 1:
				mask2 = 75;
				break;
			case 2:
				mask2 = 56;
				break;
			case 3:
				mask2 = 28;
				break;
			default:
				mask2 = 71;
			}
			inner2[k2] = (char) (value_char2 ^ mask2);
			j2++;
		}
		String value2 = new String(inner2).intern();
		lookupStrings[2] = value2;

		char[] top3 = "".toCharArray();
		int len3 = top3.length;
		char[] inner3 = top3;
		for (int j3 = 0; len3 > j3;) {
			int k3 = j3;
			char value_char3 = inner3[k3];
			int mask3;
			switch (j3 % 5) {
			case 0:
				mask3 = 66;
				break;
			case 1:
				mask3 = 75;
				break;
			case 2:
				mask3 = 56;
				break;
			case 3:
				mask3 = 28;
				break;
			default:
				mask3 = 71;
			}
			inner3[k3] = (char) (value_char3 ^ mask3);
			j3++;
		}
		String value3 = new String(inner3).intern();
		lookupStrings[3] = value3;

		char[] top4 = "".toCharArray();
		int len4 = top4.length;
		char[] inner4 = top4;
		for (int j4 = 0; len4 > j4;) {
			int k4 = j4;
			char value_char4 = inner4[k4];
			int mask4;
			switch (j4 % 5) {
			case 0:
				mask4 = 66;
				break;
			case 1:
				mask4 = 75;
				break;
			case 2:
				mask4 = 56;
				break;
			case 3:
				mask4 = 28;
				break;
			default:
				mask4 = 71;
			}
			inner4[k4] = (char) (value_char4 ^ mask4);
			j4++;
		}
		String value4 = new String(inner4).intern();
		lookupStrings[4] = value4;

		char[] top5 = "".toCharArray();
		int len5 = top5.length;
		char[] inner5 = top5;
		for (int j5 = 0; len5 > j5;) {
			int k5 = j5;
			char value_char5 = inner5[k5];
			int mask5;
			switch (j5 % 5) {
			case 0:
				mask5 = 66;
				break;
			case 1:
				mask5 = 75;
				break;
			case 2:
				mask5 = 56;
				break;
			case 3:
				mask5 = 28;
				break;
			default:
				mask5 = 71;
			}
			inner5[k5] = (char) (value_char5 ^ mask5);
			j5++;
		}
		String value5 = new String(inner5).intern();
		lookupStrings[5] = value5;

		char[] top6 = "".toCharArray();
		int len6 = top6.length;
		char[] inner6 = top6;
		for (int j6 = 0; len6 > j6;) {
			int k6 = j6;
			char value_char6 = inner6[k6];
			int mask6;
			switch (j6 % 5) {
			case 0:
				mask6 = 66;
				break;
			case 1:
				mask6 = 75;
				break;
			case 2:
				mask6 = 56;
				break;
			case 3:
				mask6 = 28;
				break;
			default:
				mask6 = 71;
			}
			inner6[k6] = (char) (value_char6 ^ mask6);
			j6++;
		}
		String value6 = new String(inner6).intern();
		lookupStrings[6] = value6;

		char[] top7 = "".toCharArray();
		int len7 = top7.length;
		char[] inner7 = top7;
		for (int j7 = 0; len7 > j7;) {
			int k7 = j7;
			char value_char7 = inner7[k7];
			int mask7;
			switch (j7 % 5) {
			case 0:
				mask7 = 66;
				break;
			case 1:
				mask7 = 75;
				break;
			case 2:
				mask7 = 56;
				break;
			case 3:
				mask7 = 28;
				break;
			default:
				mask7 = 71;
			}
			inner7[k7] = (char) (value_char7 ^ mask7);
			j7++;
		}
		String value7 = new String(inner7).intern();
		lookupStrings[7] = value7;

		char[] top8 = "".toCharArray();
		int len8 = top8.length;
		char[] inner8 = top8;
		for (int j8 = 0; len8 > j8;) {
			int k8 = j8;
			char value_char8 = inner8[k8];
			int mask8;
			switch (j8 % 5) {
			case 0:
				mask8 = 66;
				break;
			case 1:
				mask8 = 75;
				break;
			case 2:
				mask8 = 56;
				break;
			case 3:
				mask8 = 28;
				break;
			default:
				mask8 = 71;
			}
			inner8[k8] = (char) (value_char8 ^ mask8);
			j8++;
		}
		String value8 = new String(inner8).intern();
		lookupStrings[8] = value8;

		char[] top9 = "".toCharArray();
		int len9 = top9.length;
		char[] inner9 = top9;
		for (int j9 = 0; len9 > j9;) {
			int k9 = j9;
			char value_char9 = inner9[k9];
			int mask9;
			switch (j9 % 5) {
			case 0:
				mask9 = 66;
				break;
			case 1:
				mask9 = 75;
				break;
			case 2:
				mask9 = 56;
				break;
			case 3:
				mask9 = 28;
				break;
			default:
				mask9 = 71;
			}
			inner9[k9] = (char) (value_char9 ^ mask9);
			j9++;
		}
		String value9 = new String(inner9).intern();
		lookupStrings[9] = value9;

		// Slot 10 is the add constraint used both for the scroll pane in the BorderLayout and for
		// the stats sheet.
		char[] top10 = "".toCharArray();
		int len10 = top10.length;
		char[] inner10 = top10;
		for (int j10 = 0; len10 > j10;) {
			int k10 = j10;
			char value_char10 = inner10[k10];
			int mask10;
			switch (j10 % 5) {
			case 0:
				mask10 = 66;
				break;
			case 1:
				mask10 = 75;
				break;
			case 2:
				mask10 = 56;
				break;
			case 3:
				mask10 = 28;
				break;
			default:
				mask10 = 71;
			}
			inner10[k10] = (char) (value_char10 ^ mask10);
			j10++;
		}
		String value10 = new String(inner10).intern();
		lookupStrings[10] = value10;

		char[] top11 = "".toCharArray();
		int len11 = top11.length;
		char[] inner11 = top11;
		for (int j11 = 0; len11 > j11;) {
			int k11 = j11;
			char value_char11 = inner11[k11];
			int mask11;
			switch (j11 % 5) {
			case 0:
				mask11 = 66;
				break;
			case 1:
				mask11 = 75;
				break;
			case 2:
				mask11 = 56;
				break;
			case 3:
				mask11 = 28;
				break;
			default:
				mask11 = 71;
			}
			inner11[k11] = (char) (value_char11 ^ mask11);
			j11++;
		}
		String value11 = new String(inner11).intern();
		lookupStrings[11] = value11;

		// Slot 12 is the value returned by getId.
		char[] top12 = "".toCharArray();
		int len12 = top12.length;
		char[] inner12 = top12;
		for (int j12 = 0; len12 > j12;) {
			int k12 = j12;
			char value_char12 = inner12[k12];
			int mask12;
			switch (j12 % 5) {
			case 0:
				mask12 = 66;
				break;
			case 1:
				mask12 = 75;
				break;
			case 2:
				mask12 = 56;
				break;
			case 3:
				mask12 = 28;
				break;
			default:
				mask12 = 71;
			}
			inner12[k12] = (char) (value_char12 ^ mask12);
			j12++;
		}
		String value12 = new String(inner12).intern();
		lookupStrings[12] = value12;
	}

	/**
	 * Sizes nothing by preference and gives the panel's first child the whole area; component
	 * names passed to add are ignored.
	 */
	private static class FillLayout implements LayoutManager {

		public void addLayoutComponent(String name, Component comp) {}

		/**
		 * A fixed small preferred size, so the stats panel does not demand space from the
		 * surrounding GridBagLayout and grows only through its weights.
		 */
		public Dimension preferredLayoutSize(Container parent) {
			return new Dimension(10, 10);
		}

		/**
		 * Reports the parent's current size as its minimum.
		 */
		public Dimension minimumLayoutSize(Container parent) {
			return parent.getSize();
		}

		public void layoutContainer(Container parent) {
			Component comp = parent;
			// In mode 0 an empty parent is left alone, and otherwise the first child is stretched
			// to fill it; in other modes the bounds are applied to the parent itself.
			if (mode == 0) {
				if (parent.getComponentCount() <= 0) {
					return;
				}
				comp = parent.getComponent(0);
			}
			comp.setBounds(0, 0, parent.getWidth(), parent.getHeight());
		}

		public void removeLayoutComponent(Component comp) {}
	}

	/**
	 * Contract for the pages in the stats sheet: refreshButtons uses the is methods for button
	 * visibility and the can methods for enabled state, while the print and export buttons call
	 * print and export on the selected page.
	 */
	public interface FilterStatsComponent extends PropertyPage {

		boolean isPrintable();

		boolean isExportable();

		boolean canPrint();

		boolean canExport();

		void print();

		void export();
	}
}
