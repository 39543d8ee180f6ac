/*
 * Holds an int array together with its display text and orders such arrays position by position,
 * for use as a sortable cell value; the text defaults to the numbers joined by hyphens.
 */
package com.cyleno.stats.modules.wn;

import com.cyleno.util.NaValue;

public class NumberArrayWrapper implements Comparable {

    private int[] numbers;
    private String text;
    
    public NumberArrayWrapper(int[] numbers) {
        this(numbers, format(numbers));
    }
    
    public NumberArrayWrapper(int[] numbers, String text) {
        this.numbers = numbers;
        this.text = text;
    }
    
    public String toString() {
        return text;
    }
    
    public int compareTo(Object object) {
        // Any wrapper ranks above NaValue, and any other type compares as equal.
        return object instanceof NaValue ? 1 : !(object instanceof NumberArrayWrapper) ? 0 : compareToNumberArrayWrapper((NumberArrayWrapper) object);
    }
    
    private int compareToNumberArrayWrapper(NumberArrayWrapper wrapper) {
        
        int[] wrapperNumbers = wrapper.numbers;
        // Only the shared prefix is compared, so {1,2} and {1,2,5} compare as equal.
        for(int i = 0; i < numbers.length && i < wrapperNumbers.length; i++) {
            int difference = numbers[i] - wrapperNumbers[i];
            if(difference != 0) {
                return difference;
            }
        }
        return 0;
    
    }
    
    public static String format(int[] numbers) {
        
        StringBuffer sb = new StringBuffer(numbers.length * 3);
        // For {3,7,12} this yields "3-7-12", with no hyphen after the last number.
        for(int i = 0; i < numbers.length; i++) {
            sb.append(numbers[i]);
            if(i < numbers.length - 1) {
                sb.append('-');
            }
        }
        return sb.toString();
        
    }
    
    public int getNumber(int number) {
        // Out-of-range positions yield -1 rather than throwing.
        return number >= 0 && number < numbers.length ? numbers[number] : -1;
    }
    
    public int size() {
        return numbers.length;
    }
    
}
