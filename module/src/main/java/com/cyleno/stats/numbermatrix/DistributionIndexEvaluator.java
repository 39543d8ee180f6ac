/*
 * Classifies a ticket by how its main numbers spread over the groups of a number matrix, and
 * reports the pattern as an index into a prepared list of strings such as "3-2-1". The constructor
 * inverts the matrix into a lookup from number to group. toIndex counts the hits in each group and
 * looks the resulting pattern up in the list, and toValue turns an index back into its string.
 */
package com.cyleno.stats.numbermatrix;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.IndexEvaluator;
import com.cyleno.ui.api.PresentationHints;
import com.cyleno.ui.api.ValueSupport;

import java.util.Arrays;
import java.util.List;

import javax.swing.SwingConstants;

class DistributionIndexEvaluator extends IndexEvaluator
{
    private final PresentationHints hints = PresentationHints.create();
    private final List<String> combinations;
    /**
     * Group (matrix row) for each number, or -1 for a number in no group; matrix values below
     * minNumber or above maxNumber are left out.
     */
    private final int[] number2group;
    /**
     * Per-group hit counts, reused by every toIndex call and cleared at its start because the sort
     * leaves the array reordered.
     */
    private final int[] matchCount;
    
    public DistributionIndexEvaluator(EvaluatorFactory factory, TicketConfig config, String label,
                                      List<String> combinations, int[][] matrix)
    {
        super(factory, label, config, combinations.size());

        hints.setHint("hint_horizontal_alignment", Integer.valueOf(SwingConstants.LEFT));
        hints.setHint("hint_monospaced_font", Boolean.TRUE);

        matchCount = new int[matrix.length];

        number2group = new int[config.getMaxNumber() + 1];
        this.combinations = combinations;
        Arrays.fill(number2group, -1);
        for(int i=0; i<matrix.length; i++)
        {
            for(int j=0; j<matrix[i].length; j++)
            {
                int num = matrix[i][j];
                if(num >= config.getMinNumber() && num < number2group.length)
                    number2group[num] = i;
            }
        }
    }

    
    protected int toIndex(TicketNumbers tn)
    {
        Arrays.fill(matchCount, 0);
        
        int size = tn.getMainNumberCount();
        for(int i=0; i<size; i++)
        {
            // A masked position makes the ticket unclassifiable, so it yields -1 at once.
            if(tn.isMaskedAt(i))
                return -1;
            
            int groupIndex = number2group[tn.getNumberAt(i)];
            if(groupIndex >= 0 && groupIndex < matchCount.length)
                ++matchCount[groupIndex];
        }

        // Sorting ascending and then walking from the end lists the non-zero counts largest first,
        // e.g. counts {0,2,0,1,3} become "3-2-1"; a pattern not found in combinations yields -1.
        Arrays.sort(matchCount);
        StringBuilder sb = new StringBuilder(matchCount.length * 2);

        for(int i=matchCount.length-1; i>=0; i--)
        {
            if(matchCount[i] == 0)
                break;
            sb.append(matchCount[i]);
            if(i > 0 && matchCount[i-1] > 0)
                sb.append('-');
        }
        
        return combinations.indexOf(sb.toString());
    }

    protected Comparable toValue(int valueIndex)
    {
        if(valueIndex >= 0 && valueIndex < combinations.size())
            return combinations.get(valueIndex);
        return ValueSupport.NA;
    }

    public PresentationHints getPresentationHints()
    {
        return hints;
    }
}
