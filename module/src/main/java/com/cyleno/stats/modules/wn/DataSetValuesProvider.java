package com.cyleno.stats.modules.wn;

public interface DataSetValuesProvider {
    /** value for category 'index' */
    public double getDataSetValueAt(int index);

    /** value that should be displayed for the given category index */
    public String formatDataSetValue(int index, double value);
    
    /** the name of the data set */
    public String getDataSetName();

    /**
     * returns the id-string of the filter-module which should be
     * used for this data-set
     */
    public String getFilterId();

    /**
     * the id of the range tracking used for the values of this data-set
     */
    public String getRangeTrackingID();
}
