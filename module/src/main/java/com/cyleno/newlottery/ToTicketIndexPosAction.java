/*
 * Runs a wizard that turns the current lottery into a new custom lottery, then offers to open the
 * result. run() first refuses lotteries whose draw config is not a single sorted main pool or
 * whose maximum ticket index reaches Long.MAX_VALUE, then shows the wizard dialog. After Finish
 * and a license check, exportConfiguration creates and loads the new lottery on disk, and
 * copyWinningNumbers fills it with the current draws as converted by the wizard data. The wizard's
 * LotteryData is cleaned up on every exit after the dialog closes, before askSwitchLottery queues
 * a yes/no prompt on the event thread.
 */
package com.cyleno.newlottery;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.LotteryDescription;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawDate;
import com.cyleno.core.impl.LotteryLoader;
import com.cyleno.core.impl.ui.OpenLotteryAction;
import com.cyleno.license.License;
import com.cyleno.license.LicenseManager;
import com.cyleno.newlottery.ui.SetupWizardIterator;
import com.cyleno.newlottery.ui.TicketIndexPosWizardIterator;
import com.cyleno.ui.api.ActionFactory;
import com.cyleno.ui.support.TicketIndexCalculator;
import com.cyleno.wn.DrawSchedule;
import com.cyleno.wn.WinningNumbersImpl;

import java.awt.Dialog;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.SwingUtilities;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.WizardDescriptor;
import org.openide.util.NbBundle;
import org.openide.util.RequestProcessor;

public final class ToTicketIndexPosAction implements Runnable {

	/**
	 * Wraps a new instance in an action from ActionFactory's createPackageAvailableAction and
	 * gives it a localized name.
	 */
	public static Action create() {
		Action res = ActionFactory.getDefault().createPackageAvailableAction(
				new ToTicketIndexPosAction());
		res.putValue(Action.NAME, NbBundle.getMessage(
				ToTicketIndexPosAction.class, "Action_TicketIndexPos"));
		return res;
	}

	public void run() {
		TicketConfig drawConfig = Lottery.getCurrent().getDrawConfig();
		// Any one of the three conditions shows an information message and stops before the wizard
		// is built.
		if (!drawConfig.isSingleMainPool() || !drawConfig.numbersAreSorted()
				|| TicketIndexCalculator.getMaxIndex(drawConfig) >= Long.MAX_VALUE) {
			DialogDisplayer.getDefault().notify(
					new NotifyDescriptor.Message(NbBundle.getMessage(
							ToTicketIndexPosAction.class, "Err_NotAvailableForThisLottery", new Object[0])));
			return;
		}
		TicketIndexPosWizardIterator iterator = new TicketIndexPosWizardIterator(
				LotteryData.createTicketIndexPosData(Lottery.getCurrent()));
		WizardDescriptor wizardDescriptor = new WizardDescriptor(iterator);
		wizardDescriptor.setTitleFormat(new MessageFormat("{0}"));
		wizardDescriptor.setTitle(NbBundle.getMessage(ToTicketIndexPosAction.class, "Title_TicketIndexPos"));
		Dialog dialog = DialogDisplayer.getDefault().createDialog(wizardDescriptor);
		// A wizard dialog is modal by default, so setVisible returns only after it closes, and
		// getValue then holds the option that closed it.
		dialog.setVisible(true);
		dialog.toFront();
		// Any close other than Finish, such as Cancel or closing the window, counts as cancelled
		// and only cleans up.
		boolean cancelled = wizardDescriptor.getValue() != WizardDescriptor.FINISH_OPTION;
		if (cancelled) {
			iterator.getLotteryData().cleanup();
			return;
		}
		// The license is checked only after the user finishes the wizard, against the current
		// time; if it is not valid, the register dialog is shown and nothing is created.
		if (!License.isValid(System.currentTimeMillis())) {
			LicenseManager.showRegisterNowDialog();
			iterator.getLotteryData().cleanup();
			return;
		}
		File lotteryDir = iterator.getLotteryDir();
		LotteryDescription newLotteryDescription = exportConfiguration((TicketIndexPosWizardData) iterator.getLotteryData(), lotteryDir);
		// Cleanup runs whether or not the export succeeded, and before the prompt is shown.
		iterator.getLotteryData().cleanup();
		if (null == newLotteryDescription) {
			return;
		}
		askSwitchLottery(newLotteryDescription, lotteryDir);
	}

	private void askSwitchLottery(LotteryDescription newLotteryDescription, final File lotteryDir) {
		String message = NbBundle.getMessage(ToTicketIndexPosAction.class, "Ask_OpenNewLottery", lotteryDir);
		String title = NbBundle.getMessage(ToTicketIndexPosAction.class, "Title_LotteryCreated",
				newLotteryDescription.getDisplayName());
		final NotifyDescriptor.Confirmation nd = new NotifyDescriptor.Confirmation(message, title,
				NotifyDescriptor.YES_NO_OPTION);
		// The prompt is posted to the event queue, so run() returns first; only a YES answer opens
		// the new lottery, and any other answer leaves the current one open.
		SwingUtilities.invokeLater(new Runnable() {
		    public void run() {
				Object response = DialogDisplayer.getDefault().notify(nd);
				if (!NotifyDescriptor.YES_OPTION.equals(response)) {
					return;
				}
				OpenLotteryAction.openLottery(lotteryDir, false);
		    }
		});
	}

	/**
	 * Returns null when the new lottery could not be created, loaded or given its winning numbers;
	 * the IOException is logged.
	 */
	private LotteryDescription exportConfiguration(TicketIndexPosWizardData config, File destFolder) {
		Lottery newLottery = null;
		try {
			NewLotteryAction.createCustomLottery(config, destFolder);
			newLottery = LotteryLoader.getDefault().loadLotteryFrom(destFolder);
			copyWinningNumbers(config, newLottery);
		} catch (IOException ioE) {
			// Reset so that a failure while copying winning numbers, after the lottery has already
			// loaded, is still reported as a failed creation.
			newLottery = null;
			Logger.getLogger(SetupWizardIterator.class.getName()).log(Level.INFO,
					"Error while creating new lottery.", ioE);
		}
		if (null == newLottery) {
			DialogDisplayer.getDefault().notifyLater(
					new NotifyDescriptor.Message(NbBundle.getMessage(ToTicketIndexPosAction.class,
							"Err_CreateLottery")));
			return null;
		}
		return newLottery.getDescription();
	}

	private static void copyWinningNumbers(TicketIndexPosWizardData lotData, Lottery newLottery) throws IOException {
		WinningNumbersImpl newWnImpl = newLottery.getLookup().lookup(WinningNumbersImpl.class);
		DrawSchedule newSchedule = newWnImpl.getDrawSchedule();
		WinningNumbersImpl currentWnImpl = WinningNumbersImpl.getInstance();
		DrawSchedule currentSchedule = currentWnImpl.getDrawSchedule();
		// If the draw date types differ, no draws are copied, but the new lottery is still
		// returned as created.
		if (currentSchedule.getDateType() != newSchedule.getDateType()) {
			return;
		}
		List<Draw> draws = currentWnImpl.getDraws();
		// The wizard data maps the current draws into the new lottery's form; when nothing comes
		// back, nothing is written.
		List<Draw> newDraws = lotData.convert(draws);
		if (!newDraws.isEmpty()) {
			List<DrawDate> emptyDates = Collections.emptyList();
			List<Draw> emptyDraws = Collections.emptyList();
			RequestProcessor.Task saver = newWnImpl.set(newDraws, emptyDraws, emptyDates);
			// Blocks until the save task ends, so the draws are stored before the new lottery's
			// description is returned and offered for opening.
			saver.waitFinished();
		}
	}

}
