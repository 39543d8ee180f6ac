/*
 * Keeps the number-group set chosen for a winning-numbers pattern filter and turns it, with the
 * inherited draw filter, into PatternFilter instances. initialize picks the repository's first
 * set, which can later be replaced through the package-private accessors.
 */
package com.cyleno.numbergroups.filter;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.filtering.api.WnFilterCustomizer;
import com.cyleno.filtering.api.WnFilterSettings;
import com.cyleno.numbergroups.api.NumberGroupSet;
import com.cyleno.numbergroups.impl.Repository;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

class PatternSettings extends WnFilterSettings<PatternFilter> {

	private NumberGroupSet set;

	public PatternSettings() {
		super(NbBundle.getMessage(PatternSettings.class, "LBL_PatternProvider"), new HelpCtx( PatternProvider.class ));
	}

	@Override
	protected void onValidate(FilterValidationResult fvr) {
		//nop
	}

	@Override
	protected WnFilterCustomizer<? extends PatternSettings, PatternFilter> doCreateCustomizer() {
		return new PatternCustomizer(this);
	}

	@Override
	protected void initialize(TicketConfig config) {
		// Indexes the first listed set, so an empty repository list makes this throw.
		set = Repository.getDefault().list()[0];
	}

	/**
	 * Yields the set name followed by the draw filter description in parentheses.
	 */
	public String describe() {
		StringBuilder res = new StringBuilder();
		res.append( set.getDisplayName());
		res.append( " (");
		res.append( describeDrawFilter());
		res.append( ")");
		return res.toString();
	}

	public TicketFilter[] createFilters(int filterCount) {
		return createFilters(filterCount, getDrawFilter(), set);
	}

	/**
	 * Every returned filter gets the same draw filter and set instances, and a filterCount of zero
	 * yields an empty array.
	 */
	static PatternFilter[] createFilters( int filterCount, DrawFilter drawFilter, NumberGroupSet set ){
		PatternFilter[] res  = new PatternFilter[filterCount];
		for( int i = 0; i < res.length; i++ ){
			res[i] = new PatternFilter( drawFilter, set);
		}
		return res;
	}

	NumberGroupSet getNumberGroupSet() {
		return set;
	}

	void setNumberGroupSet( NumberGroupSet newSet){
		set = newSet;
	}
}
