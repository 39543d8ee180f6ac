/*
 * Plain mutable holder of a name, x and y values, and a selection flag.
 */
package com.cyleno.print;

class PrintRow {
	public String name;
	public double x;
	public double y;
	public boolean selected;
}
