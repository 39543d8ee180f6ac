/*
 * Keeps a running count, sum and sum of squares, and computes the sample standard deviation from
 * them in one pass. result clears the totals after reading them, while peekResult leaves them in
 * place. get runs this over an int array.
 */
package com.cyleno.util;

public class StdDev
{
  private double sumSquares;
  private double sum;
  private long count;

  public void add(int value)
  {
    // The cast to double comes before the multiply, so the square of a large int cannot overflow
    // int.
    this.sumSquares += (double) value * value;
    this.sum += value;
    this.count += 1L;
  }

  public void add(long value)
  {
    this.sumSquares += value * value;
    this.sum += value;
    this.count += 1L;
  }

  public void add(double value)
  {
    this.sumSquares += value * value;
    this.sum += value;
    this.count += 1L;
  }

  public double result() {
    double d = 0.0D;
    if (this.count > 1L) {
      // For example, values 2 and 4 give n=2, sum of squares 20 and sum 6, so (40-36)/(2*1)=2 and
      // the result is sqrt 2, about 1.414.
      d = Math.sqrt((this.count * this.sumSquares - this.sum * this.sum) / (this.count * (this.count - 1L)));
    }
    else {
      d = this.sum;
    }
    this.sumSquares = 0.0D;
    this.sum = 0.0D;
    this.count = 0L;
    return d;
  }

  public double peekResult() {
    double d = 0.0D;
    if (this.count > 1L) {
      d = Math.sqrt((this.count * this.sumSquares - this.sum * this.sum) / (this.count * (this.count - 1L)));
    }
    else {
      d = this.sum;
    }
    return d;
  }

  public static double get(int[] values) {
    if (values == null) return 0.0D;
    if (values.length == 0) { return 0.0D;
    }
    StdDev stdDev = new StdDev();
    for (int i = 0; i < values.length; i++) {
      stdDev.add(values[i]);
    }
    return stdDev.result();
  }
}
