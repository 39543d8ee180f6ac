/*
 * Combines two filters into one that accepts a winning ticket only when every sub-filter accepts
 * it, and stops checking at the first rejection. It counts as a reverse filter when any part is
 * one, passes init to each part, and copy builds a new array holding the same sub-filter objects.
 */
package ver4.com.cyleno.wn;

public class CompoundWnFilter  implements WnFilter
{
    WnFilter[] subFilters;

    public CompoundWnFilter( WnFilter part1, WnFilter part2)
    {
        subFilters = new WnFilter[2];
        subFilters[0] = part1;
        subFilters[1] = part2;
    }

    private CompoundWnFilter( CompoundWnFilter src)
    {
        if( null == src.subFilters)
        {
            subFilters = null;
        }
        else
        {
            subFilters = new WnFilter[src.subFilters.length];
            // Only the array is new, so the copy and the original share their sub-filter instances
            // and any state those filters keep.
            System.arraycopy( src.subFilters, 0, subFilters, 0, subFilters.length);
        }
    }

    public boolean  filter( WnTicket wnTicket)
    {
        for (int i = 0; i < subFilters.length; i++)
            if(  !subFilters[i].filter( wnTicket)  )
                return false;

        return true;
    }

    public boolean  isReverseFilter()
    {
        boolean res = false;

        for (int i = 0; i < subFilters.length; i++)
            if(  subFilters[i].isReverseFilter()  )
            {
                res = true;
                break;
            }

        return res;
    }

    public WnFilter copy()
    {
        return new CompoundWnFilter( this);
    }

    public void init()
    {
        for (int i = 0; i < subFilters.length; i++)
            subFilters[i].init();
    }
}
