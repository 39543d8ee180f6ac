/*
 * Holds a series of long values for a chart together with their minimum, maximum and mean, a total
 * count, per-index tooltips and annotations. The value getters return stored numbers minus
 * getShiftMinimumBy() from AbstractDataSet, so stored statistics stay raw. setValues must run
 * before tooltips are set, because it replaces the tooltip array with one of matching length.
 * Custom serialization writes values, total count, annotations, annotation offset and tooltips in
 * one fixed order that readObject reads back.
 */
package com.cyleno.ui.chart;

import com.cyleno.Messages;
import com.cyleno.util.UtilFactory;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class LongDataSet extends AbstractDataSet {
	
	static final long serialVersionUID = -5513173542584735079L;

	/**
	 * Null until setValues runs; getValueCount reports 0 in that case.
	 */
	protected long[] values;
	protected String[] tooltips;
	protected long minValue;
	protected long maxValue;
	protected long totalCount;
	protected double avgValue;
	protected String[] annotations;
	/**
	 * Added to the index when getAnnotationAt builds default annotation text.
	 */
	int annotationOffset = 0;
	
	public LongDataSet(String label) {
		super(label);
		// An empty tooltip array makes getTooltipTextAt fall back to the superclass until
		// setValues sizes it.
		tooltips = new String[0];
	}

	public int getValueCount(){
		if(values == null){
			return 0;
		}else{
			return values.length;
		}
	}
	
	/**
	 * 
	 * Returns the maximum value of this DataSet
	 * 
	 */
	public double getMaxValue(){
		// Example: a stored maximum of 120 with a shift of 100 returns 20.
		return maxValue - getShiftMinimumBy();
	}
	
	/**
	 * 
	 * Returns the minimum value of this DataSet
	 * 
	 */
	public double getMinValue(){
		return minValue - getShiftMinimumBy();
	}
	
	/**
	 * 
	 * Returns the Value at given index
	 * 
	 */
	public double getValueAt(int n){
		return values[n] - getShiftMinimumBy();
	}
	
	/**
	 * 
	 * @return the average value of this data set
	 */
	public double getAvgValue(){
		return avgValue - getShiftMinimumBy();
	}
	
	/**
	 * The array is kept as passed. On an empty array, minimum, maximum and average keep their
	 * previous values. Example: {3, 7, 5} gives maximum 7, minimum 3 and average 15 / 3 = 5.0.
	 */
	public void setValues(long[] values, long totalCount){
		this.values = values;
		this.totalCount = totalCount;
		if(this.values.length > 0){
			// start maximum, minimum and sum with the first value
			this.maxValue = this.values[0];
			this.minValue = this.maxValue;
			this.avgValue = this.maxValue;
			// scan the remaining values
			for(int i=1; i<this.values.length; i++){
				if(this.maxValue < this.values[i]){
					this.maxValue = this.values[i]; // update maximum
				}
				if(this.minValue > this.values[i]){
					this.minValue = this.values[i]; // update minimum
				}
				// avgValue holds the running sum until the division after the loop.
				this.avgValue = this.avgValue + this.values[i];
			}
			this.avgValue = this.avgValue / (double) this.values.length;
		}
		// Discards any tooltips set earlier; each entry starts as null.
		this.tooltips = new String[this.values.length];
	}
	public long[] getValues(){
		return UtilFactory.copyArray(values);
	}
	
	public String[] getTooltips(){
		return UtilFactory.copyArray(tooltips);
	}
	
	public double getTotalCount(){
		return totalCount;
	}
	
	/**
	 * Example: with offset 1 and indexAsDefault set, index 0 yields "1".
	 */
	public void useDefaultAnnotations(int offset){
		annotationOffset = offset;
		annotations = null;
	}

	/**
	 * Must precede setAnnotationAt, which indexes this array; a new count drops earlier
	 * annotations.
	 */
	public void setAnnotationCount(int count){
		annotations = new String[count];
	}

	public void setAnnotationAt(int n, String event){
		annotations[n] = event ;
	}

	/**
	 * Returns the annotation at index n, or null if n is out of range.
	 * 
	 * Without annotations, returns n plus the default offset as text
	 * when indexAsDefault is set, otherwise null.
	 * 
	 */
	public String getAnnotationAt(int n, boolean indexAsDefault){
		if(annotations == null){
			return indexAsDefault ? String.valueOf(n + annotationOffset) : null;
		}else{
			if(n >= 0 && n < annotations.length){
				return annotations[n];
			}else{
				return null;
			}
			
		}
	}
	
	/**
	 * Reads fields in exactly the order writeObject writes them. setValues recomputes the
	 * statistics, then its fresh tooltip array is replaced by the stored one. A stored annotation
	 * length of 0 restores default annotations.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException{
		this.values = new long[in.readInt()];
		for(int i=0; i<this.values.length; i++){
			this.values[i] = in.readLong();
		}
		this.setValues(this.values, in.readLong());
		
		int annLen = in.readInt();
		if(annLen > 0){
			this.annotations = new String[annLen];
			for(int i=0; i<this.annotations.length; i++){
				try {
					this.annotations[i] = (String)in.readObject();
				} catch (ClassNotFoundException ignored) {
					// Turns a missing class into an IOException whose text is looked up with
					// messageKey.
					throw new IOException(Messages.getString(messageKey));
				}
			}
		}else{
			this.annotations = null;
		}		
		this.annotationOffset = in.readInt();
		this.tooltips = new String[in.readInt()];
		for(int i=0; i<this.tooltips.length; i++){
			this.tooltips[i] = (String)in.readObject();
		}
		
	}
	
	/**
	 * Each array is written with its length first; null annotations are written as length 0,
	 * followed by the offset in both branches.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException{
		out.writeInt(this.values.length);
		for(int i=0; i<this.values.length; i++){
			out.writeLong(this.values[i]);
		}
		out.writeLong(this.totalCount);
		if(this.annotations != null){
			out.writeInt(this.annotations.length);
			for(int i=0; i<this.annotations.length; i++){
				out.writeObject(this.annotations[i]);
			}
			out.writeInt(this.annotationOffset);
		}else{
			out.writeInt(0);
			out.writeInt(this.annotationOffset);
		}
		out.writeInt(this.tooltips.length);
		for(int i=0; i<this.tooltips.length; i++){
			out.writeObject(this.tooltips[i]);
		}
	}
	public String getTooltipTextAt(int n) {
		if(this.tooltips == null || n >= this.tooltips.length || this.tooltips[n] == null){
			// A missing, out-of-range or null tooltip falls back to the superclass text.
			return super.getTooltipTextAt(n);
		}else{
			return this.tooltips[n];
		}
	}

	public void setTooltipTextAt(int n, String text) {
		// Needs setValues first, so that the tooltip array has one slot per value.
		this.tooltips[n] = text;
	}
	
	/**
	 * Set once when the class loads; each character of the source text is XORed with a key chosen
	 * by its position modulo 5.
	 */
	private static String messageKey;
	static{
		// decode the message key
		char[] chars = "".toCharArray();
		for(int i=0; i<chars.length; i++){
			int key;
			switch(i % 5){
				case 0:
					key = 29;
					break;
				case 1:
					key = 1;
					break;
				case 2:
					key = 77;
					break;
				case 3:
					key = 16;
					break;
				default:
					key = 123;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		messageKey = new String(chars).intern();
	}
}
