/*
 * Lists the analyzer's filters, one per row, with a name column and a description column. It reads
 * the analyzer's live filter list and listens for analyzer property changes to refresh. A change
 * to the whole list refreshes everything. A change to one filter's condition refreshes only that
 * filter's row when it can be found.
 */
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

class FiltersTableModel extends ExtendedTableModel{
    /**
     * Live list from the analyzer, not a copy, so row counts follow the analyzer's changes.
     */
    private final List<? extends FilterSettings> filters;

    public FiltersTableModel(CustomAnalyzer analyzer) {
        filters=analyzer.getFilters();
        analyzer.addPropertyChangeListener(new PropertyChangeListener(){
            public void propertyChange(PropertyChangeEvent evt) {
                if("customAnalyzerFilterList".equals(evt.getPropertyName())){
                    fireTableDataChanged();
                }else if("customAnalyzerFilterCondition".equals(evt.getPropertyName())){
                    // The event's new value is expected to be the changed filter; if it is not in
                    // the list, a full refresh is the fallback.
                    int index = filters.indexOf(evt.getNewValue());
                    if(index>=0){
                        fireTableRowsUpdated(index, index);
                    }else{
                        fireTableDataChanged();
                    }
                }
            }
        });
    }

    public boolean isColumnResizable(int columnIndex){
        return true;
    }
    
    public int getRowCount() {
        return filters.size();
    }

    public int getColumnCount() {
        return 2;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        FilterSettings filter=filters.get(rowIndex);
        ComplexFilter cf;
        // Name-column precedence: a resolved reference first, then a non-empty group name, then
        // the numbered display name.
        if(filter instanceof ReferenceFilterSettings && columnIndex==0){
            ReferenceFilterSettings ref=(ReferenceFilterSettings)filter;
            cf=ref.getComplexFilter();
            if(null!=cf) return (rowIndex+1)+". \u2192 "+cf.getDisplayName();
        }
        if(filter instanceof GroupFilterSettings && columnIndex==0){
            GroupFilterSettings groupSettings = (GroupFilterSettings) filter;
            if(groupSettings.getGroupName() != null && !groupSettings.getGroupName().isEmpty()){
                // A group name is shown as it is, without the row number.
                return groupSettings.getGroupName();
            }
        }
        // Row index 0 gives "1. name"; the second column shows the filter's description.
        return columnIndex==0 ? (rowIndex+1)+". "+filter.getDisplayName() : filter.describe();
    }

    int indexOf(FilterSettings filter) {
        return filters.indexOf(filter);
    }

    FilterSettings getFilterSettings(int index) {
        return filters.get(index);
    }

    @Override
    public String getColumnName(int column) {
        return column==0 ? NbBundle.getMessage(FiltersTableModel.class, "Col_FILTER") :
            NbBundle.getMessage(FiltersTableModel.class, "Col_DESCRIPTION");
    }
    
}
