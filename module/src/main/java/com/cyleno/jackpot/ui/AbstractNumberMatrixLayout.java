/*
 * Shared base for number matrix layouts over a single main pool: each shape index maps to a number
 * through getNumberAt, and a ticket decides whether that shape is filled and whether it is drawn
 * as a square or a circle. Main numbers always fill their shape. Bonus numbers fill their shape
 * and turn it into a circle when includeBonus is set, or when isShowMainPoolBonus is overridden to
 * true and the bonus comes from the "main" pool. Highlights are counted over main numbers only.
 */
package com.cyleno.jackpot.ui;

import com.cyleno.core.api.Ticket;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.ui.api.NumberHighlightProvider;
import com.cyleno.ui.api.NumberMatrixLayout;

public abstract class AbstractNumberMatrixLayout extends NumberMatrixLayout {

    /**
     * Every index reports the single "main" pool, and the same shared array is returned to all
     * callers.
     */
    private static final String[] POOLS = {"main"};

    protected final TicketConfig config;

    protected final int minNumber;

    protected final boolean includeBonus;

    public AbstractNumberMatrixLayout( TicketConfig config ) {
        this( config, true );
    }

    protected AbstractNumberMatrixLayout( TicketConfig config, boolean includeBonus ) {
        // Configs with more than one main pool are refused with IllegalArgumentException, because
        // every index here is read as a number of one main pool.
        if ( !config.isSingleMainPool() ) throw new IllegalArgumentException();
        this.config = config;
        this.minNumber = config.getMinNumber();
        this.includeBonus = includeBonus;
    }

    /**
     * There is one shape per number in the configured range.
     */
    public int getShapeCount() {
        return this.config.getNumberRange();
    }

    public boolean isShapeFilled( int index, Ticket t ) {
        final int number = getNumberAt( index );
        for ( int i = 0; i < t.getMainNumberCount(); i++ ) {
            if ( number == t.getNumberAt( i ) )
                return true;
        }
        if ( this.includeBonus || isShowMainPoolBonus() ) {
            for ( int i = 0; i < t.getBonusNumberCount(); i++ ) {
                // A bonus match counts when includeBonus is set, or when the hook is on and the
                // bonus at that position comes from the "main" pool. The outer check skips this
                // loop when neither can hold.
                if ( ( number == t.getBonusAt( i ) ) && ( ( isShowMainPoolBonus() && "main".equals( t.getConfig().getBonusNumberPoolId( i ) ) ) || this.includeBonus ) )
                    return true;
            }
        }
        return false;
    }

    public ShapeType getShape( int index, Ticket t ) {
        // A null ticket, or one with no qualifying bonus match, gives Square. The bonus rule is
        // the same one isShapeFilled uses.
        if ( null != t && ( this.includeBonus || isShowMainPoolBonus() ) ) {
            final int number = getNumberAt( index );
            for ( int i = 0; i < t.getBonusNumberCount(); i++ ) {
                if ( number == t.getBonusAt( i ) ) {
                    if ( ( isShowMainPoolBonus() && "main".equals( t.getConfig().getBonusNumberPoolId( i ) ) ) || this.includeBonus ) {
                        return ShapeType.Circle;
                    }
                }
            }
        }
        return ShapeType.Square;
    }

    public String getDescriptionAt( int i ) {
        final int number = getNumberAt( i );
        return String.valueOf( number );
    }

    public String[] getPoolsAt( int index ) {
        return POOLS;
    }

    /**
     * Only main numbers are checked, each against the "main" pool, so the result runs from zero up
     * to the ticket's main number count.
     */
    public int countHighlights( Ticket t, NumberHighlightProvider highlightProvider ) {
        int result = 0;
        for ( int i = 0; i < t.getMainNumberCount(); i++ ) {
            if ( highlightProvider.isHighlighted( t.getNumberAt( i ), "main" ) )
                result++;
        }
        return result;
    }

    public int getMaxHighlightCount() {
        return this.config.getMainNumberCount();
    }

    /**
     * Hook for subclasses: returning true lets bonus numbers drawn from the "main" pool show even
     * when includeBonus is false.
     */
    protected boolean isShowMainPoolBonus() {
        return false;
    }
}
