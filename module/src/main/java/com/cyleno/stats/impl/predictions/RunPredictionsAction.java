/*
 * Creates an action that opens the statistics window and runs a prediction setup wizard. When the
 * wizard is confirmed and the license is valid, the chosen factories are shown in that window and
 * the shared prediction cache is refreshed with the setup's predictor and tasks.
 */
package com.cyleno.stats.impl.predictions;

import com.cyleno.license.License;
import com.cyleno.license.LicenseManager;
import com.cyleno.predictor.api.Predictor;
import com.cyleno.predictor.support.SinglePredictionRunnable;
import com.cyleno.predictor.support.wizard.WizardIterator;
import com.cyleno.stats.impl.WnStatsTopComponent;
import com.cyleno.ui.api.ActionFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.Action;
import javax.swing.SwingUtilities;

import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;

/**
 * Run prediction button action.
 */
public final class RunPredictionsAction implements ActionListener {

	public void actionPerformed(ActionEvent e) {
		// The window may be absent; the wizard still runs, only the window steps are skipped.
		final WnStatsTopComponent tc = WnStatsTopComponent.findInstance();
		if (null != tc) {
			tc.open();
			tc.requestVisible();
			tc.requestActive();
		}
		// The wizard runs on a later event-queue turn, after the current event handling finishes.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				PredictionSetupImpl setup = new PredictionSetupImpl();
				DataWizardPanel dataPanel = new DataWizardPanel(setup);
				WizardIterator it = new WizardIterator(setup, dataPanel);
				if (it.show()) {
					// The license is checked against the current time only after the wizard
					// succeeds; an invalid one shows the register dialog and runs nothing.
					if (!License.isValid(System.currentTimeMillis())) {
						LicenseManager.showRegisterNowDialog();
					} else {
						if (null != tc)
							tc.show(setup.getSelectedFactories());
						Predictor predictor = setup.getPredictor();
						@SuppressWarnings("unchecked")
						Collection<? extends SinglePredictionRunnable> tasks = setup.getTasks();
						PredictionSupport.getCache().refresh(predictor, tasks);
					}
				}
			}
		});
	}

	public static Action create() {
		// Each call wraps a new listener through the default factory.
		Action action = ActionFactory.getDefault().createDrawsAvailableAction(new RunPredictionsAction());
		action.putValue(Action.NAME, NbBundle.getMessage(RunPredictionsAction.class, "CTL_RunPredictionsAction"));
		action.putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("com/cyleno/predictor/support/predict.png", true));
		return action;
	}
}
