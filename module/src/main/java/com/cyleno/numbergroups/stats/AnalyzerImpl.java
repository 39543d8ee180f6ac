/*
 * Indexes each ticket against every analyzer group set, giving each set two properties. The even
 * property 2i records which groups of set i hold at least one ticket number. The odd property 2i+1
 * records how many groups do. The helper methods map a property index back to its set and kind,
 * and the labels, categories and translators follow that pairing.
 */
package com.cyleno.numbergroups.stats;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.numbergroups.api.NumberGroup;
import com.cyleno.numbergroups.api.NumberGroupSet;
import com.cyleno.stats.api.IndexAnalyzer;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.stats.api.IndexTranslator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.openide.util.NbBundle;

class AnalyzerImpl extends IndexAnalyzer
{
    private final List<? extends NumberGroupSet> groups;

    public AnalyzerImpl(IndexAnalyzerFactory factory, TicketConfig config, List<? extends NumberGroupSet> groups)
    {
        super(factory, config);
        // Copies the list, so later changes to the repository's list do not change the properties
        // of this analyzer.
        this.groups = new ArrayList<NumberGroupSet>(groups);
    }
    
    @Override
    protected int getPropertyCount()
    {
        // For example, three sets give six properties, numbered 0 to 5.
        return groups.size() * 2;
    }

    protected int getPropertySize(int propertyIndex)
    {
        int groupIndex = toGroupIndex(propertyIndex);
        NumberGroupSet set = groups.get(groupIndex);
        // A count can range from 0 to size, so it needs one extra slot. For example, four groups
        // give a distribution size of 4 and a count size of 5.
        return isDistributionIndex(propertyIndex) ? set.getSize() : set.getSize() + 1;
    }

    protected int getValuesPerTicket(int propertyIndex)
    {
        int groupIndex = toGroupIndex(propertyIndex);
        NumberGroupSet set = groups.get(groupIndex);
        // A ticket can hit several groups of a set, so the distribution property can receive up to
        // size indexes per ticket, while the count receives exactly one.
        return isDistributionIndex(propertyIndex) ? set.getSize() : 1;
    }

    protected String getPropertyLabel(int propertyIndex)
    {
        // With a single set, the labels leave out the set name.
        if (groups.size() == 1) {
            return propertyIndex == 0 ? 
                NbBundle.getMessage(AnalyzerImpl.class, "Lbl_DISTRIBUTION") :
                NbBundle.getMessage(AnalyzerImpl.class, "Lbl_GROUP_COUNT");
        }

        int groupIndex = toGroupIndex(propertyIndex);
        NumberGroupSet set = groups.get(groupIndex);
        return isDistributionIndex(propertyIndex) ? 
                NbBundle.getMessage(AnalyzerImpl.class, "Lbl_Group_DISTRIBUTION", set.getDisplayName()) :
                NbBundle.getMessage(AnalyzerImpl.class, "Lbl_Group_GROUP_COUNT", set.getDisplayName());
    }

    protected Category[] createPropertyCategories() 
    {
        // With a single set, there are no categories and null is returned.
        if (groups.size() == 1)
            return null;

        ArrayList<Category> res = new ArrayList<Category>(groups.size());
        
        String[] labels = new String[] {
            NbBundle.getMessage(AnalyzerImpl.class, "Lbl_DISTRIBUTION"),
            NbBundle.getMessage(AnalyzerImpl.class, "Lbl_GROUP_COUNT")
        };

        for (int i=0; i<groups.size(); i++) {
            // Each category holds one set's distribution and count properties as a pair.
            int[] properties = new int[] {
                2 * i, 2 * i + 1
            };

            res.add(createCategory(groups.get(i).getDisplayName(), properties, labels));
        }

        return res.toArray(new Category[groups.size()]);
    }

    
    protected void index(TicketNumbers tn) throws IOException
    {
        // Example: if set 1 has groups 0 and 2 hit, the method calls addIndex(2, 0) and
        // addIndex(2, 2), then addIndex(3, 2).
        for (int setIndex=0; setIndex < groups.size(); setIndex++)
        {
            NumberGroupSet set = groups.get(setIndex);
            int totalCount = 0;

            for (int groupIndex=0; groupIndex<set.getSize(); groupIndex++)
            {
                NumberGroup ng = set.getGroups().get(groupIndex);
                int inGroupCount = ng.countNumbersInGroup(tn);
                
                // A group is hit once it holds any ticket number, however many numbers it holds.
                if (inGroupCount > 0) {
                    totalCount ++;
                    addIndex(2 * setIndex, groupIndex);
                }
            }

            addIndex(2 * setIndex + 1, totalCount);
        }
    }

    protected IndexTranslator createTranslator(int propertyIndex) throws IOException
    {
        int groupIndex = toGroupIndex(propertyIndex);
        NumberGroupSet set = groups.get(groupIndex);

        return isDistributionIndex(propertyIndex) ? 
            new DistributionTranslator(getPropertyLabel(propertyIndex), set) :
            IndexTranslator.createSimple(getPropertyLabel(propertyIndex));
    }

    private int toGroupIndex(int index)
    {
        // For example, property 5 maps to set 2, and because 5 is odd it is that set's count.
        return  index / 2;
    }

    private boolean isDistributionIndex(int index)
    {
        return index % 2 == 0;
    }
    
    /** creates dynamic distribution translator from group names */
    private static class DistributionTranslator extends IndexTranslator
    {
        private final NumberGroupSet set;

        public DistributionTranslator(final String displayName, final NumberGroupSet set)
        {
            super(displayName);
            this.set = set;
        }

        @Override
        public Comparable index2value(int valueIndex) 
        {
            // The value index is a group's position in the set, so the group's display name is
            // shown in its place.
            return set.getGroups().get(valueIndex).getDisplayName();
        }
    }
    
}
