/*
 * Holds the evaluator factories chosen for a prediction run, stores them in a preferences node for
 * this class, and is the TaskController that draw filtering polls for cancellation. loadData
 * restores the selection from a comma-separated list of class names, and saveData writes that list
 * back. createTasks filters the winning-number draws once, shares one DrawAccessor among all
 * tasks, and creates one EvaluatorPredictionRunnable for each NumberEvaluator that the selected
 * factories make. The wizard's data step sets the aborted flag through abort, and each createTasks
 * clears it.
 */
package com.cyleno.stats.impl.predictions;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TaskController;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.predictor.support.SinglePredictionRunnable;
import com.cyleno.predictor.support.wizard.PredictionSetup;
import com.cyleno.stats.api.DrawAccessor;
import com.cyleno.stats.api.Evaluator;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.NumberEvaluator;
import com.cyleno.stats.impl.FactorySelectionPanel;
import com.cyleno.ui.impl.Utilities;
import com.cyleno.wn.WinningNumbersImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.prefs.Preferences;

import org.openide.util.lookup.Lookups;

/**
 * <p>Simple implementation of prediction setup. Just pick up some data for prediction</p>
 */
public class PredictionSetupImpl
    extends PredictionSetup
    implements TaskController {
    /**
     * Sorted by the factory comparator after loadData; setSelectedFactories keeps the caller's
     * order.
     */
    private ArrayList<EvaluatorFactory> selectedFactories = new ArrayList<EvaluatorFactory>(50);
    /**
     * An AtomicBoolean, so a value set from the wizard is seen by any thread that polls
     * isCancelRequested.
     */
    private final AtomicBoolean aborted = new AtomicBoolean (false);
    
    /**
     * Default constructor
     */
    public PredictionSetupImpl() {
        // The selection is kept in a node taken from the current lottery's preferences for this
        // class.
        super (Utilities.nodeForClass (Lottery.getCurrent().getPreferences(), PredictionSetupImpl.class));
    }

    protected void loadData (Preferences prefs) {
        // For example, "a.F,b.G," splits to ["a.F", "b.G"] because split drops trailing empty
        // strings. A missing key gives [""], which matches no class.
        String factoryClassName[] = prefs.get ("factories", "").split ("\\,");
        Collection<? extends EvaluatorFactory> factories = Lookups.forPath("Statistics/Evaluators").lookupAll (EvaluatorFactory.class);
        final TicketConfig config = Lottery.getCurrent().getDrawConfig();
        // Only factories that are both registered under the path and supported by the current
        // configuration are restored. A stored name without such a factory is dropped without
        // notice.
        for (EvaluatorFactory ef : factories) {
            if (!ef.isSupported(config))
                continue;
            for (String clsName : factoryClassName) {
                if (ef.getClass().getName().equals (clsName)) {
                    selectedFactories.add (ef);
                    break;
                }
            }
        }
        // Lookup order is not stable, so sorting gives the same order as the selection panel uses.
        Collections.sort (selectedFactories, FactorySelectionPanel.FACTORY_COMPARATOR);
    }
    
    protected void saveData (Preferences prefs) {
        // Callers must save only when at least one factory is selected.
        assert isDataValid();
        
        StringBuilder classNames = new StringBuilder();
        for (EvaluatorFactory ef : selectedFactories) {
            classNames.append (ef.getClass().getName());
            // Each name is followed by a comma, so two factories give "a.F,b.G,". The split in
            // loadData ignores that trailing comma.
            classNames.append (',');
        }
        prefs.put ("factories", classNames.toString());
    }
    
    protected boolean isDataValid() {
        if (selectedFactories.isEmpty())
            return false;
        return true;
    }
    
    protected Collection<? extends SinglePredictionRunnable> createTasks() {
        ArrayList<SinglePredictionRunnable> res = new ArrayList<SinglePredictionRunnable>();
        
        // A run starts uncancelled, also after the data step has left the screen (Back) before
        // Finish.
        aborted.set (false);
        // The draws are filtered once, with this as the controller, so an abort also stops
        // filtering. Every task then reads the same DrawAccessor.
        DrawFilter filter = getDrawFilter();
        List<Draw> draws = WinningNumbersImpl.getInstance().getDraws();
        List<Draw> filteredDraws = filter.filter (draws, this);
        DrawAccessor da = DrawAccessor.create (filteredDraws, filter);

        final TicketConfig config = Lottery.getCurrent().getDrawConfig();
        // Iterates over a copy, so a concurrent setSelectedFactories cannot disturb the loop.
        for (EvaluatorFactory factory : getSelectedFactories()) {
            Evaluator[] evals = factory.createEvaluators (config);
            for (Evaluator e : evals) {
                // Evaluators that are not NumberEvaluators get no task, so the result can be empty
                // even when factories are selected.
                if (e instanceof NumberEvaluator) {
                    EvaluatorPredictionRunnable r = new EvaluatorPredictionRunnable ((NumberEvaluator) e, da);
                    res.add (r);
                }
            }
        }
        return res;
    }
    
    void setSelectedFactories (Collection<EvaluatorFactory> selection) {
        selectedFactories.clear();
        selectedFactories.addAll (selection);
    }
    
    Collection<? extends EvaluatorFactory> getSelectedFactories() {
        // Returns a copy, so callers cannot change the internal list.
        return new ArrayList<EvaluatorFactory>(selectedFactories);
    }
    
    @Override
    public boolean isCancelRequested() {
        return aborted.get();
    }

    /**
     * Progress messages are ignored.
     */
    public void progress (String message) {
    }

    void abort() {
        aborted.set (true);
    }
}
