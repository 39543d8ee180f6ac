/*
 * Same first-N counting as LatestDrawWnFilterImpl, but reports itself as a reverse filter through
 * isReverseFilter.
 */
package com.cyleno.wn.selection;

import com.cyleno.wn.WnFilter;

public class OldestDrawWnFilterImpl extends LatestDrawWnFilterImpl
{

    public OldestDrawWnFilterImpl() {
    }

    protected OldestDrawWnFilterImpl(OldestDrawWnFilterImpl src) {
        super(src);
    }

    public WnFilter copy() {
        return new OldestDrawWnFilterImpl(this);
    }

    public boolean isReverseFilter() {
        return true;
    }
}
