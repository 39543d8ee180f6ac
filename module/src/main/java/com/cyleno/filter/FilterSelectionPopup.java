package com.cyleno.filter;

import com.cyleno.filter.compound.CompoundFilterBuilderDlg;
import com.cyleno.filter.compound.CompoundFilterGroup;
import com.cyleno.filter.compound.CompoundFilterParameters;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * A popup to choose a filter: the filter modules by type (a module's filter is set up in its dialog first) and,
 * when asked for, the stored compound and group filters. The chosen filter's parameters go to the listeners.
 */
public class FilterSelectionPopup extends JPopupMenu {
	public static interface Listener {
		void filterSelected(FilterParameters parameters);
	}

	private final List listeners = new ArrayList();

	public FilterSelectionPopup(boolean withCompoundFilters) {
		for (int type = 1; type <= 5; type++) {
			JMenu menu = new JMenu(String.valueOf(type));
			for (Iterator it = FilterManager.get().getFilters(type, false).iterator(); it.hasNext();) {
				final FilterModule module = (FilterModule) it.next();
				JMenuItem item = (type == 1 ? (JMenuItem) this.add(new JMenuItem(module.getDisplayName()))
						: menu.add(module.getDisplayName()));
				item.setEnabled(module.canOpenFilterDialog());
				item.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// the dialog adds the new filter to a scratch compound filter and hands it to this popup
						new CompoundFilterBuilderDlg(new CompoundFilterParameters(), module.createParameters(),
								module.createFilterPanel(), false, FilterSelectionPopup.this).create();
					}
				});
			}
			if (menu.getItemCount() > 0)
				add(menu);
		}
		for (int type = 1; withCompoundFilters && type <= 2; type++) {
			List filters = CompoundFilterGroup.get().getApplicableFilters(type);
			if (!filters.isEmpty())
				addSeparator();
			for (Iterator it = filters.iterator(); it.hasNext();) {
				final FilterParameters parameters = (FilterParameters) it.next();
				add(parameters.getDisplayName()).addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						fireFilterSelected(parameters);
					}
				});
			}
		}
	}

	public void addListener(Listener listener) {
		listeners.add(listener);
	}

	public void fireFilterSelected(FilterParameters parameters) {
		for (Iterator it = listeners.iterator(); it.hasNext();)
			((Listener) it.next()).filterSelected(parameters);
	}
}
