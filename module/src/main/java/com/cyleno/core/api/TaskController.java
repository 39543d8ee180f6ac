package com.cyleno.core.api;

/** Allows task cancellation and progress displaying.
 *
 * <p>Child interfaces: </p>
 * 
 * <ul>
 *  <li>{@link TaskAccessor}</li>
 *  <li>{@link StreamTaskAccessor}</li>
 * </ul>
 */
public interface TaskController {
  
  /** Returns {@code true} if cancellation has been requested and {@code false} otherwise.
   * 
   * @return {@code true} if cancellation has been requested and {@code false} otherwise.
   */
  boolean isCancelRequested();
  
  /** Updates the task progress with the specified {@code message}.
   *
   * @param message A short string describing the current progress.
   *
   * @see org.netbeans.api.progress.ProgressHandle#progress(java.lang.String)
   * 
   */
  void progress(String message);
}
