package com.cyleno.wn.selection;

/**
 * The draws a custom filter keeps, written as a string with '1' at the position of each kept draw among
 * the defined draw dates and '0' elsewhere.
 */
public class CustomFiltersList {

	public static boolean isSelected(int row, String indexes) {
		return row >= 0 && row < indexes.length() && indexes.charAt(row) == '1';
	}

	public static String encodeSelection(int row, String indexes, boolean selected) {
		StringBuilder buffer = new StringBuilder(indexes);
		while (buffer.length() <= row) {
			buffer.append('0');
		}
		buffer.setCharAt(row, selected ? '1' : '0');
		return buffer.toString();
	}
}
