package com.cyleno.ui.util;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * A table whose header sorts a SortableTableModel by the clicked column (ascending, descending,
 * ascending ...), showing the order with SortButtonRenderer.
 */
public class SortableTable extends JTable {

	public SortableTable(TableModel model) {
		super(model);
		final SortButtonRenderer renderer = new SortButtonRenderer(this, model instanceof SortableTableModel);
		getTableHeader().setDefaultRenderer(renderer);
		getTableHeader().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int col = getTableHeader().columnAtPoint(e.getPoint());
				if (col < 0 || !(getModel() instanceof SortableTableModel)) {
					return;
				}
				renderer.setSelectedColumn(col);
				if (SortButtonRenderer.NONE == renderer.getState(col)) {
					renderer.setSelectedColumn(col);
				}
				((SortableTableModel)getModel()).sortByColumn(convertColumnIndexToModel(col),
						SortButtonRenderer.ASCENDING == renderer.getState(col));
				getTableHeader().repaint();
			}
		});
	}
}
