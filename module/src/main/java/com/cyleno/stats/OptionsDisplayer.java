/*
 * Builds a column of check boxes, one per statistics module followed by three global switches, and
 * keeps them in step with the shared settings. construct creates the boxes and doRefresh copies
 * the current settings into them. Any click runs actionPerformed, which writes the settings back
 * and fires a change event.
 */
package com.cyleno.stats;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;

/**
 * The statistics options, the last page of the statistics: which modules run, whether empty table rows and
 * empty chart values show and whether bonus numbers are included.
 */
public class OptionsDisplayer extends AbstractStatsDisplayer implements ActionListener {

	/**
	 * Parallel to modules, so moduleChecks[i] controls modules[i]. Both are set in construct,
	 * which must run before doRefresh or actionPerformed.
	 */
	private JCheckBox[] moduleChecks;
	private StatsModule[] modules;
	private JCheckBox emptyRowsCheck;
	private JCheckBox emptyChartValuesCheck;
	private JCheckBox bonusCheck;

	public OptionsDisplayer() {
		id = "StatsOptions";
		displayName = "Options";
	}

	protected void construct(JComponent parent) {
		parent.setLayout(new BoxLayout(parent, BoxLayout.Y_AXIS));
		modules = StatsManager.get().getAllModules();
		moduleChecks = new JCheckBox[modules.length];
		for (int i = 0; i < modules.length; i++)
			moduleChecks[i] = addCheck(parent, modules[i].getDisplayName());
		emptyRowsCheck = addCheck(parent, "Show empty table rows");
		emptyChartValuesCheck = addCheck(parent, "Show empty chart values");
		bonusCheck = addCheck(parent, "Include bonus numbers");
		// The bonus box is disabled where bonus numbers cannot be included, though doRefresh still
		// sets its selected state.
		bonusCheck.setEnabled(StatsManager.canIncludeBonusNumbers());
	}

	/**
	 * Registers this displayer as the listener, so every box sends its clicks to actionPerformed.
	 */
	private JCheckBox addCheck(JComponent parent, String text) {
		JCheckBox check = new JCheckBox(text);
		check.addActionListener(this);
		parent.add(check);
		return check;
	}

	protected void doRefresh() {
		for (int i = 0; i < modules.length; i++)
			moduleChecks[i].setSelected(StatsManager.get().isModuleEnabled(modules[i]));
		emptyRowsCheck.setSelected(HitAndSkipStatsFilter.getDefault().getShowEmptyTableRows());
		emptyChartValuesCheck.setSelected(HitAndSkipStatsFilter.getDefault().getShowEmptyChartValues());
		bonusCheck.setSelected(StatsManager.isBonusIncluded());
	}

	public void actionPerformed(ActionEvent e) {
		// Only the clicked module box changes its module. The three global settings are rewritten
		// from their boxes on every click, whichever box fired.
		for (int i = 0; i < modules.length; i++)
			if (e.getSource() == moduleChecks[i])
				StatsManager.get().enableModule(modules[i], moduleChecks[i].isSelected());
		HitAndSkipStatsFilter.getDefault().setShowEmptyTableRows(emptyRowsCheck.isSelected());
		HitAndSkipStatsFilter.getDefault().setShowEmptyChartValues(emptyChartValuesCheck.isSelected());
		StatsManager.setBonusIncluded(bonusCheck.isSelected());
		fireChangeEvent();
	}

	protected String getHelpId() {
		return null;
	}
}
