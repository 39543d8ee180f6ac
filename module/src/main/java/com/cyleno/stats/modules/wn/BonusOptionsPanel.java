/*
 * Shows one checkbox for the table model's bonus-included flag: the constructor copies the flag
 * into the checkbox, and apply writes the checkbox state back to the model and fires a change
 * event with the old and new values.
 */
package com.cyleno.stats.modules.wn;

import com.cyleno.Messages;
import com.cyleno.ui.util.AbstractOptionsPanelImpl;
import com.cyleno.ui.util.InsetsFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;

class BonusOptionsPanel extends AbstractOptionsPanelImpl {
	
	private static final String[] labels = {
		"", //$NON-NLS-1$
		"" //$NON-NLS-1$
	};

	WnStatsTableModel tableModel;
    
    JCheckBox bonusCheckBox;

    BonusOptionsPanel(WnStatsTableModel tableModel) {
        this.tableModel = tableModel;
        setLayout(new GridBagLayout());
        bonusCheckBox = new JCheckBox(Messages.getString(labels[0])); //$NON-NLS-1$
        bonusCheckBox.setSelected(tableModel.getBonusIncluded());
        add(bonusCheckBox, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, InsetsFactory.get(5, 10, 5, 10), 0, 0));
    }

    public void apply() {
        // Read before the setter runs, so the fired event can carry the value being replaced.
        boolean oldBonusIncluded = tableModel.getBonusIncluded();
        tableModel.setBonusIncluded(bonusCheckBox.isSelected());
        fireChangeEvent(labels[1], oldBonusIncluded, bonusCheckBox.isSelected());
    }
}
