/*
 * A grid table whose column-header and row-header clicks sort a SortableGridTableModel. Each click
 * converts the view index to a model index and updates the matching renderer's selection. It then
 * stops any edit, clears the other header's sort indicator and asks the model to sort ascending,
 * descending or not at all, by the renderer's state. Only one axis therefore shows a sort at a
 * time.
 */
package com.cyleno.ui.grid;

import com.cyleno.ui.util.SortButtonRenderer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.table.JTableHeader;

public class SortableGridTable extends GridTable{
    /**
     * These fields have no initializers, so a renderer assigned from within the superclass
     * constructor is not overwritten after it returns.
     */
    SortButtonRenderer headerRenderer;
    RowHeaderRenderer rowHeaderRenderer;
    
    public SortableGridTable() {
	this(true);
    }
    public SortableGridTable(boolean addHeader) {
        super(true);
    	// The superclass always receives true; addHeader only decides whether row-header clicks
    	// sort.
    	if (addHeader)
	    rowHeader.addMouseListener(new RowClickListener(this, rowHeader, createRowHeaderRenderer()));
    }
    public void resetSort() {
	if (getModel() instanceof SortableGridTableModel) 
	    ((SortableGridTableModel)getModel()).resetSort();
	if (headerRenderer != null)
	    headerRenderer.resetSort();
    }
    /**
     * Returns model row indexes instead of view indexes, so the model must be a
     * SortableGridTableModel or the cast fails.
     */
    public int[] getSelectedRows() {
    	int[] rows = super.getSelectedRows();
    	for (int i = 0; i < rows.length; i++)
    	    rows[i] = ((SortableGridTableModel) getModel()).convertRowIndexToModel(rows[i]);
    	return rows;
    }
    
    protected JTableHeader createDefaultTableHeader() {
    		 JTableHeader hdr = super.createDefaultTableHeader();
    		 hdr.setTable(this);
    		 hdr.addMouseListener(new HeaderClickListener(this, hdr, createHeaderRenderer()));
    		 return hdr;
    	}
    /**
     * Created once and cached, so the header listener and resetSort act on the same renderer.
     */
    protected SortButtonRenderer createHeaderRenderer() {
    	    
    	    if (headerRenderer == null) 
    		headerRenderer = new SortButtonRenderer(this, true);
    	    return headerRenderer;
    	}
    protected RowHeaderRenderer createRowHeaderRenderer() {
    	    
    	    if (rowHeaderRenderer == null) 
    		rowHeaderRenderer = new RowHeaderRenderer(this,this, true);
    	    return rowHeaderRenderer;
    	}
    static class HeaderClickListener extends MouseAdapter {
    	final SortableGridTable table;
    	JTableHeader header;
    	SortButtonRenderer renderer;
    	
    	HeaderClickListener(SortableGridTable table, JTableHeader header, SortButtonRenderer renderer) {
    	    this.table = table;
    	    this.header = header;
    	    this.renderer = renderer;
    	}
    	public void mousePressed(MouseEvent evt) {
    	    // A press that starts a column-resize drag does not sort.
    	    if (header.getResizingColumn() != null)
    		return;
    	    int col = header.columnAtPoint(evt.getPoint());
    	    int modelCol = ((SortableGridTableModel)table.getModel()).convertColumnIndexToModel(col);
    	    
    	    renderer.setSelectedColumn(modelCol);
    	    header.repaint();
    	    // Stopping the edit first commits the value to its cell before the model reorders.
    	    if (table.isEditing()) 
    		table.getCellEditor().stopCellEditing();
    	    table.rowHeaderRenderer.resetSort();
    	    int state = renderer.getState(modelCol);
    	    // An ascending state sorts ascending and a descending state sorts descending; any
    	    // other state restores natural order.
    	    if (state == SortButtonRenderer.ASCENDING) {
		((SortableGridTableModel)table.getModel()).sortByColumn(modelCol, true);
		evt.consume();
		return;
    	    }
    	    if (state == SortButtonRenderer.DESCENDING) {
    		((SortableGridTableModel)table.getModel()).sortByColumn(modelCol, false);
    	    } else {
    		((SortableGridTableModel)table.getModel()).resetSort();
    	    }
    	    evt.consume();
    	}
        }
    static class RowClickListener extends MouseAdapter {
    	final SortableGridTable table;
    	JList list;
    	RowHeaderRenderer rowRenderer;
    	
    	RowClickListener(SortableGridTable table, JList list, RowHeaderRenderer renderer) {
    	    this.table = table;
    	    this.list = list;
    	    this.rowRenderer = renderer;
    	}
    	public void mousePressed(MouseEvent evt) {
    	    // Maps the press point to a view row through the row-header list.
    	    int row = list.locationToIndex(evt.getPoint());
    	    int modelRow = ((SortableGridTableModel)table.getModel()).convertRowIndexToModel(row);
    	    
    	    rowRenderer.setSelectedRow(modelRow);
    	    list.repaint();
    	    if (table.isEditing()) 
    		table.getCellEditor().stopCellEditing();
    	    table.headerRenderer.resetSort();
    	    int state = rowRenderer.getState(modelRow);
    	    
    	    // State 1 sorts the row ascending and state 2 descending; any other state restores
    	    // natural order.
    	    if (state == 1) {
		((SortableGridTableModel)table.getModel()).sortByRow(modelRow, true);
		return;
    	    }
    	    if (state == 2) {
    		((SortableGridTableModel)table.getModel()).sortByRow(modelRow, false);
    		return;
    	    } else {
    		((SortableGridTableModel)table.getModel()).resetSort();
    	    }
    	}
        }
}
