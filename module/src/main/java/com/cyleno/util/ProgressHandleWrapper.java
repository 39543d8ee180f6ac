package com.cyleno.util;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.netbeans.api.progress.ProgressHandle;
import org.openide.util.Parameters;

/**
 * The helper wrapper for the ProgressHandle.
 */
public final class ProgressHandleWrapper {

    /**
     * The handle always runs over 100 units; real step counts are scaled to them.
     */
    private static final int PROGRESS_STEP_COUNT = 100;
    private final ProgressHandle progress;
    private long totalStepCount = 0;
    private long counter = 0;
    private long stepIncrement = 0;
    private int progressCounter = 0;

    public ProgressHandleWrapper(ProgressHandle progress) {
        this(progress, -1); // indeterminate
    }

    public ProgressHandleWrapper(ProgressHandle progress, long stepCount) {
        Parameters.notNull("progress", progress);
        this.progress = progress;
        this.totalStepCount = stepCount;
        if (totalStepCount > 0) {
            // Example: 1000 steps gives 10 steps per unit. Below 100 steps stepIncrement is 0, so
            // each increment call advances one unit.
            stepIncrement = totalStepCount / PROGRESS_STEP_COUNT;
            try {
                progress.switchToDeterminate(PROGRESS_STEP_COUNT);
            } catch (AssertionError ae) {
                // An AssertionError from the handle is only logged, so construction still
                // succeeds.
                Logger.getLogger(ProgressHandleWrapper.class.getName()).log(Level.FINEST, null, ae);
            }
        }
    }

    /**
     * Increments the progress by one step.
     */
    public void increment() {
        increment(1, null);
    }

    /**
     * Increments the progress by the <code>increment</code> number of steps.
     *
     * @param increment the number of steps to increment current step count.
     * @param description current description.
     */
    public void increment(long increment, String description) {
        // Indeterminate handles ignore step counts.
        if (totalStepCount < 0) { // the progress indeterminate
            return;
        }
        // counter and progressCounter change together under the lock.
        synchronized (this) {
            counter += increment;
            if (counter >= stepIncrement && progressCounter < PROGRESS_STEP_COUNT) {
                // Any excess is dropped: with stepIncrement 10, increment(25) advances one unit,
                // not two. progressCounter never exceeds 100.
                counter = 0;
                progress.progress(description, ++progressCounter);
            }
        }
    }

    /**
     * Sets the progress step count.
     *
     * @param totalStepCount the total step count. A negative value means
     * the indeterminate ProgressHandle.
     * @param currentSteps the current number of steps of the progress.
     */
    public void setStepCount(long totalStepCount, long currentSteps) {
        if (totalStepCount > 0 && currentSteps > totalStepCount) {
            throw new IllegalArgumentException();
        }
        this.totalStepCount = totalStepCount;
        if (totalStepCount < 0) {
            progress.switchToIndeterminate();
            return;
        }
        stepIncrement = totalStepCount / PROGRESS_STEP_COUNT;
        // Fewer than 100 total steps gives one unit per step, starting from zero.
        if (0 == stepIncrement) {
            stepIncrement = 1;
            progressCounter = 0;
        }
        else {
            // Example: 1000 total and 250 current steps give unit 25.
            progressCounter = (int) (currentSteps / stepIncrement);
        }
        try {
            progress.switchToDeterminate(PROGRESS_STEP_COUNT);
            progress.progress(progressCounter);
        } catch (AssertionError ae) {
            Logger.getLogger(ProgressHandleWrapper.class.getName()).log(Level.FINEST, null, ae);
        }
    }
}
