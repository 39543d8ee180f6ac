package com.cyleno.chart.support;

/**
 * Interface that allows to name an arbitrary dataset.
 */
public interface NamedDataSet {
    /**
     * Identifier by which the dataset is known.
     */
    String getDataSetId();
}
