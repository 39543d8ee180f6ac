/*
 * Lets the user edit a copy of a compound filter's parameters through a name field, a description
 * area, a table of its member filters and a column of five buttons. The constructor copies the
 * given parameters, so every edit touches only editedFilter until fillParameters writes the name
 * and description into it and refreshes the caller's parameters from it. useParameters goes the
 * other way, refreshing the copy from outside parameters. Button 0 opens a filter selection popup
 * whose choice comes back through filterSelected, and the other buttons pass their index to
 * perform. createControls must run before perform, because perform reads the table it builds.
 */
package com.cyleno.filter.compound;

import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.FilterParameters;
import com.cyleno.filter.FilterSelectionPopup;
import com.cyleno.filter.TicketFilter;
import com.cyleno.ui.util.InsetsFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Edits a compound filter: its name, description and filters (add from the filter selection, edit, remove, move
 * up and down; the and/or conditions in the table). It works on a copy (editedFilter) that fillParameters hands on.
 */
public class EditCompoundFilterPanel extends AbstractFilterPanel implements FilterSelectionPopup.Listener {
	/** The filter being edited. */
	protected CompoundFilterParameters editedFilter;
	/** The table model of its filters. */
	protected CompoundFilterTableModel filterTableModel;
	/** Its name. */
	protected JTextField nameField = new JTextField(30);
	/** Its description. */
	protected JTextArea descriptionArea = new JTextArea(3, 30);
	/**
	 * perform takes this table's selected row as an index into editedFilter's filters.
	 */
	protected CompoundFilterTable table;

	public EditCompoundFilterPanel(CompoundFilterParameters filterParams) {
		// Copying keeps edits off filterParams until fillParameters refreshes it; the cast
		// requires copy() to return a CompoundFilterParameters.
		editedFilter = (CompoundFilterParameters) filterParams.copy();
		nameField.setText(editedFilter.getDisplayName());
		descriptionArea.setText(editedFilter.getDescription());
	}

	public String getTitle() {
		return editedFilter.getDisplayName();
	}

	public String getHelpId() {
		return null;
	}

	protected void createControls(JPanel panel) {
		// Model and table come from overridable factories, and both are built on the same
		// editedFilter object.
		filterTableModel = createModel(editedFilter);
		table = createTable(filterTableModel);
		// Name and description span both columns in rows 0 and 1. The table takes row 2, column 0
		// with weights 1.0, so it gets all extra space, and the buttons sit beside it in column 1.
		panel.add(nameField, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, InsetsFactory.get(10, 10, 5, 10), 0, 0));
		panel.add(new JScrollPane(descriptionArea), new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, InsetsFactory.get(5, 10, 5, 10), 0, 0));
		panel.add(new JScrollPane(table), new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, InsetsFactory.get(5, 10, 5, 5), 0, 0));
		JPanel buttons = new JPanel(new GridBagLayout());
		// Made before the loop so that the listener can anchor the popup at it; index 0 reuses
		// this button.
		final JButton addButton = new JButton("+");
		// The array index is the action code: 0 add, 1 edit, 2 remove, 3 move up, 4 move down.
		String[] labels = {"+", "...", "-", "\u2191", "\u2193"};
		for (int b = 0; b < labels.length; b++) {
			// Copied into a final local so that each anonymous listener captures its own index.
			final int action = b;
			JButton button = b == 0 ? addButton : new JButton(labels[b]);
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (action == 0) {
						FilterSelectionPopup popup = new FilterSelectionPopup(true);
						popup.addListener(EditCompoundFilterPanel.this);
						// The popup opens at the button's right edge, level with its top.
						popup.show(addButton, addButton.getWidth(), 0);
					} else
						perform(action);
				}
			});
			// Buttons stack vertically, button b in row b.
			buttons.add(button, new GridBagConstraints(0, b, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH,
					GridBagConstraints.HORIZONTAL, InsetsFactory.get(1, 1, 1, 1), 0, 0));
		}
		panel.add(buttons, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH,
				GridBagConstraints.NONE, InsetsFactory.get(5, 5, 5, 10), 0, 0));
	}

	/** Edits (1), removes (2), moves up (3) or down (4) the selected filter. */
	void perform(int action) {
		// With no selection, getSelectedRow gives -1, so the method returns before firing any
		// change.
		int row = table.getSelectedRow();
		if (row < 0)
			return;
		FilterParameters selected = editedFilter.getFilterAt(row);
		// Action 1 opens a builder dialog on the selected filter's own customizer panel; any code
		// other than 1 to 3 falls through to moveDown.
		if (action == 1)
			new CompoundFilterBuilderDlg(editedFilter, selected, selected.createCustomizerPanel(), true, null).create();
		else if (action == 2)
			editedFilter.remove(selected);
		else if (action == 3)
			editedFilter.moveUp(selected);
		else
			editedFilter.moveDown(selected);
		// Fired after every action that gets past the selection check.
		firePanelChanged();
	}

	public void filterSelected(FilterParameters parameters) {
		// A null choice, or one equal to the edited filter, is not added, so the filter is not
		// added into itself; the change is fired either way.
		if (parameters != null && !parameters.equals(editedFilter))
			editedFilter.add(parameters);
		firePanelChanged();
	}

	protected CompoundFilterTableModel createModel(CompoundFilterParameters filterParams) {
		return new CompoundFilterTableModel(filterParams, true);
	}

	protected CompoundFilterTable createTable(CompoundFilterTableModel model) {
		return new CompoundFilterTable(model);
	}

	/**
	 * Returns the filter of the edited copy, so it includes edits not yet written back by
	 * fillParameters.
	 */
	public TicketFilter buildTicketFilter(boolean bWarning) {
		return editedFilter.getFilter();
	}

	protected boolean validateControls() {
		// An empty compound filter never validates; size is checked before validate is called.
		return editedFilter.size() > 0 && editedFilter.validate();
	}

	public void useParameters(FilterParameters filterParams) {
		// Refreshes the copy in place instead of replacing it, so the model and table built on
		// this same object keep working on it.
		editedFilter.refresh((CompoundFilterParameters) filterParams);
		nameField.setText(editedFilter.getDisplayName());
		descriptionArea.setText(editedFilter.getDescription());
	}

	public void fillParameters(FilterParameters filterParams) {
		// Name and description go into the copy first, because the refresh that follows copies
		// from it.
		editedFilter.setDescription(descriptionArea.getText());
		editedFilter.setDisplayName(nameField.getText());
		((CompoundFilterParameters) filterParams).refresh(editedFilter);
	}
}
