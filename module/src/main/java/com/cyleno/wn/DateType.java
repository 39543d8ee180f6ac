package com.cyleno.wn;

/**
 * How the draws of a lottery are dated: by year and week, or by calendar date.
 */
public enum DateType {
    YearAndWeek, YearAndMonthAndDay
}
