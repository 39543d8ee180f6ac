/*
 * Shows a compound filter for use: the constructor registers the panel as a listener on the
 * parameters, and createControls builds a tab pane with a table tab and a tree tab of sub-filters,
 * an edit button and a read-only description. getCurrentFilterParams and getParentFilter both read
 * which tab is showing. On the table tab they act on the whole compound filter; on the tree tab
 * they act on the selected node. editFilter and buildTicketFilter both go through that choice.
 * User-visible labels and keys come from stringTable, which a static initializer fills once at
 * class load, and onDispose removes the listener again.
 */
package com.cyleno.filter.compound;

import com.cyleno.Messages;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.FilterNature;
import com.cyleno.filter.FilterParameters;
import com.cyleno.filter.TicketFilter;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.ui.util.MessageBox;
import com.cyleno.util.UpgradeDlg;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.tree.TreePath;

public class UseCompoundFilterPanel extends AbstractFilterPanel implements CompoundFilterParameters.Listener {
	CompoundFilterParameters parameters;
	CompoundFilterTree tree;
	CompoundFilterTreeModel treeModel;
	JTable table;
	CompoundFilterTableModel tableModel;
	JButton editButton;
	JTextArea descriptionArea;
	JTabbedPane tabbedPane;

	public UseCompoundFilterPanel(CompoundFilterParameters parameters) {
		this.parameters = parameters;
		parameters.addListener(this);
	}

	/**
	 * Must run before editFilter, filterChanged or the getters that read tabbedPane, tree or
	 * descriptionArea, since those fields are only assigned here.
	 */
	public void createControls (JPanel contentPanel) {
		// Indexes into stringTable, which has seven entries (0 to 6).
		final int TABLE = 0;
		final int TREE = 1;
		final int SCROLL_BAR_WIDTH = 2;
		final int EDIT_FILTER = 3;
		
		editButton = new JButton(Messages.getString(stringTable[EDIT_FILTER]));
		editButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				editFilter();
			}
		});
		
		descriptionArea = new JTextArea();
		descriptionArea.setEditable(false);
		// A description equal to DEFAULT_DESCRIPTION leaves the area blank; the caret is moved to
		// 0 so a long text shows from its start.
		if (!CompoundFilterParameters.DEFAULT_DESCRIPTION.equals(parameters.getDescription())) {
			descriptionArea.setText(parameters.getDescription());
			descriptionArea.setCaretPosition(0);
		}

		/* create the filter list table */
		tableModel = createModel(parameters);
		table = createTable(tableModel);
		JScrollPane scrollPane = new JScrollPane(table);
		Dimension dim = table.getPreferredSize();
		// Sizes the viewport for eight rows plus their margins, e.g. row height 16 and margin 1
		// give 16*8 + 8 = 136 pixels.
		dim.height = table.getRowHeight() * 8 + (8 * table.getRowMargin());
		// UIManager.get returns null for an unbound key, so a missing entry throws here when
		// intValue is called.
		dim.width += ((Integer)UIManager.get(stringTable[SCROLL_BAR_WIDTH])).intValue();
		scrollPane.getViewport().setPreferredSize(dim);
		// The minimum size equals the preferred size, so the layout cannot shrink the table below
		// eight rows.
		scrollPane.getViewport().setMinimumSize(dim);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());

		/* create the filter tabs pane */
		tabbedPane = new JTabbedPane();
		// The table tab is added first (index 0) and the tree tab second (index 1); the TABS and
		// TREE constants in later methods depend on this order.
		tabbedPane.add(Messages.getString(stringTable[TABLE]), scrollPane);
		
		/* create the filter tree pane */
		treeModel = new CompoundFilterTreeModel(parameters);
		tree = new CompoundFilterTree(treeModel);
		scrollPane = new JScrollPane(tree);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		tabbedPane.add(Messages.getString(stringTable[TREE]), scrollPane);
		
		/* layout */
		contentPanel.add(tabbedPane, 
				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						InsetsFactory.get(10, 10, 5, 10), 0, 0));
		// With the tabs at weighty 1.0, the button at 0 and the description at 0.5, extra height
		// is split 2:1 between tabs and description.
		contentPanel.add(editButton, 
				new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.NONE,
						InsetsFactory.get(5, 10, 5, 10), 0, 0));
		JScrollPane descriptionPane = new JScrollPane(descriptionArea);
		descriptionPane.setOpaque(false);
		descriptionPane.getViewport().setOpaque(false);
		descriptionArea.setOpaque(false);
		descriptionArea.setWrapStyleWord(true);
		descriptionArea.setLineWrap(true);
		descriptionPane.setBorder(null);
		contentPanel.add(descriptionPane, 
				new GridBagConstraints(0, 2, 1, 1, 0.0, 0.5,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						InsetsFactory.get(5, 10, 10, 10), 0, 0));
	}

	/**
	 * Returns null after showing the upgrade dialog when the check fails, so callers must handle a
	 * null filter.
	 */
	public TicketFilter buildTicketFilter(boolean includeUfeDisabled) {
		final int INCLUDE_COMPOUND_FILTER = 5;

		if (!LicenseChecker.isValid(stringTable[INCLUDE_COMPOUND_FILTER])) {
			UpgradeDlg upgradeDlg = new UpgradeDlg(false);
			upgradeDlg.create();
			return null;
		}
		// On the tree tab this builds only the selected sub-filter, not the whole compound filter.
		return getCurrentFilterParams().getFilter();
	}

	/**
	 * Falls back to the whole compound filter when the table tab is showing or nothing is selected
	 * in the tree.
	 */
	protected FilterParameters getCurrentFilterParams () {
		final int TABS = 0;
		FilterParameters currentFilter = parameters;
		if (tabbedPane.getSelectedIndex() != TABS) {
			TreePath treePath =  tree.getSelectionPath();
			if (treePath != null)
				currentFilter = (FilterParameters)
					treePath.getLastPathComponent();
		}
		return currentFilter;
	}

	/**
	 * Always null on the table tab; only the tree tab looks the node's parent up in the tree
	 * model.
	 */
	protected CompoundFilterParameters getParentFilter (FilterParameters currentFilter) {
		final int TABS = 0;
		CompoundFilterParameters parentFilter = null;
		if (tabbedPane.getSelectedIndex() != TABS)
			parentFilter = treeModel.findParent (currentFilter);
		return parentFilter;
	}

	protected boolean validateControls () {
		boolean r = false;
		final int VALIDATION_FAILED = 4;

		// Validation covers the whole compound filter, whichever tab or node is selected.
		r = parameters.validate();
		if (! r) {
			String msg = Messages.getString(stringTable[VALIDATION_FAILED]);
			MessageBox.error (msg);
			return false;
		}
		return true;
	}

	public String getHelpId () {
		final int USE_COMPOUND_FILTER_PANEL_HELP = 6;
		return stringTable[USE_COMPOUND_FILTER_PANEL_HELP];
	}

	public String getTitle () {
		return parameters.getDisplayName();
	}

	/**
	 * Opens the builder dialog on the current node and its parent, then refreshes the tree and
	 * notifies panel listeners once create returns.
	 */
	void editFilter () {
		final int TREE = 1;

		FilterParameters currentFilter = getCurrentFilterParams();
		CompoundFilterParameters parentFilter = getParentFilter (currentFilter);

		AbstractFilterPanel customizer = currentFilter.createCustomizerPanel();
		CompoundFilterBuilderDlg dlg = new CompoundFilterBuilderDlg(parentFilter, currentFilter, customizer, true, null);
		dlg.create();

		treeModel.refresh();
		firePanelChanged();
		// Packs only when the root compound filter itself was edited.
		if (currentFilter == parameters) 
			pack();

		// Reselects the dialog's working parameters so the tree selection follows the node that
		// was edited.
		if (tabbedPane.getSelectedIndex() == TREE) {
			tree.selectFilter (dlg.workingParameters);
		}
	}

	public void onDispose() {
		if (parameters == null) return;
		parameters.removeListener (this);
	}

	/**
	 * The title is always refreshed, but a description reset to DEFAULT_DESCRIPTION leaves the
	 * previous text in the area.
	 */
	public void filterChanged () {
		if (parameters == null) return;
		setTitle (parameters.getDisplayName());
		if (CompoundFilterParameters.DEFAULT_DESCRIPTION.equals(parameters.getDescription()))
			return;
		descriptionArea.setText (parameters.getDescription());
	}

	public void useParameters (FilterParameters value) {

	}

	/**
	 * Has no body in this class; UseGroupFilterPanel calls it before writing its spinner values.
	 */
	public void fillParameters (FilterParameters value) {

	}

	/**
	 * Factory hook called from createControls; subclasses override it to supply their own model.
	 */
	protected CompoundFilterTableModel createModel (CompoundFilterParameters parameters) {
		return new CompoundFilterTableModel (parameters, false);
	}

	/**
	 * Builds a display-only table with a narrow column 0 (30) and a wide column 1 (300) that
	 * carries the parameter renderer. Selection is off and the table takes no focus.
	 */
	protected JTable createTable (CompoundFilterTableModel model) {
		JTable table = new JTable (model);
		table.getTableHeader().setReorderingAllowed(false);
		table.getColumnModel().getColumn(0).setPreferredWidth(30);
		table.getColumnModel().getColumn(1).setPreferredWidth(300);
		table.getColumnModel().getColumn(1).setCellRenderer(new CompoundFilterRenderers.ParameterCellRenderer());
		table.setRowSelectionAllowed(false);
		table.setColumnSelectionAllowed(false);
		table.setCellSelectionEnabled(false);
	    table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

	    table.setFocusable(false);
		return table;		
	}
	/**
	 * String table; each entry is XOR-encoded with the key below.
	 */
	private static String[] stringTable;
	static {
		// Each character is XORed with key[ki], where ki cycles 0 to 4 and restarts for every
		// string; the result is interned.
		final int STRING_COUNT = 7;
		stringTable = new String[STRING_COUNT];
			int[] key = {84,64,7,83,71};
			String[] strings = {
				"",
				"",
				"",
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
	
	/**
	 * Returns a new nature wrapping the same parameters object on each call.
	 */
	public FilterNature getNature() {
        return new CompoundFilterNature(parameters);
    }

}
