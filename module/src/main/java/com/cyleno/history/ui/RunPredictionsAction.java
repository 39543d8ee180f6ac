/*
 * Brings the summary history view to the front, then runs a prediction setup wizard. If the wizard
 * completes and the license is valid, it refreshes the prediction cache with the chosen predictor
 * and its tasks. create wraps the listener in an action from the shared factory and gives it a
 * name and an icon.
 */
package com.cyleno.history.ui;

import com.cyleno.license.License;
import com.cyleno.license.LicenseManager;
import com.cyleno.predictor.api.Predictor;
import com.cyleno.predictor.support.SinglePredictionRunnable;
import com.cyleno.predictor.support.wizard.WizardIterator;
import com.cyleno.stats.impl.predictions.PredictionSetupImpl;
import com.cyleno.stats.impl.predictions.PredictionSupport;
import com.cyleno.ui.api.ActionFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.Action;
import javax.swing.SwingUtilities;

import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;

public final class RunPredictionsAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        // with Summary History tab
        SummaryHistoryTopComponent tc = SummaryHistoryTopComponent.findInstance();
        // findInstance may return null; the wizard still runs without the view.
        if (null != tc) {
            tc.open();
            tc.requestVisible();
            tc.requestActive();
            tc.showSumsOverview();
        }
        // show dialog!
        SwingUtilities.invokeLater(new Runnable()
        {

            // Queued on the event thread, so it runs only after this handler has returned.
            @Override
            public void run() {
                PredictionSetupImpl setup = new PredictionSetupImpl();
                WizardIterator iterator = new WizardIterator(setup, null);
                // When show returns false, nothing is checked and the cache is left as it is.
                if (iterator.show()) {
                    // check license here
                    if (!License.isValid(System.currentTimeMillis())) {
                        // The license is checked only after the wizard completes, against the
                        // current time; an invalid license ends the run here.
                        LicenseManager.showRegisterNowDialog();
                        return;
                    }
                    Predictor predictor = setup.getPredictor();
                    Collection<? extends SinglePredictionRunnable> tasks = setup.getTasks();
                    PredictionSupport.getCache().refresh(predictor, tasks);
                }
            }
        });
    }

    public static Action create() {
        // Wraps a new listener in a factory action, then sets its display name from the resource
        // bundle and its small icon.
        Action action = ActionFactory.getDefault().createDrawsAvailableAction(new RunPredictionsAction());
        action.putValue(Action.NAME, NbBundle.getMessage(RunPredictionsAction.class, "CTL_RunPredictionsAction"));
        action.putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("com/cyleno/predictor/support/predict.png", true));
        return action;
    }
}
