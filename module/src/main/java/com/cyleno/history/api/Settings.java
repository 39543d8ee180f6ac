/*
 * Keeps immutable history settings (a depth and an inclusive upper bound per segment) and a shared
 * current instance. The current instance starts at the defaults and is swapped for a new object,
 * never changed in place. The static initializer sets ApiAccessor.DEFAULT when this class is
 * initialized. That gives history.impl a way to replace the current settings and to reach the
 * package-private Settings constructor and the HistoryCalculator factories.
 */
package com.cyleno.history.api;

import com.cyleno.core.api.TaskController;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.history.impl.ApiAccessor;

import java.util.Arrays;
import java.util.List;

/**
 * Depth (number of history levels) and segment bounds of the history calculations. The current
 * settings are set by the history settings of the lottery; until then depth 11 and the segments
 * 6, 12 and open-ended apply.
 */
public final class Settings {

    /**
     * Replaced only through the accessor, so instances obtained earlier from getCurrent keep their
     * old values.
     */
    private static Settings current = new Settings(11, new int[]{6, 12, Integer.MAX_VALUE});

    static {
        ApiAccessor.DEFAULT = new ApiAccessor() {

            @Override
            public void setCurrentSettings(int depth, int[] segments) {
                current = new Settings(depth, segments);
            }

            @Override
            public HistoryCalculator createHistoryCalculator(DrawFilter filter, Settings settings, TaskController controller) {
                return HistoryCalculator.create(filter, settings, controller);
            }

            @Override
            public HistoryCalculator createHistoryCalculator(DrawFilter filter, List<? extends Draw> filteredDraws, Settings settings, TaskController controller) {
                return HistoryCalculator.create(filter, filteredDraws, settings, controller);
            }

            @Override
            public HistoryCalculator createEmptyHistoryCalculator() {
                return HistoryCalculator.createEmpty();
            }

            @Override
            public Settings createSettings(int depth, int[] segments) {
                return new Settings(depth, segments);
            }
        };
    }

    private final int depth;
    private final int[] segments;

    Settings(int depth, int[] segments) {
        this.depth = depth;
        // Cloned so that a caller changing its array afterwards cannot alter these bounds.
        this.segments = segments.clone();
    }

    public static Settings getCurrent() {
        return current;
    }

    public int getDepth() {
        return depth;
    }

    public int getSegmentCount() {
        return segments.length;
    }

    /** Upper bound (inclusive) of the differences counted in the segment. */
    public int getSegmentSize(int segment) {
        return segments[segment];
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof also rejects null, so equals(null) returns false before any cast.
        if (!(obj instanceof Settings)) {
            return false;
        }
        Settings other = (Settings) obj;
        return depth == other.depth && Arrays.equals(segments, other.segments);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal settings always share a hash code.
        return 31 * depth + Arrays.hashCode(segments);
    }
}
