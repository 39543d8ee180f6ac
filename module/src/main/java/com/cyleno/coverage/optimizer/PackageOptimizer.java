/*
 * Contract for producing a list of ticket indexes, which may fail with ApplicationException.
 */
package com.cyleno.coverage.optimizer;

import com.cyleno.exception.ApplicationException;

import java.util.List;

public interface PackageOptimizer {
    List getTicketIndexList() throws ApplicationException;
}
