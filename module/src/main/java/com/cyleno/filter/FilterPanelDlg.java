/*
 * A filter dialog that names a ticket file above the filter panel. Its constructor makes a file
 * performer pending in FilterManager, so this dialog's first request for a performer takes that
 * one instead of the package performer. The file name field is registered with the dialog's
 * remembered settings.
 */
package com.cyleno.filter;

import com.cyleno.ui.util.InsetsFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The filter dialog for a ticket file: the file to filter on top of the filter panel. Its FileFilterPerformer reads
 * the file named here.
 */
public class FilterPanelDlg extends DefaultFilterDlg {
	JTextField fileNameField = new JTextField(30);

	public FilterPanelDlg(AbstractFilterPanel panel) {
		super(panel);
		// This must happen before create, because doCreate claims the pending performer for this
		// dialog.
		FilterManager.get().setFilterPerfomer(new FileFilterPerformer());
	}

	public String getFilteredFileName() {
		return fileNameField.getText();
	}

	protected JPanel buildTopPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		JButton browseButton = new JButton("...");
		browseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The chooser opens at the typed path, and the field changes only when the user
				// approves a file.
				JFileChooser chooser = new JFileChooser(fileNameField.getText());
				if (chooser.showOpenDialog(FilterPanelDlg.this) == JFileChooser.APPROVE_OPTION)
					fileNameField.setText(chooser.getSelectedFile().getPath());
			}
		});
		panel.add(fileNameField, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, InsetsFactory.get(10, 10, 5, 1), 0, 0));
		panel.add(browseButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, InsetsFactory.get(10, 1, 5, 10), 0, 0));
		// Registered while the top panel is built, which comes before doCreate loads the settings,
		// so the last file name is restored.
		settings.add(fileNameField);
		return panel;
	}
}
