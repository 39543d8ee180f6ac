/*
 * Wizard step that shows a panel of evaluator factories for the current lottery's draw
 * configuration and keeps the shared PredictionSetupImpl in step with it. Each selection change is
 * re-fired as a wizard change, so the step's validity is checked again. loadSettings pushes the
 * setup's saved factories into the panel, and storeSettings writes the panel's selection back.
 * When the step leaves the screen it aborts the setup.
 */
package com.cyleno.stats.impl.predictions;

import com.cyleno.core.api.Lottery;
import com.cyleno.predictor.support.wizard.AbstractWizardPanel;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.impl.FactorySelectionPanel;

import java.awt.BorderLayout;
import java.util.Collection;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.util.NbBundle;

/**
 * Wizard step that lets the user pick the statistics used for prediction.
 */
@SuppressWarnings("serial")
class DataWizardPanel
    extends AbstractWizardPanel {
    /**
     * Built in the constructor and non-null from then on; the other methods use it without a null
     * check.
     */
    private FactorySelectionPanel<EvaluatorFactory> selectionPanel;
    private final PredictionSetupImpl settingsImpl;

    /**
     * Creates new form DataWizardPanel
     */
    public DataWizardPanel (PredictionSetupImpl settings) {
        // The same setup instance goes to the superclass and to settingsImpl, so both read and
        // write one shared selection.
        super (settings);
        setName (NbBundle.getMessage (DataWizardPanel.class, "Step_STATISTICS"));
        this.settingsImpl = settings;
        // Must run before the add below, because it installs the BorderLayout that the CENTER
        // constraint needs.
        initComponents();
        
        selectionPanel = FactorySelectionPanel.create(
                            Lottery.getCurrent().getDrawConfig(), 
                            "Statistics/Evaluators", 
                            EvaluatorFactory.class);
        add (selectionPanel, BorderLayout.CENTER);
        // Re-fires each selection change as a wizard change, so the wizard checks isInputValid
        // again.
        selectionPanel.addChangeListener (new ChangeListener() {
            public void stateChanged (ChangeEvent e) {
                fireChange();
            }
        });        
    }

    private void initComponents() {
        setLayout (new BorderLayout());
    }
    
    @Override
    public void removeNotify() {
        super.removeNotify();
        
        // Once this step leaves the screen, the shared setup reports cancel requested until the
        // next run starts in createTasks.
        settingsImpl.abort();
    }
    
    protected boolean isInputValid() {
        // An empty selection counts as an error only once the panel has loaded; before that the
        // step is reported valid.
        if (selectionPanel.isLoaded() && 
            selectionPanel.getSelection().isEmpty()) { 
            setError (NbBundle.getMessage (DataWizardPanel.class, "Err_SelectStats"));
            return false;
        }
        setError (null);
        return true;
    }
    
    protected void loadSettings() {
        Collection<? extends EvaluatorFactory> selFactories =
            settingsImpl.getSelectedFactories();
        // An empty saved selection leaves the panel's current selection as it is.
        if (selFactories.isEmpty())
            return;
        selectionPanel.select (selFactories);
    }

    protected void storeSettings() {
        settingsImpl.setSelectedFactories (selectionPanel.getSelection());
    }
}
