/*
 * Counts how many unmasked numbers of a ticket fall in the hot set or the cold set, depending on
 * hotNumbers. prepare reads the DrawAccessor, the draw filter and both frequency limits from
 * HotColdSettings, then builds the set from all draws. toIndex reuses that set for tickets not
 * found in the draw list. For draws in the list it rebuilds the set from the draws before that
 * ticket, so each past draw is judged only by what preceded it. prepare must run before toIndex.
 */
package com.cyleno.stats.basic;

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
    /**
     * A shared controller that never asks to cancel and ignores progress messages, so filtering
     * always runs to the end.
     */
    private static final TaskController controller = new TaskController() {
        public boolean isCancelRequested() { return false; }
        public void progress(String message) {}
    };
    /**
     * Built in prepare from every draw, and used only for tickets that are not in the draw list.
     */
    private Set<Integer> hotColdNumbers;
    private final boolean hotNumbers; // if false, compare against 'cold' numbers
    private int minHot;
    private int maxCold;

    public HotColdIndexEvaluator( EvaluatorFactory factory, TicketConfig config, int indexSize, boolean hotNumbers ) {
        super( factory, NbBundle.getMessage(HotColdIndexEvaluator.class, hotNumbers ? "LBL_HotNumbers" : "LBL_ColdNumbers"), config, indexSize );
        this.hotNumbers = hotNumbers;
    }

    @Override
    public void prepare( Lookup lkp ) throws IOException {
        super.prepare(lkp);
        drawAccesor = lkp.lookup(DrawAccessor.class);
        hotColdFilter = HotColdSettings.getDefault().getDrawFilter();
        minHot = HotColdSettings.getDefault().getMinHotFrequency();
        maxCold = HotColdSettings.getDefault().getMaxColdFrequency();
        if ( null != drawAccesor ) {
            hotColdNumbers = collectNumbers( drawAccesor.getDraws() );
        }
    }

    @Override
    protected int toIndex(TicketNumbers tn) {
        Set<Integer> numbers = null;
        if ( drawAccesor.indexOf(tn) < 0 ) {
            // if number is not in the draws list, use the most current hot/cold numbers
            numbers = hotColdNumbers;
         } else {
            numbers = collectNumbers( drawAccesor.getDrawsBefore(tn) );
        }

        // Example: ticket 3 7 12 with hot set {7, 12, 20} gives index 2. The result ranges from 0
        // to the main number count, which matches the factory's index size.
        int count = 0;
        int size = tn.getMainNumberCount();
        for( int i = 0; i < size; i++ ) {
            if ( !tn.isMaskedAt(i) && numbers.contains( tn.getNumberAt(i) ) ) {
                count++;
            }
        }

        return count;
    }

    @Override
    protected Comparable toValue(int valueIndex) {
        return valueIndex;
    }

    private Set<Integer> collectNumbers( List<? extends Draw> draws ) {
        draws = hotColdFilter.filter(draws, controller);
        TicketConfig wnConfig = hotColdFilter.getDrawConfig();
        // The array is sized maxNumber + 1 so that each number indexes its own slot directly.
        int[] frequencies = new int[ wnConfig.getMaxNumber() + 1 ];
        for( Draw d:draws ) {
            for( int i = 0; i < d.getMainNumberCount(); i++ ) {
                int num = d.getNumberAt(i);
                frequencies[ num ]++;
            }
        }

        Set<Integer> res = new HashSet( frequencies.length );
        int maxNum = wnConfig.getMaxNumber();
        for( int num = wnConfig.getMinNumber(); num <= maxNum; num++ ) {
            int freq = frequencies[ num ];
            // && binds tighter than ||, so hot mode keeps numbers drawn at least minHot times and
            // cold mode keeps numbers drawn at most maxCold times. Example: with minHot 5, a
            // number seen 6 times is hot; with maxCold 1, a number never drawn (0 times) is cold.
            if ( hotNumbers && freq >= minHot || !hotNumbers && freq <= maxCold ) {
                res.add(num);
            }
        }

        return res;
    }
}
