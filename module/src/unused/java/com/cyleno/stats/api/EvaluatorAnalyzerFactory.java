/*
 * Adapts an EvaluatorFactory of IndexEvaluators into an IndexAnalyzerFactory, copying its display
 * name, description and help context. Each analyzer it creates asks the wrapped factory for
 * evaluators for the ticket config and treats each evaluator as one property. The evaluator's
 * index size sizes that property's counter, and the index it returns for a ticket is the value
 * counted. Support checks are passed to the wrapped factory.
 */
package com.cyleno.stats.api;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.ui.api.PresentationHints;

import java.io.IOException;

import org.openide.util.Lookup;
import org.openide.util.Parameters;
import org.openide.util.lookup.Lookups;

public final class EvaluatorAnalyzerFactory extends IndexAnalyzerFactory {

	private final EvaluatorFactory<IndexEvaluator> factory;
	
	public static IndexAnalyzerFactory create (EvaluatorFactory<IndexEvaluator> factory) {
		// Null must be rejected here because the constructor reads the factory's metadata at once.
		Parameters.notNull("factory", factory);
		return new EvaluatorAnalyzerFactory(factory);
	}

	private EvaluatorAnalyzerFactory(EvaluatorFactory<IndexEvaluator> factory) {
		super(factory.getDisplayName(), factory.getDescription(), factory.getHelpCtx());
		this.factory = factory;
	}

	@Override
	public IndexAnalyzer createAnalyzer(TicketConfig config) {
		return new EvaluatorAnalyzerFactory.AnalyzerImpl(this, config, factory);
	}

	@Override
	public boolean isSupported(TicketConfig config) {
		return factory.isSupported(config);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final EvaluatorAnalyzerFactory other = (EvaluatorAnalyzerFactory) obj;
		// Two wrappers are equal when display name, description, help context and wrapped factory
		// all match, with null equal to null; hashCode combines the same four fields.
		if ((this.displayName == null) ? (other.displayName != null) : !this.displayName.equals(other.displayName)) {
			return false;
		}
		if ((this.description == null) ? (other.description != null) : !this.description.equals(other.description)) {
			return false;
		}
		if (this.hlpCtx != other.hlpCtx && (this.hlpCtx == null || !this.hlpCtx.equals(other.hlpCtx))) {
			return false;
		}
		if (this.factory != other.factory && (this.factory == null || !this.factory.equals(other.factory))) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		int hash = 7;
		hash = 71 * hash + (this.displayName != null ? this.displayName.hashCode() : 0);
		hash = 71 * hash + (this.description != null ? this.description.hashCode() : 0);
		hash = 71 * hash + (this.hlpCtx != null ? this.hlpCtx.hashCode() : 0);
		hash = 71 * hash + (this.factory != null ? this.factory.hashCode() : 0);
		return hash;
	}
	
	private static class AnalyzerImpl extends IndexAnalyzer {
		/**
		 * One evaluator per property; the array position is the property index used for counters,
		 * labels and translators.
		 */
		private final IndexEvaluator[] evaluators;

		public AnalyzerImpl(IndexAnalyzerFactory factory,
				TicketConfig config,
				EvaluatorFactory<IndexEvaluator> evalFactory) {
			super(factory, config);
			// Evaluators exist from construction, so getPropertyCount and getPropertySize already
			// work when IndexAnalyzer.prepare builds the counters right after onPrepare.
			evaluators = evalFactory.createEvaluators(config);
		}

		@Override
		protected final void onPrepare(Lookup context) throws IOException {
			for (Evaluator evaluator : evaluators) {
				evaluator.prepare(context);
			}
		}

		@Override
		protected final int getPropertyCount() {
			return evaluators.length;
		}

		@Override
		protected String getPropertyLabel(int index) {
			if (index < 0 || index >= evaluators.length) {
				throw new IllegalArgumentException("Invalid index: " + index);
			}
			PresentationHints hints = evaluators[index].getPresentationHints();
			// A non-null "hint_title" hint, through its toString, overrides the evaluator's
			// display name.
			Object title = hints.getHint("hint_title");
			return (null == title ? evaluators[index].getDisplayName() : title.toString());
		}
		
		@Override
		protected final int getPropertySize(int counterIndex) {
			return evaluators[counterIndex].getIndexSize();
		}
		
		@Override
		protected final int getValuesPerTicket(int index) {
			return 1;
		}

		@Override
		protected final void index(TicketNumbers tn) throws IOException {
			for (int i = 0; i < evaluators.length; i++) {
				int valueIndex = evaluators[i].toIndex(tn);
				// A negative index means the evaluator cannot process this ticket, so nothing is
				// counted; e.g. toIndex returning -1 leaves counter i untouched.
				if (valueIndex >= 0) {
					addIndex(i, valueIndex);
				}
			}
		}

		@Override
		protected final void onFinish() {
			for (Evaluator evaluator : evaluators) {
				evaluator.finish();
			}
		}

		@Override
		protected final IndexTranslator createTranslator(int counterIndex) throws IOException {
			// The translator prepares this same evaluator again with a context holding only
			// DrawAccessor.EMPTY, and finishes it when the translator is disposed.
			return IndexTranslator.create(evaluators[counterIndex], Lookups.singleton(DrawAccessor.EMPTY));
		}
	}

}
