/*
 * Shows a toolbar with a toggle and a newest-first combo of visible draw dates, which sets or
 * clears a cut-off draw on the shared winning-numbers instance. One panel from create() is tied to
 * the lottery manager while it is displayed: addNotify and lotteryOpened call attach, and
 * removeNotify and lotteryClosed call detach. Property changes from the winning numbers rebuild
 * the combo through updateModel, and combo or toggle changes go through updateDrawDate. The
 * isRunning flag is set only by attach and cleared by detach, and it makes both update methods do
 * nothing while no winning numbers are attached.
 */
package com.cyleno.wn;

import com.cyleno.core.api.LotteryListener;
import com.cyleno.core.api.LotteryManager;
import com.cyleno.core.api.Ticket;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawDate;
import com.cyleno.ui.api.ControlsFactory;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;

public final class CutOffDatePanel extends JPanel {
	private final LotteryListener lotteryListener;
	private final PropertyChangeListener wnListener;
	private final JComponent lblNoLottery;
	private final JToggleButton toggle;
	private final JComboBox combo;
	/**
	 * True only between a successful attach and the next detach; updateModel and updateDrawDate
	 * return early while it is false.
	 */
	private boolean isRunning = false;
	
	/**
	 * The single panel handed out by create(), built on first request under the class lock.
	 */
	private static CutOffDatePanel theInstance;
	
	private JToolBar bar;
	
	private CutOffDatePanel() {
		super();
		initComponents();
		// bar exists only after initComponents has run, so this setup has to follow that call.
		bar.setBorderPainted(false);
		bar.setBorder(BorderFactory.createEmptyBorder());
		bar.setFocusable(false);
		bar.setLayout(new GridBagLayout());
		this.lblNoLottery = ControlsFactory.createNoLotteryComponent();
		this.toggle = new JToggleButton(ImageUtilities.loadImageIcon("com/cyleno/wn/resources/cutoffdate.png", true));
		this.toggle.setToolTipText(NbBundle.getMessage(CutOffDatePanel.class, "Hint_ToggleCutOff"));
		this.toggle.setFocusable(false);
		this.toggle.setFocusPainted(false);
		this.combo = new JComboBox();
		// One GridBag row: the toggle in column 0, then the no-lottery label and the combo, each 4
		// pixels to the right; attach and detach show only one of the last two at a time.
		bar.add(toggle, new GridBagConstraints(0, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		bar.add(lblNoLottery, new GridBagConstraints(1, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 4, 0, 0), 0, 0));
		bar.add(combo, new GridBagConstraints(2, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 4, 0, 0), 0, 0));
		this.lotteryListener = new LotteryListener() {
			@Override
			public void lotteryOpened() {
				attach();
			}
			@Override
			public boolean lotteryClosing(boolean isAppClosing, String reason) {
				return true;
			}
			@Override
			public void lotteryClosed() {
				detach();
			}
		};
		this.wnListener = new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				updateModel();
			}
		};
		combo.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// A selection change reports the old item as DESELECTED and the new one as
				// SELECTED; skipping the first keeps it to one update per change.
				if (e.getStateChange() == ItemEvent.DESELECTED) return;
				updateDrawDate();
			}
		});
		// Reacts to both states, since turning the toggle off must also clear the cut-off draw.
		toggle.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				updateDrawDate();
			}
		});
	}
	
	public static JComponent create() {
		// Every caller gets the same panel; the class lock keeps two threads from each building
		// one.
		synchronized (CutOffDatePanel.class) {
			if (null == theInstance) {
				theInstance = new CutOffDatePanel();
			}
			return theInstance;
		}
	}
	
	@Override
	public void addNotify() {
		super.addNotify();
		// The listener is registered only while the panel is displayed, and attach runs at once in
		// case a lottery is already open.
		LotteryManager.getDefault().addListener(lotteryListener);
		attach();
	}

	@Override
	public void removeNotify() {
		super.removeNotify();
		LotteryManager.getDefault().removeListener(lotteryListener);
		detach();
	}

	private void initComponents() {//GEN-BEGIN:initComponents
        bar = new JToolBar();

        setLayout(new BorderLayout());

        bar.setFloatable(false);
        bar.setRollover(true);
        add(bar, BorderLayout.WEST);
    }//GEN-END:initComponents

	private void attach() {
		WinningNumbersImpl wn = WinningNumbersImpl.getInstance();
		if (null != wn) {
			wn.addPropertyChangeListener(wnListener);
			lblNoLottery.setVisible(false);
			// Each attach starts with the cut-off off, and the combo stays disabled until the
			// toggle is selected. isRunning is set before updateModel, which would otherwise
			// return without filling the combo.
			toggle.setSelected(false);
			isRunning = true;
			updateModel();
			toggle.setEnabled(combo.getItemCount() > 0);
			combo.setEnabled(false);
			combo.setVisible(true);
		} else {
			// With no winning numbers available, the panel falls back to the no-lottery state.
			detach();
		}
	}
	
	private void detach() {
		WinningNumbersImpl wn = WinningNumbersImpl.getInstance();
		if (null != wn) {
			wn.removePropertyChangeListener(wnListener);
			// Clears the cut-off so that none stays applied once the panel stops tracking.
			wn.setCutOffDraw(null);
		}
		isRunning = false;
		combo.setModel(new DefaultComboBoxModel<DrawDate>());
		combo.setVisible(false);
		lblNoLottery.setVisible(true);
		combo.setEnabled(false);
		toggle.setEnabled(false);
		combo.setToolTipText(null);
	}

	private void updateModel() {
		if (!isRunning) return;
		WinningNumbersImpl wn = WinningNumbersImpl.getInstance();
		if (null == wn) return;
		DrawDate selItem = (DrawDate)combo.getSelectedItem();
		Map<DrawDate, Draw> visibleDraws = wn.getVisibleDraws();
		// Skips the rebuild when the combo holds as many items as there are visible draws and each
		// item still maps to a draw; for example, 3 items all found among 3 keys keep the current
		// model and selection.
		if (visibleDraws.size() == combo.getItemCount()) {
			int count = combo.getItemCount();
			boolean sameContent = true;
			for (int i = 0; i < count; i++) {
				if (null == visibleDraws.get(combo.getItemAt(i))) {
					sameContent = false;
					break;
				}
			}
			if (sameContent) return;
		}
		List<DrawDate> draws = new ArrayList<DrawDate>(visibleDraws.keySet());
		Collections.sort(draws);
		// The list is sorted oldest first, so the tail holds the newest; with 12000 dates this
		// keeps positions 2000 to 11999, and the reverse then puts the newest at index 0.
		if (draws.size() > 10000) {
			draws = draws.subList(draws.size()-10000, draws.size()); 
		}
		Collections.reverse(draws);
		// A previous selection that is still listed is kept; otherwise index 0, the newest date,
		// is chosen, and an empty list leaves nothing selected.
		if (null == selItem || !draws.contains(selItem)) {
			// select last item
			if (visibleDraws.size() > 0) {
				selItem = draws.get(0);
			}
		}
		// update model
		combo.setModel(new DefaultComboBoxModel<Object>(draws.toArray()));
		if (null != selItem) {
			combo.setSelectedItem(selItem);
		}
		// The new model may already hold the selection, so no item event fires; re-apply here.
		updateDrawDate();
		// The toggle is usable only while there is a date to choose.
		toggle.setEnabled(combo.getItemCount() > 0);
	}
	
	private void updateDrawDate() {
		if (!isRunning) return;
		WinningNumbersImpl wn = WinningNumbersImpl.getInstance();
		if (null == wn) return;
		// While the toggle is on, the cut-off is the draw for the selected date and the combo
		// tooltip shows that draw as a ticket; a date with no draw passes null, which clears the
		// cut-off but leaves the old tooltip.
		if (toggle.isSelected()) {
			DrawDate selItem = (DrawDate)combo.getSelectedItem();
			Draw d = wn.getVisibleDraws().get(selItem);
			if (null != d) {
				Ticket t = WinningNumbersImpl.draw2ticket(d);
				combo.setToolTipText(t.toString());
			}
			wn.setCutOffDraw(d);
		} else {
			wn.setCutOffDraw(null);
		}
		// The combo can be changed only while the cut-off is on.
		combo.setEnabled(toggle.isSelected());
	}
	
}
