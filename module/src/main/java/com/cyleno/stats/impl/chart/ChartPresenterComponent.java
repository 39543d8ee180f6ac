/*
 * Shows one counter of an index analyzer as a bar chart of occurrence counts per item, inside a
 * panel whose toolbar adds sort toggles, a "more" popup for extra interval-based data sets and,
 * when a plays table is given, a package-filter button. One CounterChartSorter is passed to the
 * occurrence data set, the tick source, the tooltips and every extra data set, so a single
 * setOrder call followed by chart.refresh reorders all of them together. Extra data sets are built
 * on first use and then cached, with their visibility tracked separately. Package filtering reads
 * the chart's selected value range and collects the positions of items whose occurrence value lies
 * inside it, and the filter action is enabled only while at least one bar falls in that range.
 */
package com.cyleno.stats.impl.chart;

import com.cyleno.chart.support.BarChart;
import com.cyleno.chart.support.Factory;
import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.impl.FilterPackageAction;
import com.cyleno.filtering.impl.Utils;
import com.cyleno.stats.api.Analyzer;
import com.cyleno.stats.api.IndexAnalyzer;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.stats.api.IndexTranslator;
import com.cyleno.stats.impl.ApiAccessor;
import com.cyleno.stats.impl.analyzer.AbstractPresenterComponent;
import com.cyleno.stats.impl.counter.Counter;
import com.cyleno.stats.impl.counter.IntervalCounter;
import com.cyleno.stats.impl.filter.PkgFilterProvider;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;

/**
 * Statistics visual widget for Histogram presentation
 * 
 */
public class ChartPresenterComponent extends AbstractPresenterComponent {
	/**
	 * The two sort toggles act as mutually exclusive; when neither is selected the sorter falls
	 * back to natural order.
	 */
	private final JToggleButton toggleSortAsc;
	private final JToggleButton toggleSortDesc;
	private final JButton btnMore;
	private final BarChart chart;
	private final IntervalCounter intervalCounter;
	private final IndexTranslator translator;
	private final CounterChartSorter sorter;
	/**
	 * Re-entrancy guard: deselecting one toggle from the other's listener fires an item event,
	 * which must be ignored rather than calling setSortOrder a second time.
	 */
	private boolean ignoreSortChanges = false;
	/**
	 * Primary data set; both range checks read its series 0.
	 */
	private CounterDataSet dsOccurrence;
	/**
	 * Indexed directly by the DS_ constants and filled lazily; stays null when the counter has no
	 * interval details.
	 */
	private CounterDataSet[] extraSets;
	private boolean[] extraSetVisible;
	/**
	 * These values also serve as the plot's dataset, renderer and range-axis indexes in
	 * switchExtraDataSet and createExtraSet.
	 */
	private static final int DS_LATEST = 1;
	private static final int DS_AVG_INTERVAL = 2;
	private static final int DS_DUE = 3;
	private final JButton btnFilterPackage;
	private final Action filterPackageAction;

	/**
	 * Constructor. Creates chart with X axis that represents counted items (numbers / tickets / plays
	 * / etc) and Y axis represents counter occurrences for given items. Optional parameter
	 * <code>tableAnalyzer</code> might be provided to permit extraction/analysis of packages (set of
	 * Plays) where all the items have occurrences that fall within the selected value range of this
	 * chart.
	 * 
	 * @param analyzer
	 *            Indexes analyzer
	 * @param counterIndex
	 *            Index of counter we're going to visualize
	 * @param tableAnalyzer
	 *            Optional. Plays table Analyzer.
	 * @throws java.io.IOException
	 */
	public ChartPresenterComponent(IndexAnalyzer analyzer, int counterIndex,
			JTable tableAnalyzer) throws IOException {
		super(new BorderLayout(), NbBundle.getMessage(ChartPresenterComponent.class, "Lbl_CHART",
				ApiAccessor.DEFAULT.getDisplayName(analyzer)));
		setOpaque(false);
		Counter c = ApiAccessor.DEFAULT.getCounter(analyzer, counterIndex);
		this.intervalCounter = c.getIntervalDetails();
		this.translator = ApiAccessor.DEFAULT.createTranslator(analyzer, counterIndex);
		this.sorter = CounterChartSorter.create(c);
		this.dsOccurrence = CounterDataSet.createOccurrence(c, sorter);
		this.chart = Factory.createStandardBarChart(getDisplayName(), this.dsOccurrence,
				new TranslatorTickSource(c.getSize(), this.translator, this.sorter),
				new CounterTooltips(c, intervalCounter, this.translator, this.sorter));
		this.chart.autoAvg();
		JScrollPane scroll = new JScrollPane(this.chart);
		scroll.setBorder(BorderFactory.createEmptyBorder());
		this.add(scroll, BorderLayout.CENTER);
		this.toggleSortAsc = new JToggleButton(ImageUtilities.loadImageIcon(
				"com/cyleno/stats/resources/chart_sort_asc.png", true));
		this.toggleSortAsc.setFocusable(false);
		this.toggleSortAsc.setToolTipText(NbBundle.getMessage(ChartPresenterComponent.class,
				"Hint_SortAsc"));
		this.toggleSortDesc = new JToggleButton(ImageUtilities.loadImageIcon(
				"com/cyleno/stats/resources/chart_sort_desc.png", true));
		this.toggleSortDesc.setToolTipText(NbBundle.getMessage(ChartPresenterComponent.class,
				"Hint_SortDesc"));
		this.toggleSortDesc.setFocusable(false);
		this.toggleSortAsc.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Example: with Desc selected, clicking Asc sets the guard, deselects Desc (its
				// listener returns early), then calls setSortOrder(true, false), which gives
				// Ascending.
				if (ignoreSortChanges) {
					return;
				}
				ignoreSortChanges = true;
				toggleSortDesc.setSelected(false);
				setSortOrder(toggleSortAsc.isSelected(), false);
				ignoreSortChanges = false;
			}
		});
		this.toggleSortDesc.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (ignoreSortChanges) {
					return;
				}
				ignoreSortChanges = true;
				toggleSortAsc.setSelected(false);
				setSortOrder(false, toggleSortDesc.isSelected());
				ignoreSortChanges = false;
			}
		});
		this.btnMore = new JButton(NbBundle.getMessage(ChartPresenterComponent.class, "Btn_MORE"));
		this.btnMore.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				showMoreOptions();
			}

		});
		// Without interval details the More button is disabled and the extra arrays stay null, so
		// the popup and the extra-set methods cannot be reached.
		this.btnMore.setEnabled(null != intervalCounter);
		if (null != intervalCounter) {
			// Size 4 so the constants 1 to 3 index the arrays directly; slot 0 is not used by any
			// constant.
			this.extraSets = new CounterDataSet[4];
			this.extraSetVisible = new boolean[4];
			Arrays.fill(extraSetVisible, false);
		}
		JToolBar options = chart.getToolbar();
		options.add(this.toggleSortAsc);
		options.add(this.toggleSortDesc);
		if (null != tableAnalyzer) {
			IndexAnalyzerFactory factory = ApiAccessor.DEFAULT.getFactory(analyzer);
			// Maps the counter index to the property index that matches the current lottery's
			// ticket config, which PkgFilterProvider works with.
			int pkgCounterIndex = ApiAccessor.DEFAULT.convertPropertyIndex(analyzer, counterIndex,
					Lottery.getCurrent().getTicketConfig());
			FilterProvider pkgFilterProvider = new PkgFilterProvider(factory, pkgCounterIndex,
					tableAnalyzer, ApiAccessor.DEFAULT.getDrawAccessor(analyzer), translator,
					new ChartIndexCollector());
			this.filterPackageAction = FilterPackageAction.create(pkgFilterProvider, false);
			this.btnFilterPackage = new JButton(filterPackageAction);
			btnFilterPackage.setIcon(new ImageIcon(Utils.IMG_PKG_FILTER));
			btnFilterPackage.setDisabledIcon(ImageUtilities.createDisabledIcon(btnFilterPackage
					.getIcon()));
			btnFilterPackage.setToolTipText(NbBundle.getMessage(ChartPresenterComponent.class,
					"Hint_FilterPkg"));
			// Starts disabled; the range listener below enables it once a selected range contains
			// at least one bar.
			filterPackageAction.setEnabled(false);
			btnFilterPackage.setFocusable(false);
			TicketConfig pkgConfig = Lottery.getCurrent().getTicketConfig();
			// The button is added to the toolbar only when the factory supports the current config
			// and, for an index analyzer, counterIndex is below its index count: with propCount 5,
			// counterIndex 5 keeps it hidden. Otherwise the action still exists and still tracks
			// range changes.
			boolean enablePackageFiltering = true;
			// Check that  CURRENT lottery supports packages
			if (factory.isSupported(pkgConfig)) {
				// Create an analyzer for the current config to learn its properties count
				Analyzer pkgAnalyzer = factory.createAnalyzer(pkgConfig);
				if (pkgAnalyzer instanceof IndexAnalyzer) {
					IndexAnalyzer ia = (IndexAnalyzer) pkgAnalyzer;
					int propCount = ApiAccessor.DEFAULT.getIndexCount(ia);
					enablePackageFiltering &= counterIndex < propCount;
				}
				if (enablePackageFiltering) {
					options.add(btnFilterPackage);
				}
			}
		} else {
			this.filterPackageAction = null;
			this.btnFilterPackage = null;
		}
		if (null != filterPackageAction) {
			// Recomputes the action's enabled state on every range change of the chart.
			this.chart.addRangeListener(new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) {
					filterPackageAction.setEnabled(isPackageFilteringEnabled());
				}
			});
		}
		options.addSeparator();
		options.add(btnMore);
	}

	@Override
	public Component getOptions() {
		return chart.getToolbar();
	}

	@Override
	public void dispose() {
		this.translator.dispose();
	}

	/**
	 * Asc takes priority if both flags are true; the toggle listeners only ever pass one true flag
	 * or none.
	 */
	private void setSortOrder(boolean sortAsc, boolean sortDesc) {
		if (!sortAsc && !sortDesc) {
			this.sorter.setOrder(CounterChartSorter.Order.Natural);
		} else if (sortAsc) {
			this.sorter.setOrder(CounterChartSorter.Order.Ascending);
		} else {
			this.sorter.setOrder(CounterChartSorter.Order.Descending);
		}
		if (null != this.chart) {
			this.chart.refresh();
		}
	}

	/**
	 * Builds a fresh popup on each click, so each checkbox reflects the current visibility of its
	 * data set, and shows it just below the button.
	 */
	private void showMoreOptions() {
		// Provide access to various additional data sets
		JPopupMenu menu = new JPopupMenu();
		JCheckBoxMenuItem item = new JCheckBoxMenuItem(new SwitchExtraDataSetAction(
				NbBundle.getMessage(ChartPresenterComponent.class, "Lbl_LATEST"), DS_LATEST));
		item.setSelected(isExtraDataSetVisible(DS_LATEST));
		menu.add(item);
		item = new JCheckBoxMenuItem(new SwitchExtraDataSetAction(NbBundle.getMessage(
				ChartPresenterComponent.class, "Lbl_AVG_INTERVAL"), DS_AVG_INTERVAL));
		item.setSelected(isExtraDataSetVisible(DS_AVG_INTERVAL));
		menu.add(item);
		item = new JCheckBoxMenuItem(new SwitchExtraDataSetAction(NbBundle.getMessage(
				ChartPresenterComponent.class, "Lbl_DUE"), DS_DUE));
		item.setSelected(isExtraDataSetVisible(DS_DUE));
		menu.add(item);
		menu.show(this.btnMore, 0, this.btnMore.getHeight());
	}

	/**
	 * A set counts as visible only when it has been created and its flag is set; a set not yet
	 * created reads as hidden.
	 */
	private boolean isExtraDataSetVisible(int dsIndex) {
		// Check that requested extra set already materialized
		if (null == this.extraSets[dsIndex]) {
			return false;
		}
		return this.extraSetVisible[dsIndex];
	}

	/**
	 * Toggles one extra set. Enabling creates the set on first use and caches it, then shows its
	 * axis and attaches it to the plot at its index. Disabling detaches it and hides the axis but
	 * keeps the cached set, so turning it on again skips recreation.
	 */
	private void switchExtraDataSet(int dsIndex) {
		XYPlot plot = this.chart.getChart().getXYPlot();
		if (!isExtraDataSetVisible(dsIndex)) {
			// Enable extra data set
			CounterDataSet ds = this.extraSets[dsIndex];
			if (null == ds) {
				// Create
				ds = createExtraSet(dsIndex);
				this.extraSets[dsIndex] = ds;
			}
			this.extraSetVisible[dsIndex] = true;
			// The axis at this index exists because createExtraSet registered it when the set was
			// first built.
			plot.getRangeAxis(dsIndex).setVisible(true);
			plot.setDataset(dsIndex, this.extraSets[dsIndex]);
		} else {
			// Disable extra data set
			plot.setDataset(dsIndex, null);
			plot.getRangeAxis(dsIndex).setVisible(false);
			this.extraSetVisible[dsIndex] = false;
		}
		this.chart.refresh();
	}

	/**
	 * Chooses the data source, label and colour for the index, then installs a renderer and a
	 * separate NumberAxis at that same index and maps the dataset to that axis. Each extra set
	 * therefore gets its own scale, which is not forced to include zero, and an axis label painted
	 * in the bar colour.
	 */
	private CounterDataSet createExtraSet(int dsIndex) {
		Color color = null;
		String label = null;
		CounterDataSet ds = null;
		switch (dsIndex) {
			case DS_LATEST:
				ds = CounterDataSet.createLatest(this.intervalCounter, this.sorter);
				label = NbBundle.getMessage(ChartPresenterComponent.class, "Lbl_LATEST");
				color = Color.red;
				break;
			case DS_AVG_INTERVAL:
				ds = CounterDataSet.createAvgInterva(this.intervalCounter, this.sorter);
				label = NbBundle.getMessage(ChartPresenterComponent.class, "Lbl_AVG_INTERVAL");
				color = Color.blue;
				break;
			case DS_DUE:
				ds = CounterDataSet.createDue(this.intervalCounter, this.sorter);
				label = NbBundle.getMessage(ChartPresenterComponent.class, "Lbl_DUE");
				color = Color.magenta;
				break;
		}
		XYBarRenderer ren = this.chart.createExtraRenderer(color);
		this.chart.getChart().getXYPlot().setRenderer(dsIndex, ren);
		this.chart.getChart().getXYPlot().setRangeAxis(dsIndex, new NumberAxis(label));
		this.chart.getChart().getXYPlot().getRangeAxis(dsIndex).setLabelPaint(color);
		((NumberAxis) this.chart.getChart().getXYPlot().getRangeAxis(dsIndex))
				.setAutoRangeIncludesZero(false);
		this.chart.getChart().getXYPlot().mapDatasetToRangeAxis(dsIndex, dsIndex);
		return ds;
	}

	/**
	 * Returns true at the first occurrence value inside the inclusive selected range, and false
	 * when either bound is missing. Example: values 3, 7 and 12 with range 5 to 10 give true
	 * because of 7.
	 */
	private boolean isPackageFilteringEnabled() {
		Double min = this.chart.getMinRange();
		if (null == min) {
			return false;
		}
		Double max = this.chart.getMaxRange();
		if (null == max) {
			return false;
		}
		double minValue = min;
		double maxValue = max;
		int count = this.dsOccurrence.getItemCount(0);
		for (int i = 0; i < count; i++) {
			double val = this.dsOccurrence.getYValue(0, i);
			if (val >= minValue && val <= maxValue) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Backs each popup checkbox; every activation toggles its set, and the check state is rebuilt
	 * from the data on the next popup.
	 */
	private class SwitchExtraDataSetAction extends AbstractAction {
		private final int dsIndex;

		public SwitchExtraDataSetAction(String label, int dsIndex) {
			super(label);
			this.dsIndex = dsIndex;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			ChartPresenterComponent.this.switchExtraDataSet(dsIndex);
		}

	}

	/**
	 * Gives PkgFilterProvider the item positions in the occurrence data set whose values lie in
	 * the inclusive selected range. Example: values 3, 7, 12 and 6 with range 5 to 10 yield {1,
	 * 3}. With no range selected the result is empty.
	 */
	private class ChartIndexCollector extends PkgFilterProvider.IndexCollector {

		@Override
		public Set<Integer> collectIndexes() {
			int count = dsOccurrence.getItemCount(0);
			Set<Integer> res = new HashSet<Integer>(count);
			// Obtain selected value range
			Double minValue = chart.getMinRange();
			Double maxValue = chart.getMaxRange();

			if (null != minValue && null != maxValue) {
				double min = minValue;
				double max = maxValue;
				for (int i = 0; i < count; i++) {
					double val = dsOccurrence.getYValue(0, i);
					if (val >= min && val <= max) {
						res.add(i);
					}
				}
			}
			return res;
		}

	}

}
