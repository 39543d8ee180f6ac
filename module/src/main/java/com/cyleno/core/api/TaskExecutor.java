package com.cyleno.core.api;

import java.io.IOException;

import org.netbeans.api.progress.ProgressHandle;
import org.openide.util.Parameters;

/** Implementation of this class will be executed on the
 * {@link org.openide.util.RequestProcessor RequestProcessor}.
 *
 * <p>Used in conjunction with a {@link TaskRunnable}.</p>
 *
 * <p><strong>This class is intended for implementors only.</strong></p>
 *
 */
public abstract class TaskExecutor<T extends TaskAccessor> {
  private final String displayName;
  
  /** Creates a new task executor instance.
   * 
   * @param displayName The display name of the associated task.
   * 
   * @see #getDisplayName() 
   */
  public TaskExecutor(String displayName) {
    // An empty or null name is rejected. TaskRunnable uses this name for the progress handle and
    // for its error messages.
    Parameters.notEmpty("displayName", displayName);
    
    this.displayName = displayName;
  }
  
  /** The display name of this task executor instance.
   * 
   * @return The display name of this task executor instance.
   */
  public final String getDisplayName() {
    return displayName;
  }

  /** Implementations of this method will be executed on the
   * {@link org.openide.util.RequestProcessor RequestProcessor}.
   * 
   * @param accessor The task accessor.
   * 
   * @param progress The progress handle to be used to report progress to the task
   *      monitor.
   * 
   * @throws IOException In case the execution failed due to an I/O error.
   * 
   * @see ProgressHandle#progress(java.lang.String)
   */
  public abstract void execute(T accessor,
          ProgressHandle progress)
          throws IOException;
  
}
