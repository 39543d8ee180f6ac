/*
 * Selects a window of recent accepted draws, from the latestFrom-th to the latestTo-th counted
 * back from the end of the list, both inclusive. The constructor normalizes the bounds. filter
 * counts accepted draws while scanning backwards and keeps only those inside the window. Both
 * toString forms describe the window together with the base class's label text, and equals and
 * hashCode cover both bounds plus the base class's state.
 */
package com.cyleno.wn.filter;

import com.cyleno.core.api.TaskController;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawDate;
import com.cyleno.wn.DrawDateImpl;
import com.cyleno.wn.DrawSchedule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.openide.util.NbBundle;

class LatestRangeDrawFilter extends AbstractDrawFilter
{
    private final int           latestFrom;
    private final int           latestTo;
    
    public LatestRangeDrawFilter( int [] days, int [] labels,
                                  boolean acceptAllDraws,
                                  boolean jackpotWinnersOnly,
                                  int latestFrom, int latestTo )
    {
        super( days, labels, acceptAllDraws, jackpotWinnersOnly );
        
        //
        // Make sure these are good values
        //
        latestFrom          = Math.max( 1, latestFrom );
        // Both bounds end up at least 1, and the end never precedes the start: (0, -3) becomes (1,
        // 1), and (5, 2) becomes (5, 5).
        latestTo            = Math.max( 1, latestTo );
        latestTo            = Math.max( latestFrom, latestTo );
        
        this.latestFrom     = latestFrom;
        this.latestTo       = latestTo;
    }
    
    
    @Override
    public String   toString( DrawSchedule schedule, int selectedDrawCount )
    {
        String                res;
        
        // Both toString forms produce the same text, built only from the two bounds and the
        // labels.
        res             = NbBundle.getMessage( LatestRangeDrawFilter.class, "Descriptions_latest_range", latestFrom, latestTo ); //NOI18N
        final String            draws = formatSelectedDrawLabels( schedule );
        
        if ( draws.length() > 0 )
            res             = res + " - " + draws; //NOI18N
        
        //
        // Done
        //
        return( res );
    }
    
    @Override
    public String   toString( DrawSchedule schedule )
    {
        String                res;
        
        res             = NbBundle.getMessage( LatestRangeDrawFilter.class, "Descriptions_latest_range", latestFrom, latestTo ); //NOI18N
        final String            draws = formatSelectedDrawLabels( schedule );
        
        if ( draws.length() > 0 )
            res             = res + " - " + draws; //NOI18N
        
        //
        // Done
        //
        return( res );
    }
    
    
    @Override
    public List<Draw>       filter( List<? extends Draw> draws, 
                                    TaskController controller )
    {
        int                 count = 0;
        // The window size; for example, bounds 3 and 5 give 3.
        final int               toSelect = (latestTo - latestFrom) + 1;
        final List<Draw>       res = new ArrayList<>( toSelect );
        
        // Running out of draws or a cancel request ends the scan early, leaving fewer than
        // toSelect draws.
        for ( int i = draws.size() - 1; i >= 0 && !controller.isCancelRequested(); i-- )
        {
            final Draw             d = draws.get( i );
            final DrawDate         date = d.getDate();
                    
            if ( date instanceof DrawDateImpl && accept( (DrawDateImpl)date ))
            {
                // Accepted draws are numbered from 1 in scan order. Numbers below latestFrom are
                // passed over, and the scan stops at number latestTo, since toSelect + latestFrom
                // - 1 equals latestTo. With bounds 3 and 5, accepted draws 1 and 2 are skipped and
                // 3 to 5 are kept.
                count++;
                if ( count >= latestFrom )
                    res.add( d );
                
                if ( count == ( toSelect + latestFrom - 1 ))
                    break;
            }
        }
        
        // Puts the window back into Draw's natural order after the reverse scan.
        Collections.sort( res );
        
        //
        // Done
        //
        return( res );
    }

    
    int             getFrom()
    {
        return( latestFrom );
    }
    
    int             getTo()
    {
        return( latestTo );
    }
    
    
    @Override
    public String getType()
    {
        return( "latest_range" );
    }
    
    
    @Override
    public boolean equals( Object obj )
    {
        if ( obj == null )
        {
            return false;
        }
        if ( getClass() != obj.getClass() )
        {
            return false;
        }
        final LatestRangeDrawFilter other = ( LatestRangeDrawFilter ) obj;
        if ( this.latestFrom != other.latestFrom )
        {
            // Requires an exact class match, then both bounds, then the base class's state.
            return false;
        }
        if ( this.latestTo != other.latestTo )
        {
            return false;
        }
        return( isEqual( other ));
    }

    @Override
    public int hashCode()
    {
        // Folds both bounds into the base hash with multiplier 59, matching the fields equals
        // compares.
        int hash    = superHashCode();
        hash        = 59 * hash + this.latestFrom;
        hash        = 59 * hash + this.latestTo;
        return hash;
    }}
