/*
 * Counts how many unmasked ticket numbers satisfy KnightsMove.isKnightsMove against numbers of the
 * draw just before the ticket. In per-position mode, only numbers at equal positions are compared.
 * In per-ticket mode, each ticket number is tested against every number of that draw. The index
 * size is the main number count plus one, covering counts 0..N. prepare must run before toIndex to
 * obtain the DrawAccessor.
 */
package com.cyleno.stats.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.stats.api.DrawAccessor;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.IndexEvaluator;
import com.cyleno.ui.api.PresentationHints;
import com.cyleno.util.KnightsMove;

import java.util.List;

import org.openide.util.Lookup;
import org.openide.util.NbBundle;

class KnightsMoveIndexEvaluator extends IndexEvaluator {

    private final boolean matchPositions;
    private DrawAccessor drawAccessor;
    private final PresentationHints hints = PresentationHints.create();

    public KnightsMoveIndexEvaluator( EvaluatorFactory factory, TicketConfig config, boolean matchPositions ) {
        super( factory, NbBundle.getMessage(KnightsMoveIndexEvaluator.class, matchPositions ? "LBL_KnightsMoveIndexEvaluator_positions" : "LBL_KnightsMoveIndexEvaluator_ticket"), config, config.getMainNumberCount() + 1 );
        this.matchPositions = matchPositions;
        // The column title is Col_PER_POSITION or Col_PerTicket, looked up in the
        // AdjacentNumbersIndexEvaluator bundle.
        hints.setHint( "hint_title", NbBundle.getMessage( AdjacentNumbersIndexEvaluator.class, matchPositions ? "Col_PER_POSITION" : "Col_PerTicket" ) );
    }

    @Override
    public void prepare( Lookup lkp ) throws java.io.IOException {
        super.prepare(lkp);
        drawAccessor = lkp.lookup(DrawAccessor.class);
    }

    @Override
    protected int toIndex( TicketNumbers tn ) {
        List<? extends Draw> previous = drawAccessor.getDrawsBefore(tn);
        if ( previous.isEmpty() ) {
            // Without an earlier draw there is nothing to compare, so -1 is returned instead of a
            // count.
            return -1;
        }
        
        int count = 0;
        Draw prevDraw = previous.get( previous.size()-1 );
        int size1 = tn.getMainNumberCount();
        int size2 = prevDraw.getMainNumberCount();
        if ( matchPositions ) {
            // Stops at the shorter of the ticket and the draw, so positions beyond either are
            // never compared.
            for( int i = 0; i < size1 && i < size2; i++ ) {
                if ( !tn.isMaskedAt(i) ) {
                    int num = tn.getNumberAt(i);
                    if ( KnightsMove.isKnightsMove( num, prevDraw.getNumberAt(i) ) ) {
                        count++;
                    }
                }
            }
        } else {
            for( int i = 0; i < size1; i++ ) {
                if ( !tn.isMaskedAt(i) ) {
                    int num = tn.getNumberAt(i);
                    for( int j = 0; j < size2; j++ ) {
                        if ( KnightsMove.isKnightsMove( num, prevDraw.getNumberAt(j) ) ) {
                            count++;
                            // The break counts each ticket number at most once even if it relates
                            // to several draw numbers, so the count never exceeds the main number
                            // count.
                            break;
                        }
                    }
                }
            }
        }

        return count;
    }

    @Override
    protected Comparable toValue(int valueIndex) {
        return valueIndex;
    }

    public PresentationHints getPresentationHints() {
        return hints;
    }

}
