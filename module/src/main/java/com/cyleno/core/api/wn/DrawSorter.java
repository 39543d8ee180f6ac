/*
 * Abstract strategy that returns a draw with its numbers put in order. getNoSortInstance lazily
 * builds and caches a shared sorter that returns its input unchanged. Factory builds a sorter from
 * a Lookup.
 */
package com.cyleno.core.api.wn;

import com.cyleno.core.api.UnsupportedLotteryException;

import org.openide.util.Lookup;
import org.openide.util.Parameters;

public abstract class DrawSorter {

    private static DrawSorter NO_SORT;


    public static final DrawSorter getNoSortInstance() {
        if (null == NO_SORT) {
            NO_SORT = new DrawSorter() {
                @Override
                public Draw sort(Draw d) {
                    // The no-op sorter still rejects a null draw.
                    Parameters.notNull("draw", d);
                    return d;
                }
            };
        }
        return NO_SORT;
    }


    public abstract Draw sort(Draw d);


    public interface Factory {
        public DrawSorter createSorter(Lookup lookup) throws UnsupportedLotteryException;
    }

}
