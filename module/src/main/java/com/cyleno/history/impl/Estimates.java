package com.cyleno.history.impl;

import com.cyleno.ui.impl.Utilities;

/**
 * A snapshot of diff ranges for some levels. The three arrays are parallel: min[i] and max[i]
 * belong to levels[i].
 */
public class Estimates
{
    private int[] levels;
    private int[] min;
    private int[] max;

    Estimates( int[] levels, int[] min, int[] max )
    {
        this.levels = Utilities.copyArray( levels );
        this.min = Utilities.copyArray( min );
        this.max = Utilities.copyArray( max );
    }

    /**
     * Get min diff for level.
     *
     * @param level
     * @return Min diff for level or 0 if not set
     */
    public int getMinDiff( int level )
    {
        level = translateLevel( level );
        // A level that is absent reads as 0, the same as a stored 0. Use isAvailable to tell the
        // two apart.
        if ( level < 0 )
            return 0;

        return min[ level ];
    }

    /**
     * Get max diff for level.
     *
     * @param level
     * @return Max diff for level or 0 if not set
     */
    public int getMaxDiff( int level )
    {
        level = translateLevel( level );
        if ( level < 0 )
            return 0;

        return max[ level ];
    }

    public boolean isAvailable( int level )
    {
        for ( int i = 0; i < levels.length; i++ )
        {
            if ( level == levels[ i ] )
                return true;
        }

        return false;
    }

    /**
     * Maps a level number to its index in the parallel arrays, or -1 if the level is absent. With
     * levels {1, 3}, level 3 gives 1.
     */
    private int translateLevel( int level )
    {
        int res = -1;
        for ( int i = 0; i < levels.length; i++ )
        {
            if ( level == levels[ i ] )
            {
                res = i;
                break;
            }
        }
        return res;
    }
}
