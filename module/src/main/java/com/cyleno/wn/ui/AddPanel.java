/*
 * Builds a modal dialog for entering winning numbers for draw dates that have no result yet. A
 * table lists the missing dates. Selecting exactly one loads its draw, or a default draw, into the
 * ticket editor; Add writes the edited draw back into the table model and moves on to the next
 * row, and Ignore marks the selected dates as skipped. The WinningNumbersImpl only receives
 * anything when Save passes it the model's visible draws and ignored dates in one call. The
 * table's sort order and the dialog are mapped to preferences, which are stored once the modal
 * dialog closes.
 */
package com.cyleno.wn.ui;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawDate;
import com.cyleno.ui.api.PreferencesMapper;
import com.cyleno.wn.DrawDateImpl;
import com.cyleno.wn.WinningNumbersImpl;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.awt.Mnemonics;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

class AddPanel extends JPanel {

	/**
	 * Not placed in the panel's layout; showDialog hands these to the dialog as its option
	 * buttons.
	 */
	private final JButton btnSave;
	private final JButton btnCancel;

	/**
	 * Collects the entered draws and ignored dates until Save passes them on.
	 */
	private final DrawTableModel model;
	private final DrawTicketEdit editor;
	private final WinningNumbersImpl wn;
	private final PreferencesMapper prefsMapper;

	public AddPanel(WinningNumbersImpl wn) {
		this.wn = wn;
		this.prefsMapper = PreferencesMapper.forClass(AddPanel.class, Lottery.getCurrent().getPreferences());

		// Must be assigned before initComponents, because createTable passes it to the new table.
		this.model = DrawTableModel.createMissingDrawsModel(wn);

		initComponents();
		table.setModel(model);
		table.setRowSorter(DrawTableModel.createRowSorter(model));
		this.editor = new DrawTicketEdit(wn, wn.getDrawConfig(), false);
		topPanel.add(this.editor, BorderLayout.CENTER);
		btnSave = new JButton();
		Mnemonics.setLocalizedText(btnSave, NbBundle.getMessage(AddPanel.class, "Btn_Save"));
		btnCancel = new JButton();
		Mnemonics.setLocalizedText(btnCancel, NbBundle.getMessage(AddPanel.class, "Btn_Cancel"));
		// Save stays disabled until an Add or an Ignore has changed the model.
		this.btnSave.setEnabled(false);

		editor.addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				// Add is enabled only while the editor holds a ticket and exactly one row is
				// selected.
				btnAdd.setEnabled(null != editor.getTicket() && table.getSelectedRowCount() == 1);
			}
		});
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				selectionChanged();
			}
		});
		// The selection listener is registered first, so selecting row 0 runs selectionChanged and
		// fills the editor with the first missing date.
		if (model.getRowCount() > 0) {
			table.getSelectionModel().setSelectionInterval(0, 0);
		}

		btnIgnore.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ignore();
			}
		});
		btnAdd.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setTicket();
			}
		});
		btnSave.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Only at this point does the winning-numbers object receive the draws entered and
				// the dates ignored in this panel.
				AddPanel.this.wn.add(model.getVisibleDraws(), model.getIgnoredDates());
			}
		});
		// Sizes the date label to the widest date text among all rows, so the editor beside it
		// keeps its place as the selection moves. For example, widths 80, 95 and 90 give 95, with
		// that label's height. With no rows both values stay -1 and the label keeps its default
		// size.
		int minWidth = -1, minHeight = -1;
		JLabel lbl = new JLabel();
		for (int i = 0, dateCount = model.getRowCount(); i < dateCount; ++i) {
			DrawDate date = model.getDrawDateAt(i);
			lbl.setText(date.toString());
			int prefWidth = lbl.getPreferredSize().width;
			if (prefWidth > minWidth) {
				minWidth = prefWidth;
				minHeight = lbl.getPreferredSize().height;
			}
		}
		if (minWidth > 0) {
			Dimension d = new Dimension(minWidth, minHeight);
			lblDrawDate.setMinimumSize(d);
			lblDrawDate.setPreferredSize(d);
		}

		// Mapped here and written back by prefsMapper.store() after the dialog closes.
		prefsMapper.map("sortOrder", table);
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	@SuppressWarnings({"unchecked", "rawtypes", "unused"})
	private void initComponents() {

		// Grid layout: row 0 holds the date label with the ticket editor, and Add at column 2; row
		// 1 holds the jackpot box across all columns; row 2 the table label; rows 3 and 4 the
		// scrolling table, with Ignore beside it at column 2.
		btnAdd = new JButton();
		btnIgnore = new JButton();
		lblMissingDraws = new JLabel();
		topPanel = new JPanel();
		lblDrawDate = new JLabel();
		scrollTable = new JScrollPane();
		// createTable reads wn and model, which the constructor sets before calling this method.
		table = createTable();
		checkJackpot = new JCheckBox();

		setLayout(new GridBagLayout());

		btnAdd.setMnemonic('A');
		btnAdd.setText(NbBundle.getMessage(AddPanel.class, "AddPanel.btnAdd.text")); // NOI18N
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(10, 0, 5, 10);
		add(btnAdd, gridBagConstraints);

		btnIgnore.setMnemonic('N');
		btnIgnore.setText(NbBundle.getMessage(AddPanel.class, "AddPanel.btnIgnore.text")); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 0, 5, 10);
		add(btnIgnore, gridBagConstraints);

		lblMissingDraws.setDisplayedMnemonic('M');
		// Its mnemonic moves focus to the table.
		lblMissingDraws.setLabelFor(table);
		lblMissingDraws.setText(NbBundle.getMessage(AddPanel.class, "AddPanel.lblMissingDraws.text")); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 10, 2, 0);
		add(lblMissingDraws, gridBagConstraints);

		topPanel.setLayout(new java.awt.BorderLayout());
		topPanel.add(lblDrawDate, java.awt.BorderLayout.WEST);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(10, 10, 5, 5);
		add(topPanel, gridBagConstraints);

		scrollTable.setViewportView(table);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(0, 10, 10, 5);
		add(scrollTable, gridBagConstraints);

		checkJackpot.setText(NbBundle.getMessage(AddPanel.class, "AddPanel.checkJackpot.text")); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(3, 5, 10, 0);
		add(checkJackpot, gridBagConstraints);

	}

	private javax.swing.JButton btnAdd;
	private javax.swing.JButton btnIgnore;
	private javax.swing.JCheckBox checkJackpot;
	private javax.swing.JLabel lblDrawDate;
	private javax.swing.JLabel lblMissingDraws;
	private javax.swing.JScrollPane scrollTable;
	private javax.swing.JTable table;
	private javax.swing.JPanel topPanel;

	private JTable createTable() {
		DrawTable res = new DrawTable(wn.getDrawConfig(), model);
		res.setGenerateNumberColoring(false);
		return res;
	}

	public void showDialog() {
		// With no missing dates, only an information message is shown and no dialog is built.
		if (model.getRowCount() == 0) {
			DialogDisplayer.getDefault().notify(
				  new NotifyDescriptor.Message(
						NbBundle.getMessage(AddPanel.class,
						"Lbl_NoMissingDraws")));
			return;
		}
		DialogDescriptor dd = new DialogDescriptor(
			  this,
			  NbBundle.getMessage(AddPanel.class, "Title_Add_Missing_Draws"),
			  true,
			  new Object[]{btnSave, btnCancel},
			  null,
			  DialogDescriptor.DEFAULT_ALIGN,
			  new HelpCtx("com.cyleno.wn.ui.AddPanel"), null);
		// The descriptor is modal, so setVisible returns only after the dialog closes, and store
		// then saves the mapped sort order and dialog settings.
		Dialog d = DialogDisplayer.getDefault().createDialog(dd);
		prefsMapper.map("dialog", d);
		d.setVisible(true);
		prefsMapper.store();
	}

	private void selectionChanged() {
		// The jackpot box is cleared on every selection change and is set again only from a single
		// selected date's flag.
		checkJackpot.setSelected(false);
		int selCount = table.getSelectedRowCount();
		if (selCount != 1) {
			lblDrawDate.setText("");
		} else if (selCount == 1) {
			int selRow = table.getSelectedRow();
			// The row sorter can reorder rows, so the view index is converted before the model is
			// read.
			selRow = table.convertRowIndexToModel(selRow);
			DrawDate date = model.getDrawDateAt(selRow);
			Draw d = model.getDrawAt(selRow);
			// A date without an entered draw gets a default draw, so the editor has a ticket to
			// show.
			if (d == null) {
				d = wn.createDefaultDraw(wn.getDrawConfig(), date);
			}
			editor.setTicket(WinningNumbersImpl.draw2ticket(d));
			lblDrawDate.setText(date.toString());
			checkJackpot.setSelected(((DrawDateImpl) date).isJackpotWinner());
		}
		// Ignore works on any non-empty selection; editing needs exactly one row.
		btnIgnore.setEnabled(selCount > 0);
		editor.setEnabled(selCount == 1);
		checkJackpot.setEnabled(selCount == 1);
	}

	private void ignore() {
		int[] selRows = table.getSelectedRows();
		ArrayList<DrawDate> datesToIgnore = new ArrayList<DrawDate>(selRows.length);
		// Every selected date is read from the model, each view index converted through the
		// sorter, before ignoreDates is called once with the whole list.
		for (int i = 0; i < selRows.length; ++i) {
			int selRow = selRows[i];
			selRow = table.convertRowIndexToModel(selRow);
			DrawDate date = model.getDrawDateAt(selRow);
			datesToIgnore.add(date);
		}
		model.ignoreDates(datesToIgnore);
		btnSave.setEnabled(true);
	}

	private void setTicket() {
		// Returns without change unless exactly one row is selected and the editor holds a ticket.
		if (table.getSelectedRowCount() != 1) {
			return;
		}
		if (null == editor.getTicket()) {
			// invalid ticket
			return;
		}
		int selRow = table.getSelectedRow();
		int dateIndex = table.convertRowIndexToModel(selRow);
		DrawDate date = model.getDrawDateAt(dateIndex);
		// A ticked jackpot box replaces the date with its jackpot-winner variant before the draw
		// is built.
		if (checkJackpot.isSelected()) {
			date = ((DrawDateImpl) date).toJackpotWinnerDate();
		}
		Draw d = editor.getDraw(date);
		// nextRow comes from the view index, so advancing follows the table's sorted order.
		final int nextRow = selRow + 1;
		selRow = table.convertRowIndexToModel(selRow);
		model.addOrReplace(d);
		btnSave.setEnabled(true);
		// Deferred to the event queue, so it runs after this action and the model update have
		// finished. For example, saving view row 2 of 5 selects row 3, while saving the last row
		// (row 4 of 5, nextRow 5) leaves the selection as it is.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				if (nextRow < table.getRowCount()) {
					table.getSelectionModel().setSelectionInterval(nextRow, nextRow);
					table.scrollRectToVisible(table.getCellRect(nextRow, 0, true));
					editor.requestFocusInWindow();
				}
			}
		});
	}	
}
