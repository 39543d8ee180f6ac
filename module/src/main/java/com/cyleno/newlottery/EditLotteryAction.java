/*
 * Lets the user edit the current lottery in the setup wizard, which starts from the current
 * lottery's data, and saves the result as a new lottery in the folder chosen in the wizard. After
 * Finish the new lottery is created and loaded, the current draws are carried over when the date
 * type and draw configuration match, and the user is asked whether to open it. If the wizard is
 * cancelled, only the wizard's data is cleaned up. An IOException is logged and reported in an
 * error dialog, and then no open prompt is shown.
 */
package com.cyleno.newlottery;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.LotteryDescription;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawDate;
import com.cyleno.core.api.wn.DrawFactory;
import com.cyleno.core.impl.LotteryLoader;
import com.cyleno.core.impl.ui.OpenLotteryAction;
import com.cyleno.newlottery.ui.SetupWizardIterator;
import com.cyleno.ui.api.ActionFactory;
import com.cyleno.wn.DateType;
import com.cyleno.wn.DayOfWeek;
import com.cyleno.wn.DrawDateFactory;
import com.cyleno.wn.DrawDateImpl;
import com.cyleno.wn.DrawSchedule;
import com.cyleno.wn.WinningNumbersImpl;

import java.awt.Dialog;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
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

public final class EditLotteryAction implements Runnable {

    public static Action create() {
        Action res = ActionFactory.getDefault().createPackageAvailableAction( new EditLotteryAction() );
        res.putValue( "Name", NbBundle.getMessage( EditLotteryAction.class, "Action_EDIT" ) );
        return res;
    }

    @Override
    public void run() {
        SetupWizardIterator iterator = new SetupWizardIterator( LotteryData.createFrom( Lottery.getCurrent() ) );

        WizardDescriptor wizardDescriptor = new WizardDescriptor( iterator );
        // {0} will be replaced by WizardDesriptor.Panel.getComponent().getName()
        wizardDescriptor.setTitleFormat( new MessageFormat( "{0}" ) );
        wizardDescriptor.setTitle( NbBundle.getMessage( EditLotteryAction.class, "Title_EDIT" ) );
        Dialog dialog = DialogDisplayer.getDefault().createDialog( wizardDescriptor );
        // getValue is read right after this call, so the code relies on the dialog blocking until
        // the user closes it.
        dialog.setVisible( true );
        dialog.toFront();

        // Any way of closing other than Finish, including closing the window, is treated as a
        // cancel.
        boolean cancelled = wizardDescriptor.getValue() != WizardDescriptor.FINISH_OPTION;
        if ( cancelled ) {
            iterator.getLotteryData().cleanup();
            return;
        }

        File lotteryDir = iterator.getLotteryDir();
        LotteryDescription newLotteryDescription = exportConfiguration( iterator.getLotteryData(), lotteryDir );
        // Cleanup runs before the result is checked, so it happens whether or not the export
        // succeeded.
        iterator.getLotteryData().cleanup();

        if ( null == newLotteryDescription ) {
            return;
        }

        askSwitchLottery( newLotteryDescription, lotteryDir );
    }

    /**
     * The confirmation is built here and shown later on the event thread; the new lottery is
     * opened only on YES, and any other answer keeps the current one.
     */
    private void askSwitchLottery( LotteryDescription newLotteryDescription, final File lotteryDir ) {

        final String message = NbBundle.getMessage( EditLotteryAction.class, "Ask_OpenNewLottery", lotteryDir );
        final String title = NbBundle.getMessage( EditLotteryAction.class, "Title_LotteryCreated", newLotteryDescription.getDisplayName() );
        final NotifyDescriptor.Confirmation nd = new NotifyDescriptor.Confirmation( message, title, NotifyDescriptor.YES_NO_OPTION );

        SwingUtilities.invokeLater( new Runnable() {
            @Override
            public void run() {
                Object response = DialogDisplayer.getDefault().notify( nd );
                if ( !NotifyDescriptor.YES_OPTION.equals( response ) ) {
                    return;
                }

                OpenLotteryAction.openLottery( lotteryDir, false );
            }
        } );
    }

    /**
     * Any IOException, including one from copying the draws after the lottery has loaded, is
     * logged and gives null, so the error is shown.
     */
    private LotteryDescription exportConfiguration( LotteryData config, File destFolder ) {

        Lottery newLottery = null;
        try {
            NewLotteryAction.createCustomLottery( config, destFolder );
            newLottery = LotteryLoader.getDefault().loadLotteryFrom( destFolder );
            copyWinningNumbers( newLottery );
        } catch ( IOException ioE ) {
            newLottery = null;
            Logger.getLogger( SetupWizardIterator.class.getName() ).log( Level.INFO, "Error while creating new lottery.", ioE );
        }

        if ( null == newLottery ) {
            // The error dialog is queued with notifyLater, and the null result tells run to skip
            // the open prompt.
            String message = NbBundle.getMessage( EditLotteryAction.class, "Err_CreateLottery" );
            DialogDisplayer.getDefault().notifyLater( new NotifyDescriptor.Message( message ) );
            return null;
        }

        return newLottery.getDescription();
    }

    /**
     * Copies the current lottery's draws into the new lottery only when both use the same date
     * type and equal draw configurations. Each draw's date is converted to the new schedule, draws
     * that do not fit are dropped, and the rest are saved in one call.
     */
    private static void copyWinningNumbers( Lottery newLottery ) throws IOException {

        WinningNumbersImpl newWnImpl = newLottery.getLookup().lookup( WinningNumbersImpl.class );
        DrawSchedule newSchedule = newWnImpl.getDrawSchedule();
        DrawDateFactory newDateFactory = newWnImpl.getDrawDateFactory();

        WinningNumbersImpl currentWnImpl = WinningNumbersImpl.getInstance();
        DrawSchedule currentSchedule = currentWnImpl.getDrawSchedule();

        // draws are not copied when the date type differs
        if ( currentSchedule.getDateType() != newSchedule.getDateType() ) {
            return;
        }

        // draws are not copied when the draw config differs
        if ( !currentWnImpl.getDrawConfig().equals( newWnImpl.getDrawConfig() ) ) {
            return;
        }

        DrawFactory factory = newWnImpl.getDrawFactory();
        List<Draw> draws = currentWnImpl.getDraws();
        List<Draw> newDraws = new ArrayList<Draw>( draws.size() );

        // Both arrays are sized from the current draw configuration and passed to each getNumbers
        // and getBonuses call; the configurations were checked to be equal, so these sizes also
        // fit the new lottery.
        int[] mainNumbers = new int[currentWnImpl.getDrawConfig().getMainNumberCount()];
        int[] bonusNumbers = new int[currentWnImpl.getDrawConfig().getBonusNumberCount()];

        // Counts only the kept draws, starting at 1, and serves as the fallback draw number; if
        // the second of three draws is dropped, the other two get 1 and 2.
        int index = 1;
        for ( Draw currentDraw : draws ) {
            // The cast needs every current draw date to be a DrawDateImpl.
            DrawDateImpl currentDate = (DrawDateImpl) currentDraw.getDate();

            // will return null if don't match
            DrawDate newDate = convertDate( currentDate, newSchedule, newDateFactory, index );
            if ( null == newDate ) {
                continue;
            }
            Draw newDraw = factory.createDraw( newDate, currentDraw.getNumbers( mainNumbers ), currentDraw.getBonuses( bonusNumbers ) );

            newDraws.add( newDraw );
            index++;
        }

        // copy only if something was salvaged
        if ( !newDraws.isEmpty() ) {
            List<DrawDate> emptyDates = Collections.emptyList();
            List<Draw> emptyDraws = Collections.emptyList();
            // Passes the salvaged draws with two empty lists; waitFinished blocks until the save
            // task ends, so the draws are stored before the user is asked to open the lottery.
            RequestProcessor.Task saver = newWnImpl.set( newDraws, emptyDraws, emptyDates );
            saver.waitFinished();
        }
    }

    /**
     * Returns null when the draw's label index or day index lies outside the new schedule; a draw
     * id of 2 with two labels in the new schedule gives null, since 2 >= 2.
     */
    private static DrawDate convertDate( DrawDateImpl date, DrawSchedule newSchedule, DrawDateFactory dateFactory, int index ) {

        int drawIndex = date.getDrawId();

        // if doesn't fit the new draw schedule -> cancel
        if ( drawIndex >= newSchedule.getDrawLabelCount() ) {
            return null;
        }

        DayOfWeek dayOfWeek = date.getDayOfWeek();
        // For year-and-week dates the day is chosen by position: day index 1 with new draw days
        // wed, sat picks sat, and a negative index keeps the original day.
        if ( newSchedule.getDateType() == DateType.YearAndWeek ) {
            int dayIndex = date.getDayIndex();
            if ( dayIndex >= 0 ) {
                if ( dayIndex >= newSchedule.getDrawDayCount() ) {
                    return null;
                }
                dayOfWeek = newSchedule.getDaysOfWeek()[dayIndex];
            }
        }

        // A positive stored draw number is kept; zero or a negative number is replaced by the
        // running index.
        if ( newSchedule.isDrawNumberUsed() ) {
            int drawNumber = date.getDrawNumber();
            if ( drawNumber <= 0 ) {
                drawNumber = index;
            }

            if ( newSchedule.getDateType() == DateType.YearAndWeek ) {
                return dateFactory.createDrawDate( drawNumber, date.getYear(), date.getWeekOfYear(), dayOfWeek, drawIndex, date.isJackpotWinner() );
            }

            return dateFactory.createDrawDate( drawNumber, date.getCalendarDate(), drawIndex, date.isJackpotWinner() );
        }

        // When the new schedule uses no draw numbers, the old draw number is not carried over.
        if ( newSchedule.getDateType() == DateType.YearAndWeek ) {
            return dateFactory.createDrawDate( date.getYear(), date.getWeekOfYear(), dayOfWeek, drawIndex, date.isJackpotWinner() );
        }
        return dateFactory.createDrawDate( date.getCalendarDate(), drawIndex, date.isJackpotWinner() );
    }
}
