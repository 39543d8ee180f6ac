/*
 * Holds the settings for a filter that checks how many of a ticket's numbers fall into each group
 * of a NumberGroupSet, and turns them into FilterImpl instances. initialize fills in defaults from
 * the chosen set and the ticket configuration. CustomizerImpl edits the fields through the
 * package-private accessors. validate and createFilters pass the current values to static routines
 * that take every setting as a parameter. The arrays useGroup, minInGroup and maxInGroup are
 * indexed in step with set.getGroups(), so their lengths must stay equal to set.getSize().
 */
package com.cyleno.numbergroups.filter;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.filtering.api.FilterCustomizer;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.numbergroups.api.NumberGroup;
import com.cyleno.numbergroups.api.NumberGroupSet;
import com.cyleno.numbergroups.impl.Repository;
import com.cyleno.ui.impl.Utilities;

import java.util.Arrays;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

class SettingsImpl extends FilterSettings {

    /**
     * Group set fixed at construction, or null; when null, initialize falls back to the
     * Repository's first set and createCustomizer tells CustomizerImpl about the null case.
     */
    private final NumberGroupSet initialGroupSet;

    public SettingsImpl() {
        this(null);
    }

    public SettingsImpl(NumberGroupSet initialGroupSet1) {
        super(NbBundle.getMessage(SettingsImpl.class, "Filter_NUMBER_GROUPS"), new HelpCtx(ProviderImpl.class.getName()));
        this.initialGroupSet = initialGroupSet1;
    }

    @Override
    protected void initialize(TicketConfig config) {
        // Without a fixed set, the first entry of Repository.getDefault().list() is used, so that
        // list must not be empty here.
        set = null == initialGroupSet ? Repository.getDefault().list()[0] : initialGroupSet;
        minInGroup = new int[set.getSize()];
        maxInGroup = new int[set.getSize()];
        useGroup = new boolean[set.getSize()];
        Arrays.fill(useGroup, true);
        Arrays.fill(minInGroup, 0);
        minToPass = 0;
        // The groups-to-pass range defaults to 0..set.getSize(), e.g. 0..4 for a set of four
        // groups.
        maxToPass = set.getSize();

        for (int i = 0; i < set.getSize(); i++) {
            NumberGroup ng = (NumberGroup) set.getGroups().get(i);
            // Each group's upper bound defaults to the count the group reports for this ticket
            // configuration, so with the 0 minimum the default range per group is as wide as
            // getMaxCount gives.
            maxInGroup[i] = ng.getMaxCount(config);
        }

        // The coverage check starts off, with a range of 0 to the group count ready for when it is
        // switched on.
        checkGroupCoverage = false;
        minGroupCoverage = 0;
        maxGroupCoverage = maxToPass;
    }

    @Override
    public String describe() {
        StringBuilder res = new StringBuilder();
        res.append(set.getDisplayName());
        res.append(": ");

        // Only enabled groups are listed, each as its min/max range and name followed by ", "; the
        // groups-to-pass part always closes the list, and the coverage part follows only when that
        // check is on.
        for (int i = 0; i < useGroup.length; i++) {
            if (useGroup[i]) {
                res.append(NbBundle.getMessage(SettingsImpl.class, "Descr_NumbersInGroup", minInGroup[i], maxInGroup[i], //NOI18N
                        ((NumberGroup) set.getGroups().get(i)).getDisplayName()));
                res.append(", "); //NOI18N
            }
        }
        res.append(NbBundle.getMessage(SettingsImpl.class, "Descr_GroupsToPass", minToPass, maxToPass)); //NOI18N
        if (checkGroupCoverage) {
            res.append(NbBundle.getMessage(SettingsImpl.class, "Descr_FallsInto", minGroupCoverage, maxGroupCoverage)); //NOI18N
        }
        res.append("."); //NOI18N
        return res.toString();
    }

    public void validate(FilterValidationResult fvr) {
        validate(fvr, set, Utilities.copyArray(useGroup), Utilities.copyArray(minInGroup), Utilities.copyArray(maxInGroup), minToPass, maxToPass, checkGroupCoverage, minGroupCoverage, maxGroupCoverage);
    }

    public FilterCustomizer createCustomizer() {
        // The flag is true only when no group set was given to the constructor.
        return new CustomizerImpl(this, null == initialGroupSet);
    }

    public TicketFilter[] createFilters(int filterCount) {
        return createFilters(filterCount, set, Utilities.copyArray(useGroup), Utilities.copyArray(minInGroup), Utilities.copyArray(maxInGroup),
                minToPass, maxToPass, checkGroupCoverage, minGroupCoverage, maxGroupCoverage);
    }

    static TicketFilter[] createFilters(int filterCount, NumberGroupSet groupSet, boolean[] useGroup, int[] minInGroup, int[] maxInGroup,
            int minGroupsToPass, int maxGroupsToPass, boolean checkGroupCoverage, int minGroupCoverage, int maxGroupCoverage) {

        TicketFilter[] res = new TicketFilter[filterCount];
        // Every FilterImpl in the result receives the same array references; a filterCount of 0
        // yields an empty array.
        for (int i = 0; i < res.length; i++) {
            res[i] = new FilterImpl(groupSet, useGroup, minInGroup, maxInGroup,
                    minGroupsToPass, maxGroupsToPass, checkGroupCoverage, minGroupCoverage, maxGroupCoverage);
        }

        return res;
    }

    //Validation of given data
    static void validate(FilterValidationResult fvr, NumberGroupSet groupSet, boolean[] useGroup, int[] minInGroup, int[] maxInGroup,
            int minGroupsToPass, int maxGroupsToPass, boolean checkGroupCoverage, int minGroupCoverage, int maxGroupCoverage) {
        // Checks run in a fixed order: no enabled group, mismatched array lengths, or an enabled
        // group with min above max each add one error and stop, while the two range checks after
        // that can both add errors. An empty useGroup, as before initialize, reports
        // Err_SelectAGroup.
        boolean atLeastOneGroup = false;
        for (boolean b : useGroup) {
            atLeastOneGroup |= b;
        }
        if (!atLeastOneGroup) {
            fvr.addError(NbBundle.getMessage(SettingsImpl.class, "Err_SelectAGroup")); //NOI18N
            return;
        }

        if (useGroup.length != minInGroup.length || useGroup.length != maxInGroup.length) {
            fvr.addError(NbBundle.getMessage(SettingsImpl.class, "Err_InvalidParams")); //NOI18N
            return;
        }

        for (int i = 0; i < useGroup.length; i++) {
            // Disabled groups are skipped: with min {3,0} and max {2,0}, useGroup {true,false}
            // fails but {false,true} passes.
            if (useGroup[i] && minInGroup[i] > maxInGroup[i]) {
                fvr.addError(NbBundle.getMessage(SettingsImpl.class, "Err_MinCount>Max")); //NOI18N
                return;
            }
        }

        if (minGroupsToPass > maxGroupsToPass) {
            fvr.addError(NbBundle.getMessage(SettingsImpl.class, "Err_MinGroup>Max")); //NOI18N
        }
        // Coverage bounds count only while the check is on, so min 5 over max 2 is accepted when
        // checkGroupCoverage is false.
        if (checkGroupCoverage && minGroupCoverage > maxGroupCoverage) {
            fvr.addError(NbBundle.getMessage(SettingsImpl.class, "Err_MinCoverage>Max")); //NOI18N
        }
    }
    //DATA
    private NumberGroupSet set;
    /**
     * Empty arrays keep these fields non-null until initialize sizes them to the group set.
     */
    private int[] minInGroup = new int[0];
    private int[] maxInGroup = new int[0];
    private boolean[] useGroup = new boolean[0];
    private int minToPass;
    private int maxToPass;
    private boolean checkGroupCoverage;
    private int minGroupCoverage;
    private int maxGroupCoverage;

    NumberGroupSet getNumberGroupSet() {
        return set;
    }

    /**
     * Only the set is replaced; the per-group arrays keep their old lengths, so a caller switching
     * sets must also set arrays of the new size.
     */
    void setNumberGroupSet(NumberGroupSet newSet) {
        set = newSet;
    }

    int[] getMaxInGroup() {
        return Utilities.copyArray(maxInGroup);
    }

    void setMaxInGroup(int[] maxInGroup) {
        this.maxInGroup = Utilities.copyArray(maxInGroup);
    }

    int[] getMinInGroup() {
        return Utilities.copyArray(minInGroup);
    }

    void setMinInGroup(int[] minInGroup) {
        this.minInGroup = Utilities.copyArray(minInGroup);
    }

    int getMaxToPass() {
        return maxToPass;
    }

    void setMaxToPass(int maxToPass) {
        this.maxToPass = maxToPass;
    }

    int getMinToPass() {
        return minToPass;
    }

    void setMinToPass(int minToPass) {
        this.minToPass = minToPass;
    }

    boolean[] getUseGroup() {
        return Utilities.copyArray(useGroup);
    }

    void setUseGroup(boolean[] useGroup) {
        this.useGroup = Utilities.copyArray(useGroup);
    }

    public boolean isCheckGroupCoverage() {
        return checkGroupCoverage;
    }

    public void setCheckGroupCoverage(boolean checkGroupCoverage) {
        this.checkGroupCoverage = checkGroupCoverage;
    }

    public int getMaxGroupCoverage() {
        return maxGroupCoverage;
    }

    public void setMaxGroupCoverage(int maxGroupCoverage) {
        this.maxGroupCoverage = maxGroupCoverage;
    }

    public int getMinGroupCoverage() {
        return minGroupCoverage;
    }

    public void setMinGroupCoverage(int minGroupCoverage) {
        this.minGroupCoverage = minGroupCoverage;
    }
}
