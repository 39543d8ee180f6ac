package com.cyleno.pkg.ui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * A table header UI that paints a run of joined columns (from the first index up to, not including, the
 * last) as one header cell showing the first joined column's header value; other columns paint as usual.
 */
class GroupableTableHeaderUI extends BasicTableHeaderUI {

	private int firstJoined = -1;
	private int lastJoined = -1;

	void joinColumns(int first, int last) {
		firstJoined = first;
		lastJoined = last;
	}

	public void paint(Graphics g, JComponent c) {
		JTableHeader th = (JTableHeader) c;
		TableColumnModel cm = th.getColumnModel();
		Rectangle clip = g.getClipBounds();
		Rectangle joined = null;
		int x = 0;
		for (int i = 0; i < cm.getColumnCount(); i++) {
			int w = cm.getColumn(i).getWidth();
			Rectangle cell = new Rectangle(x, 0, w, th.getHeight());
			x += w;
			if (i >= firstJoined && i < lastJoined) {
				joined = (joined == null) ? cell : joined.union(cell);
				if (i == lastJoined - 1 || i == cm.getColumnCount() - 1)
					paintCell(g, th, firstJoined, joined, clip);
				continue;
			}
			paintCell(g, th, i, cell, clip);
		}
	}

	private void paintCell(Graphics g, JTableHeader th, int col, Rectangle rect, Rectangle clip) {
		if (clip != null && !clip.intersects(rect))
			return;
		TableColumn tc = th.getColumnModel().getColumn(col);
		TableCellRenderer renderer = tc.getHeaderRenderer();
		if (renderer == null)
			renderer = th.getDefaultRenderer();
		JTable table = th.getTable();
		Component comp = renderer.getTableCellRendererComponent(table, tc.getHeaderValue(), false, false, -1, col);
		rendererPane.paintComponent(g, comp, th, rect.x, rect.y, rect.width, rect.height, true);
	}
}
