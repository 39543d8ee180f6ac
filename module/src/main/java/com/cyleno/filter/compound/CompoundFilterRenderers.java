package com.cyleno.filter.compound;

/** The renderers the compound filter tables share. */
class CompoundFilterRenderers {
	/** A filter's name, red when its settings are not valid. */
	static class ParameterCellRenderer extends CompoundFilterTable.ParameterCellRenderer {
	}
}
