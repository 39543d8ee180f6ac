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
 * Opens the statistics window, runs the prediction wizard and refreshes the prediction cache with
 * the resulting tasks.
 */
public final class RunPredictionsAction
    implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        final WnStatsTopComponent tc = WnStatsTopComponent.findInstance();

        if (null != tc) {
            tc.open();
            tc.requestVisible();
            tc.requestActive();
        }
        
        // The wizard is deferred to a later event, after the window open and activate requests.
        SwingUtilities.invokeLater (new Runnable() {
            @Override
            public void run() {
                PredictionSetupImpl setup = new PredictionSetupImpl();
                DataWizardPanel dataPanel = new DataWizardPanel (setup);
                WizardIterator iterator = new WizardIterator (setup, dataPanel);
                // Nothing happens if the wizard is cancelled.
                if (!iterator.show())
                    return;
                // The license is checked only after the wizard finishes, so the register dialog
                // replaces running the predictions.
                if (!License.isValid (System.currentTimeMillis())) {
                    LicenseManager.showRegisterNowDialog();
                    return;
                }
                
                // The window is shown with the chosen factories before the cache refresh starts.
                if (null != tc)
                    tc.show (setup.getSelectedFactories());
                Predictor predictor = setup.getPredictor();
                Collection<? extends SinglePredictionRunnable> tasks = setup.getTasks();
                PredictionSupport.getCache().refresh (predictor, tasks);
            }
        });
    }
    
    public static Action create() {
        // The listener is wrapped by the factory's draws-available action. The name and icon are
        // set on the wrapper.
        Action action = ActionFactory.getDefault().createDrawsAvailableAction(new RunPredictionsAction());
        action.putValue (Action.NAME, NbBundle.getMessage (RunPredictionsAction.class, "CTL_RunPredictionsAction"));
        action.putValue (Action.SMALL_ICON, ImageUtilities.loadImageIcon("com/cyleno/predictor/support/predict.png", true));
        return action;
    }
}
