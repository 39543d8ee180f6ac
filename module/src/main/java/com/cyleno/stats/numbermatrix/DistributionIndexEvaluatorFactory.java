/*
 * Builds six distribution evaluators for single-main-pool configurations, cutting the number range
 * into groups of 5, 9 and 10 numbers, each laid out once by rows and once by columns. For each
 * layout createMatrix assigns numbers to groups. createCombinations, through the recursive
 * createCombos, lists the patterns in which the main numbers can split across groups. Both results
 * go to the evaluator, which then reports a ticket's pattern as its position in that sorted list.
 */
package com.cyleno.stats.numbermatrix;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.stats.api.EvaluatorAnalyzerFactory;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.stats.api.IndexEvaluator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class DistributionIndexEvaluatorFactory extends EvaluatorFactory<IndexEvaluator>
{
    private DistributionIndexEvaluatorFactory()
    {
        super(
            NbBundle.getMessage(DistributionIndexEvaluatorFactory.class, "LBL_DistributionIndexEvaluatorFactory"),
            NbBundle.getMessage(DistributionIndexEvaluatorFactory.class, "Descr_DistributionIndexEvaluatorFactory"),
            new HelpCtx(DistributionIndexEvaluatorFactory.class));
    }
    
    
    @Override
    public IndexEvaluator[] createEvaluators(TicketConfig config)
    {
        List<IndexEvaluator> res = new ArrayList<>(4);
        
        int[][] matrix = createMatrix(5, true, config);
        List<String> combinations = createCombinations(matrix, config);
        res.add(new DistributionIndexEvaluator(this, config, NbBundle.getMessage(DistributionIndexEvaluatorFactory.class, "LBL_5_HORIZONTAL"), combinations, matrix));
        
        matrix = createMatrix(5, false, config);
        combinations = createCombinations(matrix, config);
        res.add(new DistributionIndexEvaluator(this, config, NbBundle.getMessage(DistributionIndexEvaluatorFactory.class, "LBL_5_VERTICAL"), combinations, matrix));
        
        matrix = createMatrix(9, true, config);
        combinations = createCombinations(matrix, config);
        res.add(new DistributionIndexEvaluator(this, config, NbBundle.getMessage(DistributionIndexEvaluatorFactory.class, "LBL_9_HORIZONTAL"), combinations, matrix));
        
        matrix = createMatrix(9, false, config);
        combinations = createCombinations(matrix, config);
        res.add(new DistributionIndexEvaluator(this, config, NbBundle.getMessage(DistributionIndexEvaluatorFactory.class, "LBL_9_VERTICAL"), combinations, matrix));
        
        matrix = createMatrix(10, true, config);
        combinations = createCombinations(matrix, config);
        res.add(new DistributionIndexEvaluator(this, config, NbBundle.getMessage(DistributionIndexEvaluatorFactory.class, "LBL_10_HORIZONTAL"), combinations, matrix));
        
        matrix = createMatrix(10, false, config);
        combinations = createCombinations(matrix, config);
        res.add(new DistributionIndexEvaluator(this, config, NbBundle.getMessage(DistributionIndexEvaluatorFactory.class, "LBL_10_VERTICAL"), combinations, matrix));
        
        return res.toArray(new IndexEvaluator[res.size()]);
    }

    
    @Override
    public boolean isSupported(TicketConfig config)
    {
        return config.isSingleMainPool();
    }

    
    public static EvaluatorFactory<IndexEvaluator> createEvaluatorFactory()
    {
        return new DistributionIndexEvaluatorFactory();
    }
    
    
    public static IndexAnalyzerFactory createAnalyzerFactory()
    {
        return EvaluatorAnalyzerFactory.create(new DistributionIndexEvaluatorFactory());
    }

    
    private static List<String> createCombinations(int[][] matrix, TicketConfig config)
    {
        int numCount = config.getMainNumberCount();

        Set<String> res = new HashSet<>(50);
        
        // No group can take more numbers than it has slots or than the ticket holds, so the first
        // part starts at that bound and counts down to 1.
        int maxInGroup = Math.min(matrix[0].length, numCount);
        for(int i=maxInGroup; i>=1; i--)
        {
            // Trace with 6 main numbers and group size 5: a first part of 5 leaves 1 and gives
            // "5-1"; a first part of 4 leaves 2, split as 2 or as 1+1, giving "4-2" and "4-1-1".
            createCombos(res, matrix.length, matrix[0].length, numCount-i, i, String.valueOf(i));
        }
        
        // The set drops repeats, and sorting as strings fixes the order whose positions become the
        // evaluator's index values, e.g. "4-1-1" before "4-2" before "5-1".
        ArrayList<String> combos = new ArrayList<>(res);
        Collections.sort(combos);
        
        return combos;
    }

    
    private static void createCombos(Set<String> combos, int groupCount, int groupSize,
                                     int toDistribute, int prevValue, String prefix)
    {
        // Base case: one remaining number must form a part of 1 on its own, and with none left the
        // prefix is complete. The prefix characters are sorted and emitted in reverse with '-'
        // between them, so each pattern takes the same largest-first form that the evaluator
        // builds from its counts.
        if(toDistribute <= 1)
        {
            if(toDistribute == 1)
                prefix += "1";

            char[] str = prefix.toCharArray();
            Arrays.sort(str);
            StringBuilder sb = new StringBuilder(2 * str.length);
            for(int i=str.length-1; i>=0; i--)
            {
                sb.append(str[i]);
                if(i > 0)
                    sb.append('-');
            }
            combos.add(sb.toString());
        }
        else
        {
            int fromCount = Math.min(toDistribute, groupSize);
            for(int i=fromCount; i>=1; i--)
            {
                // A part never exceeds the part before it, so each split is generated only in
                // non-increasing order.
                if(i <= prevValue)
                {
                    String newPrefix = prefix + String.valueOf(i);
                    createCombos(combos, groupCount, groupSize, toDistribute-i, i, newPrefix);
                }
            }
        }
    }
    
    
    private static int[][] createMatrix(int groupSize, boolean horizontal, TicketConfig config)
    {
        int minNumber = config.getMinNumber();
        int range = config.getNumberRange();
        // Rounds up so the remainder gets a group of its own; the last group is still groupSize
        // long, so its trailing slots take numbers continuing past minNumber+range-1.
        int groupCount = range / groupSize;
        if(range % groupSize > 0)
            groupCount++;
        
        int[][] res = new int[groupCount][];
        for(int i=0; i<res.length; i++)
            res[i] = new int[groupSize];
        
        int num = minNumber;
        
        // Horizontal fills each group with consecutive numbers (minNumber 1, range 49, size 10
        // gives 1-10, 11-20, ...). Vertical deals numbers round-robin across the groups, so with
        // those values group 0 holds 1, 6, 11, ... 46.
        if(horizontal)
        {
            for(int i=0; i<groupCount; i++)
            {
                for(int j=0; j<res[i].length; j++)
                    res[i][j] = num++;
            }
        }
        else
        {
            for(int i=0; i<groupSize; i++)
            {
                for(int j=0; j<groupCount; j++)
                    res[j][i] = num++;
            }
        }
        
        return res;
    }
    
}
