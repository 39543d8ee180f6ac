/*
 * Scores a ticket by how many of its unmasked main numbers are hot, or cold when the flag is off,
 * judging both from draw frequencies. prepare must run before toIndex: it fetches the draw
 * accessor and task controller, reads the draw filter and thresholds from the default hot/cold
 * settings, and precomputes the set for the whole draw history. toIndex reuses that set for
 * tickets that are not in the draw history; for a stored draw it recomputes the set from earlier
 * draws only.
 */
package com.cyleno.stats.basic;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TaskController;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.stats.api.DrawAccessor;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.IndexEvaluator;
import com.cyleno.ui.coloring.HotColdSettings;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.openide.util.Lookup;
import org.openide.util.NbBundle;

class HotColdIndexEvaluator extends IndexEvaluator {
    private DrawAccessor drawAccesor;
    private DrawFilter hotColdFilter;
    private TaskController controller;
    private Set<Integer> hotColdNumbers;
    /**
     * When true, a number counts if it was drawn at least minHot times; when false, it counts if
     * it was drawn at most maxCold times.
     */
    private final boolean hotNumbers;
    private int minHot;
    private int maxCold;

    public HotColdIndexEvaluator(EvaluatorFactory factory, TicketConfig config, int indexSize, boolean hotNumbers) {
        super(factory, NbBundle.getMessage(HotColdIndexEvaluator.class, hotNumbers ? "LBL_HotNumbers" : "LBL_ColdNumbers"), config, indexSize);
        this.hotNumbers = hotNumbers;
    }
    
    @Override
    public void prepare(Lookup lkp) throws IOException {
        super.prepare(lkp);
        drawAccesor = lkp.lookup(DrawAccessor.class);
        hotColdFilter = HotColdSettings.getDefault().getDrawFilter();
        minHot = HotColdSettings.getDefault().getMinHotFrequency();
        maxCold = HotColdSettings.getDefault().getMaxColdFrequency();
        
        controller = lkp.lookup(TaskController.class);
        // This set is built from every draw the accessor holds, and it serves tickets that are not
        // themselves stored draws.
        if(null != drawAccesor) hotColdNumbers = collectNumbers(drawAccesor.getDraws());
    }

    protected int toIndex(TicketNumbers tn) {
        Set<Integer> numbers = null; //calculates hot cold numbers in the past from this draw date
        if(drawAccesor.indexOf(tn) < 0) {
            //this ticket numbers are not part of the draw database, therefore, we take the latest hot cold values
            numbers = hotColdNumbers;
        } else {
            //select hot cold number from all the previous draws
           numbers = collectNumbers(drawAccesor.getDrawsBefore(tn));
        }
        
        // The index is the number of hits, from 0 up to the main number count, and masked
        // positions never add to it. For example, ticket 3, 17, 22, 40, 45 with the set {3, 22,
        // 45} yields 3.
        int count = 0;
        for (int i = 0, size = tn.getMainNumberCount(); i < size; i++) {
            if (!tn.isMaskedAt(i) && numbers.contains(tn.getNumberAt(i))) count++;
        }
        return count;
    }

    /**
     * The hit count itself, boxed as an Integer, is the displayed value.
     */
    protected Comparable toValue(int value) {
        return value;
    }
    
    
    private Set<Integer> collectNumbers(List<? extends Draw> draws) {
        // The draw filter from the settings narrows the list before counting, and it receives the
        // task controller.
        draws = hotColdFilter.filter(draws, controller);
        
        TicketConfig wnConfig = Lottery.getCurrent().getWinningNumbers().getTicketConfig();
        // The array is indexed directly by drawn number, so each drawn main number must fall
        // between 0 and the winning-numbers maximum. Slots below the minimum number stay at 0 and
        // are never read.
        int[] frequencies = new int[wnConfig.getMaxNumber() + 1];

        for(Draw d: draws) {
            for(int i = 0; i < d.getMainNumberCount();i++){
                int num = d.getNumberAt(i);
                frequencies[num]++;
            }
        }
        
        Set<Integer> res = new HashSet<Integer>(frequencies.length);

        int maxNum = wnConfig.getMaxNumber();

        // Only numbers from the minimum to the maximum are tested. A number that was never drawn
        // has frequency 0, so it is hot only when minHot is 0 or less, and it is cold whenever
        // maxCold is 0 or more. For example, with maxCold 1, every number drawn 0 or 1 times is
        // cold.
        for (int num = wnConfig.getMinNumber(); num <= maxNum; num++) {
            int freq = frequencies[num];
            //take only hot numbers
            if (hotNumbers && freq >= minHot ||
                    //or only cold numbers 
                    !hotNumbers && freq <= maxCold )
                res.add(num);
        }
        
        return res;
    }
    
}
