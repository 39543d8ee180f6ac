/*
 * Contract for a property page that shows a history summary, refreshed through update with the
 * applied filters, where print, export and predictions each have a can-method reporting whether
 * they are available.
 */
package com.cyleno.wn.history.ui;

import com.cyleno.ui.PropertyPage;
import com.cyleno.wn.history.SummaryWnHistory;

import java.util.List;

public interface HistoryComponent extends PropertyPage {

    public abstract void update(SummaryWnHistory history, List appliedFilters);

    public abstract void print();

    public abstract boolean canPrint();

    public abstract void export();

    public abstract boolean canExport();

    public abstract boolean canPredict();

    public abstract void runPredictions();

}
