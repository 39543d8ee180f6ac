/*
 * Presents a number group set as a read-only table: one row per group, with the group's display
 * name in the first column and its PoolNumber entries in the columns after it. The pool numbers
 * are gathered once in the constructor. The column count is fixed there from the longest row, and
 * shorter rows return null for the cells past their end.
 */
package com.cyleno.numbergroups.impl;

import com.cyleno.core.api.Lottery;
import com.cyleno.numbergroups.api.NumberGroup;
import com.cyleno.numbergroups.api.NumberGroupSet;
import com.cyleno.ui.impl.ExtendedTableModel;
import com.cyleno.ui.impl.Utilities;

import javax.swing.JLabel;

class TableModelImpl extends ExtendedTableModel {

    private final NumberGroupSet groupSet;
    private final PoolNumber[][] numbers;
    private final int columnCount;
    
    
    public TableModelImpl(NumberGroupSet groupSet) {
        this.groupSet = groupSet;
        // Rows are sized by groupSet.getSize() but filled from getGroups(), so both must give the
        // same count.
        numbers = new PoolNumber[groupSet.getSize()][];

        int index = 0;
        int colCount = 0;
        for (NumberGroup group : groupSet.getGroups()) {

            if (group instanceof AbstractNumberGroup) {
                numbers[index] =
                        ((AbstractNumberGroup)group).getPoolNumbers();
            } else {
                // Groups of other types contribute an empty row that shows only their name.
                numbers[index] = new PoolNumber[0];
            }
            
            colCount = Math.max(colCount, numbers[index].length);
            index++;
        }
        
        // first column holds the group name
        columnCount = colCount+1;
    }
    
    

    
    @Override
    public int getRowCount() {
        return numbers.length;
    }

    @Override
    public int getColumnCount() {
        return columnCount;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {

        if (columnIndex == 0) {
            NumberGroup group = groupSet.getGroups().get(rowIndex);
            return group.getDisplayName();
        }
        // Shifts past the name column, so table column 1 maps to the first pool number.
        columnIndex--;
        
        if (columnIndex < numbers[rowIndex].length) {
            return numbers[rowIndex][columnIndex];
        }
        return null;
    }

    
    public int getHorizontalTextAlignment (int columnIndex) {
        if (columnIndex == 0) {
            return JLabel.LEFT;
        } else {
            return JLabel.RIGHT;
        }
    }
    
    
    @Override
    public String getColumnName(int column) {
        if (0 == column) {
            return "Group";
        }
        return " ";
    }
    
    
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }
    
    
    public int getPreferredColumnWidth(int columnIndex) {
        // Every column, including the name column, gets 110% of the ticket number field width.
        return (int)(1.1 * Utilities.getPreferredTicketNumberFieldWidth(Lottery.getCurrent().getTicketConfig()));
    }
    
    
    public boolean isColumnResizable(int columnIndex) {
        return columnIndex == 0;
    }


}
