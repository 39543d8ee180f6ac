/*
 * Base for position-based filter modules; every subclass reports the fixed type code 2.
 */
package com.cyleno.filter.position;

import com.cyleno.filter.AbstractFilterModule;

public abstract class AbstractPositionFilterModule extends AbstractFilterModule {
	public int getType() {
		return 2;
	}
}
