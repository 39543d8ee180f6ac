package com.cyleno.stats.api;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.stats.impl.Settings;

import org.openide.util.HelpCtx;

/**
 * Factory creating evaluators for a certain ticket.
 *
 * @param <T> The type of the evaluators.
 */
public abstract class EvaluatorFactory<T extends Evaluator> extends AbstractFactory {

    /**
     * The registration path for evaluator factories.
     */
    public static final String REGISTRATION_PATH = "Statistics/Evaluators";

    /**
     * Display name, description and help context are passed unchanged to AbstractFactory.
     */
    protected EvaluatorFactory(String displayName, String description, HelpCtx hlpCtx) {
        super(displayName, description, hlpCtx);
    }

    /**
     * Create the evaluator instances.
     * @param config The configuration of the ticket.
     * @return array of evaluators.
     */
    public abstract T[] createEvaluators(TicketConfig config);

    /**
     * Redeclared abstract so every evaluator factory must decide support itself.
     */
    @Override
    public abstract boolean isSupported(TicketConfig config);

    /**
     * Notify the application that the list of available evaluators might have
     * changed.
     */
    public static void fireRefreshRequest() {
        // Static, so a refresh can be requested without a factory instance; the default Settings
        // does the work.
        Settings.getDefault().evaluatorsChanged();
    }
}
