/*
 * Shows, for a chosen history offset, a grid whose rows hold the drawn values of a DiffWnHistory
 * grouped by difference, and lets three chained SegmentRangePanel controls bound row ranges and
 * per-ticket counts. initialize builds the widgets and must run first; update() then supplies a
 * SummaryWnHistory, enables the controls and calls refreshTable, which rebuilds the grid model,
 * resets the segment ranges, re-highlights and recomputes the distance statistics. Segment edits
 * reach updateStatistics through a 300 ms one-shot timer. In editable mode the filter button
 * applies the segment filters to TicketPackage, and the simulate button runs SimulationWorker in a
 * ProgressDlg, which scores random tickets that pass those filters and reports sums to
 * SimulationResultsPanel.
 */
package com.cyleno.wn.history.ui;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.Worker;
import com.cyleno.exception.ApplicationException;
import com.cyleno.filter.CompoundTicketFilter;
import com.cyleno.filter.TicketFilter;
import com.cyleno.generator.TicketGeneratorFactory;
import com.cyleno.generator.TicketRandomizer;
import ver4.com.cyleno.help.Help;
import com.cyleno.pkg.PackageActionResults;
import com.cyleno.pkg.PackageContentListener;
import com.cyleno.pkg.TicketPackage;
import com.cyleno.pkg.ui.VisualPackagePage;
import com.cyleno.print.TablePrinter;
import com.cyleno.ticket.ui.TicketEditListener;
import com.cyleno.ui.MainWindow;
import com.cyleno.ui.NumberColorer;
import com.cyleno.ui.NumberHighlighter;
import com.cyleno.ui.ProgressDlg;
import com.cyleno.ui.PropertyPage;
import com.cyleno.ui.grid.GridTable;
import com.cyleno.ui.grid.GridTableModel;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.ui.util.MessageBox;
import com.cyleno.ui.util.TransparentPanel;
import ver4.com.cyleno.util.ErrorLogger;
import com.cyleno.util.MedianCalc;
import com.cyleno.util.UserProperties;
import com.cyleno.util.UtilFactory;
import com.cyleno.wn.WinningNumbers;
import com.cyleno.wn.WnFilter;
import com.cyleno.wn.WnTicket;
import com.cyleno.wn.history.DiffWnHistory;
import com.cyleno.wn.history.DrawWnHistory;
import com.cyleno.wn.history.SummaryWnHistory;
import com.cyleno.wn.ui.WnTicketEdit;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * In read-only mode no simulation ticket, buttons, results chart or selection highlighting are
 * created, so the methods that use them are reached only in editable mode.
 */
class DiffHistoryPanel extends TransparentPanel implements HistoryComponent, TicketEditListener, PackageContentListener {

	private JLabel historyLabel;
	private JComboBox historyCombo;
	/**
	 * Null until update() runs; refreshTable returns early while it is null, and
	 * packageContentChanged enables filtering only once it is set.
	 */
	private DrawWnHistory drawHistory;
	private GridTable table;
	private JButton simulateButton;
	private JButton filterButton;
	private SimulationResultsPanel chartPanel;
	private WnTicketEdit simulationTicketEdit;
	private JComponent statsPanel;
	private JLabel minDistanceLabel = new JLabel();
	private JLabel maxDistanceLabel = new JLabel();
	private JLabel sumDistanceLabel = new JLabel();
	private JLabel minTicketLabel = new JLabel();
	private JLabel maxTicketLabel = new JLabel();
	/**
	 * History for the selected combo index, replaced on each refreshTable; the grid renderer,
	 * statistics and highlighting all read it and treat null as no data.
	 */
	private DiffWnHistory diffHistory;
	/**
	 * Created only when not read-only and refilled from the ticket editor; cells whose number it
	 * holds get the bordered renderer, and its numbers feed the ticket distance sum.
	 */
	private WnTicket ticket;
	/**
	 * Three SegmentRangePanel objects built by createSegmentRows; index 0 covers the rows nearest
	 * the top of the grid.
	 */
	private List rows;
	private boolean readOnly;
	/**
	 * Holds the pending one-shot timer so a newer segment change can stop it before it fires.
	 */
	private Timer refreshTimer;
	/**
	 * Each change stops any pending timer and starts a fresh non-repeating 300 ms one, so a burst
	 * of changes from dragging or propagation between linked segments leads to a single
	 * updateStatistics call 300 ms after the last one.
	 */
	private SegmentRangePanel.ValuesListener segmentListener = new SegmentRangePanel.ValuesListener() {
		
		public void valuesChanged(int segment) {
			Timer timer = refreshTimer;
			if (timer != null) {
				refreshTimer.stop();
			}
			refreshTimer = new Timer(300, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					updateStatistics();
				}
			});
			refreshTimer.setRepeats(false);
			timer = refreshTimer;
			timer.start();
		}
	};

	/**
	 * Text keys and literal texts passed to Messages, Lottery, Help, MainWindow and the labels,
	 * addressed by fixed array index throughout the class.
	 */
	private static final String[] strings;

	static {
		// Each character is XOR-ed with one of five keys chosen by its position modulo 5, so
		// positions 0, 5, 10 share a key; each result is interned before storing.
		String[] encoded = new String[] {
				"", "", "", "", "",
				"", "", "", "", "",
				"", "", "", "", "",
				"", "", "", "", "",
				"", "", "", "", "",
				"" };
		strings = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int key;
				switch (pos % 5) {
				case 0:
					key = 28;
					break;
				case 1:
					key = 70;
					break;
				case 2:
					key = 17;
					break;
				case 3:
					key = 44;
					break;
				default:
					key = 117;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
			}
			strings[index] = new String(chars).intern();
		}
	}
	
	/**
	 * The flag is only stored here; initialize and createSegmentRows read it to decide which
	 * widgets exist.
	 */
	public DiffHistoryPanel(boolean readOnly) {
		this.readOnly = readOnly;
	}
	
	public String getId() {
		return strings[3];
	}

	public boolean isApplicable() {
		return true;
	}

	public void initialize() throws ApplicationException {
		setLayout(new GridBagLayout());
		historyLabel = new JLabel(Messages.getString(strings[19]));
		// One combo entry per stored history, labelled 0, -1, -2 and so on; with 50 histories the
		// entries run from "0" to "-49" and the drop-down shows 20 rows at a time.
		Object[] items = new Object[SummaryWnHistory.getHistoryCount()];
		for (int i = 0; i < items.length; i++) {
			items[i] = String.valueOf(-i);
		}
		historyCombo = new JComboBox(items);
		historyCombo.setMaximumRowCount(Math.min(items.length, 20));
		historyCombo.setSelectedIndex(0);
		historyCombo.addItemListener(new ItemListener() {
			
			public void itemStateChanged(ItemEvent ev) {
				// Only SELECTED events refresh, so the DESELECTED event of the previous item does
				// not trigger a second rebuild.
				if (ev.getStateChange() == ItemEvent.SELECTED) {
					refreshTable();
				}
			}
		});
		
		// Buttons start disabled because there is no history to simulate against or filter by
		// until update() arrives.
		if (!readOnly) {
			ticket = Lottery.get().getWinningNumbers().createTicket();
			simulateButton = new JButton(Messages.getString(strings[17]));
			simulateButton.setEnabled(false);
			simulateButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					runSimulation();
				}
			});
			// Registering here makes packageContentChanged keep the filter button in step with the
			// package's ticket count.
			TicketPackage.get().addPackageContentListener(this);
			filterButton = new JButton(Messages.getString(strings[15]));
			filterButton.setEnabled(false);
			filterButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					filterTickets();
				}
			});
		}
		
		// Segments stay disabled until update() enables them together with the data.
		rows = createSegmentRows();
		for (int i = 0; i < rows.size(); i++) {
			((SegmentRangePanel)rows.get(i)).setEnabled(false);
		}
		
		table = new HighlightGridTable(this);
		minDistanceLabel.setText(Messages.getString(strings[9]));
		maxDistanceLabel.setText(Messages.getString(strings[7]));
		sumDistanceLabel.setText(Messages.getString(strings[5]));
		sumDistanceLabel.setVisible(!readOnly);
		statsPanel = new TransparentPanel(new GridBagLayout());
		statsPanel.add(new JLabel(), new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, InsetsFactory.emptyInsets(), 0, 0));
		statsPanel.add(minDistanceLabel, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(0, 0, 0, 5), 0, 0));
		statsPanel.add(sumDistanceLabel, new GridBagConstraints(4, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(0, 5, 0, 5), 0, 0));
		statsPanel.add(maxDistanceLabel, new GridBagConstraints(6, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(0, 5, 0, 0), 0, 0));
		// Row header and cell widths come from integer settings read through Lottery, not from the
		// content.
		int rowHeaderWidth = Lottery.get().getInt(strings[21]);
		table.setRowHeaderWidth(rowHeaderWidth);
		table.setRowHeaderAlignment(SwingConstants.LEFT);
		int cellWidth = Lottery.get().getInt(strings[16]);
		table.setCellWidth(cellWidth);

		add(historyLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(5, 5, 5, 1), 0, 0));
		add(historyCombo, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, InsetsFactory.get(5, 1, 5, 5), 0, 0));
		historyCombo.setMinimumSize(historyCombo.getPreferredSize());
		add(statsPanel, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, InsetsFactory.get(5, 5, 5, 5), 0, 0));
		JScrollPane scrollPane = table.getScrollPane();
		if (readOnly) {
			UtilFactory.setScrollPreferredSize(scrollPane, table, true, 10);
		}
		// The scroll pane spans three columns and 4 + rows.size() grid rows (7 with three
		// segments), so the segment panels in column 3 sit beside it.
		add(scrollPane,
				new GridBagConstraints(0, 1, 3, 4 + rows.size(), 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
						InsetsFactory.get(5, 5, 5, 5), 0, 0));

		// Segment i goes into grid row i + 1, giving rows 1 to 3 with three segments.
		for (int i = 0; i < rows.size(); i++) {
			SegmentRangePanel srp = (SegmentRangePanel) rows.get(i);
			add(srp, new GridBagConstraints(3, i + 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL, InsetsFactory.emptyInsets(), 0, 0));
		}
		JPanel jp = new JPanel(new GridBagLayout());
		jp.setOpaque(false);
		jp.add(new JLabel(Messages.getString(strings[22])), new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, InsetsFactory.get(5, 5, 1, 1), 0, 0));
		jp.add(new JLabel(Messages.getString(strings[18])), new GridBagConstraints(0, 1, 1, 1, 0, 0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, InsetsFactory.get(1, 5, 5, 1), 0, 0));
		jp.add(minTicketLabel, new GridBagConstraints(1, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(5, 1, 1, 5), 0, 0));
		jp.add(maxTicketLabel, new GridBagConstraints(1, 1, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(1, 1, 5, 5), 0, 0));
		// The min and max ticket labels sit directly below the last segment, at grid row 1 +
		// rows.size().
		add(jp, new GridBagConstraints(3, 1 + rows.size(), 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, InsetsFactory.emptyInsets(), 0, 0));
		// With three segments the filter button lands in grid row 6 and the simulate button and
		// results chart in row 8.
		if (!readOnly) {
			add(filterButton, new GridBagConstraints(3, 3 + rows.size(), 1, 1, 0, 0,
					GridBagConstraints.SOUTHEAST, GridBagConstraints.HORIZONTAL, InsetsFactory.get(5, 5, 5, 5), 0, 0));
			add(simulateButton, new GridBagConstraints(3, 5 + rows.size(), 1, 1, 0, 0,
					GridBagConstraints.SOUTHEAST, GridBagConstraints.HORIZONTAL, InsetsFactory.get(5, 5, 5, 5), 0, 0));
			chartPanel = new SimulationResultsPanel();
			add(chartPanel, new GridBagConstraints(0, 5 + rows.size(), 3, 1, 1, 0, GridBagConstraints.CENTER,
					GridBagConstraints.HORIZONTAL, InsetsFactory.emptyInsets(), 0, 0));
			// Selecting grid rows pushes their numbers to the package page highlighter; this is
			// wired only in editable mode.
			table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					highlightSelectedRows();
				}
			});
		}

		// On a first call drawHistory is still null unless update() already ran, so this returns
		// at once and content appears with the first update().
		refreshTable();
		Help.enableHelpKey(this, strings[20]);
	}

	public String getName() {
		return Messages.getString(strings[2]);
	}

	public String getDescription() {
		return Messages.getString(strings[11]);
	}

	public void activate() {
	}

	public void deactivate() {
	}

	public Component getComponent() {
		return this;
	}

	/**
	 * Sets the new model before touching the segments so updateRowRange works on the current rows,
	 * then highlights and recomputes statistics, both of which read the diffHistory set here.
	 */
	void refreshTable() {
		if (drawHistory == null) {
			return;
		}
		int index = historyCombo.getSelectedIndex();
		diffHistory = drawHistory.getDiffHistory(index);
		GridTableModel model = buildTableModel(diffHistory);
		table.setModel(model);
		int seg0End = DrawWnHistory.getSegmentEnd(0);
		// A first segment end of 0 is raised to 1, so the first segment always spans at least row
		// 1.
		if (seg0End == 0) {
			seg0End = 1;
		}
		SegmentRangePanel segment0 = (SegmentRangePanel) rows.get(0);
		segment0.updateRowRange(model, 1, seg0End);
		// Only the second segment's end is pushed here; setValueAndPropagate passes it on to the
		// linked segments.
		int seg2Range = DrawWnHistory.getSegmentEnd(1);
		SegmentRangePanel segment2 = (SegmentRangePanel) rows.get(1);
		segment2.setValueAndPropagate(seg2Range);
		highlightSelectedRows();
		updateStatistics();
	}

	/**
	 * One grid row per difference and as many columns as the widest row; cells past a row's value
	 * count stay unset. The row header is a space and the difference, followed, when the row has
	 * values, by strings[14] padding for differences below 10, then strings[13], the value count
	 * and strings[12]; a difference of 3 with 2 values gets the padding and the count 2.
	 */
	public static GridTableModel buildTableModel(DiffWnHistory history) {
		GridTableModel model = new GridTableModel(history.getDiffCount(), history.getMaxValueCount());
		for (int i = 0; i < history.getDiffCount(); i++) {
			int valueCount = history.getValueCount(i);
			StringBuffer rowLabel = new StringBuffer();
			rowLabel.append(' ');
			rowLabel.append(history.getDifference(i));
			if (valueCount > 0) {
				if (history.getDifference(i) < 10) {
					rowLabel.append(strings[14]);
				}
				rowLabel.append(strings[13]);
				rowLabel.append(valueCount);
				rowLabel.append(strings[12]);
			}
			model.setRowLabel(i, rowLabel.toString());
			for (int j = 0; j < valueCount; j++) {
				model.setDataAt(i, j, new Integer(history.getValue(i, j)));
			}
		}
		return model;
	}

	// Sums the row distances of the first ticket-sized groups of numbers and shows them.
	private void updateStatistics() {
		// Row i counts as distance i + 1 for each value taken from it; every label shows the
		// number range minus the summed distance.
		int nearestSum = 0;
		int farthestSum = 0;
		int ticketSum = 0;
		if (diffHistory != null) {
			WinningNumbers winningNumbers = Lottery.get().getWinningNumbers();
			int numberRange = Lottery.get().getNumberRange();
			int count = 0;
			// nearest drawn numbers
			for (int i = 0; i < diffHistory.getDiffCount(); i++) {
				int valueCount = diffHistory.getValueCount(i);
				for (int j = 0; j < valueCount; j++) {
					if (diffHistory.getValue(i, j) == 0) {
						continue;
					}
					nearestSum += i + 1;
					count++;
					if (count >= winningNumbers.getTicketNumberCount()) {
						break;
					}
				}
				if (count >= winningNumbers.getTicketNumberCount()) {
					break;
				}
			}

			count = 0;
			// numbers of the simulation ticket
			for (int i = 0; i < diffHistory.getDiffCount(); i++) {
				int valueCount = diffHistory.getValueCount(i);
				for (int j = 0; j < valueCount; j++) {
					if (ticket == null) {
						continue;
					}
					if (!ticket.hasNumber(diffHistory.getValue(i, j))) {
						continue;
					}
					ticketSum += i + 1;
					count++;
					if (count >= winningNumbers.getTicketNumberCount()) {
						break;
					}
				}
				if (count >= winningNumbers.getTicketNumberCount()) {
					break;
				}
			}

			count = 0;
			// farthest drawn numbers
			for (int i = diffHistory.getDiffCount() - 1; i >= 0; i--) {
				int valueCount = diffHistory.getValueCount(i);
				for (int j = 0; j < valueCount; j++) {
					if (diffHistory.getValue(i, j) == 0) {
						continue;
					}
					farthestSum += i + 1;
					count++;
					if (count >= winningNumbers.getTicketNumberCount()) {
						break;
					}
				}
				if (count >= winningNumbers.getTicketNumberCount()) {
					break;
				}
			}

			int nearSegmentSum = 0;
			int farSegmentSum = 0;
			count = 0;
			// segments filled starting from their nearest rows
			for (int i = 0; i < rows.size(); i++) {
				SegmentRangePanel segment = (SegmentRangePanel) rows.get(i);
				int segmentStart = segment.getSegmentMinimum();
				int segmentEnd = segment.getSegmentValue();
				int maxInTicket = segment.getMaxValue();
				int othersMin = 0;
				for (int j = 0; j < rows.size(); j++) {
					if (j != i) {
						othersMin += ((SegmentRangePanel) rows.get(j)).getMinValue();
					}
				}
				if (segment.getMinValue() + othersMin > winningNumbers.getTicketNumberCount()) {
					break;
				}
				int segmentCount = 0;
				// Scans the segment's rows from its start to its end, clipped to the grid, and
				// leaves the segment after maxInTicket values or when its count plus othersMin
				// reaches N, keeping room for the other segments' minimums; with N = 6 and
				// minimums of 1 each, segment 0 takes at most min(max, 4) values.
				for (int row = segmentStart - 1; row <= segmentEnd - 1 && row < diffHistory.getDiffCount(); row++) {
					int valueCount = diffHistory.getValueCount(row);
					for (int k = 0; k < valueCount; k++) {
						if (diffHistory.getValue(row, k) == 0) {
							continue;
						}
						nearSegmentSum += row + 1;
						count++;
						segmentCount++;
						if (segmentCount >= maxInTicket
								|| segmentCount + othersMin >= winningNumbers.getTicketNumberCount()) {
							break;
						}
					}
					if (segmentCount + othersMin >= winningNumbers.getTicketNumberCount()) {
						break;
					}
				}
				if (count >= winningNumbers.getTicketNumberCount()) {
					break;
				}
			}

			count = 0;
			// segments filled starting from their farthest rows, last segment first
			for (int i = rows.size() - 1; i >= 0; i--) {
				SegmentRangePanel segment = (SegmentRangePanel) rows.get(i);
				int segmentStart = segment.getSegmentMinimum();
				int segmentEnd = segment.getSegmentValue();
				int maxInTicket = segment.getMaxValue();
				int othersMin = 0;
				for (int j = 0; j < rows.size(); j++) {
					if (j != i) {
						othersMin += ((SegmentRangePanel) rows.get(j)).getMinValue();
					}
				}
				if (segment.getMinValue() + othersMin > winningNumbers.getTicketNumberCount()) {
					break;
				}
				int segmentCount = 0;
				for (int row = Math.min(segmentEnd, diffHistory.getDiffCount()) - 1; row >= segmentStart - 1; row--) {
					int valueCount = diffHistory.getValueCount(row);
					for (int k = 0; k < valueCount; k++) {
						if (diffHistory.getValue(row, k) == 0) {
							continue;
						}
						farSegmentSum += row + 1;
						count++;
						segmentCount++;
						if (segmentCount >= maxInTicket
								|| segmentCount + othersMin >= winningNumbers.getTicketNumberCount()) {
							break;
						}
					}
					if (segmentCount + othersMin >= winningNumbers.getTicketNumberCount()) {
						break;
					}
				}
				if (count >= winningNumbers.getTicketNumberCount()) {
					break;
				}
			}

			// nearestSum becomes the maximum distance and farthestSum the minimum, because larger
			// sums subtract more from the range.
			minDistanceLabel.setText(Messages.getString(strings[6]) + String.valueOf(numberRange - farthestSum));
			maxDistanceLabel.setText(Messages.getString(strings[4]) + String.valueOf(numberRange - nearestSum));
			sumDistanceLabel.setText(Messages.getString(strings[8]) + String.valueOf(numberRange - ticketSum));
			// A zero segment sum means no value was taken, so the fixed text strings[10] is shown
			// instead of the full range.
			if (farSegmentSum == 0) {
				minTicketLabel.setText(strings[10]);
			} else {
				minTicketLabel.setText(String.valueOf(numberRange - farSegmentSum));
			}
			if (nearSegmentSum == 0) {
				maxTicketLabel.setText(strings[10]);
			} else {
				maxTicketLabel.setText(String.valueOf(numberRange - nearSegmentSum));
			}
		} else {
			// Without a history the three labels go back to the captions set in initialize.
			minDistanceLabel.setText(Messages.getString(strings[9]));
			maxDistanceLabel.setText(Messages.getString(strings[7]));
			sumDistanceLabel.setText(Messages.getString(strings[5]));
		}
	}

	/**
	 * Stores the latest draw history, enables the simulate button, enables filtering only if the
	 * package has tickets, enables the segments and rebuilds the grid.
	 */
	public void update(SummaryWnHistory history, List tickets) {
		drawHistory = history.getLatestDrawHistory();
		if (!readOnly) {
			simulateButton.setEnabled(true);
			filterButton.setEnabled(TicketPackage.get().getTicketCount() > 0);
		}
		for (int i = 0; i < rows.size(); i++) {
			((SegmentRangePanel)rows.get(i)).setEnabled(true);
		}
		refreshTable();
	}

	public void print() {
		// The row header is passed along so the printout keeps the difference labels.
		TablePrinter.getDefault().print(Messages.getString(strings[23]), table, table.getRowHeader());
	}

	public void export() {
		UtilFactory.exportTable(table);
	}

	/**
	 * Builds the panels from index 3 down to 1, giving each the panel built just before it and
	 * inserting at the front, so the list ends in order 1, 2, 3 and each panel is linked to the
	 * one after it.
	 */
	List createSegmentRows() {
		List segments = new ArrayList(3);
		SegmentRangePanel previous = null;
		for (int i = 3; i > 0; i--) {
			SegmentRangePanel current = new SegmentRangePanel(i, 3, previous, !readOnly);
			previous = current;
			segments.add(0, current);
			current.setListener(segmentListener);
		}
		return segments;
	}

	/**
	 * Stops at the first segment whose validateFilter fails; callers then abandon the action.
	 */
	boolean validateFilters() {
		for (int i = 0; i < rows.size(); i++) {
			SegmentRangePanel segment = (SegmentRangePanel) rows.get(i);
			if (!segment.validateFilter()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * One entry per segment in segment order; entries may be null, and both filterTickets and the
	 * simulation skip nulls.
	 */
	List getFilters() {
		List filters = new ArrayList(3);
		for (int i = 0; i < rows.size(); i++) {
			SegmentRangePanel segment = (SegmentRangePanel) rows.get(i);
			filters.add(segment.getFilter());
		}
		return filters;
	}

	/**
	 * Runs nothing if a segment filter is invalid; the worker gets the object returned by getCopy,
	 * with simulation switched off until execute turns it on, plus the current combo index and
	 * filters.
	 */
	void runSimulation() {
		if (!validateFilters()) {
			return;
		}
		int historyIndex = historyCombo.getSelectedIndex();
		DrawWnHistory drawHistory = this.drawHistory.getCopy();
		drawHistory.setUseSimulation(false);
		List filters = getFilters();
		Worker worker = new SimulationWorker(this, drawHistory, historyIndex, chartPanel, filters);
		ProgressDlg progressDlg = new ProgressDlg();
		try {
			// A start failure is logged and shown in a message box; the panel state is left as it
			// was.
			progressDlg.start(worker);
		} catch (ApplicationException e) {
			ErrorLogger.log(e);
			MessageBox.error(e.getMessage(), e);
		}
	}

	/**
	 * Refills the simulation ticket from the editor, recomputes the ticket distance sum and
	 * repaints so the bordered cells follow the new numbers; setSimulationTicketEdit must have run
	 * first.
	 */
	public void ticketEditContentChanged() {
		simulationTicketEdit.fillTicket(ticket);
		updateStatistics();
		table.repaint();
	}

	void filterTickets() {
		if (!validateFilters()) {
			return;
		}
		// Non-null segment filters are combined into one compound filter and applied to the whole
		// package behind a progress dialog.
		CompoundTicketFilter filter = new CompoundTicketFilter(true);
		List segmentFilters = getFilters();
		for (int i = 0; i < segmentFilters.size(); i++) {
			TicketFilter f = (TicketFilter) segmentFilters.get(i);
			if (f != null) {
				filter.addFilter(f);
			}
		}
		try {
			PackageActionResults result = TicketPackage.get().filter(filter, false, new ProgressDlg());
			result.showFilterResult(Messages.getString(strings[25]));
		} catch (ApplicationException e) {
			ErrorLogger.log(e);
			MessageBox.error(Messages.getString(strings[24]), e);
		}
	}

	/**
	 * Collects every value of each selected grid row, in row then column order, and sends them to
	 * the package page's highlighter; nothing happens without history or when that page is not a
	 * VisualPackagePage.
	 */
	void highlightSelectedRows() {
		if (diffHistory == null) {
			return;
		}
		NumberHighlighter highlighter = getPackageNumberHighlighter();
		if (highlighter == null) {
			return;
		}
		List numbers = new ArrayList();
		int[] rows = table.getSelectedRows();
		for (int i = 0; i < rows.length; i++) {
			int rowSize = diffHistory.getValueCount(rows[i]);
			for (int j = 0; j < rowSize; j++) {
				numbers.add(new Integer(diffHistory.getValue(rows[i], j)));
			}
		}
		int[] values = new int[numbers.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = ((Integer)numbers.get(i)).intValue();
		}
		highlighter.highlightNumbers(values);
	}

	/**
	 * Filtering needs both tickets in the package and a loaded history.
	 */
	public void packageContentChanged(long nrOfTickets) {
		filterButton.setEnabled(nrOfTickets > 0 && drawHistory != null);
	}

	/**
	 * Registers this panel as listener so later edits trigger ticketEditContentChanged.
	 */
	public void setSimulationTicketEdit(WnTicketEdit simulationTicketEdit) {
		this.simulationTicketEdit = simulationTicketEdit;
		simulationTicketEdit.addTicketEditListener(this);
	}
	
	/**
	 * Selects the stored history and rebuilds the grid before restoring segments, since
	 * refreshTable resets the segment ranges; per segment the start is propagated before the end,
	 * and the maximum is set before the minimum. Only as many segments as both the list and the
	 * arrays hold are restored.
	 */
	void applyParameters(SegmentsFilterParameters params) {
		historyCombo.setSelectedIndex(params.getHistoryIndex());
		refreshTable();
		int[] segmentsStart = params.getSegmentStart();
		int[] segmentEnd = params.getSegmentEnd();
		int[] minInTicket = params.getMinInTicket();
		int[] maxInTicket = params.getMaxInTicket();
		for (int i = 0; i < rows.size() && i < segmentsStart.length; i++) {
			SegmentRangePanel segment = (SegmentRangePanel)rows.get(i);
			segment.propagateMinimum(segmentsStart[i]);
			segment.setValueAndPropagate(segmentEnd[i]);
			segment.setMaxValue(maxInTicket[i]);
			segment.setMinValue(minInTicket[i]);
		}
	}
	
	/**
	 * The last segment's end is stored as Integer.MAX_VALUE, so it is saved as open-ended whatever
	 * the slider shows.
	 */
	void collectParameters(SegmentsFilterParameters params) {
		params.setHistoryIndex(historyCombo.getSelectedIndex());
		int[] segmentsStart = new int[rows.size()];
		int[] segmentsEnd = new int[rows.size()];
		int[] minInTicket = new int[rows.size()];
		int[] maxInTicket = new int[rows.size()];
		for (int i = 0; i < rows.size(); i++) {
			SegmentRangePanel segment = (SegmentRangePanel)rows.get(i);
			segmentsStart[i] = segment.getSegmentMinimum();
			segmentsEnd[i] = segment.getSegmentValue();
			if (i == rows.size()-1) {
				segmentsEnd[i] = Integer.MAX_VALUE;
			}
			minInTicket[i] = segment.getMinValue();
			maxInTicket[i] = segment.getMaxValue();
		}
		params.setSegmentStart(segmentsStart);
		params.setSegmentEnd(segmentsEnd);
		params.setMinInTicket(minInTicket);
		params.setMaxInTicket(maxInTicket);
	}
	
	public boolean canPrint() {
		return true;
	}

	public boolean canExport() {
		return true;
	}

	private NumberHighlighter getPackageNumberHighlighter() {
		PropertyPage page = MainWindow.get().getPage(strings[1]);
		if (!(page instanceof VisualPackagePage)) {
			return null;
		}
		return ((VisualPackagePage) page).getNumberHighlighter();
	}

	public boolean canPredict() {
		return false;
	}

	/**
	 * canPredict returns false, so reaching this is treated as an illegal state.
	 */
	public void runPredictions() {
		throw new IllegalStateException(strings[0]);
	}

	/**
	 * Colours each occupied cell through NumberColorer and swaps in a shared renderer with a
	 * 2-pixel black border for cells whose number is on the panel's simulation ticket.
	 */
	private static class HighlightGridTable extends GridTable {

		final DiffHistoryPanel panel;
		HighlightCellRenderer renderer;
		Border border;
		NumberColorer numberColorer;

		public HighlightGridTable(DiffHistoryPanel panel) {
			super(false);
			this.panel = panel;
			border = BorderFactory.createLineBorder(Color.black, 2);
			renderer = new HighlightCellRenderer();
			numberColorer = NumberColorer.get();
		}

		protected Color getCellBackgroundColor(int row, int column) {
			Integer number = getNumberAt(row, column);
			if (number != null) {
				return numberColorer.getColorForNumber(number);
			}

			return super.getCellBackgroundColor(row, column);
		}

		/**
		 * The single bordered renderer is reused for every matching cell, copying the alignment of
		 * the default renderer and the cell's background each time it is handed out.
		 */
		public TableCellRenderer getCellRenderer(int row, int column) {
			TableCellRenderer renderer = super.getCellRenderer(row, column);
			Integer number = getNumberAt(row, column);
			if (panel.ticket == null || number == null || !panel.ticket.hasNumber(number)) {
				return renderer;
			}
			this.renderer.setHorizontalAlignment(((JLabel)renderer).getHorizontalAlignment());
			this.renderer.setBackground(getCellBackgroundColor(row, column));
			return this.renderer;
		}

		/**
		 * Returns null when no history is loaded or the column lies past the row's value count, so
		 * empty cells keep the default colour and renderer.
		 */
		private Integer getNumberAt(int row, int column) {
			if (panel.diffHistory == null) {
				return null;
			}
			if (column >= panel.diffHistory.getValueCount(row)) {
				return null;
			}
			return new Integer(panel.diffHistory.getValue(row, column));
		}

		private class HighlightCellRenderer extends DefaultTableCellRenderer {

			public Component getTableCellRendererComponent(JTable table, Object value,
					boolean isSelected, boolean hasFocus, int row, int column) {
				Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				setBorder(border);
				return c;
			}
		}
	}
	
	/**
	 * Draws random tickets, keeps only those all non-null filters accept, and for each records the
	 * history sum at the chosen index against the baseline sum, tracking counts, extremes and the
	 * median.
	 */
	private static class SimulationWorker extends Worker {

		private DrawWnHistory history;
		private int historyIndex;
		private MedianCalc medianCalc;
		private int initialSum;
		private int higherCount;
		private int totalCount;
		private int minSum;
		private int maxSum;
		private SimulationResultsPanel resultsPanel;
		private List filters;
		private int iterations;
		private TicketRandomizer randomizer;
		final DiffHistoryPanel panel;

		private static final String[] strings;

		static {
			String[] encoded = new String[] { "", "" };
			strings = new String[encoded.length];
			for (int index = 0; index < encoded.length; index++) {
				char[] chars = encoded[index].toCharArray();
				for (int pos = 0; pos < chars.length; pos++) {
					int key;
					switch (pos % 5) {
					case 0:
						key = 85;
						break;
					case 1:
						key = 28;
						break;
					case 2:
						key = 83;
						break;
					case 3:
						key = 26;
						break;
					default:
						key = 30;
						break;
					}
					chars[pos] = (char) (chars[pos] ^ key);
				}
				strings[index] = new String(chars).intern();
			}
		}
		
		/**
		 * The baseline sum is read before simulation is enabled; minSum starts at that baseline
		 * and maxSum at 0, and the iteration count comes from a user property defaulting to
		 * 100000.
		 */
		public SimulationWorker(DiffHistoryPanel panel, DrawWnHistory history, int historyIndex,  SimulationResultsPanel resultsPanel, List filters) {
			this.panel = panel;
			this.medianCalc = new MedianCalc();
			this.history = history;
			this.historyIndex = historyIndex;
			this.initialSum = history.getSum(historyIndex);
			this.minSum = initialSum;
			this.maxSum = 0;
			this.resultsPanel = resultsPanel;
			this.filters = filters;
			randomizer = TicketGeneratorFactory.get().newSingleWnTicketGenerator();
			iterations = UserProperties.get().getInt(strings[0], 100000);
		}

		/**
		 * Only accepted tickets advance the iteration count and progress step; rejected ones loop
		 * again, with cancellation checked on both paths.
		 */
		protected void execute() throws ApplicationException {
			setStepCount(iterations);
			WnTicket ticket = Lottery.get().getWinningNumbers().createTicket();
			int iteration = 0;
			// Switched on only here, after the constructor has read the baseline without
			// simulation.
			history.setUseSimulation(true);
			while (iteration < iterations) {
				randomizer.makeRandom(ticket);
				boolean filterResult = true;
				for (int i = 0; i < filters.size(); i++) {
					WnFilter filter = (WnFilter) filters.get(i);
					if (filter != null) {
						filterResult = filter.filter(ticket);
						if (!filterResult) {
							break;
						}
					}
				}
				if (!filterResult) {
					if (isCancelRequested()) {
						break;
					}
					continue;
				}
				step();
				history.setSimulationTicket(ticket);
				int sum = history.getSum(historyIndex);
				// Sums above the baseline count in higherCount; all others, equal included, count
				// in totalCount.
				if (sum > initialSum) {
					higherCount++;
				} else {
					totalCount++;
				}
				if (sum > maxSum) {
					maxSum = sum;
				}
				if (sum < minSum) {
					minSum = sum;
				}
				medianCalc.add(sum);
				iteration++;
				// Results are pushed after every accepted ticket, so the chart follows the run as
				// it goes.
				resultsPanel.update(higherCount, totalCount, minSum, maxSum, iteration);
				if (isCancelRequested()) {
					break;
				}
			}
			// The median is rounded half up, so 12.5 is shown as 13.
			resultsPanel.updateMedian((int) (medianCalc.result() + 0.5));
		}

		/**
		 * Reported as indeterminate even though a step count is set.
		 */
		public boolean isIndeterminate() {
			return true;
		}

		public String getDescription() {
			return Messages.getString(strings[1]);
		}
	} //--  End of the class SimulationWorker
} //--  End of the class DiffHistoryPanel
