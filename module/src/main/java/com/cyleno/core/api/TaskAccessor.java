package com.cyleno.core.api;

/** Used by the {@link TaskExecutor#execute(com.cyleno.core.api.TaskAccessor, org.netbeans.api.progress.ProgressHandle) TaskExecutor.execute}
 * method to maintain the state of the task,
 * request task cancellation and/or communicate messages for UI purposes.<p>
 *
 *
 * <p>Instances of this interface are never consumed directly and are intended for lottery implementors.</p>
 *
 */
public interface TaskAccessor extends TaskController {
    
  /** Requests cancellation of the task. Call this method to request cancellation
   * of the task, i.e. when a task aborts due to an exception and you want to notify the task that it should
   * perform a clean up.
   *
   */
  void abort();
}
