package com.cyleno.util;

public class NumberPairWrapper extends NumberWrapper {
	private int first;
	private int second;
	private char separator;

	/**
	 * Create a new NumberPairWrapper.
	 * 
	 * @param first - the first value.
	 * @param second - the second value.
	 */
	public NumberPairWrapper(int first, int second) {
		this(first, second, ':');
	}
	/**
	 * Create a new NumberPairWrapper.
	 * 
	 * @param first - the first value.
	 * @param second - the second value.
	 * @param separator - the character separating the two values when printed.
	 */
	public NumberPairWrapper(int first, int second, char separator) {
		super(new Integer(first));
		this.first = first;
		this.second = second;
		this.separator = separator;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer(5);
		if (this.first < 10) {
			sb.append(' ');
		}
		sb.append(this.first);
		sb.append(this.separator);
		sb.append(this.second);
		if (this.second < 10) {
			sb.append(' ');
		}
		return sb.toString();
	}

	/**
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(Object obj) {
		if (obj instanceof NaValue) {
			return 1;
		}
		if (obj instanceof NumberPairWrapper) {
			int c = this.first - ((NumberPairWrapper) obj).first;
			if (c == 0) {
				c = this.second - ((NumberPairWrapper) obj).second;
			}
			return c;
		}
		return super.compareTo(obj);
	}

	/**
	 * Returns the first value.
	 * 
	 * @return Returns the first.
	 */
	public int getFirst() {
		return this.first;
	}

	/**
	 * Returns the second value.
	 * 
	 * @return Returns the second.
	 */
	public int getSecond() {
		return this.second;
	}
}
