/*
 * Offers the "latest draws" choice as a draw-count panel. getDrawFilter wraps the panel's current
 * count in a LatestDrawFilter, and setDrawFilter copies a LatestDrawFilter's count back into the
 * panel. The type key "latest" is the same string LatestDrawFilter.getType returns.
 */
package com.cyleno.wn.filter;

import com.cyleno.wn.WinningNumbersImpl;

import org.openide.util.NbBundle;

class LatestDrawsCustomizer extends AbstractDrawCountCustomizer
{
    public LatestDrawsCustomizer( WinningNumbersImpl wn )
    {
        super( wn, "latest", //NOI18N
               NbBundle.getMessage( LatestDrawsCustomizer.class, "Button_LatestDraws" ), //NOI18n
               NbBundle.getMessage( LatestDrawsCustomizer.class, "Tooltip_LatestDraws" ), //NOI18n
               null,
               NbBundle.getMessage( LatestDrawsCustomizer.class, "Lbl_LatestDraws" )); //NOI18n
    }

    @Override
    public AbstractDrawFilter   getDrawFilter( int [] days, int [] labels,
                                               boolean acceptAllDraws,
                                               boolean jackpotWinnersOnly )
    {
        // The day, label and flag arguments pass through unchanged; only the count comes from this
        // panel.
        return( new LatestDrawFilter( days, labels, acceptAllDraws, jackpotWinnersOnly, 
                                      getDrawCount()));
    }

    @Override
    public void setDrawFilter( AbstractDrawFilter filter )
    {
        // Any other filter type, including null, raises IllegalArgumentException.
        if ( !( filter instanceof LatestDrawFilter ))
            throw new IllegalArgumentException();

        final LatestDrawFilter        f = (LatestDrawFilter)filter;

        setDrawCount( f.getDrawCount() );
    }

    
}
