/*
 * Predictor front end that hands out JobImpl tasks. It holds one ConfiguratorImpl: it is built
 * from given Settings, or built on first use. createJob reads that configurator's current settings
 * under LOCK, so every job takes a fixed Settings snapshot.
 */
package com.cyleno.predictor.impl.pm;

import com.cyleno.core.api.TaskController;
import com.cyleno.predictor.api.Configurator;
import com.cyleno.predictor.api.Predictor;
import com.cyleno.predictor.api.PredictorInput;
import com.cyleno.predictor.api.PredictorOutput;

import java.util.concurrent.Callable;

import org.openide.util.Parameters;

/** Predictor based on sliding window best distance pattern matching.
 */
public final class PredictorImpl extends Predictor {

    private ConfiguratorImpl config;
    private final Object LOCK = new Object();

    /** Creates predictor with default parameters. */
    PredictorImpl() {
    }

    /** Creates predictor with custom settings.
     */
    public PredictorImpl(Settings settings) {
        // A null settings argument is rejected here instead of failing later inside a job.
        Parameters.notNull("settings", settings);
        config = new ConfiguratorImpl(settings);
    }

    public Callable<PredictorOutput> createJob(PredictorInput input, TaskController controller) {
        JobImpl impl;
        synchronized(LOCK){
            // The cast holds because getConfigurator only ever stores a ConfiguratorImpl.
            impl = new JobImpl(input, ((ConfiguratorImpl)getConfigurator()).getSettings(), controller);
        }
        return impl;
    }

    public Configurator getConfigurator() {
        ConfiguratorImpl config;
        synchronized(LOCK){
            // The default constructor leaves config null, so the first call creates a default
            // ConfiguratorImpl. The lock stops two threads from each creating one.
            if (null==this.config) this.config = new ConfiguratorImpl();
            config = this.config;
        }
        return config;
    }

}
