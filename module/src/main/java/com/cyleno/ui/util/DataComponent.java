/*
 * Contract for a source whose readiness gates dependents, announcing its own changes.
 */
package com.cyleno.ui.util;

public interface DataComponent
{
	public boolean isReady();
	public void fireDataContentChanged();
}
