/*
 * Stores the number-groups filter settings, validates them and builds FilterImpl instances from
 * them. The arrays useGroup, minInGroup and maxInGroup are parallel: index i refers to the i-th
 * group of the chosen set. The per-group ranges limit how many ticket numbers fall in each used
 * group, minToPass and maxToPass bound how many groups must pass, and an optional coverage range
 * is kept alongside. Other classes in the package read and write the fields through the package
 * accessors.
 */
package com.cyleno.numbergroups.filter;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.filtering.api.FilterCustomizer;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.numbergroups.api.NumberGroup;
import com.cyleno.numbergroups.api.NumberGroupSet;
import com.cyleno.numbergroups.impl.Repository;
import com.cyleno.ui.impl.Utilities;

import java.util.Arrays;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

class SettingsImpl extends FilterSettings {

	private NumberGroupSet set;
	/**
	 * These start empty, so validate before initialize sees zero groups and reports that no group
	 * is selected.
	 */
	private int[] minInGroup = new int[0];
	private int[] maxInGroup = new int[0];
	private boolean[] useGroup = new boolean[0];
	private int minToPass;
	private int maxToPass;
	private boolean checkGroupCoverage;
	private int minGroupCoverage;
	private int maxGroupCoverage;

	public SettingsImpl() {
		super(NbBundle.getMessage(SettingsImpl.class, "Filter_NUMBER_GROUPS"), new HelpCtx(ProviderImpl.class));
	}

	@Override
	protected void initialize(TicketConfig config) {
		// Uses the first set in the repository and sizes every per-group array to it. With three
		// groups, all three are used, the minimums are 0, maxToPass becomes 3, and each maximum is
		// that group's getMaxCount for the configuration.
		set = Repository.getDefault().list()[0];
		minInGroup = new int[set.getSize()];
		maxInGroup = new int[set.getSize()];
		useGroup = new boolean[set.getSize()];

		Arrays.fill( useGroup, true );
		Arrays.fill( minInGroup, 0 );
		minToPass = 0;
		maxToPass = set.getSize();

		for( int i = 0; i < set.getSize(); i++ ){
			NumberGroup ng = set.getGroups().get(i);
			maxInGroup[i] = ng.getMaxCount( config );
		}

		// Coverage starts off, with its range spanning all groups of the set.
		checkGroupCoverage = false;
		minGroupCoverage = 0;
		maxGroupCoverage = maxToPass;
	}

	public String describe() {
		StringBuilder res = new StringBuilder();
		res.append( set.getDisplayName());
		res.append( ": ");

		// Only used groups appear, each followed by a comma, before the groups-to-pass text and
		// the optional coverage text.
		for( int i = 0; i < useGroup.length; i++ ){
			if( useGroup[i] ){
				res.append( NbBundle.getMessage( SettingsImpl.class, "Descr_NumbersInGroup",
						minInGroup[i],
						maxInGroup[i],
						set.getGroups().get(i).getDisplayName()
						));
				res.append( ", ");
			}
		}

		res.append( NbBundle.getMessage( SettingsImpl.class, "Descr_GroupsToPass",
				minToPass, maxToPass));

		if( checkGroupCoverage ){
			res.append( NbBundle.getMessage( SettingsImpl.class, "Descr_FallsInto",
					minGroupCoverage, maxGroupCoverage ));
		}

		res.append( ".");

		return res.toString();
	}

	/**
	 * Delegates to the static overload, which takes every setting as an argument rather than
	 * reading fields.
	 */
	@Override
	public void validate(FilterValidationResult fvr) {
		validate(fvr, set, Utilities.copyArray(useGroup), Utilities.copyArray(minInGroup), Utilities.copyArray(maxInGroup),
				minToPass, maxToPass, checkGroupCoverage, minGroupCoverage, maxGroupCoverage);
	}

	@Override
	public FilterCustomizer createCustomizer() {
		return new CustomizerImpl( this );
	}

	@Override
	public TicketFilter[] createFilters(int filterCount) {
		return createFilters( filterCount, set,
				Utilities.copyArray(useGroup), Utilities.copyArray(minInGroup), Utilities.copyArray(maxInGroup),
				minToPass, maxToPass,
				checkGroupCoverage, minGroupCoverage, maxGroupCoverage );
	}

	/**
	 * All filterCount filters receive the same array references and values.
	 */
	static TicketFilter[] createFilters( int filterCount,
			NumberGroupSet groupSet, boolean[] useGroup, int[] minInGroup, int[] maxInGroup,
			int minGroupsToPass, int maxGroupsToPass,
			boolean checkGroupCoverage, int minGroupCoverage, int maxGroupCoverage
			){

		TicketFilter[] res = new TicketFilter[ filterCount ];
		for( int i = 0; i < res.length; i++ ){
			res[i] = new FilterImpl( groupSet, useGroup, minInGroup, maxInGroup,
					minGroupsToPass, maxGroupsToPass,
					checkGroupCoverage, minGroupCoverage, maxGroupCoverage);
		}
		return res;
	}

	static void validate(FilterValidationResult fvr, NumberGroupSet groupSet, boolean[] useGroup, int[] minInGroup, int[] maxInGroup,
			int minGroupsToPass, int maxGroupsToPass,
			boolean checkGroupCoverage, int minGroupCoverage, int maxGroupCoverage){

		// Stops at the first of the three structural errors: no group selected, arrays of unequal
		// length, or a used group whose minimum exceeds its maximum.
		boolean atLeastOneGroup = false;
		for( boolean b : useGroup ){
			atLeastOneGroup |= b;
		}
		if( ! atLeastOneGroup ){
			fvr.addError(NbBundle.getMessage(SettingsImpl.class, "Err_SelectAGroup"));
			return;
		}

		// Runs before the per-index loop, so that loop cannot read past the shorter array.
		if( useGroup.length != minInGroup.length || useGroup.length != maxInGroup.length ){
			fvr.addError(NbBundle.getMessage(SettingsImpl.class, "Err_InvalidParams"));
			return;
		}

		for( int i = 0; i < useGroup.length; i++ ){
			if( useGroup[i] ){
				// Unused groups are skipped, so their ranges may be inverted.
				if( minInGroup[i] > maxInGroup[i] ){
					fvr.addError(NbBundle.getMessage(SettingsImpl.class, "Err_MinCount>Max"));
					return;
				}
			}
		}

		// These last two checks do not return, so both errors can be reported together.
		if( minGroupsToPass > maxGroupsToPass ){
			fvr.addError(NbBundle.getMessage(SettingsImpl.class, "Err_MinGroup>Max"));
		}

		if( checkGroupCoverage ){
			if( minGroupCoverage > maxGroupCoverage ){
				fvr.addError(NbBundle.getMessage(SettingsImpl.class, "Err_MinCoverage>Max"));
			}
		}
	}

	NumberGroupSet getNumberGroupSet() {
		return set;
	}

	/**
	 * Changes only the set, and the per-group arrays keep their length. Because validate compares
	 * the arrays only with each other, the caller supplies arrays sized for the new set.
	 */
	void setNumberGroupSet(NumberGroupSet newSet) {
		this.set = newSet;
	}

	int[] getMaxInGroup() {
		return Utilities.copyArray(maxInGroup);
	}

	void setMaxInGroup(int[] maxInGroup) {
		this.maxInGroup = Utilities.copyArray(maxInGroup);
	}

	int[] getMinInGroup() {
		return Utilities.copyArray(minInGroup);
	}

	void setMinInGroup(int[] minInGroup) {
		this.minInGroup = Utilities.copyArray(minInGroup);
	}

	int getMaxToPass() {
		return maxToPass;
	}

	void setMaxToPass(int maxToPass) {
		this.maxToPass = maxToPass;
	}

	int getMinToPass() {
		return minToPass;
	}

	void setMinToPass(int minToPass) {
		this.minToPass = minToPass;
	}

	boolean[] getUseGroup() {
		return Utilities.copyArray(useGroup);
	}

	void setUseGroup(boolean[] useGroup) {
		this.useGroup = Utilities.copyArray(useGroup);
	}

	public boolean isCheckGroupCoverage() {
		return checkGroupCoverage;
	}

	public void setCheckGroupCoverage(boolean checkGroupCoverage) {
		this.checkGroupCoverage = checkGroupCoverage;
	}

	public int getMaxGroupCoverage() {
		return maxGroupCoverage;
	}

	public void setMaxGroupCoverage(int maxGroupCoverage) {
		this.maxGroupCoverage = maxGroupCoverage;
	}

	public int getMinGroupCoverage() {
		return minGroupCoverage;
	}

	public void setMinGroupCoverage(int minGroupCoverage) {
		this.minGroupCoverage = minGroupCoverage;
	}

}
