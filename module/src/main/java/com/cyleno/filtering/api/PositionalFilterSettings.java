/*
 * Settings for filters that examine a ticket's main-number positions one by one, with a minimum
 * and a maximum number of positions to pass. The class owns those bounds and an on/off flag for
 * each position, and fills them with defaults when initialized. It also fixes the shape of
 * describe, validate and createFilters. Subclasses supply the per-position text, the per-position
 * checks and the concrete filter objects, which are then handed the bounds and flags.
 */
package com.cyleno.filtering.api;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.ui.impl.Utilities;

import java.util.Arrays;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public abstract class PositionalFilterSettings extends FilterSettings {

	/**
	 * The icon for positional filters.
	 */
	public static final java.awt.Image POSITIONAL_FILTER_ICON = org.openide.util.ImageUtilities.loadImage("com/cyleno/filtering/resources/positional_filter.png");
//++++FIELDS

	private int minToPass;
	private int maxToPass;
	/**
	 * Holds one flag per main-number position, where index 0 is described as position 1. It is
	 * null until initialize runs.
	 */
	private boolean[] positionsToUse;

//++++CONSTRUCTOR
	protected PositionalFilterSettings(String displayName, HelpCtx helpCtx) {
		super(displayName, helpCtx);
	}

//++++METHODS
	@Override
	protected final void initialize(TicketConfig config) {
		// The defaults require every position. With 6 main numbers, min and max both become 6 and
		// all six flags are true. The subclass hook runs afterwards and sees these defaults.
		this.minToPass = config.getMainNumberCount();
		this.maxToPass = minToPass;
		positionsToUse = new boolean[config.getMainNumberCount()];
		Arrays.fill(this.positionsToUse, true);
		onInitialize(config);
	}

	protected abstract void onInitialize(TicketConfig config);

	@Override
	public final String describe() {
		StringBuilder res = new StringBuilder();

		String preCondition = describePreCondition();

		if (null != preCondition) {
			res.append(preCondition);
			res.append(", ");
		}

		boolean separatorNeeded = false;
		// Reads the bound config field, not a parameter, so a ticket config must be set before
		// describing. For positions 1 and 3 enabled, the text reads "<pre>, <DESCR_POSITION 1>
		// <describePosition(0)>, <DESCR_POSITION 3> <describePosition(2)>,
		// <DESCR_AT_LEAST_TO_PASS>, <post>".
		for (int i = 0; i < this.config.getMainNumberCount(); i++) {
			if (isPositionEnabled(i)) {
				if (separatorNeeded) {
					res.append(", ");
				}
				res.append(NbBundle.getMessage(PositionalFilterSettings.class, "DESCR_POSITION",
								i + 1)).append(' ');
				res.append(describePosition(i));
				separatorNeeded = true;
			}
		}

		res.append(", ");
		res.append(NbBundle.getMessage(PositionalFilterSettings.class, "DESCR_AT_LEAST_TO_PASS",
						this.minToPass, this.maxToPass));

		String postCondition = describePostCondition();
		if (null != postCondition) {
			res.append(", ");
			res.append(postCondition);
		}

		return res.toString();
	}

	protected abstract String describePosition(int position);

	protected String describePreCondition() {
		return null;
	}

	protected String describePostCondition() {
		return null;
	}

	@Override
	public final void validate(FilterValidationResult fvr) {
		int posCount = 0;
		for (int i = 0; i < this.config.getMainNumberCount(); i++) {
			if (isPositionEnabled(i)) {
				validatePosition(i, fvr);
				posCount++;
			}
		}

		// With no position enabled, the error is added and both the bounds check and
		// validateOtherConditions are skipped.
		if (posCount == 0) {
			fvr.addError(NbBundle.getMessage(PositionalFilterSettings.class, "ERR_NO_POS_SELECTED"));
			return;
		}

		if (this.minToPass > this.maxToPass) {
			fvr.addWarning(NbBundle.getMessage(PositionalFilterSettings.class,
							"WARN_INVALID_POS_COUNT"));
		}

		validateOtherConditions(fvr);
	}

	protected abstract void validatePosition(int position, FilterValidationResult fvr);

	protected void validateOtherConditions(FilterValidationResult fvr) {
		//nop
	}

	@Override
	public final TicketFilter[] createFilters(int filterCount) {
		PositionalTicketFilter[] res = doCreateFilters(filterCount);

		for (PositionalTicketFilter f : res) {
			// Each filter is initialized here with the current bounds and flags, so
			// doCreateFilters only has to construct the filters.
			f.initialize(minToPass, maxToPass, positionsToUse);
		}
		return res;
	}

	protected abstract PositionalTicketFilter[] doCreateFilters(int filterCount);

	public final int getMaxPositionsToPass() {
		return maxToPass;
	}

	final void setMaxPositionsToPass(int maxToPass) {
		this.maxToPass = maxToPass;
	}

	public final int getMinPositionsToPass() {
		return minToPass;
	}

	final void setMinPositionsToPass(int minToPass) {
		this.minToPass = minToPass;
	}

	final void setPositionsToUse(boolean[] positionsToUse) {
		// Stores the result of Utilities.copyArray rather than the caller's array reference.
		this.positionsToUse = Utilities.copyArray(positionsToUse);
	}

	protected final void setPositionEnabled(int position, boolean enabled) {
		// There is no range check here: a position outside the array throws
		// ArrayIndexOutOfBoundsException, unlike isPositionEnabled.
		this.positionsToUse[position] = enabled;
	}

	public final boolean isPositionEnabled(int position) {
		// Positions at or past the array length read as disabled, e.g. position 6 with 6 flags
		// gives false. A negative position still throws.
		return position < this.positionsToUse.length && this.positionsToUse[position];
	}
}
