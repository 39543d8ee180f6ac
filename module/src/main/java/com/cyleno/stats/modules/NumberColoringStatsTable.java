/*
 * Keeps the rows selected in this table in step with the shared NumberColorer. Selecting rows
 * colors the numbers in column 0, and clearing the selection clears the coloring. When the
 * coloring changes elsewhere, the table drops its selection and repaints. The updating flag stops
 * each side's change from echoing back to the other, and column 0 is drawn with the colorer's
 * background colors.
 */
package com.cyleno.stats.modules;

import com.cyleno.Lottery;
import com.cyleno.ui.NumberColorListener;
import com.cyleno.ui.NumberColorer;

import java.awt.Component;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * A DefaultStatsTable that allows to change the number cell renderer
 */
public class NumberColoringStatsTable extends DefaultStatsTable implements NumberColorListener {

    private TableCellRenderer cellRenderer;
    private boolean updating = false;   // Avoid infinite loop when keeping in synch selections of this and NumberColorer
    /**
     * The first selection event is ignored, so the colorer is left untouched until the user makes
     * a selection.
     */
    private boolean firstSelection = true;


    public NumberColoringStatsTable() {
        this( new NumberCellRenderer());
    }

    public NumberColoringStatsTable( TableCellRenderer cellRenderer) {
        super();
        this.cellRenderer = cellRenderer;
        // The table registers with the colorer singleton for its whole life, so it receives every
        // coloring change.
        NumberColorer.get().addListener( this);
    }



    public void valueChanged( ListSelectionEvent event) {
        super.valueChanged( event);

        if (!updating && !firstSelection) {
            NumberColorer nc = NumberColorer.get();
    
            int[] selection = getSelectedRows();
    
            if (selection == null || selection.length == 0) {
                // Without the updating flag, the colorer's change notice would call
                // coloredNumbersChanged, which clears the selection and fires valueChanged again.
                updating = true;
                nc.clear();
                updating = false;
            }
            else {
                long[] counts = nc.getNumberCount();
                // The colorer's count array is zeroed, so only the rows selected now stay colored.
                Arrays.fill( counts, 0);
    
    			fillColoredNumbers( counts, selection);
    
                updating = true;
                nc.setNumberCount( counts);
                updating = false;
            }
        }
        firstSelection = false;
    }


	protected void fillColoredNumbers( long[] counts, int[] selection) {
        int minNumber = Lottery.get().getMinNumber();

        NumberColorer nc = NumberColorer.get();

        for (int i = 0; i < selection.length; i++) 
		{
            // Column 0 must hold Integer values, or this cast throws. A number outside the range
            // covered by counts is skipped. For example, with minNumber 1, the row value 7 sets
            // counts[6] to the colorer's current color count.
            int number = ((Integer)getModel().getValueAt( selection[ i], 0)).intValue();
            if (number - minNumber >= 0)
            if (number - minNumber < counts.length)
                counts[ number - minNumber] = nc.getColorCount();
        }
	}


    public TableCellRenderer getCellRenderer( int row, int column) {
        if (column == 0)
            return cellRenderer;
        else
            return super.getCellRenderer( row, column);
    }
    
    
    // ### NumberColorListener
    
    public void coloredNumbersChanged() {
        if (!updating) {
            updating = true;
            // Clearing the selection would normally call valueChanged, which would then clear the
            // colorer. The updating flag makes that call skip the colorer, so a coloring set
            // elsewhere survives.
            getSelectionModel().clearSelection();
            updating = false;
        }
        repaint();
    }

    public void colorsChanged() {
        repaint();
    }
    
    
    private static class NumberCellRenderer extends DefaultTableCellRenderer {
    
        public Component getTableCellRendererComponent( JTable t, Object value, boolean selected, boolean focused, int row, int column) {
            Component c = super.getTableCellRendererComponent( t, value, selected, focused, row, column);
            
            // Only a JLabel showing an Integer in column 0 gets a number color. Every other cell
            // keeps the default rendering.
            if (c instanceof JLabel)
            if (column == 0)
            if (value != null)
            if (value instanceof Integer) {
                JLabel l = (JLabel)c;
                l.setBackground( NumberColorer.get().getColorForNumber( ((Integer)value).intValue()));
            }
            
            return c;
        }
        
    };
}
