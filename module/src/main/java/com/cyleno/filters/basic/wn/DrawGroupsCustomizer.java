/*
 * Customizer with no controls of its own. Its validate, applyChanges and draw-selection handler do
 * nothing, and createFilters passes the inherited draw filter to DrawGroupsSettings.
 */
package com.cyleno.filters.basic.wn;

import com.cyleno.core.api.wn.Draw;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.filtering.api.WnFilterCustomizer;

import java.awt.BorderLayout;
import java.util.List;

class DrawGroupsCustomizer extends WnFilterCustomizer<DrawGroupsSettings, DrawGroupsFilter> {

    public DrawGroupsCustomizer(DrawGroupsSettings filterSettings) {
        super(filterSettings);
        
        initComponents();
    }
    
    

    /**
     * Sets an empty BorderLayout and adds no components.
     */
    private void initComponents() {
        setLayout(new BorderLayout());
    }
    
    

    public void validate(FilterValidationResult fvr) {
    }

    public void applyChanges() {
    }

    protected void onDrawSelectionChange(List<? extends Draw> selectedDraws) {
    }

    @Override
    public DrawGroupsFilter[] createFilters(int filterCount) {
        return DrawGroupsSettings.createFilters(filterCount, getDrawFilter());
    }

}
