/*
 * Swing editor panel for a group compound filter: on top of the inherited filter table it adds a
 * minimum and a maximum spinner, which bound how many member filters must pass. The spinners'
 * upper limits follow the table's row count through tableChanged, and their values are copied into
 * the GroupFilterParameters by validateControls and fillParameters. createControls must run before
 * either of those two, because it is what creates the spinner models they read.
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
import javax.swing.SpinnerNumberModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class EditGroupFilterPanel extends EditCompoundFilterPanel
	implements TableModelListener {
	JSpinner minSpinner;
	JSpinner maxSpinner;
	SpinnerNumberModel minPassModel;
	SpinnerNumberModel maxPassModel;
	/**
	 * Shared by every panel and table, set lazily by GroupFilterListTable.getCellEditor.
	 */
	static Class editorClass;
	
	/**
	 * Resource keys by index: 0 is passed to the license check, 1 is the title key, 2 is the help
	 * id, and 3 to 5 are the labels placed around the two spinners.
	 */
	private static String[] strings;
	
	static {
		String constant = "".intern();

	        String decoded = constant;

	        constant = "".intern();

	        String decoded2 = constant;

	        constant = "".intern();

	        String decoded3 = constant;
		
	        constant = "".intern();

		String decoded4 = constant;
		
	        constant = "".intern();

		String decoded5 = constant;
		
		constant = "".intern();

		String decoded6 = constant;
		
		strings = new String[] {
			decoded, decoded2, decoded3, decoded4, decoded5, decoded6
		};
	}
	
	public EditGroupFilterPanel(CompoundFilterParameters filterParams) {
		super(filterParams);
		// Runs after super has already stored the parameters, and rejects any kind other than
		// GroupFilterParameters, which the casts in later methods rely on.
		if (!(filterParams instanceof GroupFilterParameters))
			throw new IllegalArgumentException();
	}

	public void createControls(JPanel panel) {
		super.createControls(panel);
		int numFilters = editedFilter.size();

		int min = ((GroupFilterParameters) editedFilter).getMinPass();
		int max = ((GroupFilterParameters) editedFilter).getMaxPass();

		// SpinnerNumberModel throws if its minimum exceeds its maximum, so an empty group still
		// gets an upper bound of 1; a minimum below 0 becomes 0 and a maximum below 1 becomes 1.
		if (numFilters < 1) numFilters = 1;
		if (min < 0) min = 0;
		if (max < 1) max = 1;

		// With 3 filters, the minimum spinner ranges over 0..3 and the maximum spinner over 1..3,
		// both stepping by 1.
		minPassModel = new SpinnerNumberModel(min, 0, numFilters, 1);

		maxPassModel = new SpinnerNumberModel(max, 1, numFilters, 1);

		minSpinner = new JSpinner(minPassModel);
		maxSpinner = new JSpinner(maxPassModel);

		// couples the min and max spinner models
		NumberSpinnerPair.integerPair(minPassModel, maxPassModel);

		GridBagConstraints c;
		// One row of five cells: label, min spinner, label, max spinner, label, with 10-pixel
		// outer insets and 1-pixel gaps between cells.
		JPanel panel1 = new JPanel(new GridBagLayout());
		c = new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, InsetsFactory.get(10, 10, 10, 1), 0, 0);
		panel1.add(new JLabel(Messages.getString(strings[3])), c);
		c = new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, InsetsFactory.get(10, 1, 10, 1), 0, 0);

		panel1.add(minSpinner, c);
		c = new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, InsetsFactory.get(10, 1, 10, 1), 0, 0);
		panel1.add(new JLabel(Messages.getString(strings[4])), c);
		c = new GridBagConstraints(3, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, InsetsFactory.get(10, 1, 10, 1), 0, 0);

		panel1.add(maxSpinner, c);
		c = new GridBagConstraints(4, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, InsetsFactory.get(10, 1, 10, 10), 0, 0);
		panel1.add(new JLabel(Messages.getString(strings[5])), c);
		// The row goes into the caller's panel at grid row 10, spanning two columns and centred.
		c = new GridBagConstraints(0, 10, 2, 1, 0, 0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, InsetsFactory.emptyInsets(), 0, 0);
		panel.add(panel1, c);
		// Registered last, so tableChanged only runs once both spinner models exist.
		filterTableModel.addTableModelListener(this);
	}

	public TicketFilter buildTicketFilter(boolean isPlayer) {
		// If the check fails, an upgrade dialog is shown and null is returned in place of a
		// filter.
		if (!LicenseChecker.isValid(strings[0])) {
			(new UpgradeDlg(true)).create();
			return null;
		}
		return super.buildTicketFilter(isPlayer);
	}

	public String getHelpId() {
		return strings[2];
	}

	public String getTitle() {
		return Messages.getString(strings[1]);
	}

	/**
	 * Stores the spinner values in the edited parameters before the inherited validation runs.
	 */
	protected boolean validateControls() {
		((GroupFilterParameters) editedFilter).setMinPass(minPassModel.getNumber()
				.intValue());
		((GroupFilterParameters) editedFilter).setMaxPass(maxPassModel.getNumber()
				.intValue());
		return super.validateControls();
	}

	public void fillParameters(FilterParameters filterParams) {
		// Name and description are copied before the type check, so they are already set even when
		// the check throws.
		editedFilter.setDescription(descriptionArea.getText());
		editedFilter.setDisplayName(nameField.getText());
		if (!(filterParams instanceof GroupFilterParameters))
			throw new IllegalArgumentException();
		((GroupFilterParameters) editedFilter)
				.setMinPass(minPassModel.getNumber().intValue());
		((GroupFilterParameters) editedFilter)
				.setMaxPass(maxPassModel.getNumber().intValue());

		((CompoundFilterParameters) filterParams).refresh(editedFilter);
	}

	/**
	 * Both spinner maximums become the new row count, and the max value is reset to it. The min
	 * value is lowered only when it exceeds the count: with 2 rows and a min of 3, both values
	 * become 2.
	 */
	public void tableChanged(TableModelEvent e) {
		int value = filterTableModel.getRowCount();
		maxPassModel.setMaximum(new Integer(value));
		minPassModel.setMaximum(new Integer(value));
		maxPassModel.setValue(new Integer(value));
		if (minPassModel.getNumber().intValue() <= value)
			return;
		minPassModel.setValue(new Integer(value));
	}

	protected CompoundFilterTableModel createModel(
			CompoundFilterParameters filterParams) {
		// Factory hooks called by the superclass, supplying the one-column, editable model and its
		// table.
		return new GroupFilterListModel(filterParams, true);
	}

	protected CompoundFilterTable createTable(CompoundFilterTableModel model) {
		return new GroupFilterListTable(model);
	}

	// single-column model, value of cell is a filter
	static class GroupFilterListModel extends CompoundFilterTableModel {
		/**
		 * Messages key for the single column header.
		 */
		private static String columnNameKey;
		
		static {
            String constant = "".intern();

            String decoded = constant;

			columnNameKey = decoded;
        }
		
		public GroupFilterListModel(CompoundFilterParameters filterParams,
				boolean editable) {
			super(filterParams, editable);
		}

		/**
		 * The column index is ignored; every cell holds the whole filter object for its row.
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			return filters.getFilterAt(rowIndex);
		}

		public int getColumnCount() {
			return 1;
		}

		public String getColumnName(int column) {
			return Messages.getString(columnNameKey);
		}

		public void setValueAt(Object value, int rowIndex, int columnIndex) {
			// Editing a cell renames that row's filter to the string form of the entered value.
			filters.getFilterAt(rowIndex).setDisplayName(value.toString());
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return editable;
		}
	}

	/**
	 * Single-column table with a 200-pixel preferred width and no column selection or reordering.
	 */
	private static class GroupFilterListTable extends CompoundFilterTable {
		private static String editorClassName;
		static {
            String constant = "".intern();

            String decoded = constant;

			editorClassName = decoded;
        }
		public GroupFilterListTable(CompoundFilterTableModel model) {
			super(model);
			setColumnSelectionAllowed(false);
			getTableHeader().setReorderingAllowed(false);
			parameterRenderer = new ParameterCellRenderer();
			getColumnModel().getColumn(0).setPreferredWidth(200);
		}
		/**
		 * Every cell uses the default editor of the class named by
		 * editorClassName, loaded once and cached.
		 */
		public TableCellEditor getCellEditor(int row, int column) {

			if (editorClass == null) {
				try {
					editorClass = Class.forName(editorClassName);
				} catch (ClassNotFoundException e) {
					// A missing class is rethrown as NoClassDefFoundError, so it surfaces as an
					// Error, not a checked exception.
					throw new NoClassDefFoundError(e.getMessage());
				}
			}
			return getDefaultEditor(editorClass);

		}

		/**
		 * Every cell uses the shared parameter renderer.
		 */
		public TableCellRenderer getCellRenderer(int row, int column) {
			return parameterRenderer;
		}
	}
}
