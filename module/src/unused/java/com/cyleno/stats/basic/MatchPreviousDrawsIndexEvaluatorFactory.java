/*
 * Produces three match-previous-draws evaluators, with windows of 5, 10 and 15 draws, and supports
 * a configuration only when the current lottery can build a draw matcher for it. The static
 * createDrawMatcher helper is shared: the factory calls it to test support and to size the index,
 * and each evaluator calls it again in prepare. The constructor is private, so instances come only
 * through the two static methods.
 */
package com.cyleno.stats.basic;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.UnsupportedLotteryException;
import com.cyleno.core.api.wn.DrawMatcher;
import com.cyleno.stats.api.EvaluatorAnalyzerFactory;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.stats.api.IndexEvaluator;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * Evaluates how well the ticket numbers match the last 5, 10 and 15 draws.
 */

public class MatchPreviousDrawsIndexEvaluatorFactory extends EvaluatorFactory<IndexEvaluator> {

    private MatchPreviousDrawsIndexEvaluatorFactory() {
        super(
            NbBundle.getMessage(MatchPreviousDrawsIndexEvaluatorFactory.class, "LBL_MatchPreviousDrawsIndexEvaluatorFactory"),
            NbBundle.getMessage(MatchPreviousDrawsIndexEvaluatorFactory.class, "Descr_MatchPreviousDrawsIndexEvaluatorFactory"),
            new HelpCtx(MatchPreviousDrawsIndexEvaluatorFactory.class)
        );
    }

    public IndexEvaluator[] createEvaluators(TicketConfig config) {
        int indexSize = getIndexSize(config);
        // All three evaluators share one index size, which is the number of possible match
        // results.
        IndexEvaluator res[] = new IndexEvaluator[3];
        res[0] = new MatchPreviousDrawsIndexEvaluator(this, config, indexSize, 5);
        res[1] = new MatchPreviousDrawsIndexEvaluator(this, config, indexSize, 10);
        res[2] = new MatchPreviousDrawsIndexEvaluator(this, config, indexSize, 15);
        
        return res;
    }

    public boolean isSupported(TicketConfig config) {
        return null != createDrawMatcher(config);
    }

    public static EvaluatorFactory<IndexEvaluator> createEvaluatorFactory() {
        return new MatchPreviousDrawsIndexEvaluatorFactory();
    }

    public static IndexAnalyzerFactory createAnalyzerFactory() {
        return EvaluatorAnalyzerFactory.create(new MatchPreviousDrawsIndexEvaluatorFactory());
    }

    // returns 1 if there is no draw matcher, this evaluator needs draw matcher
    private int getIndexSize(TicketConfig config) {
        DrawMatcher dm = createDrawMatcher(config);
        // The size equals the count of match results the matcher can report, so each position
        // toIndex can return has a slot.
        return null == dm ? 1 : dm.getAllMatchResults().size();
    }

    /**
     * Looks up a DrawMatcher.Factory in the current lottery's lookup and asks it for a matcher,
     * passing that lookup, the winning-numbers configuration and the given ticket configuration.
     * It returns null when the lookup holds no factory or when the factory throws
     * UnsupportedLotteryException. That exception is only logged at INFO level, so callers must
     * read null as meaning unsupported.
     */
    static DrawMatcher createDrawMatcher(TicketConfig config) {
        Lottery lot = Lottery.getCurrent();
        DrawMatcher res = null;
        DrawMatcher.Factory factory = lot.getLookup().lookup(DrawMatcher.Factory.class);
        if(null != factory) {
            try {
                res = factory.createDrawMatcher(lot.getLookup(), lot.getWinningNumbers().getTicketConfig(), config);
            } catch (UnsupportedLotteryException ex) {
                Logger.getLogger(MatchPreviousDrawsIndexEvaluatorFactory.class.getName()).log(Level.INFO, null, ex);
            }
        }
        return res;
    }
}
