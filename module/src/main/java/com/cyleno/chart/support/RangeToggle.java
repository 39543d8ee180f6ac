/*
 * Adds a toggle button with a drop-down menu and Ctrl+S / Ctrl+R shortcuts that save a chart's
 * marker range to preferences and recall it. Values are stored under keys made from the chart's
 * range id with the prefixes min-, max- and date-, and the date entry marks that a range was
 * saved. Saving needs the toggle to be selected and a marker range to be present. Recalling
 * selects the toggle and passes the stored bounds to the chart. The menu is rebuilt each time it
 * opens, so its enabled state and its saved-time tooltip follow the current preferences.
 */
package com.cyleno.chart.support;

import com.cyleno.core.api.Lottery;
import com.cyleno.ui.support.DropDownIconToggleButton;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;

class RangeToggle extends DropDownIconToggleButton
{
	private final Chart chart;

	private final JPopupMenu popupMenu = new JPopupMenu();

	private static final KeyStroke KS_SAVE = KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK);
	private static final KeyStroke KS_RECALL = KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_DOWN_MASK);

	public RangeToggle(Chart chart)
	{
		super(ImageUtilities.loadImageIcon("com/cyleno/chart/resources/chart_ranges.png", true));
		setToolTipText(NbBundle.getMessage(RangeToggle.class, "Tip_Toggle_Range"));
		setFocusable(false);

		this.chart = chart;

		// The bindings use WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so the shortcuts fire while any
		// component inside the chart has focus and not only the button, which cannot take focus.
		InputMap im = chart.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		im.put(KS_SAVE, "saveRanges");
		im.put(KS_RECALL, "recallRanges");

		chart.getActionMap().put("saveRanges", new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				saveRanges();
			}
		});

		chart.getActionMap().put("recallRanges", new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				restoreRanges();
			}
		});

	}// RangeToggle()

	@Override
	protected JPopupMenu getPopupMenu()
	{
		// Removing the old actions and creating new ones on each open re-checks their enabled
		// state and the saved-time text.
		popupMenu.removeAll();

		popupMenu.add(new SaveAction());
		popupMenu.add(new RestoreAction());

		return popupMenu;
	}

	@Override
	protected boolean isPopupMenuEnabled()
	{
		return true;
	}

	private void saveRanges()
	{
		if (!isSelected())
			return;

		Preferences prefs = getPreferences();

		if (null == chart.markerRanges)
			return;

		double min = chart.markerRanges.getStartValue();
		double max = chart.markerRanges.getEndValue();

		String rangeId = chart.getRangeId();

		prefs.putDouble("min-" + rangeId, min);
		prefs.putDouble("max-" + rangeId, max);
		prefs.putLong("date-" + rangeId, System.currentTimeMillis());

	}// saveRanges()

	private void restoreRanges()
	{
		Preferences prefs = getPreferences();

		String rangeId = chart.getRangeId();

		// A missing date entry, read as the default -1, means nothing was saved for this range id,
		// so the toggle state and the chart are left as they are.
		long timeMillis = prefs.getLong("date-" + rangeId, -1);

		if (timeMillis < 0)
			return;

		setSelected(true);

		double min = prefs.getDouble("min-" + rangeId, 0);
		double max = prefs.getDouble("max-" + rangeId, 0);

		chart.setRanges(min, max, true);

	}// restoreRanges()

	private Preferences getPreferences()
	{
		// Charts without their own preferences share a single node under the current lottery's
		// preferences.
		if (chart.prefs == null)
			return Lottery.getCurrent().getPreferences().node("dummy");
		return chart.prefs.node("range");
	}

	private class SaveAction extends AbstractAction
	{
		public SaveAction()
		{
			super(NbBundle.getMessage(RangeToggle.class, "Menu_SAVE_Ranges"));
			setEnabled(isSelected() && null != chart.markerRanges);

			putValue(ACCELERATOR_KEY, KS_SAVE);
		}

		public void actionPerformed(ActionEvent e)
		{
			saveRanges();
		}
	}

	private class RestoreAction extends AbstractAction
	{
		public RestoreAction()
		{
			super(NbBundle.getMessage(RangeToggle.class, "Menu_RECALL_Ranges"));

			String rangeId = chart.getRangeId();

			long timeMillis = getPreferences().getLong("date-" + rangeId, -1);
			if (timeMillis < 0)
			{
				setEnabled(false);
			}
			else
			{
				putValue(SHORT_DESCRIPTION, formatTime(timeMillis));
			}

			putValue(ACCELERATOR_KEY, KS_RECALL);
		}

		public void actionPerformed(ActionEvent e)
		{
			restoreRanges();
		}
	}

	private static String formatTime(long timeMillis)
	{
		long duration = System.currentTimeMillis() - timeMillis;

		// A save time in the future gives null, so no tooltip text is set.
		if (duration < 0)
			return null;

		String prefix = NbBundle.getMessage(RangeToggle.class, "Msg_RANGES_SAVED") + " ";

		// Each unit has a floor of 1, so a duration under a minute reads as one minute ago. For
		// example, 90 minutes fails the minutes test, becomes 1 hour and shows as an hour ago.
		long minutes = Math.max(1, TimeUnit.MILLISECONDS.toMinutes(duration));
		if (minutes < 60)
		{
			if (minutes > 1)
				return prefix + NbBundle.getMessage(RangeToggle.class, "Msg_MINUTES_AGO", minutes);
			else
				return prefix + NbBundle.getMessage(RangeToggle.class, "Msg_ONE_MINUTE_AGO");
		}

		long hours = Math.max(1, TimeUnit.MILLISECONDS.toHours(duration));
		if (hours < 24)
		{
			if (hours > 1)
				return prefix + NbBundle.getMessage(RangeToggle.class, "Msg_HOURS_AGO", hours);
			else
				return prefix + NbBundle.getMessage(RangeToggle.class, "Msg_AN_HOUR_AGO");
		}

		long days = Math.max(1, TimeUnit.MILLISECONDS.toDays(duration));
		// Up to seven whole days are shown as relative time, and a single day reads as yesterday.
		// Anything older shows the save date in the locale's short format.
		if (days <= 7)
		{
			if (days > 1)
				return prefix + NbBundle.getMessage(RangeToggle.class, "Msg_DAYS_AGO", days);
			else
				return prefix + NbBundle.getMessage(RangeToggle.class, "Msg_YESTERDAY");
		}

		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(timeMillis);

		return prefix +
		       NbBundle.getMessage(RangeToggle.class, "Msg_DATE",
		                           SimpleDateFormat.getDateInstance(DateFormat.SHORT).format(c.getTime()));

	}// formatTime()

}// RangeToggle
