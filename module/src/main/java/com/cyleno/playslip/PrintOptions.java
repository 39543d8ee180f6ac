/*
 * Holds the settings of one playslip print run in plain mutable fields around a layout fixed at
 * construction. Every other value has a getter and a setter, and no setter checks its value
 * against the layout or against the other fields.
 */
package com.cyleno.playslip;

import java.util.ArrayList;
import java.util.List;

/**
 * What one print run puts on the playslips: the layout, the 0-based inclusive ticket range, the
 * margin corrections in playslip units, the ticked option boxes and whether only a test page is
 * printed.
 */
public class PrintOptions {

    /**
     * Set once in the constructor; it is the only field without a setter.
     */
    private final PlayslipConfig playslip;
    /**
     * From and to both start at 0, so a fresh instance covers just the first ticket until setTo is
     * called; neither setter checks that from does not exceed to.
     */
    private long from;
    private long to;
    /**
     * Both margins start at 0, which applies no correction.
     */
    private double printMarginLeft;
    private double printMarginTop;
    private boolean testOnly;
    /**
     * Page numbers and portrait orientation start switched on; test-only starts off.
     */
    private boolean pageNumbers = true;
    private boolean portraitOrientation = true;
    /**
     * Starts empty. getOptions hands out this list itself, so adding to the returned list changes
     * the options, and setOptions replaces it with whatever list is passed, null included.
     */
    private List<Box> options = new ArrayList<Box>();

    public PrintOptions(PlayslipConfig playslip) {
        this.playslip = playslip;
    }

    public PlayslipConfig getPlayslip() {
        return playslip;
    }

    public long getFrom() {
        return from;
    }

    public void setFrom(long from) {
        this.from = from;
    }

    public long getTo() {
        return to;
    }

    public void setTo(long to) {
        this.to = to;
    }

    public double getPrintMarginLeft() {
        return printMarginLeft;
    }

    public void setPrintMarginLeft(double printMarginLeft) {
        this.printMarginLeft = printMarginLeft;
    }

    public double getPrintMarginTop() {
        return printMarginTop;
    }

    public void setPrintMarginTop(double printMarginTop) {
        this.printMarginTop = printMarginTop;
    }

    public boolean isTestOnly() {
        return testOnly;
    }

    public void setTestOnly(boolean testOnly) {
        this.testOnly = testOnly;
    }

    public boolean isPageNumbers() {
        return pageNumbers;
    }

    public void setPageNumbers(boolean pageNumbers) {
        this.pageNumbers = pageNumbers;
    }

    public boolean isPortraitOrientation() {
        return portraitOrientation;
    }

    public void setPortraitOrientation(boolean portraitOrientation) {
        this.portraitOrientation = portraitOrientation;
    }

    public List<Box> getOptions() {
        return options;
    }

    public void setOptions(List<Box> options) {
        this.options = options;
    }
}
