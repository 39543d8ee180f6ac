package com.cyleno.stats.api;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.stats.impl.Settings;

import org.openide.util.HelpCtx;

/**
 * <p>Use this class to create a custom Statistics evaluator.</p>
 * <p>Register your EvaluatorFactory in the CyleNo system filesystem in folder 
 * <code>Statistics/Evaluators</code>
 * </p>
 * 
 */
public abstract class EvaluatorFactory<T extends Evaluator> extends AbstractFactory {

	/**
	 * The path in the system filesystem where EvaluatorFactories are registered
	 */
	final public static String REGISTRATION_PATH = "Statistics/Evaluators";
	
	protected EvaluatorFactory(String displayName, String description, HelpCtx hlpCtx) {
		super(displayName, description, hlpCtx);
		
	}

	/**
         * Creates the Evaluators instances
	 * @param config the TicketConfig, which can assist in instantiating the evaluators
	 * @return the newly created evaluator instances
	 */
	public abstract T[] createEvaluators(TicketConfig config);
	
	/**
	 * Checks if the Evaluator created by this factory supports this TicketConfig
	 * @param config
	 * @return 
	 */
	@Override
	public abstract boolean isSupported(TicketConfig config);
	
	/**
	 * Notifies listeners that the evaluators have changed.
	 */
	public static void fireRefreshRequest() {
		// This only forwards to Settings, which notifies its listeners that the evaluators
		// changed.
		Settings.getDefault().evaluatorsChanged();
	}
}
