/*
 * Holds the saved allowed-number list for each position. It also describes, validates and builds
 * filters from those lists. onInitialize must run before the other methods, because they all read
 * data. Defaults supplied as selected row indexes replace a position's list and also switch that
 * position on or off. The customizer exchanges lists through getData and setData. These copy the
 * outer list, while the inner per-position lists stay shared.
 */
package com.cyleno.filters.basic.positional;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.DefaultFilterSettings;
import com.cyleno.filtering.api.FilterCustomizer;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.filtering.api.PositionalFilterSettings;
import com.cyleno.filtering.api.PositionalTicketFilter;

import java.util.ArrayList;
import java.util.List;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

class NumbersAtPositionsSettings extends PositionalFilterSettings {
    private List<List<Integer>> data;

    /**
     * Creates a new instance of NumbersAtPositionsSettings
     */
    public NumbersAtPositionsSettings() {
        super(NbBundle.getMessage(NumbersAtPositionsSettings.class, "LBL_NumbersAtPositionsSettings"),
              new HelpCtx("com.cyleno.filters.basic.positional.NumbersAtPositionsProvider"));
    }


    @Override
    protected void onInitialize(TicketConfig config) {
        data = new ArrayList<List<Integer>>(config.getMainNumberCount());

        // With minimum 1 and a range of 49, each position starts as [1..10]. With a range of 6,
        // each position starts with all 6 numbers.
        int posNumCount = Math.min(10, config.getNumberRange());

        for (int pos=0; pos<config.getMainNumberCount(); pos++) {
            ArrayList<Integer> posNumbers = new ArrayList<Integer>(10);

            for (int i=0; i<posNumCount; i++) {
                posNumbers.add(i+config.getMinNumber());
            }

            data.add(posNumbers);
        }
    }

    @Override
    protected void applyDefaults(DefaultFilterSettings defaults) {
        int pos = 0;
        int minNum = getTicketConfig().getMinNumber();

        // Row index i maps to number i+minNum; with minimum 1, rows {0, 4} give [1, 5].
        for (List<Integer> posList : data) {
            int[] selection = defaults.getSelectedRows(pos);

            if (selection.length>0) {
                posList.clear();

                for (int i : selection) {
                    posList.add(i+minNum);
                }
            }

            // A position with no selected rows keeps its old list but is disabled.
            setPositionEnabled(pos, selection.length>0);

            pos++;
        }
    }

    public FilterCustomizer createCustomizer() {
        return new NumbersAtPositionsCustomizer(this);
    }

    @Override
    protected String describePosition(int position) {
        // Positions past the stored lists describe as an empty string.
        if (position>=data.size()) {
            return "";
        }

        return NumbersAtPositionsCustomizer.toString(data.get(position));
    }

    @Override
    protected void validatePosition(int position, FilterValidationResult fvr) {
        if (position<data.size()) {
            validatePosition(position, fvr, data.get(position));
        }
    }

    /**
     * Shared with the customizer. An empty list is an error, reported with a 1-based position
     * number; the list must not be null.
     */
    static void validatePosition(int position, FilterValidationResult fvr, List<Integer> numbers) {
        if (numbers.isEmpty()) {
            fvr.addError(NbBundle.getMessage(NumbersAtPositionsSettings.class, "Err_SelectNumbersFor", position+1));
        }
    }

    @Override
    protected PositionalTicketFilter[] doCreateFilters(int filterCount) {
        return createFilters(filterCount, data);
    }

    /**
     * All filters receive the same lists, and each builds its own lookup table from them.
     */
    static PositionalTicketFilter[] createFilters(int filterCount, List<List<Integer>> data) {
        NumbersAtPositionsFilter[] res = new NumbersAtPositionsFilter[filterCount];

        for (int i=0; i<res.length; i++) {
            res[i] = new NumbersAtPositionsFilter(data);
        }

        return res;
    }

    List<List<Integer>> getData() {
        return new ArrayList<List<Integer>>(data);
    }

    void setData(List<List<Integer>> data) {
        this.data = new ArrayList<List<Integer>>(data);
    }
}
