/*
 * Runs a draw filter off the calling thread and hands its result to a callback unless cancel came
 * first. create builds the task and posts it at once, and the filter can poll isCancelRequested
 * through the TaskController interface while it runs.
 */
package com.cyleno.wn.filter;

import com.cyleno.core.api.TaskController;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawFilter;

import java.util.ArrayList;
import java.util.List;

import org.openide.util.RequestProcessor;

/**
 * Counts the draws a filter selects in the background and reports them to a callback,
 * unless it was cancelled first.
 */
public final class DrawFilterExecutor implements Runnable, TaskController {

    /**
     * A throughput of 1 runs posted filters one at a time in posting order; true lets the
     * processor interrupt a task it stops.
     */
    private static final RequestProcessor RP = new RequestProcessor("DrawFilterExecutor", 1, true);

    public interface Callback {
        void setFilteredDraws(List<Draw> filtered);
    }

    private final DrawFilter filter;
    private final List<Draw> draws;
    private final Callback callback;
    /**
     * The flag is volatile so the worker thread sees a cancel set from another thread.
     */
    private volatile boolean cancelled;

    private DrawFilterExecutor(DrawFilter filter, List<Draw> draws, Callback callback) {
        this.filter = filter;
        // Copying the list keeps later changes by the caller away from a filter that is already
        // queued.
        this.draws = new ArrayList<Draw>(draws);
        this.callback = callback;
    }

    public static DrawFilterExecutor create(DrawFilter filter, List<Draw> draws, Callback callback) {
        DrawFilterExecutor executor = new DrawFilterExecutor(filter, draws, callback);
        RP.post(executor);
        return executor;
    }

    public void cancel() {
        cancelled = true;
    }

    public void run() {
        List<Draw> filtered = filter.filter(draws, this);
        if (!cancelled) {
            // The callback runs on the processor's thread, not on the caller's.
            callback.setFilteredDraws(filtered);
        }
    }

    public boolean isCancelRequested() {
        return cancelled;
    }

    /**
     * Progress messages are dropped.
     */
    public void progress(String message) {
    }
}
