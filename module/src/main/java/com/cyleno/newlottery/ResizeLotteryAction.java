/*
 * Runs the resize wizard on the current lottery. On Finish with a valid license, it creates the
 * new lottery in the chosen folder, copies converted draws into it and offers to open it. After
 * the dialog closes, the wizard's lottery data is cleaned up on every path. A failure to create or
 * load the new lottery is reported in an error message. The offer to open is queued on the Swing
 * event thread.
 */
package com.cyleno.newlottery;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.LotteryDescription;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawDate;
import com.cyleno.core.impl.LotteryLoader;
import com.cyleno.core.impl.ui.OpenLotteryAction;
import com.cyleno.license.License;
import com.cyleno.license.LicenseManager;
import com.cyleno.newlottery.ui.ResizeWizardIterator;
import com.cyleno.newlottery.ui.SetupWizardIterator;
import com.cyleno.ui.api.ActionFactory;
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

public final class ResizeLotteryAction implements Runnable {

    public static Action create() {
        // Wraps this runnable in an Action from ActionFactory and names it from the resource
        // bundle.
        Action res = ActionFactory.getDefault().createPackageAvailableAction(new ResizeLotteryAction());
        res.putValue(Action.NAME, NbBundle.getMessage(ResizeLotteryAction.class, "Action_Resize"));
        return res;
    }

    @Override
    public void run() {
        ResizeWizardIterator iterator
                = new ResizeWizardIterator(LotteryData.createFrom(Lottery.getCurrent()));
        WizardDescriptor wizardDescriptor = new WizardDescriptor(iterator);
        wizardDescriptor.setTitleFormat(new MessageFormat("{0}"));
        wizardDescriptor.setTitle(NbBundle.getMessage(ResizeLotteryAction.class, "Title_RESIZE"));
        Dialog dialog = DialogDisplayer.getDefault().createDialog(wizardDescriptor);
        dialog.setVisible(true);
        dialog.toFront();
        // The wizard's value is read as soon as setVisible returns, so this relies on the dialog
        // blocking until it is closed. Any result other than Finish, including closing the window,
        // counts as cancelled.
        boolean cancelled = wizardDescriptor.getValue() != WizardDescriptor.FINISH_OPTION;
        if (cancelled) {
            iterator.getLotteryData().cleanup();
            return;
        }
        // make sure register window is shown before creating
        if (!License.isValid(System.currentTimeMillis())) {
            LicenseManager.showRegisterNowDialog();
            iterator.getLotteryData().cleanup();
            return;
        }
        File lotteryDir = iterator.getLotteryDir();
        LotteryDescription newLotteryDescription = exportConfiguration(
                (ResizeLotteryData) iterator.getLotteryData(), lotteryDir);
        // Cleanup runs after the export whether or not it succeeded, and before the method can
        // return early.
        iterator.getLotteryData().cleanup();
        if (null == newLotteryDescription) {
            return;
        }
        askSwitchLottery(newLotteryDescription, lotteryDir);
    }

    private void askSwitchLottery(LotteryDescription newLotteryDescription, final File lotteryDir) {
        String message = NbBundle.getMessage(ResizeLotteryAction.class, "Ask_OpenNewLottery", lotteryDir);
        String title = NbBundle.getMessage(ResizeLotteryAction.class, "Title_LotteryCreated",
                newLotteryDescription.getDisplayName());
        final NotifyDescriptor.Confirmation nd = new NotifyDescriptor.Confirmation(message, title, NotifyDescriptor.YES_NO_OPTION);
        // invokeLater lets run() return first, and the yes/no prompt appears afterwards on the
        // event thread.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                Object response = DialogDisplayer.getDefault().notify(nd);
                // Any answer except Yes, including closing the prompt, leaves the current lottery
                // open.
                if (!NotifyDescriptor.YES_OPTION.equals(response)) {
                    return;
                }
                OpenLotteryAction.openLottery(lotteryDir, false);
            }
        });
    }

    private LotteryDescription exportConfiguration(ResizeLotteryData config, File destFolder) {
        Lottery newLottery = null;
        try {
            // The order matters. The files are written first, then the lottery is loaded from
            // them, and only then are draws copied into the loaded lottery.
            NewLotteryAction.createCustomLottery(config, destFolder);
            newLottery = LotteryLoader.getDefault().loadLotteryFrom(destFolder);
            copyWinningNumbers(config, newLottery);
        } catch (IOException ioE) {
            // Any failure, including the draw copy, leaves newLottery null so the error is shown.
            newLottery = null;
            Logger.getLogger(SetupWizardIterator.class.getName()).log(Level.INFO, "Error while creating new lottery.", ioE);
        }
        // newLottery is null after an IOException, and also when loadLotteryFrom returns null.
        // Either case shows the same error.
        if (null == newLottery) {
            DialogDisplayer.getDefault().notifyLater(new NotifyDescriptor.Message(
                    NbBundle.getMessage(ResizeLotteryAction.class, "Err_CreateLottery")));
            return null;
        }
        return newLottery.getDescription();
    }

    // copies the converted draws of the current lottery into the new one when the draw schedules match
    private static void copyWinningNumbers(ResizeLotteryData lotData, Lottery newLottery)
            throws IOException {
        WinningNumbersImpl newWnImpl = newLottery.getLookup().lookup(WinningNumbersImpl.class);
        DrawSchedule newSchedule = newWnImpl.getDrawSchedule();
        WinningNumbersImpl currentWnImpl = WinningNumbersImpl.getInstance();
        DrawSchedule currentSchedule = currentWnImpl.getDrawSchedule();
        // If the draw date types differ, no draws are copied. The new lottery stays without
        // history, and this is not treated as an error.
        if (currentSchedule.getDateType() != newSchedule.getDateType()) {
            return;
        }
        List<Draw> draws = currentWnImpl.getDraws();
        List<Draw> newDraws = lotData.convert(draws);
        // If the conversion produces no draws, the save is skipped.
        if (!newDraws.isEmpty() ) {
            List<DrawDate> emptyDates = Collections.emptyList();
            List<Draw> emptyDraws = Collections.emptyList();
            RequestProcessor.Task saver = newWnImpl.set(newDraws, emptyDraws, emptyDates);
            // Blocks until the save task is done, so the draws are stored before the description
            // is returned and the user is asked to open the lottery.
            saver.waitFinished();
        }
    }

}
