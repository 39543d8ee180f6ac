/*
 * Customizer for the number-movement-pattern settings. It adds no controls of its own, and its
 * validation and apply steps do nothing. Its filters therefore depend only on the inherited draw
 * filter.
 */
package com.cyleno.filters.basic.wn;

import com.cyleno.core.api.wn.Draw;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.filtering.api.WnFilterCustomizer;

import java.awt.BorderLayout;
import java.util.List;

class NumberMovementPatternCustomizer extends WnFilterCustomizer <NumberMovementPatternSettings, MovementPatternFilter> {
    
    /**
     * Default constructor.
     */
    public NumberMovementPatternCustomizer (final NumberMovementPatternSettings filterSettings) {
        super (filterSettings);
        initComponents ();
    } // NumberMovementPatternCustomizer constructor

    private void initComponents () {
        this.setLayout (new BorderLayout ());
    } // initComponents method
    
    /**
     * Nothing here depends on which draws are selected, so selection changes are ignored.
     */
    protected void onDrawSelectionChange (final List<? extends Draw> selectedDraws) {
    } // onDrawSelectionChange method
    
    public void validate (final FilterValidationResult fvr) {
    } // validate method
    
    public void applyChanges () {
    } // applyChanges method
    
    @Override
    public MovementPatternFilter[] createFilters (final int filterCount) {
        // Reuses the static factory in the settings class, so the customizer builds the same
        // filters the settings would for the current draw filter.
        return NumberMovementPatternSettings.createFilters (filterCount, getDrawFilter ());
    } // createFilters method
    
} // NumberMovementPatternCustomizer class
