package com.cyleno.filter;

import com.cyleno.exception.ApplicationException;
import com.cyleno.pkg.PackageActionResults;
import com.cyleno.ui.util.DataComponent;

/**
 * Runs a ticket filter over what a filter dialog filters (the package, a file, a stream).
 */
public interface FilterPerformer {

	void initialize(Object param);

	DataComponent getDependency();

	PackageActionResults filter(TicketFilter filter, boolean withProgress) throws ApplicationException;

	boolean isApplySupported();

	long getTotalCount();
}
