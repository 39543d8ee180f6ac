package com.cyleno.numbergroups;

import com.cyleno.Lottery;
import com.cyleno.ui.LottoDialog;
import com.cyleno.ui.MainWindow;
import com.cyleno.ui.util.InsetsFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Edits the number groups of the number groups filter: the last number of each group (the next group starts
 * after it; the last group ends at the lottery's highest number). Accepted when OK is pressed and every group
 * keeps at least one number; the edited groups are then in numberGroups.
 */
class NumberGroupsEditDialog implements LottoDialog {
	NumberGroups numberGroups;
	boolean accepted;

	NumberGroupsEditDialog(NumberGroups numberGroups) {
		this.numberGroups = numberGroups.copy();
	}

	public void create() {
		int size = numberGroups.size();
		int min = Lottery.get().getMinNumber();
		int max = Lottery.get().getMaxNumber();
		SpinnerNumberModel[] endModels = new SpinnerNumberModel[size];
		JPanel panel = new JPanel(new GridBagLayout());
		for (int i = 0; i < size; i++) {
			endModels[i] = new SpinnerNumberModel(numberGroups.getEnd(i), min, max, 1);
			JSpinner spinner = new JSpinner(endModels[i]);
			spinner.setEnabled(i < size - 1);
			panel.add(new JLabel(String.valueOf(i + 1)), new GridBagConstraints(0, i, 1, 1, 0.0, 0.0,
					GridBagConstraints.EAST, GridBagConstraints.NONE, InsetsFactory.get(2, 5, 2, 5), 0, 0));
			panel.add(spinner, new GridBagConstraints(1, i, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, InsetsFactory.get(2, 5, 2, 5), 0, 0));
		}
		if (JOptionPane.showConfirmDialog(MainWindow.get(), panel, new NumberGroupsFilterModule().getDisplayName(),
				JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
			return;
		int[] start = new int[size];
		int[] end = new int[size];
		for (int i = 0; i < size; i++) {
			start[i] = i == 0 ? min : end[i - 1] + 1;
			end[i] = i == size - 1 ? max : endModels[i].getNumber().intValue();
			if (end[i] < start[i])
				return;
		}
		numberGroups.setGroupStart(start);
		numberGroups.setGroupEnd(end);
		accepted = true;
	}
}
