/*
 * Turns value indices into display values under a fixed title, with lazily created presentation
 * hints. One factory method wraps an IndexEvaluator, one builds a TicketNumbersTranslator for a
 * ticket configuration and pool, and one returns the index itself. The evaluator-backed variant
 * prepares its evaluator when it is constructed and finishes it in dispose. Finalization also
 * calls dispose.
 */
package com.cyleno.stats.api;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.stats.impl.analyzer.TicketNumbersTranslator;
import com.cyleno.ui.api.PresentationHints;

import java.io.IOException;

import org.openide.util.Lookup;
import org.openide.util.Parameters;

/**
 * Translates value indices to values.
 */
public abstract class IndexTranslator {

    /**
     * Also serves as the lock object guarding the lazy creation of hints.
     */
    private final String title;

    private PresentationHints hints;

    protected IndexTranslator(String title) {
        Parameters.notEmpty("title", title);
        this.title = title;
    }

    public final String getTitle() {
        return title;
    }

    public abstract Comparable index2value(int valueIndex);

    /**
     * Identity by default: index 7 stays 7 for any destination configuration.
     */
    public int convertIndex(int valueIndex, TicketConfig dstConfig) {
        return valueIndex;
    }
    
    public void dispose() {
    }

    public PresentationHints getPresentationHints() {
        // Holds the lock across the check and the assignment, so concurrent first calls create a
        // single hints instance.
        synchronized (title) {
            if (null == hints) {
                hints = PresentationHints.create();
            }
            return hints;
        }
    }

    /**
     * The evaluator is prepared inside the constructor, so any IOException from prepare surfaces
     * here.
     */
    public static IndexTranslator create(IndexEvaluator e, Lookup context) throws IOException {
        return new IndexEvaluatorTranslator(e, context);
    }
    
    public static IndexTranslator create(String title, TicketConfig config, String poolId) {
        return new TicketNumbersTranslator(title, config, poolId);
    }
    
    public static IndexTranslator createSimple(String title) {
        return new IndexTranslator(title) {
            @Override
            public Comparable index2value(int valueIndex) {
                // Autoboxes the index: 3 becomes Integer 3.
                return valueIndex;
            }
        };
    }

    @Override
    protected void finalize() {
        // Releases resources, such as a wrapped evaluator, when no explicit dispose happened.
        dispose();
    }
    
    private static class IndexEvaluatorTranslator extends IndexTranslator {

        private IndexEvaluator eval;

        private IndexEvaluatorTranslator(IndexEvaluator e, Lookup context) throws IOException {
            super(e.getDisplayName());
            this.eval = e;
            // Preparing here means index2value can be called right after construction.
            e.prepare(context);
        }

        @Override
        public Comparable index2value(int index) {
            return eval.toValue(index);
        }
        
        @Override
        public void dispose() {
            // Because eval is cleared afterwards, later dispose calls, including the one from
            // finalize, do not finish the evaluator again.
            if (null != eval) {
                eval.finish();
            }
            eval = null;
        }

        @Override
        public PresentationHints getPresentationHints() {
            return eval.getPresentationHints();
        }
    }
}
