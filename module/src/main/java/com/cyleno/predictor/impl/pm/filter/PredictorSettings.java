/*
 * Holds the user's choices for the predictor filter: which evaluator pairs of each factory are
 * selected, the least and most matches a ticket may have, and the predictor Settings. initialize
 * fills in defaults, with every pair selected. The customizer reads and changes the values through
 * the package-private accessors, and validate checks them. createFilters turns them into
 * PredictorFilter instances, and describe builds a one-line summary.
 */
package com.cyleno.predictor.impl.pm.filter;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.filtering.api.WnFilterCustomizer;
import com.cyleno.filtering.api.WnFilterSettings;
import com.cyleno.license.License;
import com.cyleno.predictor.impl.pm.ConfiguratorImpl;
import com.cyleno.predictor.impl.pm.Settings;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.NumberEvaluator;
import com.cyleno.stats.impl.EvaluatorPair;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.lookup.Lookups;

class PredictorSettings extends WnFilterSettings<PredictorFilter> {

    private Settings predictorSettings;
    /**
     * Maps each factory to the indexes of its selected pairs, positions in the list
     * EvaluatorPair.createPairs builds for that factory.
     */
    private Map<EvaluatorFactory, Collection<Integer>> factory2evalIndexes;
    private int minToPass;
    private int maxToPass;

    public PredictorSettings() {
        super(NbBundle.getMessage(PredictorSettings.class, "LBL_PredictorProvider"),
                new HelpCtx( "com.cyleno.predictor.impl.pm.filter.PredictorProvider" ));
    }

    @Override
    protected void onValidate(FilterValidationResult fvr) {
        validate(fvr, predictorSettings, minToPass, maxToPass, factory2evalIndexes);
    }

    /**
     * Adds up the selected indexes over all factories. If there are none, it reports
     * Err_SelectInput. Otherwise minToPass must be no greater than maxToPass and no greater than
     * that count. For example, with 4 selected, min 5 and max 6 give Err_MinMax, while min 2 and
     * max 6 pass.
     */
    static void validate(FilterValidationResult fvr,
            Settings predictorSettings, int minToPass, int maxToPass,
            Map<EvaluatorFactory, Collection<Integer>> selEvals) {

        int evalCount = 0;
        for (EvaluatorFactory factory : selEvals.keySet()) {
            Collection indexes = selEvals.get(factory);
            // A null collection is not allowed. With assertions disabled, it would throw
            // NullPointerException at size().
            assert null != indexes;
            evalCount += indexes.size();
        }

        if (0 == evalCount) {
            fvr.addError(NbBundle.getMessage(PredictorSettings.class, "Err_SelectInput"));
            // Returns early, so the min/max check never adds a second error.
            return;
        }
        if (minToPass <= maxToPass && minToPass <= evalCount) {
            return;
        }
        fvr.addError(NbBundle.getMessage(PredictorSettings.class, "Err_MinMax"));
    }

    @Override
    protected WnFilterCustomizer<? extends PredictorSettings, PredictorFilter> doCreateCustomizer() {
        return new PredictorCustomizer(this);
    }

    @Override
    protected void initialize(TicketConfig config) {
        // Factories come from the Statistics/Evaluators lookup path. Pairs are built for the
        // current ticket and draw config, and every pair index is selected by default.
        Collection<? extends EvaluatorFactory> factories = Lookups.forPath("Statistics/Evaluators").lookupAll(EvaluatorFactory.class);
        int totalPairCount = 0;
        factory2evalIndexes = new HashMap<EvaluatorFactory, Collection<Integer>>(factories.size());
        for (EvaluatorFactory factory : factories) {
            List<EvaluatorPair<NumberEvaluator>> pairs = EvaluatorPair.createPairs(factory, getTicketConfig(), getDrawConfig(), NumberEvaluator.class);
            // Factories with no pairs are left out of the map, so they add nothing to the count or
            // the summary.
            if (pairs.isEmpty()) {
                continue;
            }
            ArrayList<Integer> indexes = new ArrayList<Integer>(pairs.size());
            for (int i = 0; i < pairs.size(); i++) {
                indexes.add(i);
            }
            factory2evalIndexes.put(factory, indexes);
            totalPairCount += indexes.size();
        }

        minToPass = 1;
        // Keeps maxToPass at least 1, equal to minToPass, even when no pair exists. With 0 pairs,
        // the defaults are 1-1, and validate then reports Err_SelectInput.
        maxToPass = Math.max(1, totalPairCount);

        predictorSettings = ConfiguratorImpl.getDefaultSettings();
    }

    @Override
    public String describe() {
        StringBuilder res = new StringBuilder();

        res.append(minToPass);
        res.append('-');
        res.append(maxToPass);
        res.append(": ");
        // Factory names are sorted with the locale's Collator, so the summary does not follow
        // HashMap order. The result looks like "1-5: A, B (draw filter text)". Every key is
        // listed, including any whose index collection is empty.
        ArrayList<EvaluatorFactory> factories = new ArrayList<EvaluatorFactory>(factory2evalIndexes.keySet());
        Collections.sort(factories, new Comparator<EvaluatorFactory>() {

            @Override
            public int compare(EvaluatorFactory o1, EvaluatorFactory o2) {
                Collator collator = Collator.getInstance();
                return collator.compare(o1.getDisplayName(), o2.getDisplayName());
            }

        });
        boolean needsComma = false;
        for (EvaluatorFactory factory : factories) {
            if (needsComma) {
                res.append(", ");
            }
            res.append(factory.getDisplayName());
            needsComma = true;
        }

        res.append(" (");
        res.append(describeDrawFilter());
        res.append(")");
        return res.toString();
    }

    @Override
    public TicketFilter[] createFilters(int filterCount) {
        return createFilters(filterCount, getDrawFilter(), predictorSettings, minToPass, maxToPass, getTicketConfig(), factory2evalIndexes);
    }

    /**
     * Builds filterCount filters that share one Predictions. A filterCount of 0 gives an empty
     * array.
     */
    static PredictorFilter[] createFilters(int filterCount, DrawFilter drawFilter, Settings predictorSettings, int minToPass, int maxToPass, TicketConfig config, Map<EvaluatorFactory, Collection<Integer>> factory2evalIndexes) {
        // all filters share one Predictions instance
        Predictions predictions = new Predictions(predictorSettings, factory2evalIndexes);
        PredictorFilter res[] = new PredictorFilter[filterCount];
        for (int i = 0; i < res.length; i++) {
            res[i] = new PredictorFilter(drawFilter, minToPass, maxToPass, predictions);
        }
        return res;
    }

    Map<EvaluatorFactory, Collection<Integer>> getFactory2evalIndexes() {
        return factory2evalIndexes;
    }

    /**
     * Stores the given map itself, so later changes to it also change these settings.
     */
    void setFactory2evalIndexes(Map<EvaluatorFactory, Collection<Integer>> factory2evalIndexes) {
        this.factory2evalIndexes = factory2evalIndexes;
    }

    int getMaxToPass() {
        return maxToPass;
    }

    void setMaxToPass(int maxToPass) {
        this.maxToPass = maxToPass;
    }

    int getMinToPass() {
        return minToPass;
    }

    void setMinToPass(int minToPass) {
        this.minToPass = minToPass;
    }

    Settings getPredictorSettings() {
        return predictorSettings;
    }

    void setPredictorSettings(Settings predictorSettings) {
        this.predictorSettings = predictorSettings;
    }

    @Override
    public final boolean checkLicense() {
        return License.isValid(System.currentTimeMillis());
    }
}
