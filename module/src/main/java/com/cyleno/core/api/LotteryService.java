package com.cyleno.core.api;

/* Must be registered with {@code instanceClass} = {@code com.cyleno.core.api.LotteryService}.
 *
 * <p><strong>This class is intended for implementors only.</strong></p>
 *
 */
public interface LotteryService {

  /** Initializes this service.
   *
   */
  void initialize();

  /** Terminates this service.
   *
   */
  void terminate();

}
