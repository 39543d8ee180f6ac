/*
 * Lays out a single bonus pool as a row of squares, one per number from the pool's minimum to its
 * maximum, with index 0 showing the minimum. Separators and headers follow multiples of ten.
 * Filled state and highlight counts look only at the ticket's bonus numbers whose configured pool
 * id matches this layout's.
 */
package com.cyleno.powerball.ui;

import com.cyleno.core.api.Ticket;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.ui.api.NumberHighlightProvider;
import com.cyleno.ui.api.NumberMatrixLayout;

import java.util.ArrayList;

public class PowerballNumberMatrixLayout extends NumberMatrixLayout {

    private final String poolId;
    private final String[] pools;
    private final TicketConfig config;
    private final int minNumber;
    private final int[] separators;

    /** Creates a new instance of PowerballNumberMatrixLayout */
    public PowerballNumberMatrixLayout(TicketConfig config,String poolId) {
        this.poolId = poolId;
        this.pools = new String[]{poolId};
        this.config = config;
        minNumber = config.getMinBonus(poolId);
        ArrayList<Integer> seps = new ArrayList<Integer>(config.getMaxBonus(poolId) + 1 );
        // Each stored value is the index right after a multiple of ten. For example, pool 1..26
        // gives 10 and 20, while a pool 0..26 gives 11 and 21.
        for (int i = minNumber+1; i < config.getMaxBonus(poolId); i++) {
            if ( i % 10 == 0 && i > 0 ){
                if ( minNumber == 0 ) {
                    seps.add( i+1 );
                } else {
                    seps.add( i );
                }
            }
        }
        separators = new int[seps.size()];
        for (int i = 0; i < seps.size(); i++) {
            separators[i] = seps.get(i);
        }
    }

    public String getDisplayName() {
        return config.getBonusPoolLabel(poolId);
    }

    public int getShapeCount() {
        return config.getMaxBonus(poolId)-config.getMinBonus(poolId)+1;
    }

    public ShapeType getShape( int index, Ticket t ) {
        return ShapeType.Square;
    }

    /**
     * A bonus number from another pool is ignored even when it equals this cell's number.
     */
    public boolean isShapeFilled(int index, Ticket t) {
        int number = getNumberAt(index);
        for (int i = 0; i < t.getBonusNumberCount(); i++) {
            if (poolId.equals(config.getBonusNumberPoolId(i)) && number ==t.getBonusAt(i)) {
                return true;
            }
        }
        return false;
    }

    public int[] getSeparators() {
        return separators;
    }

    public String getDescriptionAt(int index) {
        int number = getNumberAt(index);
        return String.valueOf(number);
    }


    public int getNumberAt(int index) {
        return minNumber+index;
    }

    public String[] getPoolsAt(int index) {
        return pools;
    }

    public String getHeaderValueAt(int index) {
        int number = getNumberAt(index);
        // Skips the first cell, so a pool starting at a multiple of ten shows no header at its
        // start.
        if (number % 10 == 0 && number != minNumber) {
            return String.valueOf(number);
        }
        return null;
    }

    public int countHighlights( Ticket t, NumberHighlightProvider highlightProvider ) {
        int result = 0;
        for (int i = 0; i < t.getBonusNumberCount(); i++) {
            if (poolId.equals(config.getBonusNumberPoolId(i)) && highlightProvider.isHighlighted(t.getBonusAt(i),poolId) ){
                result++;
            }
        }
        return result;
    }

    /**
     * Upper bound for countHighlights: the number of bonus slots the config assigns to this pool.
     */
    public int getMaxHighlightCount() {
        return config.getBonusNumberCount(poolId);
    }
}
