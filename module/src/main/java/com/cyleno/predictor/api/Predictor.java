package com.cyleno.predictor.api;

import com.cyleno.core.api.TaskController;

import java.util.concurrent.Callable;

/**
 * Predictor implementor must extends required functionalities
 */
public abstract class Predictor {
  /**
  * Get the configurator of the predictor.
  * @return the configurator
  */
  public abstract Configurator getConfigurator();
  /**
  * Create a job computing the prediction for the given input.
  *
  * @param input values to predict from
  * @param controller controller of the running task
  * @return the prediction job
  */
  public abstract Callable<PredictorOutput> createJob(PredictorInput input,
          TaskController controller);
}
