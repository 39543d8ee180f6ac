/*
 * Stores, per separate bonus pool, the set of bonus numbers the powerball filter accepts.
 * initialize selects each pool's lowest bonus, applyDefaults replaces the selection with rows
 * taken from the defaults, and describe, validate and createFilters read the map. The customizer
 * reads and writes the map through getPowerballs and setPowerballs.
 */
package com.cyleno.filters.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.filtering.api.DefaultFilterSettings;
import com.cyleno.filtering.api.FilterCustomizer;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.FilterValidationResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

class PowerballSettings extends FilterSettings {

    private Map<String, Set<Integer>> powerballs;

    public PowerballSettings() {
        super(NbBundle.getMessage(PowerballSettings.class, "LBL_PowerballProvider"), new HelpCtx("com.cyleno.filters.basic.PowerballProvider"));
    }

    @Override
    protected void initialize(TicketConfig config) {
        powerballs = new HashMap<String, Set<Integer>>(config.getSeparateBonusPoolIds().size());
        for (String pool : config.getSeparateBonusPoolIds()) {
            Set<Integer> numbers = new HashSet<Integer>(1);
            // Starts each pool with only its lowest bonus selected.
            numbers.add(config.getMinBonus(pool));
            powerballs.put(pool, numbers);
        }
    }

    protected @Override
    void applyDefaults(DefaultFilterSettings defaults) {
        TicketConfig config = getTicketConfig();
        // Previous selections are dropped first, so a pool with no selected rows ends up absent
        // from the map.
        powerballs.clear();
        int index = 0;
        for (String poolId : config.getSeparateBonusPoolIds()) {
            // Row sets are matched to pools by order, and index advances even for skipped pools so
            // later pools keep their own rows.
            int[] selection = defaults.getSelectedRows(index++);
            if (selection.length == 0)
                continue;
            int minBonus = config.getMinBonus(poolId);
            HashSet<Integer> tmp = new HashSet<Integer>(selection.length);
            powerballs.put(poolId, tmp);
            for (int i : selection) {
                // Rows are zero-based, so with a lowest bonus of 1 the selected row 0 becomes
                // number 1.
                tmp.add(i + minBonus);
            }
        }
    }

    @Override
    public String describe() {
        StringBuilder res = new StringBuilder();
        TicketConfig config = getTicketConfig();
        boolean commaNeeded = false;
        // Iterates pools in configuration order rather than map order, so the text is stable;
        // pools missing from the map are skipped.
        for (String poolId : config.getSeparateBonusPoolIds()) {
            Set<Integer> numbers = powerballs.get(poolId);
            if (null == numbers)
                continue;
            if (commaNeeded) {
                res.append(", ");
            }
            res.append(config.getBonusPoolLabel(poolId));
            res.append(": ");
            // Sorted for display, since the stored set has no order.
            ArrayList<Integer> tmp = new ArrayList<Integer>(numbers);
            Collections.sort(tmp);
            for (int i = 0; i < tmp.size(); i++) {
                res.append(tmp.get(i));
                if (i < tmp.size() - 1) {
                    res.append(", ");
                }
            }
            commaNeeded = true;
        }
        return res.toString();
    }

    @Override
    public void validate(FilterValidationResult fvr) {
        validate(fvr, powerballs);
    }

    static void validate(FilterValidationResult fvr, Map<String, Set<Integer>> powerballs) {
        boolean atLeastOne = false;
        // Passes as soon as any pool has a non-empty set; an empty map fails.
        for (String poolId : powerballs.keySet()) {
            Set<Integer> numbers = powerballs.get(poolId);
            if ((null != numbers) && !numbers.isEmpty()) {
                atLeastOne = true;
                break;
            }
        }
        if (!atLeastOne) {
            fvr.addError(NbBundle.getMessage(PowerballSettings.class, "Err_SelectAtLeastOnePowerball"));
        }
    }

    @Override
    public FilterCustomizer createCustomizer() {
        return new PowerballCustomizer(this);
    }

    @Override
    public TicketFilter[] createFilters(int filterCount) {
        // Only the map is duplicated; the sets inside it are shared with these settings and with
        // every filter returned.
        Map<String, Set<Integer>> copy = new HashMap<String, Set<Integer>>(powerballs);
        TicketFilter[] res = new TicketFilter[filterCount];
        for (int i = 0; i < res.length; i++) {
            res[i] = new PowerballFilter(copy);
        }
        return res;
    }

    void setPowerballs(Map<String, Set<Integer>> powerballs) {
        // Stores a new map so later puts or removes by the caller do not reach these settings,
        // although the sets themselves stay shared.
        this.powerballs = new HashMap<String, Set<Integer>>(powerballs);
    }

    Map<String, Set<Integer>> getPowerballs() {
        return new HashMap<String, Set<Integer>>(powerballs);
    }

}
