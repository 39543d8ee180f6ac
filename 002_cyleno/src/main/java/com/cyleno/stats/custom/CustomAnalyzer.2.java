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

public class CustomAnalyzer extends AbstractContent
{
    //props
    public static final String PROP_FILTER_LIST = "customAnalyzerFilterList";
    public static final String PROP_FILTER_CONDITION = "customAnalyzerFilterCondition";
    
    private static final String DEFAULT_ANALYZER_NAME = NbBundle.getMessage(
            CustomAnalyzer.class, "Default_Custom_Analyzer_Name");
    private static final String DEFAULT_ANALYZER_DESCRIPTION = NbBundle.getMessage(
            CustomAnalyzer.class, "Default_Custom_Analyzer_Description");
    private final List<FilterSettings> filters;
    
    CustomAnalyzer()
    {
        this(DEFAULT_ANALYZER_NAME, DEFAULT_ANALYZER_DESCRIPTION, 
                Lottery.getCurrent().getLookup().lookup(LotteryConfig.class), 
                new ArrayList<FilterSettings>(0), 
                false);
    }
    
    CustomAnalyzer(String name, String description, LotteryConfig config,
            List<FilterSettings> filters, boolean readonly)
    {
        super(name, description, config, readonly);
        Parameters.notNull("filters", filters);
        this.filters = new ArrayList<>(filters);
    }
    
    public List<? extends FilterSettings> getFilters()
    {
        return filters;
    }
    
    public void notifyFilterListChanged()
    {
        if( isReadonly() )
            throw new IllegalStateException();
        propSupport.firePropertyChange(PROP_FILTER_LIST, null, this);
    }
    
    public void notifyFilterConditionChanged(FilterSettings filter)
    {
        if( isReadonly() )
            throw new IllegalStateException();
        propSupport.firePropertyChange(PROP_FILTER_CONDITION, null, filter);
    }
    
    public CustomAnalyzerValidator validate()
    {
        return new CustomAnalyzerValidator(this);
    }
    
    public static boolean isDefaultName(String text)
    {
        return DEFAULT_ANALYZER_NAME.equals(text);
    }
    
    public boolean hasWinningNumbersFilter()
    {
        for( FilterSettings fs : filters ) {
            if( Utils.isWinningNumbersFilter(fs) )
                return true;
        }
        return false;
    }
    
    void loadReferences(FileObject rootFolder)
    {
        for( FilterSettings fs : filters ) {
            if( fs instanceof GroupFilterSettings ) {
                ((GroupFilterSettings) fs).loadReferences(rootFolder);
            } else if( fs instanceof ReferenceFilterSettings ) {
                ((ReferenceFilterSettings) fs).load(rootFolder);
            }
        }
    }
    
    public void add(FilterSettings filter, int insertAt) throws UserException
    {
        Parameters.notNull("filter", filter);
        assert !filters.contains(filter);
        if( filters.size()>=3
                &&!License.isValid(System.currentTimeMillis()) ) {
            throw new UserException(LicenseManager.createRegistrationRequiredComponent(
                    NbBundle.getMessage(CustomAnalyzer.class, "Err_UpgradeForMoreFilters")));
        }
        if( insertAt>=0&&insertAt<filters.size() ) {
            filters.add(insertAt, filter);
        } else {
            filters.add(filter);
        }
    }
    
    public void remove(List<? extends FilterSettings> toRemove) throws UserException 
    {
        Parameters.notNull("toRemove", toRemove);
        
        filters.removeAll(toRemove);
    }
    
    public IndexAnalyzerFactory createIndexAnalyzerFactory()
    {
        return new FilterAnalyzerFactory(this);
    }
    
    @Override
    protected void onDisplayNameChange()
    {
    }
    
    @Override
    protected boolean isDefaultDisplayName(String text)
    {
        return DEFAULT_ANALYZER_NAME.equals(text);
    }
    
    @Override
    protected boolean isDefaultDescription(String text)
    {
        return DEFAULT_ANALYZER_DESCRIPTION.equals(text);
    }
    
    public void moveFilter(int sourceIndex, boolean moveUp)
    {
        if( isReadonly() )
            throw new IllegalStateException();
        int targetIndex = moveUp
                ?sourceIndex - 1
                :sourceIndex + 1;
        
        if( targetIndex<0||targetIndex>=filters.size() )
            return;
        
        final FilterSettings targetFilter = filters.get(targetIndex);
        final FilterSettings sourceFilter = filters.get(sourceIndex);
        
        filters.set(targetIndex, sourceFilter);
        filters.set(sourceIndex, targetFilter);
        
        propSupport.firePropertyChange(PROP_FILTER_CONDITION, null, sourceFilter);
        propSupport.firePropertyChange(PROP_FILTER_CONDITION, null, targetFilter);
    }
    
}
