/*
 * Indexes tickets by how the sum at each history level changes when the ticket is added, keeping
 * only rises (zero included) or only falls, as positiveDiffs selects. Each level's absolute change
 * is bucketed three ways, singly and in groups of 5 and 10, and is counted under that level and
 * under a per-group summary. onPrepare must run before index, because it looks up the DrawAccessor
 * and builds the HistoryCalculator that supplies the baseline sums. IndexTranslatorImpl turns
 * bucket numbers back into range labels, and GroupRangeValue keeps those ordered by bucket.
 */
package com.cyleno.history.stats;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.history.api.HistoryCalculator;
import com.cyleno.history.api.Settings;
import com.cyleno.history.api.SumHistory;
import com.cyleno.history.api.TicketSumHistory;
import com.cyleno.stats.api.DrawAccessor;
import com.cyleno.stats.api.IndexAnalyzer;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.stats.api.IndexTranslator;

import java.io.IOException;
import java.util.ArrayList;

import org.openide.util.Lookup;
import org.openide.util.NbBundle;

class GroupedDiffsIndexAnalyzer extends IndexAnalyzer {

    private final boolean positiveDiffs;
    /**
     * Bucket widths per group; their order fixes the group part of every property index.
     */
    private final int[] groupSizes;
    /**
     * Bucket count per group; the last bucket absorbs all larger differences.
     */
    private final int[] propSizes;
    private final Settings settings;
    private HistoryCalculator calc;
    private DrawAccessor drawAccessor;
    /**
     * Holds the sums read before setTicket, sized by the depth at construction.
     */
    private final int[] prevSums;

    public GroupedDiffsIndexAnalyzer( IndexAnalyzerFactory factory,TicketConfig config,
        boolean positiveDiffs ) {
        super(factory,config);
        this.positiveDiffs = positiveDiffs;
        groupSizes = new int[3];
        propSizes = new int[3];
        groupSizes[0] = 1;
        groupSizes[1] = 5;
        groupSizes[2] = 10;
        settings = Settings.getCurrent();
        prevSums = new int[settings.getDepth()];

        int diffCount = 0;
        if(positiveDiffs ) {
            // Rises run from 0 up to the number range, hence range+1 buckets.
            diffCount = config.getNumberRange() + 1;
        }else {
            // Falls get 1.5 times the range, rounded half up: range 49 gives (int)74.0 = 74.
            diffCount = (int)(1.5 * config.getNumberRange() + 0.5);
        }

        propSizes[0] = diffCount;
        // Grouped sizes round up: 50 differences give 10 buckets of 5 and 5 of 10, while 74 give
        // 15 and 8.
        propSizes[1]  = diffCount / groupSizes[1];
        if( diffCount % groupSizes[1] > 0 ) propSizes[1]++;
        propSizes[2]  = diffCount / groupSizes[2];
        if( diffCount % groupSizes[2] > 0 ) propSizes[2]++;
    }
    
    /**
     * Properties are laid out group by group, each group holding depth levels plus one summary:
     * index = group*(depth+1)+level, so depth 11 yields 36 properties and index 14 is group 1,
     * level 2.
     */
    protected int getPropertyCount() {
        return (settings.getDepth() + 1) * groupSizes.length;
    }

    protected int getPropertySize(int propertyIndex) {
        int group =propertyIndex / ( settings.getDepth() + 1 );
        return propSizes[group];
    }

    /**
     * The summary property (level == depth) gets one value from each level that passes the sign
     * filter, so up to depth values per ticket.
     */
    protected int getValuesPerTicket(int propertyIndex) {
        int level =propertyIndex  % (settings.getDepth() + 1);        
        if( level >= settings.getDepth() ) {
            return settings.getDepth();
        }
        return 1;
    }

    

    protected String getPropertyLabel(int propertyIndex) {
        int level =propertyIndex  % ( settings.getDepth() + 1);
        int group =propertyIndex  / ( settings.getDepth() + 1);
        String label = null;
        if( level >= settings.getDepth() ) {
            label = NbBundle.getMessage(GroupedDiffsIndexAnalyzer.class, "LBL_SUMMARY");
        }else {
            label = NbBundle.getMessage(GroupedDiffsIndexAnalyzer.class, "LBL_LEVEL",level);
        }
        // The singles group keeps the bare label, while grouped ones append their width, as in
        // (5).
        if( groupSizes[group]  > 1 ) {
            label = label +  " (" + groupSizes[group] + ")";
        }
        return label;
    }


    /**
     * Builds one category per level plus the summary, each listing that level's property in all
     * three groups and labelled by group width, using the same index layout as getPropertyCount.
     */
    protected Category[] createPropertyCategories() {
        ArrayList<Category> categories = new ArrayList<Category>(settings.getDepth() + 1);

        for( int level = 0; level <=settings.getDepth() ; level++ ) {
            String name = 
                    level < settings.getDepth() ?
                    NbBundle.getMessage(GroupedDiffsIndexAnalyzer.class, "LBL_LEVEL",level):
                         NbBundle.getMessage(GroupedDiffsIndexAnalyzer.class, "LBL_SUMMARY");
            
            int[] properties = new int[groupSizes.length];
            String[] labels = new String[groupSizes.length]; 
            for(int i = 0; i < properties.length; i++ ) {
                properties[i] = i * ( settings.getDepth() + 1 ) + level;
                labels[i] = String.valueOf(groupSizes[i]);
            }

            categories.add(createCategory(name,properties,labels));

        }

        return categories.toArray(new Category[categories.size()]);
    }


    @Override
    protected void onPrepare(Lookup context) throws IOException {
        super.onPrepare(context);
        drawAccessor = context.lookup(DrawAccessor.class);
        calc = HistoryCalculator.create(drawAccessor, settings);        
    }

    protected void index(TicketNumbers tn) throws IOException {
        // A ticket that is a past draw is compared with the sums before that draw; any other
        // ticket is compared with the latest sums.
        int drawIndex = drawAccessor.indexOf(tn);
        SumHistory sh = drawIndex >= 0 ? calc.getSums(drawIndex - 1) : calc.getLatestSums();
        TicketSumHistory sums = TicketSumHistory.create(sh);

        // The sums are copied before setTicket because each difference is taken between the values
        // read before and after it.
        for(int level = 0; level < sums.getDepth(); level++ ) {
            prevSums[level] = sums.getSum(level);
        }

        sums.setTicket(tn);

        for(int level = 0; level < sums.getDepth(); level++ ) {
           int diff =  sums.getSum(level) - prevSums[level];
           
           // This is diff >= 0 in positive mode and diff < 0 in negative mode, so zero counts only
           // as a rise.
           if(  (! positiveDiffs || diff >=0 ) &&
                ( positiveDiffs || diff < 0 ) ) {
                diff = Math.abs(diff);

                for(int i = 0; i < groupSizes.length; i++ ) {                    
                    int groupSize = groupSizes[i];
                    int propertySize = propSizes[i];
                    if(  groupSize == 1 ) {
                        int value = diff;
                        // A fall is at least 1, so it is shifted down to make bucket 0 mean a fall
                        // of 1.
                        if( ! positiveDiffs ) value --;
                        value = Math.min(value,propertySize-1);
                        addIndex(i * (settings.getDepth() + 1) + level, value );
                        // The same value is also counted under this group's summary property.
                        addIndex(i * (settings.getDepth() + 1) + settings.getDepth(), value );
                    }else {
                        // Bucket = ceil(diff/width) - 1, with 0 staying 0: for width 5,
                        // differences 0 to 5 map to 0 and 7 maps to ceil(1.4) - 1 = 1.
                        int index = diff / groupSize;
                        if( diff % groupSize > 0 ) {
                            index++;
                        }
                        if( index > 0 ) {
                            index--;
                        }
                        index = Math.min(index, propertySize-1);
                        addIndex(i * (settings.getDepth() + 1) + level, index );
                        addIndex(i * (settings.getDepth() + 1) + settings.getDepth(), index );
                    }
                }
            }
        }
    }

    protected IndexTranslator createTranslator(int propertyIndex) throws IOException {
        int group = propertyIndex  / ( settings.getDepth() + 1 );
        // maxIndex is the last, overflow bucket, which the translator labels as open-ended.
        return new IndexTranslatorImpl( getPropertyLabel(propertyIndex),positiveDiffs,
            groupSizes[group],getPropertySize(propertyIndex) - 1 );
    }
    
    private static class IndexTranslatorImpl extends IndexTranslator {

        private final boolean positiveDiffs;
        private final int groupSize;
        private final int maxIndex;

        public IndexTranslatorImpl(String label,boolean positiveDiffs,int groupSize,int maxIndex) {
            super(label);
            this.positiveDiffs = positiveDiffs;
            this.groupSize = groupSize;
            this.maxIndex = maxIndex;
        }

        public Comparable index2value(int valueIndex) {
            String str = null;
            // Single buckets: rises are shown as they are and falls shifted up by one to undo the
            // shift in index; the last bucket gets a plus sign.
            if( groupSize == 1 ) {
                str = String.valueOf(valueIndex); 
                if( positiveDiffs && valueIndex == maxIndex ) {
                    str = String.valueOf(valueIndex) + "+";
                }else if( ! positiveDiffs ) {
                    str = String.valueOf(valueIndex+1);
                    if( valueIndex == maxIndex ) {
                        str = str + "+";
                    }
                }
            }else {
                // Ranges run from index*width+1 to (index+1)*width, except that the first rise
                // range starts at 0: width 5 gives 0-5 then 6-10 for rises, and 1-5 then 6-10 for
                // falls.
                str = String.valueOf(
                    valueIndex * groupSize + 1);
                if( positiveDiffs && valueIndex == 0 ) {
                    str = String.valueOf(
                        valueIndex * groupSize);
                } 
                // The overflow bucket shows only its start, followed by the bundle's and-more
                // text.
                if( valueIndex == maxIndex ) {
                    str = str + " ";
                    str = str + NbBundle.getMessage(GroupedDiffsIndexAnalyzer.class, "LBL_AND_MORE");
                }else {
                    str = str + "-";
                    str = str + (valueIndex + 1) * groupSize ;
                }
            }
            return new GroupRangeValue(valueIndex,str);
        }
    }

    /**
     * Pairs a bucket index with its display text, so values compare by bucket number rather than
     * by label text.
     */
    private static class GroupRangeValue implements Comparable {

        private final int index;
        private final String asString;

        public GroupRangeValue(int index,String asString) {
            this.index = index;
            this.asString = asString;
        }

        @Override
        public int compareTo(Object o) {
            if( o instanceof GroupRangeValue ) {
                return this.index - ((GroupRangeValue)o).index;
            }else {
                return 1; // a range value sorts after any other kind of value
            }
        }

        @Override
        public String toString() {
            return asString;
        }
    }
}
