/*
 * Provides the wizard step where the user assigns a field label to each column of the imported
 * data and picks a locale. Row 0 of the table shows each column's label and edits it through a
 * combo box of the importer's labels; the rows below show the importer's data, shifted down by
 * one. canDoNext checks the mapped label counts against the current lottery and calendar, and
 * getNext builds the follow-up panels for fields still unmapped. canDoNext reads localeBox, so
 * createControls must have run first.
 */
package com.cyleno.wn.importer;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import ver4.com.cyleno.ui.util.ImageFactory;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.ui.util.MessageBox;
import com.cyleno.wizard.WizardPanel;
import com.cyleno.wn.calendar.WnCalendar;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

class ImportFieldsPanel extends WizardPanel {

	private static String[] strings;
	static {
		String[] strs = new String[8];
		strs[0] = decode("");
		strs[1] = decode("");
		strs[2] = decode("");
		strs[3] = decode("");
		strs[4] = decode("");
		strs[5] = decode("");
		strs[6] = decode("");
		strs[7] = decode("");
		strings = strs;
	}

	// Strings are stored XOR-encoded with a five-value rolling key
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 123;
				break;
			case 1:
				key = 122;
				break;
			case 2:
				key = 61;
				break;
			case 3:
				key = 72;
				break;
			default:
				key = 70;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	WnDataImporter importer;
	JTable table;
	FieldTableModel tableModel;
	HeaderCellRenderer headerRenderer;
	DefaultCellEditor cellEditor;
	List fieldLabels;
	JComboBox localeBox;	
	
	public ImportFieldsPanel(WnDataImporter importer) {
		this.importer = importer;
		tableModel = new FieldTableModel(this, importer);
		fieldLabels = importer.getFieldLabels();		
		setNoteLabelText(Messages.getString(strings[5]));
	}

	public boolean isLast() {
		return false;
	}

	/**
	 * Counts how many columns carry each label code, then fails with a message on the first rule
	 * broken: the ticket count must equal the lottery's, the bonus count must match, and exactly
	 * one week-number or date column is needed, depending on the calendar. The selected locale is
	 * passed to the importer only when every check passes.
	 */
	public boolean canDoNext() {
		boolean canNext = true;
		
		int ticketCount = 0;
		int bonusCount = 0;
		int dateCount = 0;
		int weekNumberFieldCount = 0;

		int i;
		int code = 0;

		// Get maximum number of columns
		int maxCount = importer.getMaxFieldCount();

		// Each column is read once; codes not in the switch are ignored.
		for (i = 0; i < maxCount; i++) {
			code = importer.getFieldLabel(i).code;
			switch (code) {
			case 2:
				weekNumberFieldCount++;
				break;
			case 4:
				dateCount++;
				break;
			case 7:
				ticketCount++;
				break;
			case 8:
				bonusCount++;
				break;
			}
		}

		int neededTicketCount = Lottery.get().getWinningNumbers().getTicketNumberCount();

		// For example, if the lottery needs 6 ticket numbers and only 5 columns are labelled for
		// them, the message is shown and the step is refused.
		if (ticketCount != neededTicketCount) {
			MessageBox.message(Messages.format(strings[3],
				new Integer(Lottery.get().getWinningNumbers().getTicketNumberCount())));
			return false;
		}

		int neededBonusCount = Lottery.get().getWinningNumbers().getBonusNumberCount();

		// A mismatch fails only when the lottery has bonus numbers; with none required, any number
		// of bonus columns is accepted.
		if (bonusCount != neededBonusCount) {
			if (Lottery.get().getWinningNumbers().getBonusNumberCount() > 0) {
				MessageBox.message(Messages.format(strings[2],
					new Integer(Lottery.get().getWinningNumbers().getBonusNumberCount())));
				return false;
			}
		}

		boolean usesWeekNumberDates = Lottery.get().getCalendar().usingWeekNumberDates();
		
		if (usesWeekNumberDates) {
			canNext = (weekNumberFieldCount == 1);

			if (!canNext) {
				MessageBox.message(Messages.getString(strings[1]));
				return false;
			}
		} else {				
			canNext = (dateCount == 1);
			if (!canNext) {
				MessageBox.message(Messages.getString(strings[0]));
				return false;
			}
		}

		// No item is selected when no country matched in createControls, and then the importer's
		// locale is left unchanged.
		LocaleItem item = (LocaleItem)localeBox.getSelectedItem();
		if (item != null)
			importer.setLocale(item.locale);

		return canNext;
	}

	/**
	 * Builds the chain from the end: each new panel is given the previously built one, and the
	 * last one created is returned. For example, with field 1 unmapped, a non-week-number
	 * calendar, field 3 mapped and one draw per day, the result is a YearPanel given the
	 * TicketReviewPanel.
	 */
	public WizardPanel getNext() {
		Lottery lottery = Lottery.get();
		
		WnCalendar calendar = lottery.getCalendar();
		
		WizardPanel child = new TicketReviewPanel(importer);
		boolean gotField = importer.isFieldMapped(1);
		
		if (!gotField) {
			child = new YearPanel(importer, child);
		}

		if (calendar.usingWeekNumberDates()) {
			// With a single day the weekday question is skipped even if field 6 is unmapped.
			if (calendar.getDayCount() > 1) {
				gotField = importer.isFieldMapped(6);
				if (!gotField) {
					child = new WeekdayPanel(importer, child);
				}
			}
		} else {
			gotField = importer.isFieldMapped(3);
			if (!gotField) {
				child = new MonthPanel(importer, child);
			}
		}

		if (calendar.getDrawPerDayCount() > 1) {
			gotField = importer.isFieldMapped(5);

			if (!gotField)
				child = new DrawPanel(importer, child);
		}
		
		return child;
	}

	protected void createControls() {
		List localeItems = getLocaleItems();
		DefaultComboBoxModel boxModel = new DefaultComboBoxModel(localeItems.toArray());
		localeBox = new JComboBox(boxModel);
		headerRenderer = new HeaderCellRenderer(this);

		JComboBox box = new JComboBox(fieldLabels.toArray());
		cellEditor = new DefaultCellEditor(box);

		// The first row shows the field labels and edits them with a combo box
		table = new JTable() {
			public TableCellRenderer getCellRenderer(int row, int col) {
				if (row == 0)
					return headerRenderer;
				return super.getCellRenderer(row, col);
			}
			public TableCellEditor getCellEditor(int row, int col) {
				if (row == 0)
					return cellEditor;
				return super.getCellEditor(row, col);
			}
		};

		table.setModel(tableModel);
		// Resizing is off so each column keeps its width and wide files scroll horizontally.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// Fixed column order keeps each view column at the same index as the importer column it
		// edits.
		table.getTableHeader().setReorderingAllowed(false);

		JLabel label = new JLabel(Messages.getString(strings[7]));

		add(label, new GridBagConstraints(0,0, 1,1, 0,0, GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL, InsetsFactory.get(10,10,1,10), 0,0));

		int leftX = 0;
		int topY = 0;

		int firstColumnFirstLineY = topY + 1;

		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setPreferredSize(new Dimension(100,100));

		add(scrollPane, new GridBagConstraints(leftX, firstColumnFirstLineY, 3,1, 1,1, GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH, InsetsFactory.get(1,10,5,10), 0,0));

		int nextFirstColumnLineY = firstColumnFirstLineY + 1;

		JPanel panel = new JPanel(new GridBagLayout());

		label = new JLabel(Messages.getString(strings[6]));
		panel.add(label, new GridBagConstraints(0,0, 1,1, 0,0, GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL, InsetsFactory.get(5,10,5,1), 0,0));
		panel.add(localeBox, new GridBagConstraints(1,0, 1,1, 0,0, GridBagConstraints.WEST,GridBagConstraints.NONE, InsetsFactory.get(5,1,5,10), 0,0));
		panel.add(new JLabel(""), new GridBagConstraints(2,0, 1,1, 1,0, GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL, InsetsFactory.emptyInsets(), 0,0));

		add(panel, new GridBagConstraints(leftX,nextFirstColumnLineY, 2,1, 1,0, GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL, InsetsFactory.emptyInsets(), 0,0));

		String country = Locale.getDefault().getDisplayCountry();

		// Clears the selection first so nothing stays selected when no country matches.
		localeBox.setSelectedIndex(-1);

		// Preselect the default locale's country
		for (int i = 0; i < localeItems.size(); i++) {
			if (country.compareTo(localeItems.get(i).toString()) == 0) {
				localeBox.setSelectedIndex(i);
				break;
			}
		}
	}
	
	protected void onDisplay() {
		// Rebuilds the columns so the table picks up the importer's current column count each time
		// the step is shown.
		tableModel.fireTableStructureChanged();
	}

	protected String getHelpId() {
		return strings[4];
	}

	/**
	 * Inserts the label row above the inherited data rows by offsetting every row index by one.
	 */
	private static class FieldTableModel extends ImportDataTableModel {
		final ImportFieldsPanel owner;

		public FieldTableModel(ImportFieldsPanel owner, WnDataImporter importer) {
			super(importer);
			this.owner = owner;
		}
		
		// Row 0 holds the field label of each column; data rows follow
		public int getRowCount() {
			return super.getRowCount() + 1;
		}
		
		public Object getValueAt(int row, int column) {
			if (row == 0) {
				return importer.getFieldLabel(column);
			} else {
				// For example, table row 3 reads importer data row 2.
				return super.getValueAt(row - 1, column);
			}
		}
		
		public void setValueAt(Object value, int row, int column) {
			if (row == 0) {
				// The value comes from the label combo box, so it is a field label and is stored
				// as that column's mapping.
				importer.setFieldLabel(column, (WnDataImporter.FieldLabel)value);
				return;
			}

			super.setValueAt(value, row - 1, column);
		}		
	}
	
	/**
	 * Renders the label row in bold, centred, with its text ahead of its icon and a background
	 * taken from the UIManager.
	 */
	static class HeaderCellRenderer extends DefaultTableCellRenderer {
		private static String[] strings;
		static {
			String[] strs = new String[2];
			strs[0] = decode("");
			strs[1] = decode("");
			strings = strs;
		}

		// Strings are stored XOR-encoded with a five-value rolling key
		private static String decode(String s) {
			char[] chars = s.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
				case 0:
					key = 98;
					break;
				case 1:
					key = 41;
					break;
				case 2:
					key = 6;
					break;
				case 3:
					key = 90;
					break;
				default:
					key = 22;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			return new String(chars).intern();
		}

		final ImportFieldsPanel owner;
		
		public HeaderCellRenderer(ImportFieldsPanel owner) {
			this.owner = owner;
			setBackground(UIManager.getColor(strings[0]));
			setIcon(ImageFactory.getIcon(strings[1]));
			setHorizontalTextPosition(SwingConstants.LEADING);
			setHorizontalAlignment(SwingConstants.CENTER);
			setFont(getFont().deriveFont(Font.BOLD));
		}
		
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			// Selection and focus are ignored, so the label row always looks the same.
			setText(value.toString());
			return this;
		}
	}
	
	/**
	 * Pairs a locale with its country name for the combo box; ordering uses a Collator so names
	 * sort by the default locale's rules rather than by character codes.
	 */
	private class LocaleItem implements Comparable {
		Locale locale;
		String displayName;
		
		public LocaleItem(Locale locale, String displayName) {
			this.locale = locale;
			this.displayName = displayName;
		}
		
		public String toString() {
			return displayName;
		}
		
		public int compareTo(Object o) {
			String name = o.toString();
			return Collator.getInstance().compare(displayName, name);
		}
	}

	/**
	 * Keeps only locales with a non-empty country name and sorts them by that name, so several
	 * locales of one country appear as separate entries with the same text.
	 */
	private List getLocaleItems() {
		Locale[] locales = Locale.getAvailableLocales();
		ArrayList localeList = new ArrayList(locales.length);
		
		// Only locales with a country name are offered
		for (int i = 0; i < locales.length; i++) {
			String displayCountry = locales[i].getDisplayCountry();
			if (displayCountry.length() != 0) {
				localeList.add(new LocaleItem(locales[i], displayCountry));
			}
		}

		Collections.sort(localeList);
		return localeList;
	}
	
}
