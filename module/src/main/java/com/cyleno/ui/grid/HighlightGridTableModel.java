/*
 * Builds a grid that groups every lower-triangle cell of a number matrix by its value. Each
 * distinct value becomes one column, sorted ascending, and that column's cells list, top-down, the
 * number pairs where the value occurs. setupData does the rebuild from matrix, honouring the
 * number-range and sum-range filters of statsModule. refresh and useMatrix rerun it and fire a
 * structure change. isCellHighlighted and isColHighlighted then mark the pairs that contain
 * highlightedNumber.
 */
package com.cyleno.ui.grid;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.stats.modules.NumberMatrixStatsModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;

public class HighlightGridTableModel extends GridTableModel{
    
    private static final String messageKey;

    static {
        // Builds messageKey by XOR-ing each character with a key that cycles through five values
        // and interning the result. setupData passes it to Messages.getString to label
        // negative-valued columns.
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 77;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 117;
                    break;
                default:
                    key = 114;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        messageKey = new String(chars).intern();
    }
       
    /**
     * Only entries whose column index is below their row index, from row 1 on, are read by
     * setupData.
     */
    long[][] matrix;
    
    /**
     * Tracks the currently highlighted number.
     */
    int highlightedNumber = -1;
    private NumberMatrixStatsModule statsModule;

    /**
     * Ordered by first, then by second, so a TreeSet keeps pairs sorted and drops duplicates; for
     * example 1-2 sorts before 1-3, which sorts before 2-3.
     */
    private static class NumberPair implements Comparable{
        int first, second;
        private static final String separator;

        static {
            // Derived the same way as messageKey but with its own five keys; toString places it
            // between the two numbers.
            char[] chars = "seq".toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 83;
                        break;
                    case 1:
                        key = 72;
                        break;
                    case 2:
                        key = 81;
                        break;
                    case 3:
                        key = 57;
                        break;
                    default:
                        key = 23;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            separator = new String(chars).intern();
        }

        public NumberPair(int first, int second) {
            this.first = first;
            this.second = second;
        }
        public String toString() {
            return new StringBuffer().append(first).append(separator).append(second).toString();
        }
        /**
         * Casts the argument, so comparing against anything other than a NumberPair throws
         * ClassCastException.
         */
        public int compareTo(Object value) {
            int res = first - ((NumberPair)value).first;
            
            if (res == 0) 
                res = second - ((NumberPair)value).second;
            return res;
        }
        public boolean equals(Object value) {
            return compareTo(value) == 0;
        }
        
    }
    public HighlightGridTableModel(long[][] mat, NumberMatrixStatsModule statsModule) {
        super();
        this.statsModule = statsModule;
        this.matrix = mat;
        setupData();
    }
    /**
     * Cells past the end of a shorter column hold null and are never highlighted. Otherwise a pair
     * matches when either of its numbers equals highlightedNumber, which starts at -1.
     */
    public boolean isCellHighlighted(int row, int col) {
        Object obj = getValueAt(row,col);
        
        if ((obj != null) && 
        	(
        	 ((NumberPair)obj).first == highlightedNumber ||
        	 ((NumberPair)obj).second == highlightedNumber
            )
           )
            return true;
        return false;
    }
    /**
     * Checks every row of the column and returns at the first highlighted cell.
     */
    public boolean isColHighlighted(int col) {
        int rows = getRowCount();
        for (int i=0; i < rows; i++)
            if (isCellHighlighted(i,col))
                return true;
            
        return false;
    }
    /**
     * Fires no model event, so any repaint is left to the caller.
     */
    public void setHighlightedNumber(int num) {
        highlightedNumber = num;
    }
    public void refresh() {
        setupData();
        fireTableStructureChanged();
    }
    /**
     * For example, take a 3x3 matrix with minimum number 1, where [1][0]=5, [2][0]=5 and [2][1]=7.
     * This yields column 5 holding 1-2 and 1-3, and column 7 holding 2-3. That gives 2 rows, and
     * column 7's second cell stays null.
     */
    protected void setupData() {
        HashMap sets = new HashMap();
        
        int rows, cols;
        int maxLength = 0;
        
        //construct a hashmap of sets. Each set represents a unique value in the array
        //sets contain all number pairs at which this value appears in the array
        for (int i = 1; i < matrix.length; i++) {

            int colStart = 0;
            // Only the row index i is checked against the number range; the column index j is not.
            if (statsModule.getUseNumberRange()) {
                if (!statsModule.isNumberAllowed(i))
                    continue;
            }
            for (int j = colStart; j < i; j++) {
                boolean insert = false;
                // With a sum range on, a cell whose value lies outside minSum to maxSum (both
                // inclusive) is skipped.
                if (statsModule.getUseSumRange()) { 
					if (matrix[i][j] >= statsModule.getMinSum()) {
						if (matrix[i][j] <= statsModule.getMaxSum()) {
							insert = true;
                        } else
                            continue;
                    } else
                        continue;
                } else {
                    insert = true;
                }
                if (insert) {
                    Object value = new Long(matrix[i][j]);
					TreeSet set = (TreeSet) sets.get(value);
					if (set == null) {
						set = new TreeSet();
						sets.put(value, set);
					}
					//add the pair of lottery numbers for this cell, smaller one first.
					//matrix indexes are offset by the lottery's minimum number.
					int first = i + Lottery.get().getMinNumber();
					int second = j + Lottery.get().getMinNumber();
					NumberPair pair;
					if (first > second)
						pair = new NumberPair(second, first);
					else
						pair = new NumberPair(first, second);
					set.add(pair);

                    // The size of the largest set becomes the row count, so shorter columns end in
                    // null cells.
                    int setLength = set.size();
                    if (setLength > maxLength)
                        maxLength = setLength;
                }
            }
        }
        //use keys from map as col labels
        ArrayList values = new ArrayList(sets.keySet());
        // The keys are Long, so the columns come out in ascending numeric order.
        Collections.sort(values);
        
        rows = maxLength;
        cols = values.size();
        cells = new Object[rows][cols];

        columnLabels = new Object[cols];
        rowLabels = new Object[rows];
        for (int i=0; i < cols; i++) {
            Object col = values.get(i);
            //negative values get a message label instead of the number
            if (col instanceof Number && ((Number)col).longValue() < 0L) {
                setColumnLabel(i, Messages.getString(messageKey));
            } else {
                setColumnLabel(i,col);
            }

            //populate cells for col
            TreeSet set = (TreeSet) sets.get(col);
            Iterator iter = set.iterator();
            // Each column fills from row 0 in the TreeSet's pair order.
            for (int j = 0; iter.hasNext(); j++)
                setDataAt(j, i,  (iter.next()));
        }
        // Row labels are 1-based.
        for (int i=0; i < rows; i++) 
            setRowLabel(i,String.valueOf(i+1));
        
    }
    /**
     * Fires a structure change rather than a data change because the new matrix can yield
     * different row and column counts.
     */
    public void useMatrix(long[][] matrix) {
        this.matrix = matrix;
        setupData();
        fireTableStructureChanged();
    }
}
