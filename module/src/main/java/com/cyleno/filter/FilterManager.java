package com.cyleno.filter;

import com.cyleno.exception.ApplicationException;
import com.cyleno.filter.digits.DigitsFilterModule;
import com.cyleno.filter.distance.NumberDistanceFilterModule;
import com.cyleno.filter.indexmovement.IndexMovementFilterModule;
import com.cyleno.filter.numbers.MatchNumbersFilterModule;
import com.cyleno.filter.numbers.PairsFilterModule;
import com.cyleno.filter.numbers.SingleNumbersFilterModule;
import com.cyleno.filter.numbers.TripletsFilterModule;
import com.cyleno.filter.oddeven.OddEvenFilterModule;
import com.cyleno.filter.panel.PanelFilterModule;
import com.cyleno.filter.position.FirstLastDigitFilterModule;
import com.cyleno.filter.position.NumberMovementFilterModule;
import com.cyleno.filter.position.NumberRangeFilterModule;
import com.cyleno.filter.random.RandomSelectionFilterModule;
import com.cyleno.filter.stddev.StdDevFilterModule;
import com.cyleno.filter.succ.SuccNumbersFilterModule;
import com.cyleno.filter.systematic.SystematicSelectionFilterModule;
import com.cyleno.filter.ticketindex.TicketIndexFilterModule;
import com.cyleno.file.filter.MatchFileFilterModule;
import com.cyleno.numbergroups.NumberGroupsFilterModule;
import com.cyleno.pkg.PackageActionResults;
import com.cyleno.pkg.TicketPackage;
import com.cyleno.pkg.filter.MatchPackageFilterModule;
import com.cyleno.ticket.Ticket;
import com.cyleno.ticket.TicketVisitor;
import com.cyleno.ui.ProgressDlg;
import com.cyleno.ui.util.DataComponent;
import com.cyleno.wn.filter.MatchWnFilterModule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The filter modules of the filters menu, by type (1 package, 2 position, 3 coverage, 4 draw history, 5 extra),
 * and the performer each filter dialog filters with: the one set before the dialog opened (a file, a stream), else
 * the ticket package.
 */
public class FilterManager {
	private static FilterManager instance;
	private final AbstractFilterModule[] modules = {
		new SingleNumbersFilterModule(), new PairsFilterModule(), new TripletsFilterModule(),
		new MatchNumbersFilterModule(), new OddEvenFilterModule(), new com.cyleno.filter.lowhigh.LowHighFilterModule(),
		new NumberGroupsFilterModule(), new SuccNumbersFilterModule(), new NumberDistanceFilterModule(),
		new DigitsFilterModule(), new StdDevFilterModule(), new PanelFilterModule(), new IndexMovementFilterModule(),
		new TicketIndexFilterModule(), new RandomSelectionFilterModule(), new SystematicSelectionFilterModule(),
		new MatchPackageFilterModule(), new MatchFileFilterModule(), new MatchWnFilterModule(),
		new com.cyleno.filter.position.OddEvenFilterModule(), new com.cyleno.filter.position.LowHighFilterModule(),
		new NumberRangeFilterModule(), new NumberMovementFilterModule(), new FirstLastDigitFilterModule(),
	};
	private FilterPerformer pending;
	private final Map performers = new WeakHashMap();

	public static FilterManager get() {
		if (instance == null)
			instance = new FilterManager();
		return instance;
	}

	/** The applicable modules of the given type; for files only those whose filters can filter files. */
	public List getFilters(int type, boolean file) {
		List filters = new ArrayList();
		for (int i = 0; i < modules.length; i++)
			if (modules[i].getType() == type && modules[i].isApplicable()
					&& (!file || modules[i].getNature().canFilterFiles()))
				filters.add(modules[i]);
		return filters;
	}

	/** The performer of the next filter dialog that asks for one. */
	public void setFilterPerfomer(FilterPerformer performer) {
		pending = performer;
	}

	/** The performer of the given dialog, initialized with it: the one set before it first asked, else the package. */
	public FilterPerformer getFilterPerformer(Object dialog) {
		FilterPerformer performer = (FilterPerformer) performers.get(dialog);
		if (performer == null) {
			performer = pending != null ? pending : new PackageFilterPerformer();
			pending = null;
			performers.put(dialog, performer);
		}
		performer.initialize(dialog);
		return performer;
	}

	/** Filters the ticket package: counts the passing tickets, without changing the package. */
	static class PackageFilterPerformer implements FilterPerformer, TicketVisitor {
		public void initialize(Object param) {
		}

		public DataComponent getDependency() {
			return TicketPackage.get();
		}

		public PackageActionResults filter(TicketFilter filter, boolean withProgress) throws ApplicationException {
			return TicketPackage.get().visit(this, filter, new ProgressDlg());
		}

		public void visit(Ticket ticket) {
		}

		public boolean isApplySupported() {
			return true;
		}

		public long getTotalCount() {
			return TicketPackage.get().getTicketCount();
		}
	}
}
