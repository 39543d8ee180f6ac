package com.cyleno.stats.api;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.stats.impl.analyzer.TicketNumbersTranslator;
import com.cyleno.ui.api.PresentationHints;

import java.io.IOException;

import org.openide.util.Lookup;
import org.openide.util.Parameters;

/**
 * <p>Used to translate a property index computed by an {@link IndexAnalyzer}
 * into a more user-friendly form. Use the {@link #create(com.cyleno.stats.api.IndexEvaluator, org.openide.util.Lookup) }
 * function to create a new IndexTranslator for an {@link IndexEvaluator}.</p>
 * <p>For every property (column) that an IndexAnalyzer manages, an IndexTranslator
 * must be created for displaying it.
 * </p>
 * 
 */
public abstract class IndexTranslator {
	private final String title;
	private PresentationHints hints;
	
	protected IndexTranslator (String title) {
		// The title must be non-empty. getPresentationHints also synchronizes on it.
		Parameters.notEmpty("title", title);
		this.title = title;
	}
	
	public final String getTitle () {
		return title;
	}
	
	public abstract Comparable index2value(int valueIndex);
	
	/**
         * Called to map from an internal index to an external index
         * (used to refer to the label associated with a value).
	 * @param valueIndex the valueIndex, always within range (0..valueCount)
	 * @param config enables implementations to do dynamic calculations
	 * @return the mapped valueIndex, always within range (0..valueCount)
	 */
	public int convertIndex (int valueIndex, TicketConfig config){
		// By default indices map to themselves.
		return valueIndex;
	}

	public void dispose () {
		// default no-op
	}

	/**
	 * Hints are created on the first request, and the same instance is returned afterwards.
	 */
	public PresentationHints getPresentationHints() {
		synchronized (title) {
			if (null == hints) {
                            this.hints = PresentationHints.create();
			}
			return hints;
		}
	}
	
	/**
	 * Creates and prepares a Translator for the given evaluator.
	 * @param evaluator
	 * @param context the context used to prepare the evaluator
	 * @return
	 * @throws IOException 
	 */
	public static IndexTranslator create (IndexEvaluator evaluator, Lookup context) throws IOException {
		return new IndexEvaluatorTranslator(evaluator, context);
	}
	
	/**
	 * 
	 * @param title the translator's title
	 * @param config TicketConfig
	 * @param poolName the pool name for number translation
	 * @return
	 */
	public static IndexTranslator create (String title, TicketConfig config, String poolName) {
		return new TicketNumbersTranslator(title, config, poolName);
	}

	/**
	 * Creates a simple translator that returns its index.
	 * @param title 
	 * @return 
	 */
	public static IndexTranslator createSimple (String title) {
		return new IndexTranslator(title) {

			@Override
			public Comparable index2value(int valueIndex) {
				return valueIndex;
			}
		};
	}
	
	/**
	 * dispose can run twice, once explicitly and once from finalize. IndexEvaluatorTranslator
	 * clears its evaluator so that finish runs only once.
	 */
	@Override
	protected void finalize () {
		dispose();
	}

	private static class IndexEvaluatorTranslator extends IndexTranslator {
		private IndexEvaluator eval;
		
		/**
		 * The evaluator is prepared here, so construction may throw IOException. dispose balances
		 * this by calling finish.
		 */
		private IndexEvaluatorTranslator (IndexEvaluator evaluator, Lookup context) throws IOException {
			super (evaluator.getDisplayName());
			this.eval = evaluator;
			evaluator.prepare(context);
		}
		
		@Override
		public Comparable index2value(int index) {
			return eval.toValue(index);
		}
		
		@Override
		public void dispose() {
			if (null != eval) {
				eval.finish();
			}
			eval = null;
		}
		
		@Override
		public PresentationHints getPresentationHints() {
			// Uses the evaluator's hints, not the lazily created ones of the base class.
			return eval.getPresentationHints();
		}
	}
}
