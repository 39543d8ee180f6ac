package com.cyleno.core.api;

/** Task lifecycle listener
 * 
 */
public interface TaskListener {
  
  /** Called before this task starts.
   * 
   */
  void taskStarted();
  
  /** Called after this task is finished.<p>
   * 
   * The task can be finished without or after a cancellation request.
   * In the former case the method will be called with the
   * {@code cancelled} parameter = {@code false} and in the latter case
   * with the {@code cancelled} parameter = {@code true}.
   * 
   * @param cancelled Indicates whether cancellation of the task was requested
   *      or not.
   */
  void taskFinished(boolean cancelled);
  
}
