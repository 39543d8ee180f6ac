/*
 * Keeps which match counts are allowed and, for each main pool, the numbers to match against,
 * using a single list when the configuration has one main pool. initialize sets the defaults, and
 * applyDefaults can replace the numbers from a row selection. The static validate and
 * createFilters take plain arrays, so MatchNumbersCustomizer can pass its unsaved values. toArray
 * turns the lists into int[][] before validation and filter building, and set turns arrays back
 * into lists.
 */
package com.cyleno.filters.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.filtering.api.DefaultFilterSettings;
import com.cyleno.filtering.api.FilterCustomizer;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.ui.impl.Utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * Settings for the match numbers filter.
 */
class MatchNumbersSettings extends FilterSettings {
    /**
     * Holds one flag per match count, from the highest count at index 0 down to zero at the end.
     */
    private boolean[] match;
    private ArrayList<ArrayList<Integer>> numbers = null;

    /** Creates a new instance of MatchNumbersSettings */
    public MatchNumbersSettings() {
        super(NbBundle.getMessage(MatchNumbersSettings.class, "LBL_MatchNumbersProvider"),
        		new HelpCtx(MatchNumbersProvider.class.getName()));
    }

    protected void initialize(TicketConfig config) {
    	// Every count from 0 to the main number total starts allowed; this runs on each
    	// initialize, unlike the numbers.
    	this.match = new boolean[config.getMainNumberCount() + 1];
    	Arrays.fill(this.match, true);
        // Numbers are defaulted only when absent, with each pool getting just the minimum number.
        if (null == numbers || numbers.isEmpty()) {
            int count = config.isSingleMainPool() ? 1 : config.getMainNumberCount();
            numbers = new ArrayList<ArrayList<Integer>>(count);
            for (int i = 0; i < count; i++) {
                ArrayList<Integer> tmp = new ArrayList<Integer>(1);
                tmp.add(config.getMinNumber());
                numbers.add(tmp);
            }
        }
    }

    protected void applyDefaults(DefaultFilterSettings defaults) {
        if (!getTicketConfig().isSingleMainPool())
            return;
        int minNum = getTicketConfig().getMinNumber();
        // Row indexes are zero-based offsets from the minimum: with minimum 1, rows {0, 4} become
        // 1 and 5; an empty selection keeps the current numbers.
        int[] selection = defaults.getSelectedRows(0);
        if (selection.length > 0) {
            numbers.clear();
            ArrayList<Integer> tmp = new ArrayList<Integer>(selection.length);
            numbers.add(tmp);
            for (int i : selection)
                tmp.add(i + minNum);
        }
    }

    public String describe() {
        StringBuilder res = new StringBuilder();
        res.append(NbBundle.getMessage(MatchNumbersSettings.class, "LBL_MATCH"));
        res.append(" ");
        boolean commaNeeded = false;
        // Checked flags print as counts, highest first: with 3 main numbers and flags {true,
        // false, true, false} the text is "3, 1".
        for (int i = 0; i < this.match.length; i++) {
            if (this.match[i]) {
                if (commaNeeded)
                    res.append(", ");
                res.append(this.match.length - i - 1);
                commaNeeded = true;
            }
        }
        res.append(" ");
        res.append(NbBundle.getMessage(MatchNumbersSettings.class, "LBL_NUMBERS_FROM"));
        res.append(" ");
        if (getTicketConfig().isSingleMainPool()) {
            commaNeeded = false;
            for (int num : numbers.get(0)) {
                if (commaNeeded)
                    res.append(", ");
                res.append(num);
                commaNeeded = true;
            }
        } else {
            for (int i = 0; i < this.numbers.size(); i++) {
                res.append(NbBundle.getMessage(MatchNumbersSettings.class, "LBL_POOL", i + 1));
                commaNeeded = false;
                List<Integer> posNumbers = this.numbers.get(i);
                for (int num : posNumbers) {
                    if (commaNeeded)
                        res.append(", ");
                    res.append(num);
                    commaNeeded = true;
                }
                // Separates pools, with no separator after the last one.
                if (i < numbers.size() - 1)
                    res.append(", ");
            }
        }
        return res.toString();
    }

    public void validate(FilterValidationResult fvr) {
        validate(fvr, this.match, toArray(this.numbers));
    }

    static void validate(FilterValidationResult fvr, boolean[] match, int[][] numbers) {
        boolean atLeastOne = false;
        // Stops at the first checked flag; an empty array leaves atLeastOne false and reports an
        // error.
        for(boolean b : match) {
        	atLeastOne = b;
        	if(atLeastOne)
        		break;
        }
        if(!atLeastOne)
            fvr.addError(NbBundle.getMessage(MatchNumbersSettings.class, "ERR_SELECT_ONE_MATCH_COUNT"));
        // Numbers are summed over all pools, so one non-empty pool is enough.
        int count = 0;
        for (int i = 0; i < numbers.length; i++)
            count += numbers[i].length;
        if (0 == count)
            fvr.addError(NbBundle.getMessage(MatchNumbersSettings.class, "ERR_SelectNumbersToMatchWith"));
    }

    public FilterCustomizer createCustomizer() {
        return new MatchNumbersCustomizer(this);
    }

    public TicketFilter[] createFilters(int filterCount) {
        return createFilters(filterCount, this.match, toArray(this.numbers), getTicketConfig());
    }

    static TicketFilter[] createFilters(int filterCount, boolean[] match, int[][] numbers, TicketConfig config) {
    	boolean singleMainPool = config.isSingleMainPool();
        // Sized by main positions, not by the arrays given; in a single pool each position gets
        // its own set built from numbers[0].
        Set<Integer>[] filterNumbers = new Set[config.getMainNumberCount()];
        for(int i = 0; i < filterNumbers.length; i++) {
        	int[] arrNumbers = numbers[singleMainPool ? 0 : i];
            Set<Integer> posNumbers = new HashSet<Integer>(arrNumbers.length);
            for(int num : arrNumbers)
            	posNumbers.add(num);
            filterNumbers[i] = posNumbers;
        }
        TicketFilter[] res = new TicketFilter[filterCount];
        for (int i = 0; i < res.length; i++)
            res[i] = new MatchNumbersFilter(match, filterNumbers);
        return res;
    }

    boolean[] getMatch() {
    	return Utilities.copyArray(this.match);
    }

    int[][] getNumbers() {
        return toArray(this.numbers);
    }

    /**
     * Expects initialize to have run so that numbers is not null; the old lists are dropped and
     * rebuilt from the arrays in order.
     */
    void set(boolean[] match, int[][] numbers) {
        this.match = Utilities.copyArray(match);
        this.numbers.clear();
        for (int i = 0; i < numbers.length; i++) {
            ArrayList<Integer> posNumbers = new ArrayList<Integer>(numbers[i].length);
            for (int num : numbers[i])
                posNumbers.add(num);
            this.numbers.add(posNumbers);
        }
    }

    private int[][] toArray(ArrayList<ArrayList<Integer>> numbers) {
        // Builds one inner array per list, unboxing each Integer.
        int[][] res = new int[numbers.size()][];
        for (int i = 0; i < res.length; i++) {
            List<Integer> posNumbers = numbers.get(i);
            res[i] = new int[posNumbers.size()];
            for (int j = 0; j < res[i].length; j++)
                res[i][j] = posNumbers.get(j);
        }
        return res;
    }

}
