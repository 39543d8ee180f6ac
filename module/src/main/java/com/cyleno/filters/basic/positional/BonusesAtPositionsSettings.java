/*
 * Holds and edits the bonus-at-positions filter's settings: the chosen pool, one BonusNumbers
 * entry per position of that pool, and the minimum and maximum number of matching positions.
 * initialize fills defaults from the ticket configuration, validate checks the values, describe
 * renders them as text, and createFilters hands them to new BonusesAtPositionsFilter instances.
 * The package-private accessors and setBonuses let the customizer read and replace the values.
 */
package com.cyleno.filters.basic.positional;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.filtering.api.FilterCustomizer;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.FilterValidationResult;

import java.util.ArrayList;
import java.util.List;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

class BonusesAtPositionsSettings extends FilterSettings {
    private java.util.List<BonusNumbers> data;
    private String poolId;
    private int minToPass;
    private int maxToPass;
    
    public BonusesAtPositionsSettings() {
        super(NbBundle.getMessage(BonusesAtPositionsSettings.class, "LBL_BonusesAtPositionsProvider"),
              new HelpCtx(BonusesAtPositionsProvider.class.getName()));
    }

    /**
     * Picks the first separate pool that has more than one number.
     */
    protected void initialize(TicketConfig config) {
        poolId = null;
        int count = 0;
        for(String id : config.getSeparateBonusPoolIds()) {
            count = config.getBonusNumberCount(id);
            if(count > 1) {
                poolId = id;
                break;
            }
        }

        // count is the pool's number count from the loop above and only sizes the list.
        data = new ArrayList(count);
        int minBonus = config.getMinBonus(poolId);
        int maxBonus = config.getMaxBonus(poolId);
        // Each position starts with up to ten consecutive numbers from the pool's minimum; for
        // example, a range of 1 to 20 gives 1..10, and a range of 1 to 4 gives 1..4.
        int posNumCount = Math.min(10, maxBonus - minBonus + 1);
        for(int pos=0; pos<config.getBonusNumberCount(); ++pos) {
            if(config.getBonusNumberPoolId(pos).equals(poolId)) {
                java.util.List<Integer> posNumbers = new ArrayList(10);
                for(int i=0; i<posNumCount; ++i) {
                    posNumbers.add(i+minBonus);
                }
                BonusNumbers bonuses = new BonusNumbers();
                bonuses.setNumbers(posNumbers);
                data.add(bonuses);
            }
        }
        // By default, at least one and at most every position of the pool must match.
        minToPass = 1;
        maxToPass = data.size();
    }

    /**
     * Builds "label position: n,n,..." for each enabled position, separated by commas, then
     * appends the localized min/max pass range.
     */
    public String describe() {
        StringBuilder res = new StringBuilder();
        java.util.List<Integer> numbers;
        boolean firstPosition = true;
        for(int i=0; i<data.size(); ++i) {
            BonusNumbers positionNumbers = data.get(i);
            if(positionNumbers.isEnabled()) {
                if(!firstPosition)
                    res.append(", ");
                firstPosition = false;

                res.append(getTicketConfig().getBonusPoolLabel(poolId));
                res.append(' ');
                // i indexes the pool's positions, so it is turned into a 1-based ordinal for
                // display.
                res.append(toPosition(getTicketConfig(), poolId, i));
                res.append(": ");
                boolean firstPass = true;
                numbers = positionNumbers.getNumbers();
                for(Integer num : numbers) {
                    if(!firstPass)
                        res.append(',');
                    firstPass = false;
                    res.append(num);
                }
            }
        }
        res.append(", ");
        res.append(NbBundle.getMessage(BonusesAtPositionsSettings.class,
                        "FD_BonusNumbers_maxmaxtopass", minToPass, maxToPass));

        return res.toString();
    }

    public void validate(FilterValidationResult fvr) {
        validate(fvr, getTicketConfig(), poolId, data, minToPass, maxToPass);
    }
    
    /**
     * Takes every value as a parameter instead of reading fields, and reports only the first error
     * it finds.
     */
    static void validate(FilterValidationResult fvr, TicketConfig config, String poolId, java.util.List<BonusNumbers> data, int minToPass, int maxToPass) {
        java.util.List<String> pools = config.getSeparateBonusPoolIds();
        if(!pools.contains(poolId)) {
            fvr.addError(NbBundle.getMessage(BonusesAtPositionsSettings.class, "Err_InvalidBonusPool"));
            return;
        }
        int count = 0;
        for(int i=0; i<config.getBonusNumberCount(); ++i) {
            if(config.getBonusNumberPoolId(i).equals(poolId)) {
                ++count;
            }
        }
        // The pool must hold at least two positions in this configuration.
        if(count < 2) {
            fvr.addError(NbBundle.getMessage(BonusesAtPositionsSettings.class, "Err_InvalidBonusPool"));
            return;
        }

        int posCount = 0;
        for(int i=0; i<data.size(); ++i) {
            BonusNumbers numbers = data.get(i);
            if(numbers.isEnabled()) {
                ++posCount;
                // An enabled position with no numbers could never match, so it is rejected and
                // named by its 1-based ordinal.
                if(numbers.getNumbers().isEmpty()) {
                    fvr.addError(NbBundle.getMessage(BonusesAtPositionsSettings.class, "Err_InvalidBonusNumberAtPosition", toPosition(config,poolId, i)));
                    return;
                }
            }
        }
        if(posCount == 0) {
            fvr.addError(NbBundle.getMessage(BonusesAtPositionsSettings.class, "Err_NoBonusPositionSelected"));
            return;
        }
        // The minimum may not exceed the number of enabled positions or the maximum; for example,
        // 3 enabled positions with min 4 fail.
        if(posCount < minToPass || minToPass > maxToPass) {
            fvr.addError(NbBundle.getMessage(BonusesAtPositionsSettings.class, "Err_InvalidMinMaxToPass"));
        }
    }

    public FilterCustomizer createCustomizer() {
        return new BonusesAtPositionsCustomizer(this);
    }

    public TicketFilter[] createFilters(int filterCount) {
        TicketFilter[] res = new TicketFilter[filterCount];
        for(int i=0; i<res.length; ++i) {
            // Every filter receives the same data list and builds its own sets from it.
            res[i] = new BonusesAtPositionsFilter(poolId, data, minToPass, maxToPass);
        }
        return res;
    }

    /**
     * Returns index+1 while index is below the pool's position count, otherwise that count plus
     * one; for example, with positions A, B, A and pool A, index 1 breaks at the third position
     * with counter 1 and returns 2.
     */
    static int toPosition(TicketConfig config, String poolId, int index) {
        int counter = 0;
        for(int i=0; i<config.getBonusNumberCount(); ++i) {
            if(config.getBonusNumberPoolId(i).equals(poolId)) {
                if(counter == index)
                    break;
                ++counter;
            }
        }
        return counter+1;
    }

    java.util.List<? extends BonusNumbers> getBonuses() {
        // Returns a new list that holds the same BonusNumbers objects.
        return new ArrayList(data);
    }
    /**
     * Replaces the contents of the existing list, so initialize must have run first.
     */
    void setBonuses(java.util.List<BonusNumbers> data) {
        this.data.clear();
        this.data.addAll(data);
    }
    int getMaxToPass() {
        return maxToPass;
    }
    int getMinToPass() {
        return minToPass;
    }
    void setMinMaxToPass(int minToPass, int maxToPass) {
        this.minToPass = minToPass;
        this.maxToPass = maxToPass;
    }
    String getPoolId() {
        return poolId;
    }
}
