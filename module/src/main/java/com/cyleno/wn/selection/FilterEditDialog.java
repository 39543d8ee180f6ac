/*
 * Edits one custom winning-number filter in a modal dialog that holds a name field and a table of
 * every defined draw date with its numbers, where a tick column marks the draws the filter
 * includes. The table model reads draws from the lottery's winning numbers and writes each tick
 * straight into the filter's index string through CustomFiltersList, then tells the dependency
 * manager the dialog's data changed so it can consult isReady. Callers construct the dialog, call
 * create(), which returns only once the dialog closes, and then read isAccepted, isRemoved and
 * getFilter. OK copies the typed name into the filter, Remove asks for confirmation first, and
 * Cancel just closes.
 */
package com.cyleno.wn.selection;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import ver4.com.cyleno.help.Help;
import com.cyleno.ui.LottoDialog;
import com.cyleno.ui.MainWindow;
import com.cyleno.ui.util.ComponentDependencyManager;
import com.cyleno.ui.util.DataComponent;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.ui.util.MessageBox;
import com.cyleno.util.UtilFactory;
import com.cyleno.wn.WinningNumbers;
import com.cyleno.wn.WnTicket;
import ver4.com.cyleno.wn.calendar.WnDate;
import com.cyleno.wn.ui.WnTicketTable;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * The accepted and removed flags both start false, and each is set just before the dialog is
 * disposed, so callers read them after create() returns.
 */
class FilterEditDialog extends JDialog implements LottoDialog, DataComponent {
	/**
	 * Message keys used by index: 0 to 2 label OK, Cancel and Remove, 3 is the help id, 4 labels
	 * the name field, 5 is the removal question and 6 is the dialog title.
	 */
	private static String[] strings;

	static {
		strings=new String[] {
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode("")
		};
	}


	// the strings are stored XOR-masked with a five-value key
	private static String decode(final String encoded) {
		final char[] chars=encoded.toCharArray();
		for (int i=0; i<chars.length; i++) {
			int key;
			switch (i%5) {
				case 0:
					key=47;
					break;
				case 1:
					key=103;
					break;
				case 2:
					key=69;
					break;
				case 3:
					key=83;
					break;
				default:
					key=11;
					break;
			}
			chars[i]=(char)(chars[i]^key);
		}
		// Interning lets equal keys share one String instance.
		return new String(chars).intern();
	}


	public FilterEditDialog(final CustomWnFilterImpl filter,
							final boolean removable) {
			// The true argument makes the dialog modal over the main window.
			super(MainWindow.get(), Messages.getString(strings[6]), true);
		this.filter=filter;
		this.removable=removable;
	}


	public void create() {
		buildUi();
		pack();
		final Dimension size=getPreferredSize();
		// pack() fixes a width that fits the content; only the height is then forced to 400, so a
		// long date list scrolls inside the table rather than stretching the dialog.
		size.height=400;
		setSize(size);
		setLocationRelativeTo(getOwner());
		// Since the dialog is modal, this call blocks until dispose() runs from OK, Cancel, Remove
		// or the window's close.
		setVisible(true);
	}


	void buildUi() {
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new GridBagLayout());


		cancelButton=new JButton(Messages.getString(strings[1]));
		okButton=new JButton(Messages.getString(strings[0]));
		removeButton=new JButton(Messages.getString(strings[2]));
		nameField=new JTextField();

		// The model and the table both keep the dialog, so the model can reach the filter and
		// report each edit back.
		model=new DrawDateTableModel(this);
		table=new FilterTicketTable(this, model);
		scrollPane=new JScrollPane(table);
		UtilFactory.setScrollPreferredSize(scrollPane, table, true);


		// Rows are label, name field, table and buttons; the table alone has vertical weight, so
		// it takes any extra height.
		getContentPane().add(new JLabel(Messages.getString(strings[4])),
							 new GridBagConstraints(0, 0, 4, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, InsetsFactory.get(10, 10, 1, 10), 0, 0));
		getContentPane().add(nameField, new GridBagConstraints(0, 1, 4, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, InsetsFactory.get(1, 10, 5, 10), 0, 0));
		getContentPane().add(scrollPane, new GridBagConstraints(0, 2, 4, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, InsetsFactory.get(5, 10, 5, 10), 0, 0));
		getContentPane().add(removeButton, new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(5, 10, 10, 5), 0, 0));
		// This empty label has horizontal weight 1 and soaks up spare width, pushing OK and Cancel
		// to the right edge with Remove on the left.
		getContentPane().add(new JLabel(), new GridBagConstraints(1, 3, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, InsetsFactory.emptyInsets(), 0, 0));
		getContentPane().add(okButton, new GridBagConstraints(2, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(5, 5, 10, 1), 0, 0));
		getContentPane().add(cancelButton, new GridBagConstraints(3, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(5, 1, 10, 10), 0, 0));


		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				dispose();
			}
		});

		removeButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				removeFilter();
			}
		});

		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				accept();
			}
		});


		// Remove stays disabled unless the constructor got removable=true.
		removeButton.setEnabled(removable);

		final ComponentDependencyManager manager=ComponentDependencyManager.get();
		// OK is registered as depending on this dialog, whose readiness is isReady, and on the
		// name field.
		manager.addDependency(okButton, this);
		manager.addDependency(okButton, nameField);

		Help.enableHelpKey(getRootPane(), strings[3]);

		nameField.setText(filter.getDisplayName());
	}


	private void accept() {
		accepted=true;
		// Only the name is written here; ticks already reached the filter through setValueAt while
		// editing, so Cancel does not revert them.
		filter.setDisplayName(nameField.getText());
		dispose();
	}


	private void removeFilter() {
		// Any answer other than Yes leaves the dialog open and the filter untouched.
		if (MessageBox.askYesNo(Messages.getString(strings[5]))!=JOptionPane.YES_OPTION) {
			return;
		}

		removed=true;
		dispose();
	}


	/**
	 * Ready when any character of the index string is not '0': "000" and "" give false, "010"
	 * gives true.
	 */
	public boolean isReady() {
		final String indexes=filter.getIndexes();
		for (int i=0; i<indexes.length(); i++) {
			if (indexes.charAt(i)!='0') {
				return true;
			}
		}
		return false;
	}


	/**
	 * Called by the table model after every cell edit.
	 */
	public void fireDataContentChanged() {
		ComponentDependencyManager.get().dataContentChanged(this);
	}


	boolean isAccepted() {
		return accepted;
	}


	boolean isRemoved() {
		return removed;
	}


	CustomWnFilterImpl getFilter() {
		return filter;
	}


	private JButton removeButton;
	private JButton okButton;
	private JButton cancelButton;
	private JScrollPane scrollPane;

	private DrawDateTableModel model;
	private FilterTicketTable table;

	private CustomWnFilterImpl filter;
	private JTextField nameField;
	private boolean accepted=false;
	private boolean removable;
	private boolean removed=false;


	/**
	 * Shows the model's rows with fixed-width number columns and no row, column or cell selection,
	 * so the tick column is the only interaction.
	 */
	static class FilterTicketTable extends WnTicketTable {
		private static String[] strings;

		static {
			strings=new String[] {
				decode(""),
				decode(""),
				decode("")
			};
		}


		// the strings are stored XOR-masked with a five-value key
		private static String decode(final String encoded) {
			final char[] chars=encoded.toCharArray();
			for (int i=0; i<chars.length; i++) {
				int key;
				switch (i%5) {
					case 0:
						key=67;
						break;
					case 1:
						key=125;
						break;
					case 2:
						key=76;
						break;
					case 3:
						key=70;
						break;
					default:
						key=54;
						break;
				}
				chars[i]=(char)(chars[i]^key);
			}
			return new String(chars).intern();
		}


		public FilterTicketTable(final FilterEditDialog dialog,
								 final TableModel model) {
			super(model, false);
			this.dialog=dialog;

			// A header is created and set explicitly, with column reordering off so column 0 stays
			// the tick column the model expects.
			setTableHeader(createDefaultTableHeader());
			getTableHeader().setReorderingAllowed(false);

			setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

			setColumnSelectionAllowed(false);
			setRowSelectionAllowed(false);
			setCellSelectionEnabled(false);
		}


		/**
		 * Every header is blanked and locked against resizing first; only the tick and date
		 * columns then get titles.
		 */
		public void createDefaultColumnsFromModel() {
			super.createDefaultColumnsFromModel();
			final TableColumnModel columnModel=getColumnModel();
			for (int i=0, n=columnModel.getColumnCount(); i<n; i++) {
				columnModel.getColumn(i).setHeaderValue(""); //$NON-NLS-1$
				columnModel.getColumn(i).setResizable(false);
			}
			// check if the column model is empty
			if (columnModel.getColumnCount()<=0) {
				// With no columns there is no column 0 or 1 to title and nothing to size.
				return; // don't enter resizeColumns() now
			}
			columnModel.getColumn(1).setHeaderValue(Messages.getString(strings[1]));
			columnModel.getColumn(0).setHeaderValue(Messages.getString(strings[0]));

			resizeColumns();
		}


		/**
		 * Column 0 keeps its default width; from column 1 on, each width comes from the lottery
		 * setting read with the column index and min equals max, so the user cannot drag it.
		 */
		protected void resizeColumns() {
			setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			final Lottery lottery=Lottery.get();
			final TableColumnModel columnModel=getColumnModel();
			for (int i=1; i<columnModel.getColumnCount(); i++) {
				final TableColumn column=columnModel.getColumn(i);
				final int width=lottery.getInt(i, strings[2]);
				column.setWidth(width);
				column.setMinWidth(width);
				column.setMaxWidth(width);
			}
		}


		final FilterEditDialog dialog;
	}


	/**
	 * One row per defined draw date: column 0 is the tick, column 1 the date, then the main
	 * numbers followed by the bonus numbers.
	 */
	static class DrawDateTableModel extends AbstractTableModel {
		private static String[] strings;

		static {
			strings=new String[] {
				decode(""),
				decode("")
			};
		}


		// the strings are stored XOR-masked with a five-value key
		private static String decode(final String encoded) {
			final char[] chars=encoded.toCharArray();
			for (int i=0; i<chars.length; i++) {
				int key;
				switch (i%5) {
					case 0:
						key=43;
						break;
					case 1:
						key=92;
						break;
					case 2:
						key=90;
						break;
					case 3:
						key=14;
						break;
					default:
						key=2;
						break;
				}
				chars[i]=(char)(chars[i]^key);
			}
			return new String(chars).intern();
		}


		public DrawDateTableModel(final FilterEditDialog dialog) {
			this.dialog=dialog;
			winningNumbers=Lottery.get().getWinningNumbers();
			// The dates are copied once here, so the row count and order stay fixed while the
			// dialog is open.
			dates=new ArrayList(winningNumbers.getDefinedDates());
		}


		public int getColumnCount() {
			// With 6 main numbers and 1 bonus this gives 2+6+1=9 columns.
			return 2+winningNumbers.getTicketNumberCount()+winningNumbers.getBonusNumberCount();
		}


		public int getRowCount() {
			return dates.size();
		}


		public Object getValueAt(final int row,
								 final int column) {
			// The ticket is looked up again on every cell read.
			final WnDate date=(WnDate)dates.get(row);
			final WnTicket ticket=winningNumbers.getTicket(date);

			if (column==0) {
				return new Boolean(CustomFiltersList.isSelected(row, dialog.getFilter().getIndexes()));
			} else if (column==1) {
				return date.toString();
			}

			int n=0;
			// With 6 main numbers, column 5 reads main number 3, and column 8 reads bonus 8-2-6=0.
			if (column-2<winningNumbers.getTicketNumberCount()) {
				n=ticket.getNumberAt(column-2);
			} else {
				n=ticket.getBonusAt(column-2-winningNumbers.getTicketNumberCount());
			}

			// Values 1 to 9 get a leading zero, so 7 shows as "07"; 0 and values from 10 up show
			// unchanged, as in "0" and "23".
			return n==0 || n>=10 ? String.valueOf(n) : "0"+String.valueOf(n); //$NON-NLS-1$	
		}


		public void setValueAt(final Object value,
							   final int row,
							   final int column) {
			// Only the tick column changes the filter; the row's flag is re-encoded into a new
			// index string.
			if (column==0) {
				dialog.getFilter().setIndexes(CustomFiltersList.encodeSelection(row, dialog.getFilter().getIndexes(), ((Boolean)value).booleanValue()));
			}
			// The whole table is refreshed, then the dialog is notified so the OK dependency is
			// re-checked against isReady.
			fireTableDataChanged();
			dialog.fireDataContentChanged();
		}


		/**
		 * Both classes are resolved by name on first request and cached in the outer class's
		 * static fields, shared by every model instance.
		 */
		public Class getColumnClass(final int column) {
			if (column==0) {
				if (firstColumnClass==null) {
					try {
						firstColumnClass=Class.forName(strings[0]);
					} catch (ClassNotFoundException ex) {
						throw new NoClassDefFoundError(ex.getMessage());
					}
				}
				return firstColumnClass;
			} else {
				if (otherColumnClass==null) {
					try {
						otherColumnClass=Class.forName(strings[1]);
					} catch (ClassNotFoundException ex) {
						throw new NoClassDefFoundError(ex.getMessage());
					}
				}
				return otherColumnClass;
			}
		}


		/**
		 * Only the tick column is editable; dates and numbers are read-only.
		 */
		public boolean isCellEditable(final int row, final int column) {
			return column==0;
		}


		ArrayList dates;
		WinningNumbers winningNumbers;
		final FilterEditDialog dialog;
	}


	static Class firstColumnClass;
	static Class otherColumnClass;
}
