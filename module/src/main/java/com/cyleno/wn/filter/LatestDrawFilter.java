/*
 * Selects the most recent accepted draws up to a fixed count and describes that selection for
 * display. filter walks the list from its last element backwards and keeps draws whose
 * DrawDateImpl dates pass the base class's accept. It stops at the count or on cancellation, then
 * sorts the result. Both toString forms pair a count message with the base class's label text, and
 * equals and hashCode combine the count with the base class's state.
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

class LatestDrawFilter extends AbstractDrawFilter
{
    /**
     * The requested number of draws; getDrawCount hands it back so LatestDrawsCustomizer can show
     * it again.
     */
    private final int           latestCount;
    
    public LatestDrawFilter( int [] days, int [] labels,
                             boolean acceptAllDraws,
                             boolean jackpotWinnersOnly,
                             int latestCount )
    {
        super( days, labels, acceptAllDraws, jackpotWinnersOnly );
        
        this.latestCount        = latestCount;
    }
    
    @Override
    public String   toString( DrawSchedule schedule, int selectedDrawCount )
    {
        String                res;
        
        // When fewer draws matched than requested, the second message names both numbers, for
        // example 7 found out of 10 asked.
        if ( selectedDrawCount == latestCount )
        {
            res                 = NbBundle.getMessage( LatestDrawFilter.class, 
                                                       "Descriptions_latest_draws", //NOI18N
                                                       latestCount ); //NOI18N
        }
        else
        {
            res                 = NbBundle.getMessage( LatestDrawFilter.class, 
                                                       "Description_latest_draws_2", //NOI18N
                                                       selectedDrawCount, latestCount ); //NOI18N
        }
        
        final String            draws = formatSelectedDrawLabels( schedule );

        // The labels are appended after " - " only when the base class formats a non-empty string.
        if ( draws.length() > 0 )
            res                 = res + " - " + draws; //NOI18N
        
        
        //
        // Done
        //
        return( res );
    }

    
    @Override
    public String   toString( DrawSchedule schedule )
    {
        String                res;
        
        res                 = NbBundle.getMessage( LatestDrawFilter.class, "Descriptions_latest_draws", latestCount ); //NOI18N
        final String            draws = formatSelectedDrawLabels( schedule );
        if ( draws.length() > 0 )
            res                 = res + " - " + draws; //NOI18N
        
        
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
        final List<Draw>       res = new ArrayList<>( latestCount );
        
        // Scans from the end, so the last list elements are taken first. For example, with
        // latestCount 3 and accepted draws at indices 9, 7 and 6, the scan stops at 6. A cancel
        // request ends the scan, and the partial result is still sorted and returned.
        for ( int i = draws.size() - 1; i >= 0 && !controller.isCancelRequested(); i-- )
        {
            final Draw             d = draws.get( i );
            final DrawDate         date = d.getDate();
                    
            // Draws whose date is some other DrawDate type are skipped and do not count.
            if ( date instanceof DrawDateImpl && accept( (DrawDateImpl)date ))
            {
                res.add( d );

                // The count is checked after adding, so a latestCount of 0 still returns one
                // accepted draw; a negative value already fails in the ArrayList constructor.
                count++;
                if ( count >= latestCount )
                    break;
            }
        }
        
        // The scan collected draws in reverse list order; sorting restores Draw's natural order.
        Collections.sort( res );
        
        //
        // Done
        //
        return( res );
    }

    
    int     getDrawCount()
    {
        return( latestCount );
    }
    
    
    @Override
    public String getType()
    {
        return( "latest" );
    }
    
    
    @Override
    public boolean equals( Object obj )
    {
        if ( obj == null )
        {
            return false;
        }
        // Requires an exact class match, so a subclass instance never equals this one.
        if ( getClass() != obj.getClass() )
        {
            return false;
        }
        final LatestDrawFilter other = ( LatestDrawFilter ) obj;
        if ( this.latestCount != other.latestCount )
        {
            return false;
        }
        
        return( isEqual( other ));
    }

    @Override
    public int hashCode()
    {
        // Folds the count into the base hash with multiplier 59, covering the same field that
        // equals compares.
        int hash    = superHashCode();
        hash        = 59 * hash + this.latestCount;
        return hash;
    }
}
