/*
 * Presents the visible winning-number statistics modules as columns and their tickets as rows,
 * plus one extra row for predictions once the PredictionRunner has output. Each view row passes
 * through getRealRowIndex and then toTicketIndex, which reads sortedIndices with the prediction
 * row last when bonusIncluded is set, or maps rows directly with the prediction row first. The
 * nested TicketRowTableModel shows the date and numbers of the same rows, and every data and
 * structure event is forwarded to it. A listener on the runner refreshes the data on each property
 * change the runner fires.
 */
package com.cyleno.stats.modules.wn;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.predictor.PredictionSet;
import com.cyleno.stats.StatsManager;
import com.cyleno.stats.WnStatsModule;
import com.cyleno.stats.modules.wn.prediction.PredictionRunner;
import com.cyleno.ui.util.SortableTableModel;
import com.cyleno.util.ReadonlyProperties;
import com.cyleno.util.UserProperties;
import com.cyleno.wn.WnTicket;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class WnStatsTableModel extends SortableTableModel {

	private static final String propertyKey_ = "";

	private static final String numberPattern = "";

	WnStatsModule[] modules;

	private DefaultTableModel rowTableModel;

	/**
	 * sortedIndices[i] is the position, in the first module's ticket list, of the i-th ticket in
	 * the lottery's reverse ticket order.
	 */
	private int[] sortedIndices;

	private boolean bonusIncluded;

	private PredictionRunner predictionRunner;

	protected final static NumberFormat numberFormat;

	static {
		numberFormat = new DecimalFormat(numberPattern);
	}

	@Override
	public String getColumnName(int column) {
		return modules[column].getHeaderValue();
	}

	@Override
	public int getColumnCount() {
		return modules == null ? 0 : modules.length;
	}

	@Override
	public int getRowCount() {
		// For example, 100 tickets give 100 rows, or 101 once predictions exist.
		return modules == null || modules.length == 0 ? 0 : modules[0]
				.size() + (predictionRunner.hasOutput() ? +1 : 0);
	}

	@Override
	public void fireTableDataChanged() {
		super.fireTableDataChanged();
		// The row model exists only after getRowTableModel is first called, so until then only
		// this model's listeners are told.
		if (rowTableModel == null)
			return;
		rowTableModel.fireTableDataChanged();
	}

	@Override
	public void fireTableStructureChanged() {
		super.fireTableStructureChanged();
		if (rowTableModel == null)
			return;
		rowTableModel.fireTableStructureChanged();
	}

	public WnStatsTableModel(PredictionRunner predictionRunner) {
		this.predictionRunner = predictionRunner;
		ReadonlyProperties properties = UserProperties.get();
		// Without a stored value the flag keeps its default of false.
		if (properties.has(propertyKey_))
			bonusIncluded = properties.getBoolean(propertyKey_);
		reset();
		predictionRunner.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(final PropertyChangeEvent evt) {
				fireTableDataChanged();
			}
		});
	}

	void setBonusIncluded(boolean bonusIncluded) {
		if (bonusIncluded == this.bonusIncluded)
			return;
		UserProperties.get().set(propertyKey_, bonusIncluded);
		this.bonusIncluded = bonusIncluded;
	}

	boolean getBonusIncluded() {
		return bonusIncluded;
	}

	public void reset() {
		// A structure change is fired because the set of visible modules, and so the columns, may
		// differ after reloading.
		modules = StatsManager.get().getVisibleWnModules();
		updateSortedIndices();
		fireTableStructureChanged();
	}

	@Override
	public Object getValueAt(int row, int column) {
		int ticketIndex = toTicketIndex(getRealRowIndex(row));
		// index -1 marks the prediction row
		if (predictionRunner.hasOutput() && ticketIndex == -1) {
			// On the prediction row, only predictable modules with an enabled prediction set show
			// a value, and all other cells stay empty.
			if (!(modules[column] instanceof AbstractPredictableWnStatsModule))
				return null;
			PredictionSet predictionSet = ((AbstractPredictableWnStatsModule) modules[column])
					.getPredictionSet();
			if (!predictionSet.isEnabled())
				return null;
			return predictionSet.getPrediction();
		}
		return modules[column].getValue(ticketIndex);
	}

	public TableModel getRowTableModel() {
		if (rowTableModel == null)
			rowTableModel = new TicketRowTableModel(this);
		return rowTableModel;
	}

	private void updateSortedIndices() {
		// With no modules, sortedIndices keeps its previous contents. Each sorted ticket is found
		// in the unsorted list with indexOf to record its original position.
		List<WnTicket> wnTickets = modules.length == 0 ? null : modules[0].getWnTickets().subList(0, modules[0].size());
		if (wnTickets == null)
			return;
		sortedIndices = new int[wnTickets.size()];
		List<WnTicket> sorted = new ArrayList<WnTicket>(wnTickets);
		Collections.sort(sorted, Lottery.get().getWinningNumbers().getTicketReverseOrderComparator());
		for (int i = 0; i < sorted.size(); i++) {
			sortedIndices[i] = wnTickets.indexOf(sorted.get(i));
		}
	}

	int toTicketIndex(int row) {
		// Example with 100 tickets and predictions: with bonusIncluded, row 100 is the prediction
		// row (-1) and row 3 reads sortedIndices[3]; without it, row 0 is -1 and row 5 is ticket
		// 4.
		if (bonusIncluded)
			return predictionRunner.hasOutput() ? (row == getRowCount() - 1 ? -1 : sortedIndices[row])
					: sortedIndices[row];
		return predictionRunner.hasOutput() ? (row == 0 ? -1 : row - 1) : row;
	}

	public void refresh() {
		super.resetSort();
		updateSortedIndices();
		fireTableDataChanged();
	}

	/**
	 * Row-header model with two read-only columns, the ticket's date and its formatted numbers,
	 * whose rows mirror the owner's.
	 */
	private static class TicketRowTableModel extends DefaultTableModel {
		
		private static final String[] labels = {
			"", //$NON-NLS-1$
			"" //$NON-NLS-1$
		};
		
		final WnStatsTableModel owner;

		private TicketRowTableModel(WnStatsTableModel owner) {
			this.owner = owner;
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

		@Override
		public int getColumnCount() {
			return 2;
		}

		@Override
		public int getRowCount() {
			return owner == null ? 0 : owner.getRowCount();
		}

		@Override
		public Object getValueAt(int row, int column) {
			// Uses the owner's row mapping so each header lines up with the data row beside it.
			int ticketIndex = owner.toTicketIndex(owner.getRealRowIndex(row));
			if (owner.predictionRunner.hasOutput() && ticketIndex == -1)
				return column == 0 ? Messages.getString(labels[1]) : ""; //$NON-NLS-1$
			WnTicket ticket = owner.modules[0].getTicket(ticketIndex);
			if (column == 0)
				return ticket.getWnDate().getShortDescription();
			return formatTicket(ticket);
		}

		private String formatTicket(WnTicket ticket) {
			StringBuffer sb = new StringBuffer(ticket.getTicketNumberCount() * 3
					+ ticket.getBonusNumberCount() * 3 + 3);
			// When StatsManager reports bonus included, the numbers from extractTicketNumbers are
			// joined by '-' only; otherwise the main numbers are joined by '-', followed by
			// labels[0], the bonuses joined by '-', and a closing ']'.
			boolean ticketNumberIndexUpdate = StatsManager.isBonusIncluded();
			if (ticketNumberIndexUpdate) {
				int[] nums = StatsManager.extractTicketNumbers(ticket, null);
				for (int i = 0; i < nums.length; i++) {
					sb.append(numberFormat.format(nums[i]));
					if (i < nums.length - 1)
						sb.append('-');
				}
				return sb.toString();
			}
			for (int i = 0; i < ticket.getTicketNumberCount(); i++) {
				sb.append(numberFormat.format(ticket.getNumberAt(i)));
				if (i < ticket.getTicketNumberCount() - 1)
					sb.append('-');
			}
			if (ticket.getBonusNumberCount() <= 0)
				return sb.toString();
			sb.append(labels[0]); //$NON-NLS-1$
			for (int i = 0; i < ticket.getBonusNumberCount(); i++) {
				sb.append(numberFormat.format(ticket.getBonusAt(i)));
				if (i < ticket.getBonusNumberCount() - 1)
					sb.append('-');
			}
			sb.append(']');
			return sb.toString();
		}
	}
}
