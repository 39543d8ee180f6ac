/*
 * Registers this pattern-matching predictor with the NetBeans Lookup as a PredictorFactory
 * service. Its display name and description come from the bundle keys FactoryName and
 * FactoryDescr. Each createPredictor call returns a new PredictorImpl with default settings.
 */
package com.cyleno.predictor.impl.pm;

import com.cyleno.predictor.api.Predictor;
import com.cyleno.predictor.api.PredictorFactory;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = PredictorFactory.class)
public class PredictorFactoryImpl extends PredictorFactory {

    public PredictorFactoryImpl() {
        super (NbBundle.getMessage(PredictorFactoryImpl.class,"FactoryName"), NbBundle.getMessage(PredictorFactoryImpl.class, "FactoryDescr"),                    
                    new HelpCtx("com.cyleno.predictor.impl.pm.PredictorFactoryImpl"));
    }

    public Predictor createPredictor() {
        return new PredictorImpl();
    }

}
