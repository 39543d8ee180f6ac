package com.cyleno.ui.swapnumbers;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.io.TicketInputStream;
import com.cyleno.core.api.ticketpackage.PackageAccessor;
import com.cyleno.core.api.ticketpackage.TicketPackage;
import com.cyleno.ui.api.ExtendedTaskExecutor;
import com.cyleno.ui.api.PreferencesMapper;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.awt.Mnemonics;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * Dialog panel that counts which numbers occur in the current ticket package, lets the user choose
 * replacements per pool, and then applies the swap to the package.
 */
public class Panel extends JPanel {

	private final JButton btnOk;
	private final JButton btnCancel;

	private Dialog currentDialog;
	private final TicketConfig config = Lottery.getCurrent().getTicketConfig();
	private Map<String, Set<Integer>> availableNumbers;
	private JPanel progressPanel;
	private JPanel scrollPanel;
	private JScrollPane scrollTable;
	private JTable table;

	public Panel() {
		// initComponents must run first, because the table it creates gets a model below.
		initComponents();

		HelpCtx.setHelpIDString(this, Panel.class.getName());

		// initialize buttons
		btnOk = new JButton();
		btnCancel = new JButton();
		Mnemonics.setLocalizedText(btnOk, NbBundle.getMessage(Panel.class, "Btn_Ok"));
		Mnemonics.setLocalizedText(btnCancel, NbBundle.getMessage(Panel.class, "Btn_Cancel"));
		btnOk.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				doSwap();
			}
		});

		// Empty placeholder model; the real one is built by initTable once counting has finished.
		table.setModel(new Model(config));

		// deactivate all these defaults
		btnOk.setDefaultCapable(false);
		btnCancel.setDefaultCapable(false);
	}

	private void initComponents() {
		progressPanel = new JPanel();
		scrollPanel = new JPanel();
		scrollTable = new JScrollPane();
		table = new Table();

		setLayout(new BorderLayout());

		progressPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		progressPanel.setLayout(new BorderLayout());
		add(progressPanel, BorderLayout.SOUTH);

		scrollPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		scrollPanel.setLayout(new BorderLayout());

		scrollTable.setViewportView(table);
		scrollPanel.add(scrollTable, BorderLayout.CENTER);

		add(scrollPanel, BorderLayout.CENTER);
	}

	public void showDialog() {
		TicketPackage pkg = TicketPackage.getCurrent();
		if (null == pkg) {
			return;
		}

		DialogDescriptor dd = new DialogDescriptor(this,
				NbBundle.getMessage(Panel.class, "Title"),
				true,
				new Object[]{btnOk, btnCancel},
				btnOk,
				DialogDescriptor.DEFAULT_ALIGN,
				HelpCtx.findHelp(this),
				null);
		currentDialog = DialogDisplayer.getDefault().createDialog(dd);

		// deactivate "default" button in root pane!
		if (currentDialog instanceof JDialog) {
			((JDialog)currentDialog).getRootPane().setDefaultButton(null);
		}

		// get all available numbers from the package in a background task
		pkg.readAccess(new CountNumbersExecutor());

		PreferencesMapper prefsMapper = PreferencesMapper.forClass(Panel.class, Lottery.getCurrent().getPreferences());
		prefsMapper.map("window", currentDialog);

		// The dialog is modal, so this call blocks until it is closed. Counting was started before
		// it opened, and window preferences are stored only after it closes.
		currentDialog.setVisible(true);

		prefsMapper.store();
		currentDialog = null;
	}

	private void foundNumber(int num, String poolId) {
		Set<Integer> numbers = availableNumbers.get(poolId);
		if (null == numbers) {
			// Sets are created lazily per pool id; the masked set holds position indices, not
			// number values.
			numbers = new HashSet<Integer>(config.getNumberRange() + 1);
			availableNumbers.put(poolId, numbers);
		}
		numbers.add(num);
	}

	private boolean allNumbersFound() {
		// first, check all masked numbers
		Set<Integer> masked = availableNumbers.get(Model.MASK_POOL_ID);
		// The masked set holds positions, so it is complete once every main position has been seen
		// masked.
		if (null == masked || masked.size() < config.getMainNumberCount()) {
			return false;
		}

		// depending on the configured pools, check all pools individually
		if (config.isSingleMainPool()) {
			// check that all numbers are present
			Set<Integer> main = availableNumbers.get("main");
			// Single-pool configurations use the fixed id "main", which must match the id used in
			// initTable and doSwap.
			if (null == main || main.size() < config.getNumberRange()) {
				return false;
			}
		} else {
			for(int i = 0; i < config.getMainNumberCount(); i++) {
				String poolId = config.getMainNumberPoolId(i);
				Set<Integer> main = availableNumbers.get(poolId);
				if (null == main || main.size() < config.getNumberRange()) {
					return false;
				}
			}
		}

		// ensure all bonus pools contain all numbers as well
		for(int i = 0; i < config.getBonusNumberCount(); i++) {
			String poolId = config.getBonusNumberPoolId(i);
			Set<Integer> bonuses = availableNumbers.get(poolId);
			// The bonus range is inclusive; e.g. bonuses from 1 to 10 need 10 distinct values.
			int range = (config.getMaxBonus(i) - config.getMinBonus(i)) + 1;
			if (null == bonuses || bonuses.size() < range) {
				return false;
			}
		}

		return true;
	}

	private void initTable() {
		Model model = new Model(config);

		if (config.isSingleMainPool()) {
			// add single pool
			model.addPool("main",
					NbBundle.getMessage(Panel.class, "Lbl_Ticket_Numbers"),
					config.getMinNumber(), config.getMaxNumber(),
					true);
		} else {
			// add one pool per separate main number
			for(int i = 0; i < config.getMainNumberCount(); i++) {
				// One pool per position, headed with its one-based position.
				model.addPool(config.getMainNumberPoolId(i),
						NbBundle.getMessage(Panel.class, "Lbl_Position", i + 1),
						config.getMinNumber(), config.getMaxNumber(),
						true);
			}
		}

		// now, loop over all bonus pools
		for(String poolId : config.getSeparateBonusPoolIds()) {
			// Masking is never allowed for bonus pools.
			model.addPool(poolId, config.getBonusPoolLabel(poolId),
					config.getMinBonus(poolId), config.getMaxBonus(poolId),
					false);
		}

		// finally: add the masked pool
		model.addMaskPool(Model.MASK_POOL_ID,
				NbBundle.getMessage(Panel.class, "Lbl_Masked_Numbers"));

		// remove all numbers that cannot be matched?
		if (null != availableNumbers) {
			// availableNumbers is null before counting finishes or after a cancel; in that case
			// every number of every range is listed.
			model.removeMissingNumbers(availableNumbers);
		}

		table.setModel(model);
	}

	/**
	 * Background task collecting all numbers present in the current ticket package.
	 */
	private class CountNumbersExecutor extends ExtendedTaskExecutor<PackageAccessor> {

		public CountNumbersExecutor() {
			super(NbBundle.getMessage(Panel.class, "Task_Counting_Numbers"),
					progressPanel, true,
					NbBundle.getMessage(Panel.class, "Task_Counting_Numbers"));
		}

		@Override
		protected void execute(PackageAccessor accessor) throws IOException {
			// and we need a ticket stream for reading, and a matching
			// ticket buffer to contain all the data.
			TicketInputStream input = null;

			initProgress(accessor.getTicketCount());

			TicketBuffer buffer = Lottery.getCurrent()
					.getTicketFactory()
					.createTicketBuffer();

			// prepare map to contain all available numbers
			availableNumbers = new HashMap<String, Set<Integer>>();

			try {
				// first, open stream from ticket package
				input = accessor.createStream(accessor);
				// Each ticket read adds to the found sets and advances the progress. Reading stops
				// early once allNumbersFound reports every pool complete.
				while(input.read(buffer)) {

					// use buffer and read all main numbers
					int[] mainNumbers = buffer.getMainNumbers();
					for(int i = 0; i < mainNumbers.length; i++) {

						// determine position in number list and the value
						String poolId = config.getMainNumberPoolId(i);
						int num = mainNumbers[i];

						// handle masked numbers separately
						if (buffer.isMaskedAt(i)) {
							poolId = Model.MASK_POOL_ID;

							// replace actual number with the index, since we have
							// several pools for masked numbers, that map to same
							// actual values but should be handled individually.
							num = i;
						}

						foundNumber(num, poolId);
					}

					// then, read all bonus numbers similarly
					int[] bonusNumbers = buffer.getBonusNumbers();
					for(int i = 0; i < bonusNumbers.length; i++) {
						String poolId = config.getBonusNumberPoolId(i);
						int num = bonusNumbers[i];
						foundNumber(num, poolId);
					}

					incrementProgress();

					// can stop if all numbers have been found: this can actually
					// prevent searching the complete data in some rare cases to speed up this search
					if (allNumbersFound()) {
						break;
					}
				}

				// A cancelled count is incomplete, so it is discarded rather than used to hide
				// numbers.
				if (accessor.isCancelRequested()) {
					// discard all existing numbers
					availableNumbers = null;
				}

			} finally {

				try {
					// always close the stream
					if (null != input) {
						input.close();
					}
				} catch (IOException ioE) {
					// Close failures are only logged, so they cannot replace an exception thrown
					// while reading.
					Logger.getLogger(Panel.class.getName()).log(Level.FINE,
							"Error while closing ticket stream.", ioE);
				}

			} // finally
		}

		@Override
		protected void stateChanged(boolean isRunning) {
			// The table and OK stay disabled while counting, so no swap runs on the placeholder
			// model.
			table.setEnabled(!isRunning);
			btnOk.setEnabled(!isRunning);

			// Rebuilding the model here picks up the numbers collected by execute.
			if (!isRunning) {
				// update model table with current data
				initTable();
			}
		}


	}

	private void doSwap() {
		TicketPackage pkg = TicketPackage.getCurrent();
		if (null == pkg) {
			return;
		}

		// get data model for swapping tickets
		if (!(table.getModel() instanceof Model)) {
			// don't know how to handle this
			return;
		}
		Model m = (Model)table.getModel();

		// prepare array for all swaps
		Map<String, int[]> swap = new HashMap<String, int[]>();

		// Swap arrays are keyed by pool id and indexed by number value, as built by
		// Model.getSwapFor.
		if (config.isSingleMainPool()) {
			// copy swap from single pool
			String poolId = "main";
			int[] numbers = m.getSwapFor(poolId, config.getMinNumber(), config.getMaxNumber());
			swap.put(poolId, numbers);
		} else {
			// copy swap for every main number position
			for(int i = 0; i < config.getMainNumberCount(); i++) {
				String poolId = config.getMainNumberPoolId(i);
				int[] numbers = m.getSwapFor(poolId, config.getMinNumber(), config.getMaxNumber());
				swap.put(poolId, numbers);
			}
		}

		// check all available bonus pools
		for(String poolId : config.getSeparateBonusPoolIds()) {
			// Bonus arrays use each bonus pool's own range.
			int[] numbers = m.getSwapFor(poolId, config.getMinBonus(poolId), config.getMaxBonus(poolId));
			swap.put(poolId, numbers);
		}

		// masked numbers swap is read only once
		int[] masked = m.getMaskedNumbersSwap();

		// run the swap with write access to the package
		SwapNumbersExecutor exec = new SwapNumbersExecutor(config, swap, masked);
		// Masked replacements are passed separately, indexed by position, with -1 where no
		// replacement is set.
		pkg.writeAccess(exec);
	}

}
