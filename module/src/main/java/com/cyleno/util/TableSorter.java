/*
 * Sorts the rows of a SortableTableModel by one column by reordering the model's natural-order
 * index array. sort runs a selection sort over that array and asks compare for each pair of rows.
 * compare orders nulls first and then chooses a typed comparison from the class of the first cell.
 * The three class references used by that choice are loaded on first use and kept in static
 * fields.
 */
package com.cyleno.util;

import com.cyleno.ui.util.SortableTableModel;

import java.util.Date;

/*
 * Utility class for sorting the table model 
 * columns. 
 * Comparition algorithm after selecting a column
 * is done on a column data class (Number,Date,Boolean) and
 * specific comparator is applied
 */

public class TableSorter 
{
	/**
	 * Supplies the row count, the cell values and the index array that sort reorders.
	 */
	SortableTableModel model;
	/**
	 * Filled in lazily by compare on first use and shared by every instance.
	 */
	static Class numberClass, dateClass, booleanClass;
	/**
	 * Names passed to classForName in compare: entry 2 is matched against a cell's direct
	 * superclass, and entries 1 and 0 against its exact class.
	 */
	static private String[] classNames={decode(""), decode(""), decode("")};
	

	
	public TableSorter (SortableTableModel _model)
	{
		model=_model;
	}
	
	protected TableSorter ()
	{
	}
	
	// Strings are stored XOR-masked with a repeating five-value key
	private static String decode (String encoded)
	{
		// Each char is XORed with a key chosen by its position mod 5, e.g. index 7 gives 7%5=2, so
		// the key is 5.
		char[] chars=encoded.toCharArray();
		for (int i=0; i<chars.length; i++) {
			int key;
			switch (i%5) {
				case 0:
					key=4;
					break;
				case 1:
					key=71;
					break;
				case 2:
					key=5;
					break;
				case 3:
					key=86;
					break;
				default:
					key=104;
					break;
			}
			chars[i]=(char)(chars[i]^key);
		}
		// Interning makes equal results share one String instance.
		return new String(chars).intern();
	}
	
	private static Class classForName (String name)
	{
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			// Rethrown as an Error so that compare and its callers need no checked exception.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

		
	public void sort (int column, boolean ascending)
	{
		int rowCount=model.getRowCount();
		int[] modelIndexes=model.getNaturalOrderIndexes();
		
		// Selection sort: each pass finds the best remaining row and swaps it into place, so n
		// rows take n-1 passes and about n²/2 comparisons.
		for (int row=0; row<rowCount-1; row++) {
			int min=row;
			for (int nextRow=row+1; nextRow<rowCount; nextRow++) {
				/* Compare by the selected column, 
				 * ties are decided by column 0
				 */
				int comparitionResult;							
				comparitionResult=compare (column, nextRow, min);
				if (comparitionResult==0)
					comparitionResult=compare (0, nextRow, min);
				
				if (ascending) {
					if (comparitionResult<0)				
						min=nextRow;
				}
				else
					if (comparitionResult>0)
						min=nextRow;  // Note test is reverse for descending order
			}
			// Only the entries of the array from getNaturalOrderIndexes are swapped; no cell
			// values are moved.
			int t=modelIndexes[row];
			modelIndexes[row]=modelIndexes[min];
			modelIndexes[min]=t;
		}
	}	
		
		
	public int compare (int column, int row1, int row2) 
	{
		Object o1=model.getValueAt(row1, column);
		Object o2=model.getValueAt(row2, column);

		// Define null less than everything
		if (o1 == null && o2 == null) {
			return 0;
		} else if (o1 == null) {
			return -1;
		} else if (o2 == null) {
			return 1;
		}

		Class columnClass=o1.getClass();
		// Matches only when o1's direct superclass equals the loaded class; o2 is cast with o1's
		// type, so both cells of the column must share it.
		if (columnClass.getSuperclass()==(numberClass!=null?numberClass:(numberClass=classForName(classNames[2]))))
			return compare ((Number)o1,(Number) o2);
		if (columnClass==(dateClass!=null?dateClass:(dateClass=classForName(classNames[1]))))
			return compare ((Date)o1,(Date) o2);
		if (columnClass==(booleanClass!=null?booleanClass:(booleanClass=classForName(classNames[0]))))
			return compare ((Boolean)o1,(Boolean) o2);
		if ((o1 instanceof Comparable)) 
			return ((Comparable)o1).compareTo(o2);
		
		// Used for values that are not Comparable: the toString texts are compared character by
		// character.
		return o1.toString().compareTo(o2.toString());
	}	
	public int compare (Number ob1, Number ob2)
	{
		// Both values are compared as doubles, so 2 and 2.0 give 0.
		double d1 = ob1.doubleValue();
		double d2 = ob2.doubleValue();
		if (d1<d2) 
			return -1;
		else if (d1>d2)
			return 1;
		else
			return 0;
	}
	public int compare (Date ob1, Date ob2)
	{
		// Orders the dates by their millisecond times.
		long d1 = ob1.getTime();
		long d2 = ob2.getTime();
		if (d1<d2) 
			return -1;
		else if (d1==d2)
			return 0;
		else
			return 1;
	}
	public int compare (Boolean ob1, Boolean ob2)
	{
		boolean d1 = ob1.booleanValue();
		boolean d2 = ob2.booleanValue();
		// false sorts before true.
		if (d1==d2) 
			return 0;
		else  if (d1)
			return 1;
		else
			return -1;
	}
}
