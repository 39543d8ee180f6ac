/*
 * Holds the settings of the number groups filter, builds the ticket filter from them, and
 * summarises them as text. doGetFilter hands the groups, the per-group flags and bounds, and the
 * and/or choice to NumberGroupsTicketFilter. copy() goes through the copy constructor, which takes
 * its own copies of the groups and the three arrays through copy() and UtilFactory.copyArray. The
 * getters and setters pass the stored arrays and groups in and out as they are.
 */
package com.cyleno.numbergroups;

import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.AbstractFilterParameters;
import com.cyleno.filter.FilterParameters;
import com.cyleno.filter.TicketFilter;
import com.cyleno.util.UtilFactory;

/**
 * The settings of the number groups filter: the groups, which of them are checked, the least and most numbers a
 * ticket may have in each, and whether every checked group or any one of them must hold.
 */
public class NumberGroupsFilterParameters extends AbstractFilterParameters {
	private NumberGroups numberGroups = NumberGroups.getDefault().copy();
	/**
	 * Index i of the three per-group arrays belongs to group i. All three start empty, so nothing
	 * is checked until a setter fills them.
	 */
	private boolean[] useGroup = new boolean[0];
	private int[] minInGroup = new int[0];
	private int[] maxInGroup = new int[0];
	private boolean andCondition = true;

	public NumberGroupsFilterParameters() {
	}

	NumberGroupsFilterParameters(NumberGroupsFilterParameters params) {
		super(params);
		numberGroups = params.numberGroups.copy();
		useGroup = UtilFactory.copyArray(params.useGroup);
		minInGroup = UtilFactory.copyArray(params.minInGroup);
		maxInGroup = UtilFactory.copyArray(params.maxInGroup);
		andCondition = params.andCondition;
	}

	protected TicketFilter doGetFilter() {
		return new NumberGroupsTicketFilter(useGroup, minInGroup, maxInGroup, andCondition, numberGroups, false, 0,
				numberGroups.size());
	}

	/**
	 * Valid only when at least one group is checked, so the default empty arrays fail validation.
	 */
	public boolean validate() {
		for (int i = 0; i < useGroup.length; i++)
			if (useGroup[i])
				return true;
		return false;
	}

	/** The checked groups as "start-end: min-max". */
	public String format() {
		StringBuffer sb = new StringBuffer();
		// Loops over useGroup's length and reads numberGroups at the same index, so useGroup must
		// not be longer than the number of groups.
		for (int i = 0; i < useGroup.length; i++) {
			if (!useGroup[i])
				continue;
			if (sb.length() > 0)
				sb.append(", ");
			// Example: groups 1-10 and 11-20, only the second checked, with bounds 1 and 3, give
			// "11-20: 1-3".
			sb.append(numberGroups.getStart(i)).append('-').append(numberGroups.getEnd(i)).append(": ")
					.append(minInGroup[i]).append('-').append(maxInGroup[i]);
		}
		return sb.toString();
	}

	public AbstractFilterPanel createCustomizerPanel() {
		return new NumberGroupsFilterPanel();
	}

	public FilterParameters copy() {
		return new NumberGroupsFilterParameters(this);
	}

	public NumberGroups getNumberGroups() {
		return numberGroups;
	}

	public void setNumberGroups(NumberGroups numberGroups) {
		this.numberGroups = numberGroups;
	}

	public boolean[] getUseGroup() {
		return useGroup;
	}

	public void setUseGroup(boolean[] useGroup) {
		this.useGroup = useGroup;
	}

	public int[] getMinInGroup() {
		return minInGroup;
	}

	public void setMinInGroup(int[] minInGroup) {
		this.minInGroup = minInGroup;
	}

	public int[] getMaxInGroup() {
		return maxInGroup;
	}

	public void setMaxInGroup(int[] maxInGroup) {
		this.maxInGroup = maxInGroup;
	}

	public boolean isAndCondition() {
		return andCondition;
	}

	public void setAndCondition(boolean andCondition) {
		this.andCondition = andCondition;
	}
}
