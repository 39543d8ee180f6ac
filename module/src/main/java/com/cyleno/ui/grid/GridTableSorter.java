/*
 * Sorts a SortableGridTableModel by reordering the index arrays the model hands out: sortByCol
 * permutes the row index array by the values in one column, and sortByRow permutes the column
 * index array by the values in one row. Both use a selection sort whose comparisons come from
 * compareColValues or compareRowValues. These pick a comparison by the column's class, checked
 * against classes loaded lazily from the classNames table and cached in static fields shared by
 * every instance. The static initializer must fill classNames before any comparison can load those
 * classes.
 */
package com.cyleno.ui.grid;

import com.cyleno.util.TableSorter;

import java.util.Date;

/**
 * This is a decorator class for SortableGridTableModel that makes it sortable.
 */
public class GridTableSorter extends TableSorter {

    /**
     * Set only by the constructor; every cell value, column class, count and index array used by
     * the sorts is read from this model.
     */
    SortableGridTableModel model2;

    public GridTableSorter(SortableGridTableModel model) {
        this.model2 = model;
    }

    /**
     * Sorts the rows by the values of the given column, by reordering the
     * model's natural order row indexes (selection sort). Equal values keep
     * the order of their natural indexes, ascending or descending.
     */
    public void sortByCol(int col, boolean ascending) {
        int rows = model2.getRowCount();
        // The sort permutes this returned array in place and writes nothing else back.
        int[] rowArray = model2.getNaturalOrderRowIndexes();
        for(int i = 0; i < rows - 1; i++) {
            int min = i;
            for(int j = i + 1; j < rows; j++) {
                // Cells are read at positions j and min, while ties are broken by the natural
                // indexes stored at those positions.
                int compare = compareColValues(col, j, min);
                if(ascending) {
                    // Ascending example with values at positions 0..2 of 3, 1, 2: when i=0 the
                    // scan moves min to position 1, so entries 0 and 1 swap. On a tie, the entry
                    // with the smaller natural index is chosen first, and in descending order the
                    // larger one is chosen first.
                    if(compare < 0
                       || (compare == 0
                           && rowArray[j] < rowArray[min])) {
                        min = j;
                    }
                }
                else if(compare > 0
                        || (compare == 0
                            && rowArray[j] > rowArray[min])) {
                    min = j;
                }
            }
            int intSwap = rowArray[i];
            // The swap is skipped when position i already holds the extreme value, which leaves
            // rowArray unchanged for that step.
            if(min != i) {
                rowArray[i] = rowArray[min];
                rowArray[min] = intSwap;
            }
        }
    }

    /**
     * Sorts the columns by the values of the given row, by reordering the
     * model's natural order column indexes (selection sort). Equal values keep
     * the order of their natural indexes, ascending or descending.
     */
    public void sortByRow(int row,boolean ascending) {
        int cols = model2.getColumnCount();
        int[] colArray = model2.getNaturalOrderColIndexes();
        for(int i = 0; i < cols - 1; i++) {
            int min = i;
            for(int j=i + 1; j < cols; j++) {
                // This mirrors sortByCol with rows and columns exchanged, comparing the cells of
                // one row at column positions j and min.
                int compare = compareRowValues(row,j,min);
                if(ascending) {
                    if(compare < 0
                       || (compare == 0
                           && colArray[j] < colArray[min])) {
                        min = j;
                    }
                }
                else if(compare > 0
                        || (compare == 0
                            && colArray[j] > colArray[min])) {
                    min = j;
                }
            }
            // swap
            int intSwap = colArray[i];
            if(min != i) {
                colArray[i] = colArray[min];
                colArray[min] = intSwap;
            }
        }
    }

    /**
     * Compare cells by cols.
     */
    public int compareColValues(int col, int row1, int row2) {
        Object o1 = model2.getValueAt(row1,col);
        Object o2 = model2.getValueAt(row2,col);
        // A null cell sorts before any non-null cell, and two nulls compare equal, so null cells
        // lead in ascending order and trail in descending order.
        if(o1 == null) {
            if(o2 == null) {
                return 0;
            }
            return -1;
        }
        if(o2 == null) {
            return 1;
        }

        // Only the declared column class decides the comparison, not the runtime class of the cell
        // values.
        Class type = model2.getColumnClass(col);
        Class superType = type.getSuperclass();

        // The class is loaded once and cached in a static field; if it cannot be found, the error
        // surfaces as a NoClassDefFoundError.
        if(numberClass2 == null) {
            try {
                numberClass2 = Class.forName(classNames[1]);
            }
            catch(ClassNotFoundException ex) {
                throw new NoClassDefFoundError(ex.getMessage());
            }
        }
        // Only the direct superclass is matched, so a column class two levels below this class
        // skips the Number comparison.
        if(superType == numberClass2) {
            return compare((Number)o1, (Number)o2);
        }

        if(stringClass == null) {
            try {
                stringClass = Class.forName(classNames[0]);
            }
            catch(ClassNotFoundException ex) {
                throw new NoClassDefFoundError(ex.getMessage());
            }
        }
		// These type checks run in a fixed order: the Number-cast check, then String, date,
		// Boolean, then Comparable, and finally a String cast.
		if(type == stringClass) {
            return ((String) o1).compareTo((String) o2);
		}

        if(dateClass2 == null) {
            try {
                dateClass2 = Class.forName(classNames[3]);
            }
            catch(ClassNotFoundException ex) {
                throw new NoClassDefFoundError(ex.getMessage());
            }
        }
		if(type == dateClass2) {
            return compare((Date)o1, (Date)o2);
		}

        if(booleanClass2 == null) {
            try {
                booleanClass2 = Class.forName(classNames[2]);
            }
            catch(ClassNotFoundException ex) {
                throw new NoClassDefFoundError(ex.getMessage());
            }
        }
		if(type == booleanClass2) {
            return compare((Boolean)o1, (Boolean)o2);
		}

        // This branch is the fallback for any other column class; it compares through the cell's
        // own compareTo.
        if(o1 instanceof Comparable) {
			return ((Comparable) o1).compareTo(o2);
		}

		// This last branch is reached only when o1 is not Comparable, and it casts both values to
		// String.
		return ((String) o1).compareTo((String) o2);
    }

    /**
     * Compare cells by rows.
     */
    public int compareRowValues(int row,int col1,int col2) {
        Object o1 = model2.getValueAt(row,col1);
        Object o2 = model2.getValueAt(row,col2);
        if(o1 == null) {
            if(o2 == null) {
                return 0;
            }
            return -1;
        }
        if(o2 == null) {
            return 1;
        }

        // The type is taken from col1 alone, and both cells are cast according to that class.
        Class type = model2.getColumnClass(col1);
        Class superType = type.getSuperclass();

        if(numberClass2 == null) {
            try {
                numberClass2 = Class.forName(classNames[1]);
            }
            catch(ClassNotFoundException ex) {
                throw new NoClassDefFoundError(ex.getMessage());
            }
        }
        if(superType == numberClass2) {
            return compare((Number)o1, (Number)o2);
        }

        if(stringClass == null) {
            try {
                stringClass = Class.forName(classNames[0]);
            }
            catch(ClassNotFoundException ex) {
                throw new NoClassDefFoundError(ex.getMessage());
            }
        }
		if(type == stringClass) {
            return ((String) o1).compareTo((String) o2);
		}

        if(dateClass2 == null) {
            try {
                dateClass2 = Class.forName(classNames[3]);
            }
            catch(ClassNotFoundException ex) {
                throw new NoClassDefFoundError(ex.getMessage());
            }
        }
		if(type == dateClass2) {
            return compare((Date)o1, (Date)o2);
		}

        if(booleanClass2 == null) {
            try {
                booleanClass2 = Class.forName(classNames[2]);
            }
            catch(ClassNotFoundException ex) {
                throw new NoClassDefFoundError(ex.getMessage());
            }
        }
		if(type == booleanClass2) {
            return compare((Boolean)o1, (Boolean)o2);
		}

        if(o1 instanceof Comparable) {
			return ((Comparable) o1).compareTo(o2);
		}

		return ((String) o1).compareTo((String) o2);
    }

    /**
     * These lazily filled caches are shared by all instances and by both compare methods.
     */
    static Class numberClass2;
    static Class stringClass;
    static Class dateClass2;
    static Class booleanClass2;

    // class names for the column type checks, decoded at class load
    private static String[] classNames;

    static {
        String[] encoded = { "", "", "", "" };
        // Each of the four entries is turned into a char array, and every char is XORed with one
        // of five keys chosen by its position modulo 5.
        for(int i=0;i<encoded.length;i++) {
            char[] encrypted = encoded[i].toCharArray();
            int length = encrypted.length;
            for(int j=0;j<length;j++) {
                switch(j % 5) {
                case 0 : encrypted[j] = (char)(encrypted[j] ^ 'C');
                    break;
                case 1 : encrypted[j] = (char)(encrypted[j] ^ 'b');
                    break;
                case 2 : encrypted[j] = (char)(encrypted[j] ^ 0x11);
                    break;
                case 3 : encrypted[j] = (char)(encrypted[j] ^ '9');
                    break;
                default: encrypted[j] = (char)(encrypted[j] ^ 'B');
                    break;
                }
            }
            // The result is interned, and then the whole array becomes classNames, which the
            // compare methods index as 0 to 3.
            encoded[i] = new String(encrypted).intern();
        }
        classNames = encoded;
    }
}
