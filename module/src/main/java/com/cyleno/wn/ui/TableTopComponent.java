/*
 * Shows the winning-number draws as a sortable table inside a borderless scroll pane, as a single
 * window-system component. findInstance looks the component up in the window manager by
 * PREFERRED_ID and falls back to the lazily created getDefault instance. Serialization goes
 * through ResolvableHelper, so a restored window resolves back to that same singleton. The table
 * is built once in createContent. Each filter change then swaps in a new model and sorter, and
 * every finished selection change is passed on as selected draw indexes.
 */
package com.cyleno.wn.ui;

import com.cyleno.core.api.wn.Draw;
import com.cyleno.ui.api.ExportsSupport;
import com.cyleno.wn.WinningNumbersImpl;

import java.awt.Component;
import java.io.Serializable;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.openide.util.HelpCtx;
import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Top component which displays 'Winning Numbers' in tabular form.
 *
 */
final class TableTopComponent 
extends AbstractTopComponent {
		
	/**
	 * The table is created once in createContent, but model is reassigned on every filter change.
	 * onDrawFilterChanged uses table, so createContent must run before it.
	 */
	private  DrawTable      table;
	private  DrawTableModel model;
	
	private static TableTopComponent instance;
	
	private static final String PREFERRED_ID = "WnTableTopComponent"; //NOI18N
	
	private TableTopComponent() {
		setName(NbBundle.getMessage(TableTopComponent.class, "CTL_TableTopComponent"));
		setToolTipText(NbBundle.getMessage(TableTopComponent.class, "HINT_TableTopComponent"));
		setIcon(ImageUtilities.loadImage("com/cyleno/wn/resources/table_wn.png", true));
	}

	/**
	 * Gets default instance. Do not use directly: reserved for *.settings files only,
	 * i.e. deserialization routines; otherwise you could get a non-deserialized instance.
	 * To obtain the singleton instance, use {@link #findInstance}.
	 */
	public static synchronized TableTopComponent getDefault() {
		if (instance == null)
			instance = new TableTopComponent();
		return instance;
	}

	/**
	 * Obtain the TableTopComponent instance. Never call {@link #getDefault} directly!
	 */
	public static synchronized TableTopComponent findInstance() {
		// The window manager may already hold a restored instance under this ID, and that instance
		// takes priority over the static singleton.
		TopComponent win = WindowManager.getDefault().findTopComponent(PREFERRED_ID);
		if (win == null) {
			Logger.getLogger(TableTopComponent.class.getName()).warning(
			"Cannot find WnTableTopComponent component. It will not be located properly in the window system.");
			return getDefault();
		}
		if (win instanceof TableTopComponent) {
			return (TableTopComponent)win;
		}
		Logger.getLogger(TableTopComponent.class.getName()).warning(
		"There seem to be multiple components with the 'WnTableTopComponent' ID. That is a potential source of errors and unexpected behavior.");
		return getDefault();
	}

	/**
	 * Replaces this object in the stream with a serializable one.
	 */
	@Override
	public Object writeReplace() {
		// The stream receives only a helper, and reading it back yields getDefault(), which keeps
		// a single instance.
		return new ResolvableHelper();
	}

	@Override
	protected String preferredID() {
		return PREFERRED_ID;
	}

	@Override
	protected Component createContent() {
		final WinningNumbersImpl wn = getWinningNumbers();
		// At first the table shows every draw. onDrawFilterChanged later swaps in a model of the
		// filtered ones.
		model = DrawTableModel.createModel(wn, wn.getDraws());
		table = new DrawTable(wn.getTicketConfig(), model);
		ExportsSupport.makeExportable(NbBundle.getMessage(TableTopComponent.class, "Export_WINNING_NUMBERS"), table);
		table.setRowSorter(DrawTableModel.createRowSorter(model));
		
		JScrollPane tableScroll = new JScrollPane(table);
		tableScroll.setBorder(BorderFactory.createEmptyBorder());
		// This paints the empty area below the last row in the table's own background colour.
		tableScroll.getViewport().setBackground(UIManager.getDefaults().getColor("Table.background"));

		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override public void valueChanged(ListSelectionEvent e) {
				// Events from a selection that is still being dragged are skipped, so the
				// selection is reported once, after it settles.
				if(e.getValueIsAdjusting())
					return;
				drawSelectionChanged(getSelectedDrawIndexes());
			}			
		});
		
		bindDefaultActions(table);
		
		return tableScroll;
	}
	
	@Override
	protected Component  createStatusBarContent() {
		// Returning null gives this view no status-bar content.
		return null;
	}

	@Override
	protected void onDrawFilterChanged(List<Draw> filteredDraws) {
		// This builds a fresh model over only the filtered draws, using the same
		// WinningNumbersImpl as the unfiltered model.
		model = DrawTableModel.createModel(getWinningNumbers(), filteredDraws);
		table.setModel(model);
		// The old sorter is tied to the old model, so a new sorter is created after setModel.
		table.setRowSorter(DrawTableModel.createRowSorter(model));
	}

	@Override
	protected DrawTableModel getModel() { return model; }

	@Override
	protected JTable getTable() {	return table; }

	@Override
	public HelpCtx getHelpCtx() {
		return new HelpCtx(TableTopComponent.class);
	}

	final static class ResolvableHelper implements Serializable {
		private static final long serialVersionUID = 1L;
		public Object readResolve() {
			// Deserialization hands back the shared singleton rather than a fresh component.
			return TableTopComponent.getDefault();
		}
	}
}
