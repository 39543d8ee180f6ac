/*
 * Lays out one grid of shapes holding the main number range followed by each separate bonus pool,
 * so shape indices map first to main numbers and then to consecutive bonus blocks. The constructor
 * precomputes the pool id of every index and each pool's start index. Filling, numbering, headers
 * and pool lookup all translate an index through those tables. countHighlights counts ticket
 * numbers the provider highlights across every pool.
 */
package com.cyleno.powerball.ui;

import com.cyleno.core.api.Ticket;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.ui.api.NumberHighlightProvider;
import com.cyleno.ui.api.NumberMatrixLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.openide.util.NbBundle;

public class PowerballAndMainNumbersMatrixLayout extends NumberMatrixLayout{

    private final TicketConfig config;
    /**
     * Indices where the grid breaks: one after each multiple of ten inside the main range, then
     * the start index of each bonus block.
     */
    private final int separators[];
    private final String[] poolIds;
    private final Map<String,Integer> poolId2startIndex;

    public PowerballAndMainNumbersMatrixLayout(TicketConfig config) {
        this.config = config;
        ArrayList<Integer> seps = new ArrayList<Integer>(config.getNumberRange() );
        int count = 0;
        for (int i = config.getMinNumber()+1; i < config.getMaxNumber(); i++) {
            // A stored value is the index just past the shape showing i. With minimum 1, number 10
            // sits at index 9, so 10 is stored; with minimum 0 it sits at index 10, so 11 is
            // stored.
            if ( i % 10 == 0 && i > 0 ){
                if ( config.getMinNumber() == 0 ) {
                    seps.add( i+1 );
                } else {
                    seps.add( i );
                }
            }
        }
        // Bonus blocks begin right after the main range, and count ends as the total number of
        // shapes. For example, a main range of 69 with minimum 1 and one pool spanning 1..26 gives
        // separators 10..60, then 69, and a count of 95.
        count = config.getNumberRange();
        for (String poolId : config.getSeparateBonusPoolIds()) {
            seps.add(count);
            count += config.getMaxBonus(poolId) - config.getMinBonus(poolId) + 1;
        }
        separators = new int[seps.size()];
        for (int i = 0; i < seps.size(); i++) {
            separators[i] = seps.get(i);
        }
        poolId2startIndex = new HashMap<String, Integer>(count);
        // Per-index pool id: "main" fills the first getNumberRange() slots, then each bonus pool
        // fills the next block of its size.
        poolIds = new String[count];
        int startIndex=0;
        int endIndex=config.getNumberRange();
        Arrays.fill(poolIds,startIndex,endIndex,"main");
        for (String poolId : config.getSeparateBonusPoolIds()) {
            startIndex=endIndex;
            endIndex=startIndex+config.getMaxBonus(poolId)-config.getMinBonus(poolId)+1;
            Arrays.fill(poolIds,startIndex,endIndex,poolId);
            poolId2startIndex.put(poolId, startIndex);
        }
        // "main" starts at 0, so getHeaderValueAt can look up a start index for every pool.
        poolId2startIndex.put("main", 0);
    }

    @Override
    public String getDisplayName() {
        return NbBundle.getMessage(PowerballAndMainNumbersMatrixLayout.class,"Lbl_MAIN_POWERBALL");
    }

    @Override
    public int getShapeCount() {
        return poolIds.length;
    }

    @Override
    public ShapeType getShape(int index, Ticket t) {
        if (!"main".equals(poolIds[index])) {
            return ShapeType.Circle;
        }
        return ShapeType.Square;
    }

    @Override
    public boolean isShapeFilled(int index, Ticket t) {
        String poolId=poolIds[index];
        if ("main".equals(poolId)) {
            int number = getNumberAt(index);
            for (int i = 0; i <t.getMainNumberCount(); i++) {
                if (number==t.getNumberAt(i)) {
                    return true;
                }
            }
            // A bonus number drawn from the main pool also fills the main cell showing that
            // number.
            for (int i = 0; i < config.getBonusNumberCount(); i++) {
                if ("main".equals(config.getBonusNumberPoolId(i)) && index+config.getMinNumber()==t.getBonusAt(i)) {
                    return true;
                }
            }
        }else{
            // Converts the index to an offset within its bonus block before comparing it with the
            // ticket's bonus numbers for that pool.
            index -= poolId2startIndex.get(poolId);
            for (int i = 0; i < t.getBonusNumberCount(); i++) {
                if (poolId.equals(config.getBonusNumberPoolId(i)) && index+config.getMinBonus(i)==t.getBonusAt(i)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int[] getSeparators() {
        return separators;
    }

    @Override
    public String getDescriptionAt(int index) {
        int number = getNumberAt(index);
        return String.valueOf(number);

    }

    public int getNumberAt(int index) {
        String poolId = poolIds[index];
        if ("main".equals(poolId)) {
            return index+config.getMinNumber();
        }else{
            // In the 69 plus 1..26 example, index 70 is offset 1 in the bonus block and shows
            // number 2.
            index -= poolId2startIndex.get(poolId);
            return index+config.getMinBonus(poolId);
        }
    }

    @Override
    public String[] getPoolsAt(int index) {
        return new String[]{poolIds[index]};
    }

    @Override
    public String getHeaderValueAt(int index) {
        int number = getNumberAt(index);
        String poolId = poolIds[index];
        // Skips a pool's first cell, so a block starting at a multiple of ten shows no header
        // there.
        if (number % 10 == 0 && index != poolId2startIndex.get(poolId)) {
            return String.valueOf(number);
        }
        return null;
    }

    /**
     * Each bonus number is checked against its own configured pool and each main number against
     * "main".
     */
    public int countHighlights( Ticket t, NumberHighlightProvider highlightProvider ) {
        int result = 0;
        for (int i = 0; i < t.getBonusNumberCount(); i++) {
            if (highlightProvider.isHighlighted(t.getBonusAt(i), config.getBonusNumberPoolId(i)) ){
                result++;
            }
        }
        for (int i = 0; i <t.getMainNumberCount(); i++) {
            if (highlightProvider.isHighlighted(t.getNumberAt(i), "main") ){
                result++;
            }
        }
        return result;
    }

    /**
     * Upper bound for countHighlights: one per main and bonus slot in the config.
     */
    public int getMaxHighlightCount() {
        return config.getMainNumberCount() + config.getBonusNumberCount();
    }

}
