/*
 * Builds a Swing line chart of one number evaluator's values across a list of draws. The values
 * are computed off the event thread while a progress panel is shown, and then the chart replaces
 * that panel. getComponent schedules startExecutor, which posts an EvaluatorTask; the task's
 * listener checks a token and then either calls initChart on the event thread or shows a no-data
 * component. tooltipDraws is passed to the tick and tooltip sources and gains what-if and
 * prediction draws; it is re-sorted after each add, and the crosshair value is used as an index
 * into it. Extra evaluator series come in through setVisibleEvaluators, and dispose finishes the
 * prepared evaluators once.
 */
package com.cyleno.stats.impl.chart;

import com.cyleno.chart.support.DateTickSource;
import com.cyleno.chart.support.Factory;
import com.cyleno.chart.support.LineChart;
import com.cyleno.chart.support.NumberDataSet;
import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TaskListener;
import com.cyleno.core.api.TaskRunnable;
import com.cyleno.core.api.Ticket;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.core.impl.WnAccessor;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.impl.FilterPackageAction;
import com.cyleno.filtering.impl.Utils;
import com.cyleno.predictor.api.PredictorOutput;
import com.cyleno.predictor.support.PredictionsCache;
import com.cyleno.stats.api.DrawAccessor;
import com.cyleno.stats.api.Evaluator;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.NumberEvaluator;
import com.cyleno.stats.impl.ApiAccessor;
import com.cyleno.stats.impl.EvaluatorRepository;
import com.cyleno.stats.impl.RequestProcessor;
import com.cyleno.stats.impl.Settings;
import com.cyleno.stats.impl.predictions.PredictionSupport;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.wn.WinningNumbersImpl;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jfree.chart.axis.TickUnitSource;
import org.jfree.chart.event.ChartChangeEvent;
import org.jfree.chart.event.ChartChangeListener;
import org.jfree.chart.labels.XYToolTipGenerator;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYDataset;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;
import org.openide.windows.TopComponent;

public class WnChart {

	private final EvaluatorRepository repository;
	private final NumberEvaluator evaluator;
	/**
	 * Copy of the list given to create, which may already be trimmed to the most recent
	 * maxValuesInChart draws.
	 */
	private final ArrayList< ? extends Draw> draws;
	private final DrawFilter drawFilter;
	/**
	 * Starts with the same draws as draws and also holds the current what-if draw and prediction
	 * draw. initChart hands it to DateTickSource and EvaluatorTooltips, and updateCurrentDraw
	 * treats the crosshair value as an index into it.
	 */
	private final ArrayList<Draw> tooltipDraws;
	private TaskRunnable runnable;
	/**
	 * Identity of the most recently started task; the task listener ignores completion from any
	 * task whose token no longer matches.
	 */
	private Object token;
	private final JPanel panelContent;
	private final JPanel panelOptions;
	private JButton btnCompareWith;
	private LineChart chart;
	private final AtomicBoolean disposed = new AtomicBoolean (false);
	private final Object LOCK = new Object ();
	/**
	 * Weak keys let an evaluator's data set be dropped once nothing else refers to that evaluator.
	 */
	private final Map< NumberEvaluator, NumberDataSet> extraSets = new WeakHashMap<NumberEvaluator, NumberDataSet> (10);
	private final List< NumberEvaluator> visibleEvaluators = new ArrayList<NumberEvaluator> (10);
	/**
	 * Evaluators whose finish method dispose calls, then clears.
	 */
	private final Set< NumberEvaluator> preparedEvaluators = new HashSet<NumberEvaluator> (30);
	/**
	 * Built lazily under LOCK by getExtraEvaluators and cached from then on.
	 */
	private List< NumberEvaluator> extraEvaluators = null;
	private NumberDataSet dataSet;
	private FilterProvider pkgFilter;
	private JButton btnFilterPackage;
	private Action filterPackageAction;
	/**
	 * Guards currentTimer, which is read and cleared both from chart change events and from the
	 * timer callback.
	 */
	private final Object TIMER_LOCK = new Object ();
	private final CustomRenderer renderer = new CustomRenderer ();
	private Draw whatIfDraw;


	/**
	 * When draws is empty the no-data component is shown here, and getComponent never starts a
	 * computation.
	 */
	private WnChart (final EvaluatorRepository repository, final NumberEvaluator evaluator
		, final List< ? extends Draw> draws, final DrawFilter drawFilter) {
		this.repository = repository;
		this.evaluator = evaluator;
		this.draws = new ArrayList<Draw> (draws);
		this.drawFilter = drawFilter;
		this.tooltipDraws = new ArrayList<Draw> (draws);
		this.panelContent = new JPanel (new BorderLayout ());
		this.panelContent.setOpaque (true);
		this.panelContent.setBackground (UIManager.getColor ("Table.background"));
		if (draws.isEmpty ()) {
			this.panelContent.add (ControlsFactory.createNoDataComponent (), BorderLayout.CENTER);
		}
		this.panelOptions = new JPanel (new BorderLayout ());
		this.panelOptions.setOpaque (false);
	}


	/**
	 * Keeps only the newest draws, for example 1200 draws with a limit of 500 become subList(700,
	 * 1200), the last 500.
	 */
	public static WnChart create (final EvaluatorRepository repository, final NumberEvaluator evaluator
		, List< ? extends Draw> draws, final DrawFilter drawFilter) {
		if (draws.size () > Settings.getDefault ().getMaxValuesInChart ()) {
			draws = draws.subList (
				draws.size () - Settings.getDefault ().getMaxValuesInChart ()
				, draws.size ());
		}
		return new WnChart (repository, evaluator, draws, drawFilter);
	}

	/**
	 * Computation is scheduled only while no chart exists and there is data. A second call before
	 * the chart is built schedules another run, and the newer token makes the earlier run's result
	 * be ignored.
	 */
	public JComponent getComponent () {
		synchronized (LOCK) {
			if ((null == this.chart) && !this.draws.isEmpty ()) {
				SwingUtilities.invokeLater (new Runnable () {

					@Override
					public void run () {
						WnChart.this.startExecutor ();
					}
				});
			}
		}
		return this.panelContent;
	}

	public JComponent getOptions () {
		return this.panelOptions;
	}

	/**
	 * Needs chart to be set and btnFilterPackage to be created already, so initChart calls it only
	 * after building the filter button.
	 */
	private void initOptions () {
		this.btnCompareWith = new JButton (NbBundle.getMessage (WnChart.class, "Btn_COMPARE_WITH"));
		this.btnCompareWith.addActionListener (new ActionListener () {

			@Override
			public void actionPerformed (ActionEvent e) {
				CompareWithEvaluatorPanel panel = new CompareWithEvaluatorPanel (WnChart.this);
				panel.showDialog ();
			}
		});
		if (null != this.btnFilterPackage) {
			this.chart.getToolbar ().add (this.btnFilterPackage);
		}
		this.chart.getToolbar ().addSeparator ();
		this.chart.getToolbar ().add (this.btnCompareWith);
		this.chart.getToolbar ().setEnabled (false);
		this.panelOptions.add (this.chart.getToolbar (), BorderLayout.CENTER);
	}

	/**
	 * The disposed flag is checked and set under LOCK, so cancellation and the finish calls happen
	 * only on the first call.
	 */
	public void dispose () {
		synchronized (LOCK) {
			if (this.disposed.get ()) {
				// avoid multiple call to NumberEvaluator.finish method
				return;
			}
			if (null != this.runnable) {
				this.runnable.cancel ();
			}
			this.disposed.set (true);
			for (NumberEvaluator prepared : preparedEvaluators) {
				prepared.finish ();
			}
			preparedEvaluators.clear ();
		}
	}

	/**
	 * Replaces the content with a centered progress panel and posts the evaluation task with a
	 * fresh token.
	 */
	private void startExecutor () {
		synchronized (LOCK) {
			JPanel panelProgress = new JPanel ();
			panelProgress = new JPanel (new BorderLayout ());
			panelProgress.setOpaque (false);
			panelProgress.setBorder (BorderFactory.createEmptyBorder (10, 10, 10, 10));
			JPanel panel = new JPanel (new GridBagLayout ());
			panel.setOpaque (false);
			// The empty labels at (0,0) and (2,2) have weight 1 and absorb the spare space, which
			// keeps the progress panel at (1,1) centered.
			panel.add (new JLabel (), new GridBagConstraints (0, 0, 1, 1, 1d, 1d
				, GridBagConstraints.CENTER, GridBagConstraints.BOTH
				, new Insets (0, 0, 0, 0), 0, 0));
			panel.add (panelProgress, new GridBagConstraints (1, 1, 1, 1, 0d, 0d
				, GridBagConstraints.CENTER, GridBagConstraints.BOTH
				, new Insets (10, 10, 10, 10), 0, 0));
			panel.add (new JLabel (), new GridBagConstraints (2, 2, 1, 1, 1d, 1d
				, GridBagConstraints.CENTER, GridBagConstraints.BOTH
				, new Insets (0, 0, 0, 0), 0, 0));
			this.panelContent.removeAll ();
			this.panelContent.add (panel, BorderLayout.CENTER);
			this.panelContent.invalidate ();
			this.panelContent.revalidate ();
			this.panelContent.repaint ();
			// A new token makes any earlier task's listener return without touching the UI.
			this.token = new Object ();
			final EvaluatorTask task = new EvaluatorTask (this.evaluator, this.draws, this.drawFilter, panelProgress);
			this.runnable = TaskRunnable.create (task, createTaskListener (task, this.token));
			RequestProcessor.post (this.runnable);

		}
	}

	/**
	 * Removes the previous what-if draw from tooltipDraws, from the main set and from every
	 * prepared evaluator's set. It then adds the new draw, with its evaluated value, to the main
	 * set and to the sets of the visible evaluators.
	 */
	public void setWhatIf (final Draw d) {
		if (null != this.whatIfDraw) {
			this.tooltipDraws.remove (this.whatIfDraw);
			if (null != this.dataSet) {
				this.dataSet.remove (this.whatIfDraw);
			}
			for (NumberEvaluator e : this.preparedEvaluators) {
				NumberDataSet ds = getDataSet (e);
				if (null != ds) {
					ds.remove (this.whatIfDraw);
				}
			}
		}
		if (null != d) {
			this.tooltipDraws.add (d);
			Collections.sort (this.tooltipDraws);
			TicketNumbers tn = WnAccessor.DEFAULT.draw2ticket (d);
			if (null != this.dataSet) {
				Number num = ApiAccessor.DEFAULT.toNumber (this.evaluator, tn);
				this.dataSet.add (d, num);
			}
			for (NumberEvaluator e : this.visibleEvaluators) {
				NumberDataSet ds = getDataSet (e);
				if (null == ds) {
					continue;
				}
				Number num = ApiAccessor.DEFAULT.toNumber (e, tn);
				ds.add (d, num);
			}
		}
		if (null != this.chart) {
			// the domain range changes only when a what-if draw is added or removed
			boolean domainAutorange = (null != this.whatIfDraw) && (null == d) || (null == this.whatIfDraw) && (null != d);
			this.chart.restoreAutoRange (domainAutorange);
		}
		this.whatIfDraw = d;
	}

	/**
	 * Runs on the event thread after the task completes with values, and turns the task's results
	 * into the chart and toolbar.
	 */
	private void initChart (final EvaluatorTask task) {
		final Number[] values = task.getValues ();
		this.dataSet = new NumberDataSet (this.evaluator.getDisplayName (), values);
		this.chart = Factory.createLineChart (NbBundle.getMessage (WnChart.class, "Lbl_WN_Chart")
			, this.dataSet
			, new DateTickSource (this.tooltipDraws)
			, EvaluatorTickSource.create (this.evaluator)
			, new EvaluatorTooltips (this.tooltipDraws, this.evaluator));
		// Evaluator value for position 0; when it is numeric it becomes the value axis offset.
		Comparable zeroOffset = ApiAccessor.DEFAULT.toValue (this.evaluator, 0);
		if (zeroOffset instanceof Number) {
			this.chart.setValueAxisOffset (((Number) zeroOffset).longValue ());
		}
		// A what-if draw set before this point only reached tooltipDraws because dataSet was null.
		// Re-applying it removes it and adds it again, this time with its value in the new data
		// set.
		setWhatIf (this.whatIfDraw);
		// Same reason for a prediction that arrived before the chart existed: its draw is already
		// in tooltipDraws, but its value is missing from the data set.
		if (null != this.prediction) {
			this.dataSet.add (PredictionsCache.getPredictionDraw (), this.prediction.getPrediction ());
		}
		showPredictions ();
		DrawAccessor drawAccessor = DrawAccessor.create (this.draws, this.drawFilter);
		this.pkgFilter = PkgFilterProvider.create (this.evaluator, drawAccessor, this.chart);
		// The package filter button exists only when the current lottery's ticket configuration
		// supports it. The range listener enables it only while both a minimum and a maximum range
		// are selected.
		if (this.pkgFilter.isSupported (Lottery.getCurrent ().getTicketConfig ())) {
			this.filterPackageAction = FilterPackageAction.create (this.pkgFilter, false);
			this.btnFilterPackage = new JButton (this.filterPackageAction);
			this.btnFilterPackage.setIcon (new ImageIcon (Utils.IMG_PKG_FILTER));
			this.btnFilterPackage.setDisabledIcon (ImageUtilities.createDisabledIcon (this.btnFilterPackage.getIcon ()));
			this.btnFilterPackage.setToolTipText (NbBundle.getMessage (WnChart.class, "Hint_FilterPkg"));
			this.filterPackageAction.setEnabled (false);
			this.btnFilterPackage.setFocusable (false);
			this.chart.addRangeListener (new ChangeListener () {

				@Override
				public void stateChanged (ChangeEvent e) {
					WnChart.this.filterPackageAction.setEnabled (
						null != WnChart.this.chart.getMinRange ()
						&& null != WnChart.this.chart.getMaxRange ());
				}
			});
		}
		// Must follow button creation so that the filter button is placed on the toolbar.
		initOptions ();
		this.chart.setAverageValue (task.getAvgValue ());
		Double median = task.getMedian ();
		if (null != median) {
			this.chart.setMedianValue (median.doubleValue ());
		}
		this.chart.setLinearFit (task.getLinearFit (), values.length);
		this.chart.setMovingAverage (task.getMovingAvg ());
		XYPlot plot = (XYPlot) this.chart.getChart ().getPlot ();
		// Locking the crosshair to data makes its domain value a data x position, which
		// updateCurrentDraw uses as an index.
		plot.setDomainCrosshairLockedOnData (true);
		plot.setDomainCrosshairVisible (true);
		this.chart.getChart ().addChangeListener (new ChartChangeListener () {

			@Override
			public void chartChanged (ChartChangeEvent cce) {
				WnChart.this.updateCurrentDraw ();
			}
		});
		// Copies the factory renderer's tooltip, paint and shape settings into CustomRenderer so
		// that only the hollow drawing of extra items changes.
		XYLineAndShapeRenderer oldRen = (XYLineAndShapeRenderer) plot.getRenderer ();
		this.renderer.setBaseToolTipGenerator (oldRen.getBaseToolTipGenerator ());
		this.renderer.setBasePaint (oldRen.getBasePaint ());
		this.renderer.setSeriesPaint (0, oldRen.getSeriesPaint (0));
		this.renderer.setAutoPopulateSeriesFillPaint (oldRen.getAutoPopulateSeriesFillPaint ());
		this.renderer.setBaseShapesVisible (oldRen.getBaseShapesVisible ());
		plot.setRenderer (this.renderer);
		// The compare button is enabled only once the chart is ready, and then the progress panel
		// is swapped for the scrollable chart.
		this.btnCompareWith.setEnabled (true);
		this.panelContent.removeAll ();
		JScrollPane scroll = new JScrollPane (this.chart);
		scroll.setBorder (BorderFactory.createEmptyBorder ());
		this.panelContent.add (scroll, BorderLayout.CENTER);
		this.panelContent.invalidate ();
		this.panelContent.revalidate ();
		this.panelContent.repaint ();
	}

	/**
	 * Treats two evaluators as the same when they have the same class and the same display name; a
	 * null on either side never matches.
	 */
	private boolean equals (final Evaluator e1, final Evaluator e2) {
		return (null != e1) && (null != e2) && e1.getClass ().equals (e2.getClass ())
			&& e1.getDisplayName ().equals (e2.getDisplayName ());
	}

	boolean isVisible (final NumberEvaluator evaluator) {
		for (NumberEvaluator e : this.visibleEvaluators) {
			if (equals (evaluator, e)) {
				return true;
			}
		}
		return false;
	}

	NumberDataSet getDataSet (final NumberEvaluator evaluator) {
		return this.extraSets.get (evaluator);
	}

	/**
	 * Needs chart and extraEvaluators to be set. Walks extraEvaluators so series order follows
	 * that list, not the map's order, and evaluators with no data set are skipped. The current
	 * what-if draw's value is added to each chosen set, and the keys of evals then become the new
	 * visible list.
	 */
	void setVisibleEvaluators (final Map< NumberEvaluator, NumberDataSet> evals) {
		XYDataset[] sets = new XYDataset[evals.size ()];
		TickUnitSource[] ticks = new TickUnitSource[evals.size ()];
		XYToolTipGenerator[] tooltips = new XYToolTipGenerator[evals.size ()];
		int index = 0;
		for (NumberEvaluator e : this.extraEvaluators) {
			NumberDataSet ds = evals.get (e);
			if (null == ds) {
				continue;
			}
			sets[index] = ds;
			tooltips[index] = new EvaluatorTooltips (this.tooltipDraws, e);
			ticks[index] = EvaluatorTickSource.create (e);
			if (null != this.whatIfDraw) {
				TicketNumbers tn = WnAccessor.DEFAULT.draw2ticket (this.whatIfDraw);
				Number num = ApiAccessor.DEFAULT.toNumber (e, tn);
				ds.add (this.whatIfDraw, num);
			}

			index++;
			this.extraSets.put (e, ds);
		}
		this.chart.setExtraSets (sets, ticks, tooltips);
		this.visibleEvaluators.clear ();
		this.visibleEvaluators.addAll (evals.keySet ());
	}

	void addPreparedEvaluator (final NumberEvaluator eval) {
		this.preparedEvaluators.add (eval);
	}

	boolean isPrepared (final NumberEvaluator eval) {
		return this.preparedEvaluators.contains (eval);
	}

	/**
	 * Gathers every NumberEvaluator from all factories for the repository's ticket configuration,
	 * leaving out this chart's own evaluator by the class and display name check. The result is
	 * cached on first use.
	 */
	List< ? extends NumberEvaluator> getExtraEvaluators () {
		synchronized (LOCK) {
			if (null == this.extraEvaluators) {
				EvaluatorFactory[] factories = this.repository.getFactories ();
				List< NumberEvaluator> evalList = new ArrayList<NumberEvaluator> (factories.length * 10);
				for (EvaluatorFactory ef : factories) {
					final Evaluator[] evals = ef.createEvaluators (this.repository.getTicketConfig ());
					for (Evaluator e : evals) {
						if (!equals (e, this.evaluator) && (e instanceof NumberEvaluator)) {
							NumberEvaluator ne = (NumberEvaluator) e;
							evalList.add (ne);
						}
					}
				}
				this.extraEvaluators = new ArrayList<NumberEvaluator> (evalList);
			}
			return this.extraEvaluators;
		}
	}

	NumberEvaluator getEvaluator () {
		return this.evaluator;
	}

	List< ? extends Draw> getDraws () {
		return this.draws;
	}

	DrawFilter getDrawFilter () {
		return this.drawFilter;
	}
	private Timer currentTimer = null;

	// coalesces chart changes so the selected draw is updated at most every 500 ms
	private void updateCurrentDraw () {
		synchronized (this.TIMER_LOCK) {
			if (null == this.currentTimer) {
				// A single non-repeating 500 ms timer is created only when none is pending. Chart
				// changes that arrive while it waits do not start another timer.
				this.currentTimer = new Timer (500, new ActionListener () {

					@Override
					public void actionPerformed (ActionEvent e) {
						XYPlot plot = (XYPlot) WnChart.this.chart.getChart ().getPlot ();
						// The crosshair value is truncated to an index, so 12.0 selects
						// tooltipDraws.get(12); values outside the list are ignored.
						int selIndex = (int) plot.getDomainCrosshairValue ();
						if (((selIndex >= 0) && (selIndex < WnChart.this.tooltipDraws.size ()))) {
							WnChart.this.setCurrentDraw (WnChart.this.tooltipDraws.get (selIndex));
						}
						// Clearing the timer under the lock lets the next chart change start a new
						// one.
						synchronized (WnChart.this.TIMER_LOCK) {
							WnChart.this.currentTimer = null;
						}
					}
				});
				this.currentTimer.setRepeats (false);
				this.currentTimer.start ();
			}
		}
	}

	/**
	 * Publishes the ticket configuration, the draw, its ticket when one is available, and the draw
	 * filter as the activated node of the enclosing TopComponent. Nothing happens outside a
	 * TopComponent, or when the same draw instance is already in its lookup.
	 */
	private void setCurrentDraw (final Draw d) {
		TopComponent tc = (TopComponent) SwingUtilities.getAncestorOfClass (TopComponent.class, this.chart);
		if (null == tc) {
			return;
		}
		Draw currentDraw = tc.getLookup ().lookup (Draw.class);
		if (d == currentDraw) {
			return;
		}
		InstanceContent ic = new InstanceContent ();
		ic.add (ApiAccessor.DEFAULT.getTicketConfig (this.evaluator));
		if (null != d) {
			ic.add (d);
			Ticket t = WinningNumbersImpl.draw2ticket (d);
			if (null != t) {
				ic.add (t);
			}
		}
		ic.add (this.drawFilter);
		tc.setActivatedNodes (new Node[]{new AbstractNode (Children.LEAF, new AbstractLookup (ic))});
	}

	/**
	 * Calls dispose so the prepared evaluators are finished even if the owner never disposed this
	 * chart.
	 */
	@Override
	protected void finalize () throws Throwable {
		super.finalize ();
		dispose ();
	}

	/**
	 * Completion reports from stale tokens are dropped. If the chart was disposed while the task
	 * ran, the main evaluator is finished here. An aborted run or one with null values shows the
	 * no-data component, and the others build the chart, both on the event thread.
	 */
	private TaskListener createTaskListener (final EvaluatorTask task, final Object token) {
		return new TaskListener () {

			@Override
			public void taskStarted () {
			}

			@Override
			public void taskFinished (final boolean aborted) {
				synchronized (LOCK) {
					if (token != WnChart.this.token) {
						return;
					}
					if (WnChart.this.disposed.get ()) {
						WnChart.this.evaluator.finish ();
					}
					if (aborted || (null == task.getValues ())) {
						SwingUtilities.invokeLater (new Runnable () {

							@Override
							public void run () {
								WnChart.this.panelContent.removeAll ();
								WnChart.this.panelContent.add (ControlsFactory.createNoDataComponent (), BorderLayout.CENTER);
								WnChart.this.panelContent.invalidate ();
								WnChart.this.panelContent.revalidate ();
								WnChart.this.panelContent.repaint ();
							}
						});
					} else {
						SwingUtilities.invokeLater (new Runnable () {

							@Override
							public void run () {
								WnChart.this.initChart (task);
							}
						});
					}
				}
			}
		};
	}
	private PredictorOutput prediction = null;

	/**
	 * Reads the cached prediction for this evaluator when the cache is available and does nothing
	 * if it is the same instance as before. Otherwise it swaps the prediction draw in tooltipDraws
	 * and in the data set and resets the auto range.
	 */
	public void showPredictions () {
		PredictorOutput newPrediction = null;
		PredictionsCache cache = PredictionSupport.getCache ();
		if (cache.isAvailable ()) {
			newPrediction = cache.getValue (this.evaluator);
		}
		if (newPrediction == this.prediction) {
			return;
		}

		if (null != this.prediction) {
			this.tooltipDraws.remove (PredictionsCache.getPredictionDraw ());
			if (null != this.dataSet) {
				this.dataSet.remove (PredictionsCache.getPredictionDraw ());
			}
		}
		if (null != newPrediction) {
			this.tooltipDraws.add (PredictionsCache.getPredictionDraw ());
			Collections.sort (this.tooltipDraws);
			if (null != this.dataSet) {
				this.dataSet.add (PredictionsCache.getPredictionDraw (), newPrediction.getPrediction ());
			}
		}
		if (null != this.chart) {
			this.chart.restoreAutoRange (true);
		}
		this.prediction = newPrediction;
	}

	/**
	 * Draws the shapes of series 0 items that the data set reports as extra items hollow, while
	 * all other items keep the base renderer's fill.
	 */
	private class CustomRenderer extends XYLineAndShapeRenderer {

		@Override
		public boolean getItemShapeFilled (int series, int item) {
			if (0 == series && WnChart.this.dataSet.isExtraItem (item)) {
				return false;
			}
			return super.getItemShapeFilled (series, item);
		}
	}
}
