/*
 * Supplies a chart data set in which slot i holds how many lottery numbers were drawn exactly i +
 * 1 times, with the last slot also taking every higher count. Slot colors come from the shared
 * NumberColorer, and so do the slot count and the per-number draw counts. getValueAt and
 * getTooltipTextAt rescan the colorer's counts on every call, so they always follow its current
 * data.
 */
package com.cyleno.ui.panel;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.ui.NumberColorer;
import com.cyleno.ui.chart.AbstractDataSet;

import java.awt.Color;

class NumberCountDataSet extends AbstractDataSet {

    /**
     * @see java.io.Serializable
     */
    final static long serialVersionUID = -403367287066125295L;

    NumberColorer colorer = NumberColorer.get();
    private static String[] strings;

    static{

	strings = new String[2];

	strings[0] = preString("");

	strings[1] = preString("");
    }

    public NumberCountDataSet(){
	super(Messages.getString(strings[1]));
    }

    public int getValueCount(){
	return colorer.getColorCount();
    }

    public double getMaxValue() {
	// Seeding with slot 0 instead of a sentinel keeps the result equal to a real slot value.
	double max = getValueAt(0);
	for (int i = 0, count = getValueCount(); i < count; ++i) {
	    double d = getValueAt(i);
	    if (max < d) {
                max = d;
	    }
	}
	return max;
    }

    public double getMinValue() {
	double min = getValueAt(0);
	for (int i = 0, count = getValueCount(); i < count; ++i) {
	    double d = getValueAt(i);
	    if (min > d) {
                min = d;
	    }
	}
	return min;
    }

    public double getAvgValue() {
	return 0;
    }

    // Counts the numbers drawn exactly i + 1 times; the last slot also takes all higher counts.
    public double getValueAt(int i) {

	long result = 0;

	long[] arr = colorer.getNumberCount();

	for(int j = 0; j < arr.length; ++j){

	    // For example, counts {2, 1, 3, 5} with four slots give slot 0 = 1, slot 1 = 1 and slot 2
	    // = 1. Slot 3 is the last slot, so it takes the 5 and also yields 1.
	    if(arr[j] == 1 + i || (i == getValueCount()-1 && arr[j] > 1 + i)){
		++result;
	    }
	}

	return result;
    }

    public double getTotalCount() {
	return getValueCount();
    }

    public String getTooltipTextAt(int i) {

	long result = 0;

	long[] arr = colorer.getNumberCount();

	StringBuffer buf = new StringBuffer();

	for(int j = 0; j < arr.length; ++j){

	    // This is the same match rule as getValueAt. Adding Lottery's minimum number turns index j
	    // into the lottery number, so with a minimum of 1, index 4 is listed as 5.
	    if(arr[j] == 1 + i || (i == getValueCount()-1 && arr[j] > 1 + i)){
		++result;
		buf.append(j + Lottery.get().getMinNumber());
		buf.append(',');
	    }
	}

	// result is never negative, so an empty slot gets no tooltip (null). Otherwise the text is the
	// count, a decoded separator, the list without its trailing comma and a closing parenthesis.
	switch(0 < result? -1 : 0 == result? 0 : 1){

	case 0: return null;
	case -1: default:
	    return new StringBuffer(String.valueOf(String.valueOf(result))).append(strings[0]).append(buf.substring(0, buf.length()-1)).append(')').toString();
	}

    }

    public Color getValueColorAt(int i) {
	return colorer.getColor(i);
    }

    // Decodes an encoded string literal with a repeating five-value XOR key.
    private static String preString(String val){

	char[] c = val.toCharArray();

	int l = c.length;

	for(int k = 0; k < l; ++k){

	    char varc = c[k];

	    switch(k % 5){

	    case 0: varc ^= 25; 
		break;

	    case 1: varc ^= 103;
		break;

	    case 2: varc ^= 56;
		break;

	    case 3: varc ^= 110;
		break;

	    default: varc ^= 24;
		break;
	    }

	    c[k] = varc;
	}

	return (new String(c)).intern(); 
    }
}
