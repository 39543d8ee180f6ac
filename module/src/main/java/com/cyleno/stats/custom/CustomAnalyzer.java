/*
 * Holds the ordered list of filter settings that makes up a user-defined analyzer; the base
 * content class keeps its name, description and lottery config. The list is changed through add,
 * remove and moveFilter. add and remove fire no events, so change events come from
 * notifyFilterListChanged and notifyFilterConditionChanged, while moveFilter fires its own. The
 * list feeds validation through CustomAnalyzerValidator and analysis through
 * FilterAnalyzerFactory. loadReferences resolves group and reference filters against a folder.
 */
package com.cyleno.stats.custom;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.LotteryConfig;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.complex.GroupFilterSettings;
import com.cyleno.filtering.complex.ReferenceFilterSettings;
import com.cyleno.filtering.impl.Utils;
import com.cyleno.license.License;
import com.cyleno.license.LicenseManager;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.ui.support.UserException;
import com.cyleno.ui.support.content.AbstractContent;

import java.util.ArrayList;
import java.util.List;

import org.openide.filesystems.FileObject;
import org.openide.util.NbBundle;
import org.openide.util.Parameters;

public class CustomAnalyzer extends AbstractContent {

    public static final String PROP_FILTER_LIST = "customAnalyzerFilterList";
    public static final String PROP_FILTER_CONDITION = "customAnalyzerFilterCondition";
    
    private static final String DEFAULT_ANALYZER_NAME = 
            NbBundle.getMessage(CustomAnalyzer.class, "Default_Custom_Analyzer_Name");
    
    private static final String DEFAULT_ANALYZER_DESCRIPTION = 
            NbBundle.getMessage(CustomAnalyzer.class, "Default_Custom_Analyzer_Description");

    /**
     * Order matters: a filter's position is the property index it gets in FilterAnalyzerImpl and
     * the number shown in its label.
     */
    private final List<FilterSettings> filters;

    /**
     * Creates an empty, writable analyzer with the localized default name and description, taking
     * the config from the current lottery's lookup.
     */
    CustomAnalyzer() {
        this(
                DEFAULT_ANALYZER_NAME,
                DEFAULT_ANALYZER_DESCRIPTION,
                Lottery.getCurrent().getLookup().lookup(LotteryConfig.class), 
                new ArrayList<FilterSettings>(0),
                false);
    }

    CustomAnalyzer(
        String name,
        String description,
        LotteryConfig config, 
        List<FilterSettings> filters, 
        boolean readonly) {
        super(name, description, config, readonly);
        
        Parameters.notNull("filters", filters);
        // Copied, so later changes to the caller's list do not alter this analyzer, and add and
        // remove work even if the given list is fixed-size.
        this.filters = new ArrayList<FilterSettings>(filters);
    }
    
    /**
     * Returns the internal list itself, not a copy, so callers see later edits.
     */
    public List<? extends FilterSettings> getFilters() {
        return filters;
    }    
    
    /**
     * Throws IllegalStateException on read-only analyzers; the listener in
     * CustomAnalyzerTopComponent re-validates on this event.
     */
    public void notifyFilterListChanged() {
        if (isReadonly()) {
            throw new IllegalStateException();
        }
        propSupport.firePropertyChange(PROP_FILTER_LIST, null, this);
    }
    
    /**
     * Same read-only rule as notifyFilterListChanged; the event carries the changed filter as its
     * new value.
     */
    public void notifyFilterConditionChanged(FilterSettings filter) {
        if (isReadonly()) {
            throw new IllegalStateException();
        }
        propSupport.firePropertyChange(PROP_FILTER_CONDITION, null, filter);        
    }
    
    public CustomAnalyzerValidator validate() {
        return new CustomAnalyzerValidator(this);
    }

    /**
     * Compares against the localized default name, so the result depends on the loaded message
     * bundle.
     */
    public static boolean isDefaultName(String text) {
        return DEFAULT_ANALYZER_NAME.equals(text);
    }

    /**
     * Stops at the first filter that Utils reports as a winning-numbers filter; an empty list
     * gives false.
     */
    public boolean hasWinningNumbersFilter() {
        for (FilterSettings fs : filters) {
            if (Utils.isWinningNumbersFilter(fs)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Group settings load the references held inside them, and reference settings load their own
     * target; other kinds are left as they are.
     */
    void loadReferences(FileObject rootFolder) {
        for (FilterSettings fs : filters) {            
            if (fs instanceof GroupFilterSettings) {
                ((GroupFilterSettings)fs).loadReferences(rootFolder);
            } else if (fs instanceof ReferenceFilterSettings) {
                ((ReferenceFilterSettings)fs).load(rootFolder);
            }
        }
    }
    
    public void add(FilterSettings filter, int insertAt) throws UserException {
        Parameters.notNull("filter", filter);
        // Duplicates are checked only when assertions are enabled; otherwise the same settings can
        // be added twice.
        assert (!filters.contains(filter));
        
        // Without a valid license the list is capped at three: with three or more filters already
        // present, adding throws a UserException carrying the registration prompt and leaves the
        // list unchanged.
        if (filters.size() >= 3 &&
                !License.isValid(System.currentTimeMillis())) {
            throw new UserException(LicenseManager.createRegistrationRequiredComponent(
                    NbBundle.getMessage(CustomAnalyzer.class, "Err_UpgradeForMoreFilters")));
        }
                
        // An index outside 0..size-1 appends; with two filters, insertAt 1 inserts in the middle,
        // while -1 or 2 adds at the end.
        if (insertAt >= 0 &&
            insertAt < filters.size()) {
            filters.add(insertAt, filter);
        } else {
            filters.add(filter);
        } 
    }

    public void remove(List<? extends FilterSettings> toRemove) throws UserException {
        Parameters.notNull("toRemove", toRemove);                
        // Removes every element equal to any entry in toRemove, including repeats; entries that
        // are not present are ignored.
        filters.removeAll(toRemove);
    }
    
    public IndexAnalyzerFactory createIndexAnalyzerFactory() {
        return new FilterAnalyzerFactory(this);
    }

    @Override
    protected void onDisplayNameChange() {
    }

    @Override
    protected boolean isDefaultDisplayName(String text) {
        return DEFAULT_ANALYZER_NAME.equals(text);
    }
    
    @Override
    protected boolean isDefaultDescription(String text) {
        return DEFAULT_ANALYZER_DESCRIPTION.equals(text);
    }
    
    /**
     * Swaps the filter at sourceIndex with its neighbour, for example sourceIndex 2 with moveUp
     * gives targetIndex 1. Moving the first filter up or the last one down returns with no change
     * and no event. sourceIndex itself must lie within the list.
     */
    public void moveFilter(int sourceIndex, boolean moveUp) {    
        if (isReadonly()) {
            throw new IllegalStateException();
        }
        
        int targetIndex = moveUp ? sourceIndex-1 : sourceIndex+1;
        
        if (targetIndex < 0 || targetIndex >= filters.size()) {
            return;
        }
        
        FilterSettings targetFilter = filters.get(targetIndex);
        FilterSettings sourceFilter = filters.get(sourceIndex);
        
        filters.set(targetIndex, sourceFilter);
        filters.set(sourceIndex, targetFilter);
        
        // Both moved filters get a condition event, since each now sits at a different index.
        propSupport.firePropertyChange(PROP_FILTER_CONDITION, null, sourceFilter);
        propSupport.firePropertyChange(PROP_FILTER_CONDITION, null, targetFilter);        
    }
    
}
