/*
 * Modal dialog asking for the title, scale and landscape flag of a printed table. The caller fills
 * the fields through the setters, then calls create, which builds the layout and blocks while the
 * dialog is shown. Afterwards the caller reads isCancelled and the getters; the fields keep their
 * values after the dialog is disposed.
 */
package com.cyleno.print;

import com.cyleno.Messages;
import com.cyleno.ui.MainWindow;
import com.cyleno.ui.util.InsetsFactory;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * Asks for the title, scale (in percent) and orientation of a printed table.
 */
class PrintTableOptionsDlg extends JDialog {

	private final JTextField title = new JTextField(30);
	/**
	 * Scale is kept as a whole percent: default 50, range 10 to 500, step 5.
	 */
	private final SpinnerNumberModel scale = new SpinnerNumberModel(50, 10, 500, 5);
	private final JCheckBox landscape = new JCheckBox(Messages.getString("PrintTableOptionsDlg.Landscape"));
	/**
	 * Starts true so that closing the window counts as cancel; only the OK button clears it.
	 */
	private boolean cancelled = true;

	PrintTableOptionsDlg() {
		super(MainWindow.get(), Messages.getString("PrintTableOptionsDlg.Title"), true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	void create() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.add(new JLabel(Messages.getString("PrintTableOptionsDlg.PrintTitle")), constraints(0, 0));
		panel.add(title, constraints(1, 0));
		panel.add(new JLabel(Messages.getString("PrintTableOptionsDlg.Scale")), constraints(0, 1));
		panel.add(new JSpinner(scale), constraints(1, 1));
		panel.add(landscape, constraints(1, 2));
		JButton btnOk = new JButton(Messages.getString("PrintTableOptionsDlg.OK"));
		btnOk.addActionListener(e -> {
			cancelled = false;
			dispose();
		});
		JButton btnCancel = new JButton(Messages.getString("PrintTableOptionsDlg.Cancel"));
		btnCancel.addActionListener(e -> dispose());
		JPanel buttons = new JPanel();
		buttons.add(btnOk);
		buttons.add(btnCancel);
		panel.add(buttons, constraints(1, 3));
		getContentPane().add(panel);
		pack();
		setLocationRelativeTo(getOwner());
		// Because the dialog is modal, setVisible blocks until a button or the close box disposes
		// it.
		setVisible(true);
	}

	boolean isCancelled() {
		return cancelled;
	}

	String getPrintTitle() {
		return title.getText();
	}

	void setPrintTitle(String text) {
		title.setText(text);
	}

	double getPrintScale() {
		// Converts percent to factor: 75 gives 0.75.
		return scale.getNumber().intValue() / 100.0;
	}

	void setPrintScale(double value) {
		// Converts factor to percent, rounded to the nearest whole percent: 0.333 gives 33.
		scale.setValue(Integer.valueOf((int)Math.round(value * 100)));
	}

	boolean isLandscape() {
		return landscape.isSelected();
	}

	void setLandscape(boolean value) {
		landscape.setSelected(value);
	}

	private static GridBagConstraints constraints(int x, int y) {
		return new GridBagConstraints(x, y, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				InsetsFactory.get(5, 10, 5, 10), 0, 0);
	}
}
