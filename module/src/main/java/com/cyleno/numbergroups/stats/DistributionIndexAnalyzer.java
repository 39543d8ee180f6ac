/*
 * Indexes each ticket by which distribution of each group set it matches, with one property per
 * set. onPrepare fetches each set's distribution list for the ticket configuration and maps every
 * distribution to its position in that list. index() then looks up the ticket's distribution and
 * records that position, and the translator turns positions back into distributions.
 * getPropertySize and index read the map, so onPrepare must run before them, and onDispose empties
 * both collections.
 */
package com.cyleno.numbergroups.stats;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.numbergroups.api.NumberGroupDistribution;
import com.cyleno.numbergroups.api.NumberGroupSet;
import com.cyleno.stats.api.IndexAnalyzer;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.stats.api.IndexTranslator;
import com.cyleno.ui.api.PresentationHints;
import com.cyleno.ui.api.ValueSupport;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.openide.util.Lookup;
import org.openide.util.NbBundle;

class DistributionIndexAnalyzer extends IndexAnalyzer
{
    private final List<NumberGroupSet> groups;
    /**
     * Null until onPrepare runs; afterwards it holds one distribution-to-position map for each
     * set.
     */
    private Map<NumberGroupSet, Map<NumberGroupDistribution, Integer>> group2distributionList;
        
    public DistributionIndexAnalyzer(IndexAnalyzerFactory factory, TicketConfig config, List<? extends NumberGroupSet> groups) 
    {
        super(factory, config);
        this.groups = new ArrayList<NumberGroupSet>(groups);
    }

    @Override
    protected void onDispose()
    {
        if ( null != group2distributionList)
            group2distributionList.clear();

        if (null != groups)
            groups.clear();
    }

    @Override
    protected void onPrepare(Lookup context) throws IOException 
    {
        group2distributionList = new HashMap<NumberGroupSet, Map<NumberGroupDistribution, Integer>>(groups.size());
        
        for (NumberGroupSet set: groups)
        {
            List<? extends NumberGroupDistribution> distribution = set.getDistributionList(getTicketConfig());
            Map<NumberGroupDistribution, Integer> distribution2index = new HashMap<NumberGroupDistribution, Integer>(distribution.size());
            
            // Equal distributions share one map key, so a later position overwrites an earlier one
            // and the last position wins.
            for (int i=0; i<distribution.size(); i++)
                distribution2index.put(distribution.get(i), i);
            
            group2distributionList.put(set, distribution2index);
        }
    }
    
    protected int getPropertyCount() 
    {
        return groups.size();
    }

    protected int getPropertySize(int propertyIndex) 
    {
        NumberGroupSet set = groups.get(propertyIndex);
        // Counts the map's entries, which is fewer than the list length when the list holds equal
        // distributions.
        return group2distributionList.get(set).size();
    }
    
    protected int getValuesPerTicket(int propertyIndex) {
        return 1;
    }

    protected String getPropertyLabel(int propertyIndex)
    {
        return groups.get(propertyIndex).getDisplayName();
    }

    @Override
    protected void index(TicketNumbers tn) throws IOException
    {
        for (int i=0; i<groups.size(); i++) 
        {
            NumberGroupSet set = groups.get(i);
            NumberGroupDistribution ngd = set.getDistribution(tn);
            // A ticket whose distribution is not in the prepared list gets null, and that set
            // records nothing for the ticket.
            Integer index = group2distributionList.get(set).get(ngd);

            if (null != index)
                addIndex(i, index);
        }
    }

    @Override
    protected IndexTranslator createTranslator(int propertyIndex) throws IOException
    {
        NumberGroupSet set = groups.get(propertyIndex);
        return new IndexTranslatorImpl(set, getTicketConfig());
    }
    
    private static class IndexTranslatorImpl extends IndexTranslator
    {
        private final PresentationHints hints = PresentationHints.create();
        private final List<NumberGroupDistribution> distributions;

        public IndexTranslatorImpl(NumberGroupSet set, TicketConfig config) 
        {
            super(NbBundle.getMessage(DistributionIndexAnalyzer.class, "Lbl_DISTRIBUTION"));
            // The translator fetches and copies its own distribution list rather than reading the
            // analyzer's map.
            distributions = new ArrayList<NumberGroupDistribution>(set.getDistributionList(config));
        }

        @Override
        public Comparable index2value(int valueIndex) 
        {
            // An index outside the list shows as not available instead of raising an exception.
            if (valueIndex < 0 || valueIndex >= distributions.size())
                return ValueSupport.NA;
            
            return distributions.get(valueIndex);
        }

        @Override
        public PresentationHints getPresentationHints() 
        {
            return hints;
        }
    }

}
