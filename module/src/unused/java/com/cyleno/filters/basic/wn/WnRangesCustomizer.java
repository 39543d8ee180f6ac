/*
 * Provides the editor panel for WnRangesSettings. It uses a BorderLayout and initComponents adds
 * no input fields to it, so validation, applying changes and draw-selection updates do nothing.
 * Filter creation passes the customizer's draw filter to WnRangesSettings.createFilters, which
 * builds filters from a ranges movement pattern.
 */
package com.cyleno.filters.basic.wn;

import com.cyleno.core.api.wn.Draw;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.filtering.api.WnFilterCustomizer;

import java.awt.BorderLayout;
import java.util.List;

class WnRangesCustomizer extends WnFilterCustomizer<WnRangesSettings, MovementPatternFilter> {
    
    public WnRangesCustomizer(WnRangesSettings filterSettings) {
        super(filterSettings);
        initComponents();
    }
    
    private void initComponents(){
        setLayout(new BorderLayout());
    }

    @Override
    public void validate(FilterValidationResult fvr) {
    }

    @Override
    public void applyChanges() {
    }
    
    @Override
    protected void onDrawSelectionChange(List<? extends Draw> selectedDraws) {
    }
    
    @Override
    public MovementPatternFilter[] createFilters(int filterCount) {
        return WnRangesSettings.createFilters(filterCount, getDrawFilter());
    }
}
