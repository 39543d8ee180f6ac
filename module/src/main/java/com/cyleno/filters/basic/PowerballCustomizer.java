/*
 * Edits which bonus numbers the powerball filter accepts, using a number selector panel in which
 * main number pools are disabled. The constructor loads the current selection from
 * PowerballSettings and fires a filter change whenever the selection changes. getPowerballs turns
 * the selector state back into a pool-to-numbers map, which validate, applyChanges and
 * createFilters all read, so validation and preview filters use the unsaved selection.
 */
package com.cyleno.filters.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.filtering.api.FilterCustomizer;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.ui.api.NumberSelector;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class PowerballCustomizer extends FilterCustomizer<PowerballSettings, TicketFilter> {

    private final NumberSelector numberSelector;

    public PowerballCustomizer(PowerballSettings filterSettings) {
        super(filterSettings);
        initComponents();
        TicketConfig config = getTicketConfig();
        numberSelector = ControlsFactory.createPanelNumberSelector(config, false);
        add(numberSelector.getComponent(), BorderLayout.CENTER);
        // Disables every main pool so only bonus numbers can be picked.
        for (int i = 0; i < config.getMainNumberCount(); i++) {
            String mainPool = config.getMainNumberPoolId(i);
            numberSelector.setEnabled(mainPool, false);
        }
        // Pools whose stored set is null or empty are left without a selection.
        Map<String, Set<Integer>> powerballs = filterSettings.getPowerballs();
        for (String poolId : powerballs.keySet()) {
            Set<Integer> numbers = powerballs.get(poolId);
            if ((null == numbers) || numbers.isEmpty())
                continue;
            int[] numbersToSelect = new int[numbers.size()];
            int index = 0;
            for (int num : numbers) {
                numbersToSelect[index++] = num;
            }
            numberSelector.setSelectedNumbers(poolId, numbersToSelect);
        }
        // Only "selectedNumbers" changes are forwarded; other property events from the selector
        // are ignored.
        numberSelector.addPropertyChangeListener(new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if ("selectedNumbers".equals(evt.getPropertyName())) {
                    fireFilterChanged();
                }
            }
        });
    }

    private void initComponents() {
        setLayout(new BorderLayout());
    }

    @Override
    public void validate(FilterValidationResult fvr) {
        PowerballSettings.validate(fvr, getPowerballs());
    }

    @Override
    public void applyChanges() {
        // Copies the selector state into the settings; until this runs, the settings keep their
        // previous selection.
        getFilterSettings().setPowerballs(getPowerballs());
    }

    @Override
    public TicketFilter[] createFilters(int filterCount) {
        // Built once, so every returned filter shares the same map.
        Map<String, Set<Integer>> powerballs = getPowerballs();
        TicketFilter[] res = new TicketFilter[filterCount];
        for (int i = 0; i < res.length; i++) {
            res[i] = new PowerballFilter(powerballs);
        }
        return res;
    }

    private Map<String, Set<Integer>> getPowerballs() {
        Map<String, Set<Integer>> res = new HashMap<String, Set<Integer>>(10);
        // Only separate bonus pools are read, and pools with nothing selected are left out of the
        // map, so an empty selector yields an empty map that validate reports.
        for (String pool : getTicketConfig().getSeparateBonusPoolIds()) {
            int[] selNumbers = numberSelector.getSelectedNumbers(pool);
            if (selNumbers.length == 0)
                continue;
            Set<Integer> numbers = new HashSet<Integer>(selNumbers.length);
            for (int num : selNumbers) {
                numbers.add(num);
            }
            res.put(pool, numbers);
        }
        return res;
    }

}
