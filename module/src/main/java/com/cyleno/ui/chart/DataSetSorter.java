/*
 * Computes a sorted view of a data set without reordering the data set itself. sort builds an
 * array that maps each sorted position to an original value index, ordered by value through a
 * comparator. setDataSet must be called before sort. Calling setDataSet or reset discards the
 * mapping, so getSortedIndex then returns its argument unchanged.
 */
package com.cyleno.ui.chart;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DataSetSorter {
	DataSet dataSet;
	int[] sortedIndices;
	
	public DataSetSorter() {}
	
	public void setDataSet(DataSet ds) {
		dataSet = ds;
		reset();
	}
	
	public void sort(boolean descending) {
		reset();
		
		int n = dataSet.getValueCount();
		List list = new ArrayList(n);
		
		for (int i=0; i<n; i++)
			list.add(new Integer(i));
		
		Collections.sort(list,new IndexComparator(dataSet,descending));
		
		sortedIndices = new int[n];
		for (int i=0; i<sortedIndices.length; i++) 
			sortedIndices[i] = ((Integer)list.get(i)).intValue();
	}

	public void reset() {
		sortedIndices = null;
	}
	
	/**
	 * Assumes n is a sorted index.
	 */
	public int getSortedIndex(int n) {
		// Returns the original index stored at sorted position n. If no sort has been done, or n
		// lies outside the array, it returns n itself.
		if (sortedIndices != null && n>=0 && n<sortedIndices.length)
			return sortedIndices[n];
		else 
			return n;
	}
	
	private static class IndexComparator implements Comparator {
		private boolean descending;
		private DataSet dataSet;
		
		public IndexComparator(DataSet dataSet, boolean descending) {
			this.dataSet = dataSet;
			this.descending = descending;
		}
		
		public int compare(Object o1, Object o2) {
			int n = 0;
			int index1 = ((Integer)o1).intValue();
			int index2 = ((Integer)o2).intValue();
			
			double value1 = dataSet.getValueAt(index1);
			double value2 = dataSet.getValueAt(index2);
			
			// If equal sort on index (this avoids random sorting)
			n = value1<value2?-1:value1>value2?1:0;
			// Ties are ordered differently in each direction. For values [5, 3, 5], ascending
			// gives [1, 2, 0] because equal values put the higher index first, while descending
			// gives [0, 2, 1] with the lower index first.
			if (n<0)
				return descending?1:-1;
			else if (n>0) 
				return descending?-1:1;
			else
				return descending?index1-index2:index2-index1;
		}
	}	
}
