package com.cyleno.ui.util;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

/**
 * A table whose header sorts a SortableTableModel by the clicked column (ascending, descending,
 * ascending ...), showing the order with SortButtonRenderer. colSize holds each column's width, -1 for
 * the default; resetHeader applies it when the columns change.
 */
public class SortableTable extends JTable {

	protected SortButtonRenderer renderer;
	protected int[] colSize;

	public SortableTable(TableModel model) {
		super(model);
		renderer = new SortButtonRenderer(this, model instanceof SortableTableModel);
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
		resetHeader();
	}

	public void tableChanged(TableModelEvent e) {
		super.tableChanged(e);
		if (null != renderer && (null == e || TableModelEvent.HEADER_ROW == e.getFirstRow())) {
			resetHeader();
		}
	}

	public void resetHeader() {
		for (int i = 0; null != colSize && i < colSize.length && i < getColumnCount(); i++) {
			if (colSize[i] >= 0) {
				getColumnModel().getColumn(i).setPreferredWidth(colSize[i]);
			}
		}
		getTableHeader().resizeAndRepaint();
	}
}
