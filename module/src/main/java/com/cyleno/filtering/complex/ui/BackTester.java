/*
 * Runs one filter configuration against past draws on a background thread, shows progress in a
 * supplied panel, and hands the results to a listener on the event thread. start picks the
 * variant: filters for winning numbers get a tester that prepares the filter again for each draw,
 * with a lookup limited to earlier draws, while other filters are prepared once. run selects the
 * draws through the draw filter and sizes the result collections. It then lets execute sort each
 * draw into accepted draws or rejected dates, and finally closes the progress handles and reports.
 * Aborting sets a volatile flag that execute polls before each draw.
 */
package com.cyleno.filtering.complex.ui;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TaskController;
import com.cyleno.core.api.TaskListener;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawDate;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.impl.Utils;
import com.cyleno.wn.WinningNumbersImpl;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.util.Cancellable;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.Parameters;
import org.openide.util.lookup.Lookups;

abstract class BackTester implements Runnable, Cancellable, TaskController
{

	public interface Listener extends TaskListener
	{

		/**
		 * Called on the event thread. cr is true only if a cancel was requested by the time
		 * execute returned. When the draw selection is empty or throws, all three collections are
		 * still null here.
		 */
		void showResults(boolean cr, List<Draw> allDraws, List<Draw> accepted, Set<DrawDate> rejectedDates);

	}

	protected ProgressHandle globalProgress, innerProgress;
	private final FilterSettings filterSettings;
	private final DrawFilter drawFilter;
	private final JPanel progressPanel;
	private final Listener callback;
	/**
	 * Volatile because cancel is called on the event thread by the abort button or the progress
	 * UI, while the worker thread polls the flag.
	 */
	private volatile boolean aborted = false;
	/**
	 * Created in run and filled only by execute on the worker thread. The event thread reads them
	 * only after run has posted the results.
	 */
	protected ArrayList<Draw> acceptedDraws,  allDraws;
	protected Set<DrawDate> rejectedDates;
	protected final WinningNumbersImpl wn;

	private BackTester(FilterSettings fs, DrawFilter drawFilter, JPanel progressPanel, Listener callback)
	{
		this.filterSettings = fs;
		this.drawFilter = drawFilter;
		this.progressPanel = progressPanel;
		this.callback = callback;
		this.wn = WinningNumbersImpl.getInstance();
	}

	/**
	 * Returns at once after starting a new thread; the returned handle stops the test only by
	 * setting the abort flag.
	 */
	public static Cancellable start(FilterSettings fs, DrawFilter drawFilter, JPanel progressPanel, Listener callback)
	{
		Parameters.notNull("filterSettings", fs);
		Parameters.notNull("drawFilter", drawFilter);
		Parameters.notNull("progressPanel", progressPanel);
		Parameters.notNull("callback", callback);

		BackTester backTester = null;

		// Filters for winning numbers (WNF) is special case - they need date of the
		// tested draw and therefore must be treated specially.
		if (Utils.isWinningNumbersFilter(fs)) {
			backTester = new ExtendedBackTester(fs, drawFilter, progressPanel, callback);
		} else {
			backTester = new SimpleBackTester(fs, drawFilter, progressPanel, callback);
		}

		new Thread(backTester).start();

		return backTester;
	}


	// Runnable
	public void run()
	{
		// Called on the worker thread, not the event thread.
		callback.taskStarted();

		// start back-testing progress
		this.globalProgress = ProgressHandleFactory.createHandle(
				NbBundle.getMessage(BackTester.class, "Task_BackTesting") + filterSettings.getDisplayName(), this);
		this.globalProgress.start();
		this.globalProgress.progress(filterSettings.describe());
		this.innerProgress = ProgressHandleFactory.createHandle(NbBundle.getMessage(BackTester.class, "Lbl_Working"), this);
		final Component progressComponent = ProgressHandleFactory.createProgressComponent(this.innerProgress);
		this.innerProgress.start();
		// Panel changes are posted to the event thread because run executes on the worker thread.
		SwingUtilities.invokeLater(new Runnable()
		{

			public void run()
			{
				progressPanel.removeAll();
				progressPanel.setLayout(new BorderLayout());
				progressPanel.add(progressComponent, BorderLayout.CENTER);
				progressPanel.add(createAbortButton(), BorderLayout.EAST);
				repaint();
			}

		});

		TicketFilter filter = null;
		boolean isAborted = false;
		try
		{
			// 1. Get dates of all draws that we shall test against
			List<Draw> draws = drawFilter.filter(wn.getDraws(), this);
			if (draws.isEmpty()) {
				// Returning here still runs the finally block, so the progress handles finish and
				// showResults receives null collections with cr false.
				return;
			}

			// 2. Apply filter to check which draws are accepted and which aren't...
			acceptedDraws = new ArrayList<Draw>(draws.size());
			allDraws = new ArrayList<Draw>(draws);
			rejectedDates = new HashSet<DrawDate>(draws.size());
			// Both bars count one unit per draw; execute reports the number of draws done.
			globalProgress.switchToDeterminate(draws.size());
			innerProgress.switchToDeterminate(draws.size());

			// Exactly one filter instance is created and shared by all draws.
			filter = filterSettings.createFilters(1)[0];
			execute(filter, draws);
			// Read after execute returns, so a cancel that arrives just after the last draw still
			// reports the run as aborted.
			isAborted = isCancelRequested();
		}
		catch (IOException ioE)
		{
			Exceptions.attachLocalizedMessage(ioE, NbBundle.getMessage(BackTester.class, "Err_ProcessTickets"));
			Exceptions.printStackTrace(ioE);
		}
		catch (ThreadDeath td) {
			// Rethrown so that a thread stop is not swallowed by the Throwable handler below.
			throw td;
		}
		catch (Throwable e)
		{
			Exceptions.attachLocalizedMessage(e, NbBundle.getMessage(BackTester.class, "Err_ExecuteBacktest"));
			Exceptions.printStackTrace(e);
		}
		finally
		{
			if (null != globalProgress) {
				globalProgress.finish();
			}
			if (null != innerProgress) {
				innerProgress.finish();
			}

			// 3. Show the results
			final boolean cr = isAborted;
			SwingUtilities.invokeLater(new Runnable()
			{

				public void run()
				{
					callback.showResults(cr, allDraws, acceptedDraws, rejectedDates);
					Window w = SwingUtilities.getWindowAncestor(progressPanel);
					// The panel is cleared only while its window is still shown; a closed window
					// is left as is.
					if (null != w && w.isVisible())
					{
						progressPanel.removeAll();
						repaint();
					}
				}

			});
			// Runs on the worker thread and can run before showResults has run on the event
			// thread.
			callback.taskFinished(cr);
		}
	}

	public boolean cancel()
	{
		// Only raises the flag; the draw currently being tested still completes before the loop
		// checks it.
		this.aborted = true;
		return true;
	}

	public boolean isCancelRequested()
	{
		return aborted;
	}

	public void progress(String message)
	{
		if (null != globalProgress) {
			globalProgress.progress(message);
		}
	}

	private void repaint()
	{
		Window w = SwingUtilities.getWindowAncestor(progressPanel);
		if (null != w)
		{
			w.invalidate();
			w.validate();
			w.repaint();
		}
	}

	/**
	 * Implementations add each tested draw to acceptedDraws or its date to rejectedDates, advance
	 * both bars by one per draw, and stop once isCancelRequested is true.
	 */
	protected abstract void execute(TicketFilter filter, List<Draw> draws) throws IOException;

	private static class SimpleBackTester extends BackTester
	{

		public SimpleBackTester(FilterSettings fs, DrawFilter drawFilter, JPanel progressPanel, Listener callback)
		{
			super(fs, drawFilter, progressPanel, callback);
		}

		@Override
		protected void execute(TicketFilter filter, List<Draw> draws) throws IOException
		{
			TicketConfig tc = Lottery.getCurrent().getWinningNumbers().getTicketConfig();
			// Prepared once for all draws, with a lookup that holds only this tester as its
			// TaskController.
			filter.prepare(tc, Lookups.fixed(new Object[]
					{
						this
					}));

			try
			{
				int done = 0;
				for (Draw d : draws)
				{
					// check global cancellation request
					if (isCancelRequested()) {
						// Draws after this point are in allDraws but neither accepted nor
						// rejected; the finally block still finishes the filter.
						return;
					}

					TicketNumbers t = WinningNumbersImpl.draw2ticket(d);
					if (filter.accept(t)) {
						acceptedDraws.add(d);
					} else {
						rejectedDates.add(d.getDate());
					}
					globalProgress.progress(++done);
					innerProgress.progress(done);
				}
			}
			finally
			{
				filter.finish();
			}
		}

	}

	private static class ExtendedBackTester extends BackTester
	{

		public ExtendedBackTester(FilterSettings fs, DrawFilter drawFilter, JPanel progressPanel, Listener callback)
		{
			super(fs, drawFilter, progressPanel, callback);
		}

		@Override
		protected void execute(TicketFilter filter, List<Draw> draws) throws IOException
		{
			TicketConfig tc = Lottery.getCurrent().getWinningNumbers().getTicketConfig();
			int done = 0;
			for (Draw d : draws)
			{
				// Check global cancellation request
				if (isCancelRequested()) {
					break;
				}

				TicketNumbers t = WinningNumbersImpl.draw2ticket(d);

				try
				{
					// Each draw gets its own prepare with a date limit. For a draw on date D, the
					// lookup's DateLimitDrawFilter returns draws up to the first one dated D or
					// later. With draws in ascending date order, that means only draws before D.
					filter.prepare(tc, createFilterLookup(d.getDate()));
					if (filter.accept(t))
						acceptedDraws.add(d);
					else
						rejectedDates.add(d.getDate());
				}
				finally
				{
					// Pairs every prepare with a finish, even when accept throws.
					filter.finish();
				}

				globalProgress.progress(++done);
				innerProgress.progress(done);
			}
		}

		// Create lookup containing current date...
		private Lookup createFilterLookup(DrawDate date)
		{
			// Exclusive limit: a draw dated exactly on the tested date is already cut off.
			DrawFilter df = DateLimitDrawFilter.create(date);
			return Lookups.fixed(new Object[]
					{
						this, df
					});
		}

	}

	private JButton createAbortButton()
	{
		final JButton res = new JButton();
		res.setBorderPainted(false); // esp. for Nimbus or Metal LAF
		res.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
		res.setOpaque(false); // esp. for Nimbus or Metal LAF
		res.setContentAreaFilled(false);
		res.setFocusPainted(false);

		// Not focusable, so clicking abort does not move keyboard focus away from other
		// components.
		res.setFocusable(false);

		// set icons...
		Image img = (Image) UIManager.get("nb.progress.cancel.icon");
		// Icons come from look-and-feel keys; if a key is missing, that state has no icon and the
		// button is marked only by its tooltip.
		if (null != img)
		{
			res.setIcon(new ImageIcon(img));
		}
		img = (Image) UIManager.get("nb.progress.cancel.icon.mouseover");
		if (null != img)
		{
			res.setRolloverEnabled(true);
			res.setRolloverIcon(new ImageIcon(img));
		}
		img = (Image) UIManager.get("nb.progress.cancel.icon.pressed");
		if (null != img)
		{
			res.setPressedIcon(new ImageIcon(img));
		}

		res.setToolTipText(NbBundle.getMessage(BackTester.class, "Btn_Abort"));
		res.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e)
			{
				// Runs on the event thread; the worker stops at its next check of the flag.
				cancel();
			}

		});
		return res;
	}

}
