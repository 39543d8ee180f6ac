/*
 * Registered through the lookup as a matrix layout factory, it builds one MatrixLayoutImpl for
 * each matrix group set in the default Repository, using the given config; the lottery type is not
 * used.
 */
package com.cyleno.numbergroups.impl;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.numbergroups.api.NumberGroupSet;
import com.cyleno.ui.api.NumberMatrixLayout;

import java.util.ArrayList;

import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = NumberMatrixLayout.Factory.class)
public class MatrixLayoutFactoryImpl implements NumberMatrixLayout.Factory {

	@Override
	public NumberMatrixLayout[] createLayouts(String lotteryType, TicketConfig config) {
		ArrayList<NumberMatrixLayout> layouts = new ArrayList<NumberMatrixLayout>();
		for (NumberGroupSet set : Repository.getDefault().getMatrixGroups())
			layouts.add(new MatrixLayoutImpl(set, config));

		return layouts.toArray(new NumberMatrixLayout[layouts.size()]);
	}

}
