/*
 * Builds three index evaluators that measure how a ticket matches the previous 5, 10 and 15 draws,
 * all sharing one index size taken from the number of match results a draw matcher reports. The
 * draw matcher comes from a DrawMatcher.Factory found in the current lottery's lookup. When no
 * factory is found, or the factory rejects the configs, createDrawMatcher yields null, which makes
 * isSupported return false and makes the index size fall back to 1. Instances come only from the
 * static createEvaluatorFactory and createAnalyzerFactory methods, because the constructor is
 * private.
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
 * Evaluates how tickets match the previous 5, 10 and 15 draws.
 * 
 */
public class MatchPreviousDrawsIndexEvaluatorFactory extends EvaluatorFactory<IndexEvaluator> {

    private MatchPreviousDrawsIndexEvaluatorFactory() {
        super(
                NbBundle.getMessage(MatchPreviousDrawsIndexEvaluatorFactory.class, "LBL_MatchPreviousDrawsIndexEvaluatorFactory"),
                NbBundle.getMessage(MatchPreviousDrawsIndexEvaluatorFactory.class, "Descr_MatchPreviousDrawsIndexEvaluatorFactory"),                
                new HelpCtx("com.cyleno.stats.basic.MatchPreviousDrawsIndexEvaluatorFactory")
                );
    }

    @Override
    public IndexEvaluator[] createEvaluators(TicketConfig config) {
        // The index size is worked out once and shared by all three evaluators, which differ only
        // in how many previous draws they look back over.
        int indexSize = getIndexSize(config);
        IndexEvaluator [] res = new IndexEvaluator[3];
        res[0] = new MatchPreviousDrawsIndexEvaluator(this, config, indexSize, 5);
        res[1] = new MatchPreviousDrawsIndexEvaluator(this, config, indexSize, 10);
        res[2] = new MatchPreviousDrawsIndexEvaluator(this, config, indexSize, 15);
        return res;
    }

    @Override
    public boolean isSupported(TicketConfig config) {
        // Support is tested by actually building a draw matcher, so any config the lottery's
        // matcher factory can't handle is reported as unsupported.
        return null != createDrawMatcher(config);
    }
        
    public static EvaluatorFactory<IndexEvaluator> createEvaluatorFactory() {
        return new MatchPreviousDrawsIndexEvaluatorFactory();
    }

    public static IndexAnalyzerFactory createAnalyzerFactory() {
        return EvaluatorAnalyzerFactory.create(new MatchPreviousDrawsIndexEvaluatorFactory());
    }

    private int getIndexSize(TicketConfig config) {
        DrawMatcher dm = createDrawMatcher(config);
        // With a matcher, each possible match result gets its own index slot; without one, a
        // single slot is used so the array size stays positive.
        return null == dm ? 1 : dm.getAllMatchResults().size();
    }

    static DrawMatcher createDrawMatcher(TicketConfig config) {
        // The draw side of the match always uses the current lottery's draw config, and the ticket
        // config is matched against it.
        return createDrawMatcher(config, Lottery.getCurrent().getDrawConfig());
    }

    static DrawMatcher createDrawMatcher(TicketConfig config, TicketConfig tDraw) {
        Lottery lot = Lottery.getCurrent();
        DrawMatcher res = null;
        DrawMatcher.Factory factory = lot.getLookup().lookup(DrawMatcher.Factory.class);
        if (null != factory) {
            try {
                // The draw config is passed before the ticket config, together with the lottery's
                // lookup.
                res = factory.createDrawMatcher(lot.getLookup(), tDraw, config);
            } catch (UnsupportedLotteryException ex) {
                // A rejected lottery is logged at INFO and swallowed, so callers see a null
                // matcher instead of an exception.
                Logger.getLogger(MatchPreviousDrawsIndexEvaluatorFactory.class.getName()).log(Level.INFO, null, ex);
            }
        }
        return res;
    }
}
