package com.cyleno.filter.compound;

import com.cyleno.filter.AbstractFilterDlg;
import com.cyleno.filter.DefaultFilterDlg;
import com.cyleno.filter.FilterPanelDlg;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.JMenu;

/**
 * The menu of the stored compound filters (type 1) or group filters (type 2): a new one, then each stored one,
 * which opens its filter dialog over the package or, for files, over a ticket file.
 */
public class CompoundFiltersMenu extends JMenu {
	public CompoundFiltersMenu(final int compoundType, final boolean file) {
		super(compoundType == CompoundFilterParameters.GROUP_COMPOUND_FILTER ? "Group filters" : "Compound filters");
		add("...").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				CompoundFilterParameters params = compoundType == CompoundFilterParameters.GROUP_COMPOUND_FILTER
						? new GroupFilterParameters() : new CompoundFilterParameters();
				new CompoundFilterBuilderDlg(null, params, params.createCustomizerPanel(), false, null).create();
			}
		});
		for (Iterator it = CompoundFilterGroup.get().getApplicableFilters(compoundType).iterator(); it.hasNext();) {
			final CompoundFilterParameters params = (CompoundFilterParameters) it.next();
			add(params.getDisplayName()).addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					UseCompoundFilterPanel panel = params instanceof GroupFilterParameters
							? new UseGroupFilterPanel(params) : new UseCompoundFilterPanel(params);
					AbstractFilterDlg dlg = file ? new FilterPanelDlg(panel) : new DefaultFilterDlg(panel);
					dlg.create();
				}
			});
		}
	}
}
