/*
 * Provides a Swing action, labelled from the resource bundle, whose runnable makes a backup of the
 * current lottery through Utilities.backupCurrentLottery.
 */
package com.cyleno.newlottery;

import com.cyleno.ui.api.ActionFactory;
import com.cyleno.ui.impl.Utilities;

import javax.swing.Action;

import org.openide.util.NbBundle;

public final class BackupCurrentLotteryAction implements Runnable {

	public static Action create()
	{
		Action res = ActionFactory.getDefault().createPackageAvailableAction( new BackupCurrentLotteryAction() );
		// "Name" is the value of Action.NAME, so this sets the label that menus show.
		res.putValue( "Name", NbBundle.getMessage( BackupCurrentLotteryAction.class, "CTL_BackupCurrentLotteryAction" ) );
		return res;
	}

	@Override
    public void run() {
		Utilities.backupCurrentLottery();
    }
}
