package com.cyleno.ui;

public interface NumberColorListener {
    /**
     * Color preferences have been changed
     */
    public void colorsChanged();
    
    public void coloredNumbersChanged();

}
