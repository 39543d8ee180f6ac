/*
 * Keeps the default decade layout and its circle shapes for bonus numbers. Shapes are filled and
 * highlights counted from the ticket's bonus numbers only, so the highlight maximum becomes the
 * configured bonus count.
 */
package com.cyleno.jackpot.ui;

import com.cyleno.core.api.Ticket;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.ui.api.NumberHighlightProvider;

import org.openide.util.NbBundle;

public class BonusNumberMatrixLayout extends DefaultNumberMatrixLayout {

    public BonusNumberMatrixLayout( TicketConfig config ) {
        super( config );
    }

    public String getDisplayName() {
        return NbBundle.getMessage( BonusNumberMatrixLayout.class, "Lbl_BONUS_ONLY" );
    }

    @Override
    public int countHighlights( Ticket t, NumberHighlightProvider highlightProvider ) {
        int result = 0;
        // Bonus numbers are checked against the "main" pool, which the base constructor requires
        // to be the only main pool.
        for ( int i = 0; i < t.getBonusNumberCount(); i++ ) {
            if ( highlightProvider.isHighlighted( t.getBonusAt( i ), "main" ) )
                result++;
        }
        return result;
    }

    @Override
    public boolean isShapeFilled( int index, Ticket t ) {
        final int number = getNumberAt( index );
        // Main numbers are ignored here, so a shape holding only a main number stays unfilled.
        for ( int i = 0; i < t.getBonusNumberCount(); i++ ) {
            if ( number == t.getBonusAt( i ) )
                return true;
        }
        return false;
    }

    @Override
    public int getMaxHighlightCount() {
        return this.config.getBonusNumberCount();
    }
}
