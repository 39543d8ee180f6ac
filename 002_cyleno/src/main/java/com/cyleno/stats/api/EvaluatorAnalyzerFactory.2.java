package com.cyleno.stats.api;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.ui.api.PresentationHints;

import java.io.IOException;

import org.openide.util.Lookup;
import org.openide.util.Parameters;
import org.openide.util.lookup.Lookups;

/**
 * Analyzer factory for {@link IndexAnalyzer}'s.
 */
public class EvaluatorAnalyzerFactory extends IndexAnalyzerFactory {

    /**
     * Supplies the display name, description, help context and evaluators for every analyzer this
     * factory creates.
     */
    private final EvaluatorFactory<IndexEvaluator> factory;

    /**
     * Rejects a null factory here, before the constructor dereferences it.
     */
    public static IndexAnalyzerFactory create(EvaluatorFactory<IndexEvaluator> factory) {
        Parameters.notNull("factory", factory);
        return new EvaluatorAnalyzerFactory(factory);
    }

    /**
     * Takes the display name, description and help context from the wrapped evaluator factory.
     */
    protected EvaluatorAnalyzerFactory(EvaluatorFactory<IndexEvaluator> factory) {
        super(factory.getDisplayName(), factory.getDescription(), factory.getHelpCtx());
        this.factory = factory;
    }

    @Override
    public final IndexAnalyzer createAnalyzer(TicketConfig config) {
        // Each analyzer gets its own evaluators from createEvaluators, so two analyzers never
        // share evaluator state.
        return new AnalyzerImpl(this, config, factory);
    }

    @Override
    public final IndexAnalyzer createAnalyzer(TicketConfig config, int propertyIndex) {
        // The analyzer throws IllegalArgumentException when propertyIndex is outside the range of
        // created evaluators.
        return new SingleAnalyzerImpl(this, config, factory, propertyIndex);
    }

    @Override
    public final boolean isSupported(TicketConfig config) {
        return factory.isSupported(config);
    }

    /**
     * Requires the exact same class, so a subclass instance never equals a plain instance; uses
     * the same four fields as hashCode.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final EvaluatorAnalyzerFactory other = (EvaluatorAnalyzerFactory) obj;
        if ((displayName == null) ? (other.displayName != null) : !displayName.equals(other.displayName)) {
            return false;
        }
        if ((description == null) ? (other.description != null) : !description.equals(other.description)) {
            return false;
        }
        if (hlpCtx != other.hlpCtx && (hlpCtx == null || !hlpCtx.equals(other.hlpCtx))) {
            return false;
        }
        return factory == other.factory || (factory != null && factory.equals(other.factory));
    }

    @Override
    public final int hashCode() {
        // Combines the same four fields that equals compares, with null counted as 0.
        int hash = 7;
        hash = 71 * hash + (this.displayName != null ? this.displayName.hashCode() : 0);
        hash = 71 * hash + (this.description != null ? this.description.hashCode() : 0);
        hash = 71 * hash + (this.hlpCtx != null ? this.hlpCtx.hashCode() : 0);
        hash = 71 * hash + (factory != null ? factory.hashCode() : 0);
        return hash;
    }

    @Override
    protected final String getDefaultFilterSettingsId() {
        // Keyed on the wrapped evaluator factory's class, so all wrappers of one evaluator factory
        // class share default filter settings.
        return factory.getClass().getName();
    }

    /**
     * Counts every evaluator, so property i is always evaluators[i].
     */
    private static class AnalyzerImpl extends IndexAnalyzer {

        private final IndexEvaluator[] evaluators;

        private boolean finishNeeded = false;

        public AnalyzerImpl(IndexAnalyzerFactory factory, TicketConfig config,
                EvaluatorFactory<IndexEvaluator> evalFactory) {
            super(factory, config);
            // Checks each element before copying, so a wrong evaluator type fails with a message
            // naming the factory and evaluator instead of a ClassCastException.
            final Evaluator[] tmp = evalFactory.createEvaluators(config);
            for (Evaluator e : tmp) {
                if (!(e instanceof IndexEvaluator)) {
                    throw new IllegalStateException("Evaluator factory " + evalFactory.getClass().getName() +
                            " creates evaluator " + e.getClass().getName() + " - " + e.getDisplayName());
                }
            }

            this.evaluators = new IndexEvaluator[tmp.length];
            for (int i = 0; i < tmp.length; i++) {
                this.evaluators[i] = (IndexEvaluator) tmp[i];
            }
        }

        @Override
        protected final void onPrepare(Lookup context) throws IOException {
            // onFinish only sets a flag, so evaluators from an earlier run are finished here
            // before they are prepared again.
            if (finishNeeded) {
                for (Evaluator e : evaluators) {
                    e.finish();
                }
            }
            for (Evaluator e : evaluators) {
                e.prepare(context);
            }
        }

        @Override
        protected final int getPropertyCount() {
            return evaluators.length;
        }

        @Override
        protected String getPropertyLabel(int index) {
            // The "hint_title" presentation hint takes precedence over the evaluator's display
            // name.
            if (index >= 0 && index < evaluators.length) {
                final PresentationHints hints = evaluators[index].getPresentationHints();
                final Object title = hints.getHint("hint_title");
                return null == title ? evaluators[index].getDisplayName() : title.toString();
            } else {
                throw new IllegalArgumentException("Invalid index: " + index);
            }
        }

        @Override
        protected final int getPropertySize(int counterIndex) {
            return evaluators[counterIndex].getIndexSize();
        }

        @Override
        protected final int getValuesPerTicket(int index) {
            // Each evaluator assigns at most one index to a ticket.
            return 1;
        }

        @Override
        protected final void index(TicketNumbers tn) throws IOException {
            for (int i = 0; i < evaluators.length; i++) {
                final int valueIndex = evaluators[i].toIndex(tn);
                // A negative index means the ticket has no value for this property; it is skipped,
                // not counted.
                if (valueIndex >= 0) {
                    addIndex(i, valueIndex);
                }
            }
        }

        @Override
        protected final void onFinish() {
            // Evaluators are not finished here, so they stay usable until the next prepare or
            // dispose.
            finishNeeded = true;
        }

        @Override
        protected void onDispose() {
            // Finishes all evaluators whether or not a run has finished.
            for (Evaluator e : evaluators) {
                e.finish();
            }
        }

        @Override
        protected final IndexTranslator createTranslator(int counterIndex) throws IOException {
            // The translator prepares the same evaluator again, with a context holding only
            // DrawAccessor.EMPTY.
            return IndexTranslator.create(evaluators[counterIndex], Lookups.singleton(DrawAccessor.EMPTY));
        }
    }

    /**
     * Keeps all evaluators for counts, labels, sizes and translators, but prepares, indexes and
     * finishes only the one at propertyIndex.
     */
    private static class SingleAnalyzerImpl extends IndexAnalyzer {

        private final IndexEvaluator evaluator;
        private final IndexEvaluator[] allEvaluators;
        private boolean finishNeeded = false;
        private final int propertyIndex;

        public SingleAnalyzerImpl(IndexAnalyzerFactory factory, TicketConfig config,
                EvaluatorFactory<IndexEvaluator> evalFactory, int propertyIndex) {
            super(factory, config);
            this.propertyIndex = propertyIndex;
            allEvaluators = evalFactory.createEvaluators(config);
            if (propertyIndex >= 0 && propertyIndex < allEvaluators.length) {
                evaluator = allEvaluators[propertyIndex];
            } else {
                throw new IllegalArgumentException("Invalid index: " + propertyIndex);
            }
        }

        @Override
        protected final void onPrepare(Lookup context) throws IOException {
            if (finishNeeded) {
                evaluator.finish();
            }
            evaluator.prepare(context);
        }

        @Override
        protected final int getPropertyCount() {
            // Reports the full count so property indices mean the same here as in AnalyzerImpl.
            return allEvaluators.length;
        }

        @Override
        protected String getPropertyLabel(int index) {
            if (index >= 0 && index < allEvaluators.length) {
                final PresentationHints hints = allEvaluators[index].getPresentationHints();
                final Object title = hints.getHint("hint_title");
                return null == title ? allEvaluators[index].getDisplayName() : title.toString();
            } else {
                throw new IllegalArgumentException("Invalid index: " + index);
            }
        }

        @Override
        protected final int getPropertySize(int counterIndex) {
            return allEvaluators[counterIndex].getIndexSize();
        }

        @Override
        protected final int getValuesPerTicket(int index) {
            return 1;
        }

        @Override
        protected final void index(TicketNumbers tn) throws IOException {
            final int valueIndex = evaluator.toIndex(tn);
            if (valueIndex < 0) {
                return;
            }
            // Counted under propertyIndex; addIndex ignores it when another property is filtered.
            addIndex(propertyIndex, valueIndex);
        }

        @Override
        protected final void onFinish() {
            finishNeeded = true;
        }

        @Override
        protected void onDispose() {
            evaluator.finish();
        }

        @Override
        protected final IndexTranslator createTranslator(int counterIndex) throws IOException {
            return IndexTranslator.create(allEvaluators[counterIndex], Lookups.singleton(DrawAccessor.EMPTY));
        }
    }
}
