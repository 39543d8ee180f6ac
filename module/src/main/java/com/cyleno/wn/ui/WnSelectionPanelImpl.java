/*
 * A Swing panel for choosing which stored winning-number draws a filter covers: a grid of check
 * boxes for draw/day slots, plus one of four exclusive modes (all, first N, last N, date range).
 * Every control change goes through onSelectionChange, which rebuilds the filter through
 * getFilter, shows the matching ticket count and notifies ComponentDependencyManager. Control
 * states persist through a DialogSettingsManager, and getFilter saves them on each successful
 * build unless load is in progress. As a WinningNumbersListener, the panel resets its spinner
 * ranges and recounts when the data changes. The constructor must create the check boxes before
 * buildLayout registers the remaining controls, and load must follow both.
 */
package com.cyleno.wn.ui;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import ver4.com.cyleno.help.Help;
import com.cyleno.ui.util.ComponentDependencyManager;
import com.cyleno.ui.util.DialogSettings;
import com.cyleno.ui.util.DialogSettingsManager;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.ui.util.TransparentPanel;
import com.cyleno.wn.WinningNumbers;
import com.cyleno.wn.WinningNumbersListener;
import com.cyleno.wn.WnFilter;
import com.cyleno.wn.WnFilterImpl;
import com.cyleno.wn.calendar.WnCalendar;
import ver4.com.cyleno.wn.calendar.WnDate;
import com.cyleno.wn.selection.DateWnDateEditorImpl;
import com.cyleno.wn.selection.WeekWnDateEditorImpl;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Acts as the selection UI, as a persisted dialog-settings owner and as a listener on the shared
 * WinningNumbers instance.
 */
public class WnSelectionPanelImpl
	extends TransparentPanel
	implements WnSelectionPanel, DialogSettings, WinningNumbersListener {

	/**
	 * Taken from Lottery.get() once in the constructor; updateSpinnerRanges and
	 * updateSelectionCount read it for the draw count and ticket counts.
	 */
	private WinningNumbers winningNumbers;
	private WnCalendar calendar;
	private boolean showDayNames;

//Radio buttoni za selekciju
	private ButtonGroup buttonGroup = new ButtonGroup();
	private JRadioButton allRadio = new JRadioButton();

	/**
	 * Mode radios, spinners and editors share the same mode; only the control for the selected
	 * radio is enabled by updateSelectionCount.
	 */
	JRadioButton firstDaysRadio = new JRadioButton();
	JRadioButton lastDaysRadio  = new JRadioButton();
	JRadioButton dateRangeRadio = new JRadioButton();

	JSpinner firstDaysSpinner = new JSpinner();
	JSpinner lastDaysSpinner  = new JSpinner();

	SpinnerNumberModel firstDaysModel = new SpinnerNumberModel();
	SpinnerNumberModel lastDaysModel  = new SpinnerNumberModel();

	/**
	 * Created in buildLayout as week-number or calendar-date editors, depending on the calendar's
	 * usingWeekNumberDates setting.
	 */
	WnDateEditor dateFromEditor;
	WnDateEditor dateToEditor;

	/**
	 * The static strings table is filled when the class is initialised, before instance field
	 * initialisers such as this one and settings run.
	 */
	private JLabel dateLabel = new JLabel(Messages.getString(strings[12]));

	private JLabel countLabel = new JLabel();

	/**
	 * Index i maps to a draw and a day through WnFilterImpl.index2Draw and index2Day, the same
	 * mapping getFilter uses when it writes the flags back.
	 */
	private JCheckBox[] dayCheckBoxes;
//Dialog settings manager
	protected DialogSettingsManager settings = new DialogSettingsManager(strings[10]);

	/**
	 * True only while load restores controls, so listeners fired by the restore cannot make
	 * getFilter write the settings back mid-load.
	 */
	private boolean loading = false;
//Konstruktor: inicijalizacija
	public WnSelectionPanelImpl() {
		super();

		this.showDayNames = Lottery.get().getBoolean(strings[11]);

		this.winningNumbers = Lottery.get().getWinningNumbers();
		// Registering here means winningNumbersUpdated can be called for the life of the data
		// object, independent of whether the panel is shown.
		this.winningNumbers.addListener(this);

		this.calendar = Lottery.get().getCalendar();

		WnFilterImpl filter = new WnFilterImpl();

		// One box per draw/day slot as counted by the filter, so box indices line up with the
		// filter's draw-day flags.
		dayCheckBoxes = new JCheckBox[filter.getDDCount()];

		int i;

		// With a 7-day calendar, the showDayNames setting picks day names or draw names; with a
		// 1-day calendar, boxes always carry draw names.
		if (this.calendar.getDayCount() == 7 || this.calendar.getDayCount() == 1) {
			for (i=0;i<dayCheckBoxes.length;i++) {
				dayCheckBoxes[i] = new JCheckBox();
				settings.add(dayCheckBoxes[i]);

				if (this.calendar.getDayCount() == 7) {
					if (this.showDayNames) {
						dayCheckBoxes[i].setText(this.calendar.dayIndex2LongName(i));
					} else {
						dayCheckBoxes[i].setText(this.calendar.drawIndex2LongName(i));
					}
				} else {
					dayCheckBoxes[i].setText(this.calendar.drawIndex2LongName(i));
				}
			}
		} else if (this.calendar.getDrawPerDayCount() == 1) {
			for (i=0;i<dayCheckBoxes.length;i++) {
				dayCheckBoxes[i] = new JCheckBox();
				settings.add(dayCheckBoxes[i]);
				dayCheckBoxes[i].setText(this.calendar.dayIndex2LongName(i));
			}
		} else {
			// several draws per day: label each box with draw and day
			for (i=0;i<dayCheckBoxes.length;i++) {
				// Several draws per day: the short draw name and short day name are joined with a
				// space, for example draw index 1 of day index 3.
				int draw = filter.index2Draw(i);
				int d = filter.index2Day(i);

				dayCheckBoxes[i] = new JCheckBox();
				settings.add(dayCheckBoxes[i]);

				dayCheckBoxes[i].setText(new StringBuffer()
					.append(this.calendar.drawIndex2ShortName(draw))
					.append(' ')
					.append(this.calendar.dayIndex2ShortName(d))
					.toString()
				);
			}
		}

		// Non-opaque boxes let the TransparentPanel background show through, matching the radios
		// set up in buildLayout.
		for (i=0;i<dayCheckBoxes.length;i++) {
			dayCheckBoxes[i].setOpaque(false);
		}

		// buildLayout registers the remaining controls with settings, so it must run before load
		// restores their stored states; onSelectionChange then shows the first count and notifies
		// dependants.
		buildLayout();
		load(""); //$NON-NLS-1$
		onSelectionChange();
	}

	void buildLayout() {

		this.setBorder(BorderFactory.createTitledBorder(
			BorderFactory.createEtchedBorder(),Messages.getString(strings[8])
		));

		this.setLayout(new GridBagLayout());

/* INIT CONTROLS */
		this.allRadio.setText(Messages.getString(strings[5]));
		this.firstDaysRadio.setText(Messages.getString(strings[4]));
		this.lastDaysRadio.setText(Messages.getString(strings[3]));
		this.dateRangeRadio.setText(Messages.getString(strings[7]));

		this.countLabel.setHorizontalAlignment(JLabel.CENTER);
		this.countLabel.setText(Messages.getString(strings[6]));

		this.firstDaysSpinner.setModel(this.firstDaysModel);
		this.firstDaysSpinner.setEditor(new JSpinner.NumberEditor(this.firstDaysSpinner,strings[2]));

		this.lastDaysSpinner.setModel(this.lastDaysModel);
		this.lastDaysSpinner.setEditor(new JSpinner.NumberEditor(this.lastDaysSpinner,strings[2]));

		this.allRadio.setOpaque(false);
		this.firstDaysRadio.setOpaque(false);
		this.lastDaysRadio.setOpaque(false);
		this.dateRangeRadio.setOpaque(false);

		updateSpinnerRanges();

		if (this.calendar.usingWeekNumberDates()) {
			this.dateFromEditor = new WeekWnDateEditorImpl();
			this.dateToEditor = new WeekWnDateEditorImpl();
		} else {
			this.dateFromEditor = new DateWnDateEditorImpl();
			this.dateToEditor = new DateWnDateEditorImpl();
		}
		// The spinners get a fixed 55-pixel width as both preferred and minimum size, so
		// GridBagLayout cannot shrink them.
		Dimension size = this.firstDaysSpinner.getPreferredSize();
		size.width = 55;

		this.firstDaysSpinner.setPreferredSize(size);
		this.lastDaysSpinner.setPreferredSize(size);

		this.firstDaysSpinner.setMinimumSize(size);
		this.lastDaysSpinner.setMinimumSize(size);

		this.settings.add(this.allRadio);
		this.settings.add(this.firstDaysRadio);
		this.settings.add(this.lastDaysRadio);
		this.settings.add(this.dateRangeRadio);

		this.settings.add(this.dateFromEditor);
		this.settings.add(this.dateToEditor);

		this.settings.add(this.firstDaysSpinner);
		this.settings.add(this.lastDaysSpinner);

		// These defaults, and the check boxes selected below, only hold until load applies any
		// stored states.
		allRadio.setSelected(true);

		ActionListener eh_update = new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				onSelectionChange();
			}
		};

/*		Add check boxes */
		int x=0,y=0;
		JComponent p_checks = new TransparentPanel(new GridBagLayout());
		// With a single slot no boxes are shown, and getFilter likewise ignores the box array,
		// leaving the filter's own defaults for that slot.
		if (dayCheckBoxes.length > 1) {
			for (int i=0;i<dayCheckBoxes.length;i++) {
				p_checks.add(dayCheckBoxes[i],new GridBagConstraints(x,y,1,1,0d,0d,
					GridBagConstraints.WEST,GridBagConstraints.NONE,InsetsFactory.emptyInsets(),0,0));
				x++;
				// wrap to the next row after each day's draws
				if (x>=this.calendar.getDrawPerDayCount()) {
					x=0;
					y++;
				}
				dayCheckBoxes[i].setSelected(true);
				dayCheckBoxes[i].addActionListener(eh_update);
			}
		}
		add(p_checks,new GridBagConstraints(0,0,2,1,0d,0d,
			GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,InsetsFactory.emptyInsets(),0,0));

		add(allRadio,new GridBagConstraints(0,1,2,1,0d,0d,
			GridBagConstraints.WEST,GridBagConstraints.NONE,InsetsFactory.get(1,1,1,1),0,0));

		add(firstDaysRadio,new GridBagConstraints(0,2,1,1,0d,0d,
			GridBagConstraints.WEST,GridBagConstraints.NONE,InsetsFactory.get(1,1,1,1),0,0));
		add(this.firstDaysSpinner,new GridBagConstraints(1,2,1,1,0d,0d,
			GridBagConstraints.WEST,GridBagConstraints.NONE,InsetsFactory.get(1,1,1,1),0,0));

		add(this.lastDaysRadio,new GridBagConstraints(0,3,1,1,0d,0d,
			GridBagConstraints.WEST,GridBagConstraints.NONE,InsetsFactory.get(1,1,1,1),0,0));
		add(this.lastDaysSpinner,new GridBagConstraints(1,3,1,1,0d,0d,
			GridBagConstraints.WEST,GridBagConstraints.NONE,InsetsFactory.get(1,1,1,1),0,0));

		add(dateRangeRadio,new GridBagConstraints(0,4,2,1,0d,0d,
			GridBagConstraints.WEST,GridBagConstraints.NONE,InsetsFactory.get(1,1,1,1),0,0));

		add(this.dateFromEditor.getComponent(),new GridBagConstraints(0,5,2,1,0d,0d,
			GridBagConstraints.WEST,GridBagConstraints.NONE,InsetsFactory.get(1,20,1,1),0,0));

		add(this.dateLabel,new GridBagConstraints(0,6,2,1,0d,0d,
			GridBagConstraints.WEST,GridBagConstraints.NONE,InsetsFactory.get(1,20,5,1),0,0));

		add(this.dateToEditor.getComponent(),new GridBagConstraints(0,7,2,1,0d,0d,
			GridBagConstraints.WEST,GridBagConstraints.NONE,InsetsFactory.get(1,20,5,1),0,0));
		add(this.countLabel,new GridBagConstraints(0,8,2,1,1d,0d,
			GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,InsetsFactory.get(1,1,1,1),0,0));

		// The group keeps the four mode radios mutually exclusive, so exactly one mode is active
		// once any is chosen.
		buttonGroup.add(allRadio);

		buttonGroup.add(this.firstDaysRadio);
		buttonGroup.add(this.lastDaysRadio);
		buttonGroup.add(this.dateRangeRadio);

		allRadio.addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent ae) {
				onSelectionChange();
			}
		});
		// After the mode change, focus moves to the input that mode uses, so the user can type the
		// count at once.
		firstDaysRadio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				onSelectionChange();
				firstDaysSpinner.requestFocus();
			}
		});
		lastDaysRadio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				onSelectionChange();
				lastDaysSpinner.requestFocus();
			}
		});

		dateRangeRadio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				onSelectionChange();
				dateFromEditor.getComponent().requestFocus();
			}
		});

		// Shared by both spinner models and both date editors; any value edit recounts and
		// notifies, even while that mode is not selected.
		ChangeListener eh_c = new ChangeListener() {
			public void stateChanged(ChangeEvent ce) {
				onSelectionChange();
			}
		};

		firstDaysModel.addChangeListener(eh_c);
		lastDaysModel.addChangeListener(eh_c);
		dateFromEditor.addChangeListener(eh_c);
		dateToEditor.addChangeListener(eh_c);

		Help.enableHelp(this,strings[9]);
	}

	/**
	 * updateSpinnerRanges resets both spinner values to the default, discarding the user's counts,
	 * and its model changes may already fire the shared change listener before the explicit
	 * recount here.
	 */
	public void winningNumbersUpdated(long rev_id) {
		updateSpinnerRanges();
		updateSelectionCount();

		fireDataContentChanged();
	}
	/**
	 * Enables the inputs of the selected mode, counts the tickets matched by the current filter
	 * and writes the count into countLabel, in red when it is zero.
	 */
	protected void updateSelectionCount() {

		WnFilter f = getFilter();

		dateFromEditor.setEnabled(dateRangeRadio.isSelected());
		dateToEditor.setEnabled(dateRangeRadio.isSelected());
		dateLabel.setEnabled(dateRangeRadio.isSelected());

		firstDaysSpinner.setEnabled(firstDaysRadio.isSelected());
		lastDaysSpinner.setEnabled(lastDaysRadio.isSelected());

		long count = winningNumbers.countTickets(f);

		boolean unsynced = winningNumbers.hasHiddenTickets();

		if (0 != count) {
			// Null removes the red override, so the label falls back to its inherited foreground.
			countLabel.setForeground(null);
		} else {
			countLabel.setForeground(Color.red);
		}

		String text = Messages.format(strings[0],new Long(count));

		// A suffix is appended whenever the data reports hidden tickets, whatever the count.
		if (unsynced) {
			text += strings[1];
		}
		countLabel.setText(text);
	}

	/**
	 * Builds a fresh filter from the check boxes and the selected mode; returns null when that
	 * mode's input is rejected, and only on success saves the control states, so every recount
	 * also persists the panel.
	 */
	public WnFilter getFilter() {
		WnFilterImpl result = new WnFilterImpl();

		if (dayCheckBoxes.length > 1) {
			for (int i=0;i<dayCheckBoxes.length;i++) {
				result.setIncludeDrawDay(result.index2Draw(i), result.index2Day(i), dayCheckBoxes[i].isSelected());
			}
		}

		if (firstDaysRadio.isSelected()) {
			if (!applyFirstDaysCount(result)) {
				return null;
			}
		}

		if (lastDaysRadio.isSelected()) {
			if (!applyLastDaysCount(result)) {
				return null;
			}
		}

		if (dateRangeRadio.isSelected()) {
			if (!applyDateRange(result)) {
				return null;
			}
		}

		this.save("");

		return result;
	}

	/**
	 * Accepts only WnFilterImpl instances; copies draw-day flags as far as both arrays reach, then
	 * picks the mode by precedence: a first-draws count of zero or more, else a last-draws count,
	 * else a date range with both ends, else all.
	 */
	public boolean setFilter(WnFilter f) {
		if (f == null) {
			return false;
		}
		if (!(f instanceof WnFilterImpl)) {
			return false;
		}

		WnFilterImpl filter = (WnFilterImpl) f;
		boolean[] drawDays = filter.getDrawDays();

		int x=0;

		// Extra flags or extra boxes are left unchanged when the two lengths differ.
		while (drawDays != null && x<drawDays.length && dayCheckBoxes != null && x<dayCheckBoxes.length) {
			dayCheckBoxes[x].setSelected(drawDays[x]);
			x++;
		}

		if (filter.getFirstDrawDaysCount() >= 0) {
			allRadio.setSelected(false);

			firstDaysRadio.setSelected(true);
			lastDaysRadio.setSelected(false);
			dateRangeRadio.setSelected(false);

			// Setting the model value also fires the shared change listener, so the count may
			// refresh before the explicit onSelectionChange below.
			firstDaysModel.setValue(new Integer(filter.getFirstDrawDaysCount()));

			onSelectionChange();
			return true; 
		}

		if (filter.getLastDrawDaysCount() >= 0) {
			allRadio.setSelected(false);
		
			firstDaysRadio.setSelected(false);
			lastDaysRadio.setSelected(true);
			dateRangeRadio.setSelected(false);

			lastDaysModel.setValue(new Integer(filter.getLastDrawDaysCount()));
			onSelectionChange();
			return true; 
		}

		Date date = filter.getDateFrom();
		if (date != null && filter.getDateTo() != null) {
			allRadio.setSelected(false);
			firstDaysRadio.setSelected(false);
			lastDaysRadio.setSelected(false);

			dateRangeRadio.setSelected(true);

			dateFromEditor.setValue(filter.getDateFrom());
			dateToEditor.setValue(filter.getDateTo());

			onSelectionChange();
			return true; 
		}

		allRadio.setSelected(true);
		firstDaysRadio.setSelected(false);
		lastDaysRadio.setSelected(false);
		dateRangeRadio.setSelected(false);

		onSelectionChange();

		return true;
	}


	/**
	 * Zero or a negative count is rejected, which makes getFilter return null for the first-draws
	 * mode.
	 */
	private boolean applyFirstDaysCount(WnFilterImpl f) {
		try {
			Number cn = firstDaysModel.getNumber();

			int count = cn.intValue();

			if (count > 0) {
				f.setFirstDrawDaysCount(count);
				return true;
			}

			return false;
		} catch (NumberFormatException e) {
			return false;
		}
	}
	private boolean applyLastDaysCount(WnFilterImpl f) {
		try {
			Number cn = lastDaysModel.getNumber();

			int count = cn.intValue();

			if (count > 0) {
				f.setLastDrawDaysCount(count);

				return true;
			}

			return false;

		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Returns false when neither editor holds a date; if only one editor has a date, only that
	 * bound is set on the filter.
	 */
	private boolean applyDateRange(WnFilterImpl f) {
		WnDate date1 = dateFromEditor.getWNDate();  
		WnDate date2 = dateToEditor.getWNDate();

		if (date2 == null && date1 == null) {
			return false;
		}

		if (date1 != null && date2 != null) {
			if (date1.compareTo(date2) < 0) {
				return false;
			}
		}

		if (date1 != null) {
			f.setDateFrom(date1.asDate());
		}

		if (date2 != null) {
			f.setDateTo(date2.asDate());
		}
		return true;
	}

	/**
	 * Both spinners get range 1 to the number of draws, with value min(10, draws): 250 draws give
	 * 10, 4 draws give 4; with no draws the value becomes 0, which the count checks in
	 * applyFirstDaysCount and applyLastDaysCount reject.
	 */
	private void updateSpinnerRanges() {

		int n_draws = this.winningNumbers.size();
		int def = 10;

		if (def > n_draws) {
			def = n_draws;
		}

		this.lastDaysModel.setMinimum(new Integer(1));
		this.lastDaysModel.setMaximum(new Integer(n_draws));
		this.lastDaysModel.setStepSize(new Integer(1));

		this.lastDaysModel.setValue(new Integer(def));

		this.firstDaysModel.setMinimum(new Integer(1));
		this.firstDaysModel.setMaximum(new Integer(n_draws));
		this.firstDaysModel.setStepSize(new Integer(1));

		this.firstDaysModel.setValue(new Integer(def));
	}

	/**
	 * Entry point for every control change: recount first, then tell dependants the panel's data
	 * changed.
	 */
	public void onSelectionChange() {
		updateSelectionCount();
		fireDataContentChanged();
	}
/* ready/load/store */
	public void load(String prefix) {
		loading = true;
		settings.load();
		loading = false;

		updateSelectionCount();
	}

	public void save(String prefix) {
		if (this.loading) { 
			return;
		}

		settings.save();
	}

	/**
	 * Ready only when the current mode gives a valid filter that matches at least one ticket.
	 */
	public boolean isReady() {
		WnFilter f = getFilter();

		if (f == null)
			return false;

		long count = Lottery.get().getWinningNumbers().countTickets(f);

		return count > 0;
	}

	/**
	 * Lets ComponentDependencyManager update components that depend on this panel's selection.
	 */
	public void fireDataContentChanged() {
		ComponentDependencyManager.get().dataContentChanged(this);
	}
	public Component getComponent() {
		return this;
	}

	/**
	 * Messages keys, formats and setting names used throughout are looked up here by index.
	 */
	private static String[] strings;

	// string table, each entry XOR-decoded with a five value key
	static {
		String[] encoded = new String[] {"", "", "", "", "", "", "", "", "", "", "", "", ""};
		strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int k = 0; k < chars.length; k++) {
				int key;
				// The key cycles with the character position, so characters 0, 5 and 10 share one
				// key; each decoded entry is interned.
				switch (k % 5) {
				case 0:
					key = 9;
					break;
				case 1:
					key = 68;
					break;
				case 2:
					key = 96;
					break;
				case 3:
					key = 46;
					break;
				default:
					key = 56;
					break;
				}
				chars[k] = (char) (chars[k] ^ key);
			}
			strings[n] = new String(chars).intern();
		}
	}
}
