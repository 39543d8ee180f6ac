package com.cyleno.stats.custom.ui;

import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.complex.ComplexFilter;
import com.cyleno.filtering.complex.GroupFilterSettings;
import com.cyleno.filtering.complex.ReferenceFilterSettings;
import com.cyleno.stats.custom.CustomAnalyzer;
import com.cyleno.ui.impl.ExtendedTableModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import org.openide.util.NbBundle;

/**
 * Two-column table of the analyzer's filters: label and description.
 */
class FiltersTableModel extends ExtendedTableModel {

    /**
     * Held by reference, so rows follow the analyzer's list; the listener below announces its
     * changes.
     */
    private final List<? extends FilterSettings> filters;

    public FiltersTableModel(CustomAnalyzer analyzer) {
        filters = analyzer.getFilters();
        analyzer.addPropertyChangeListener(new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if ("customAnalyzerFilterList".equals(evt.
                        getPropertyName())) {
                    fireTableDataChanged();
                } else if ("customAnalyzerFilterCondition".
                        equals(evt.
                                getPropertyName())) {
                    // A changed condition refreshes only its row when that filter is found;
                    // otherwise the whole table is refreshed.
                    int index = filters.indexOf(evt.getNewValue());
                    if (index >= 0) {
                        fireTableRowsUpdated(index, index);
                    } else {
                        FiltersTableModel.this.fireTableDataChanged();
                    }
                }
            }
        });
    }

    @Override
    public boolean isColumnResizable(int columnIndex) {
        return true;
    }

    @Override
    public int getRowCount() {
        return filters.size();
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        FilterSettings filter = filters.get(rowIndex);
        // Label order: the name of the referenced complex filter, then a non-empty group name
        // (without a number), then the numbered display name.
        if (filter instanceof ReferenceFilterSettings && columnIndex == 0) {
            // show referenced complex filter name instead
            ReferenceFilterSettings ref =
                    (ReferenceFilterSettings) filter;
            ComplexFilter cf = ref.getComplexFilter();
            if (null != cf) {
                return (rowIndex + 1) + ". \u2192 " + cf.getDisplayName();
            }
        }
        if (filter instanceof GroupFilterSettings && columnIndex == 0) {
            GroupFilterSettings groupSettings = (GroupFilterSettings) filter;
            if (groupSettings.getGroupName() != null &&
                    !groupSettings.getGroupName().isEmpty()) {
                return groupSettings.getGroupName();
            }
        }
        // Row index 0 with display name "A" shows "1. A"; the second column always shows the
        // description.
        return columnIndex == 0 ? (rowIndex + 1) + ". " + filter.getDisplayName()
                : filter.describe();
    }

    int indexOf(FilterSettings filter) {
        return filters.indexOf(filter);
    }

    FilterSettings getFilterSettings(int index) {
        return filters.get(index);
    }

    @Override
    public String getColumnName(int column) {
        return column == 0 ? NbBundle.getMessage(FiltersTableModel.class,
                "Col_FILTER") : NbBundle.getMessage(FiltersTableModel.class,
                "Col_DESCRIPTION");
    }
}
