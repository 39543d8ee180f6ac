/*
 * Holds the state that the wizard edits: the draw filter, the chosen predictor factory with the
 * predictor it created, and the tasks built at the end. load and save move the filter and factory
 * to and from a Preferences node. Subclasses keep their own data in that node's data child. The
 * predictor is not stored itself; it is recreated from the factory.
 */
package com.cyleno.predictor.support.wizard;

import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.predictor.api.Predictor;
import com.cyleno.predictor.api.PredictorFactory;
import com.cyleno.predictor.support.SinglePredictionRunnable;
import com.cyleno.serialization.api.Serialization;

import java.util.ArrayList;
import java.util.Collection;
import java.util.prefs.Preferences;

public abstract class PredictionSetup {
    /**
     * Filled by setTasks once the wizard finishes. getTasks returns this list itself, not a copy.
     */
    private final ArrayList<SinglePredictionRunnable> tasks = new ArrayList<SinglePredictionRunnable>(100);
    private Predictor predictor;
    private DrawFilter drawFilter;
    private PredictorFactory factory;
    private final Preferences prefs;
    
    
    public PredictionSetup(Preferences prefs) {
    	this.prefs = prefs;
    }

    final void load() {
    	drawFilter = Serialization.getDefault().readObject(DrawFilter.class, prefs, "drawFilter");
    	factory = Serialization.getDefault().readObject(PredictorFactory.class, prefs, "predictorFactory");
    	
    	// load always makes a new predictor from the stored factory. With no stored factory, the
    	// predictor field is left as it was.
    	if (null != factory) {
    		predictor = factory.createPredictor();
    	}

		loadData(prefs.node("data"));
    }
    
    final void save() {
		Serialization.getDefault().writeObject(drawFilter, prefs, "drawFilter");
		Serialization.getDefault().writeObject(factory, prefs, "predictorFactory");
		saveData(prefs.node("data"));
    }
    
    public final Predictor getPredictor() {
    	return predictor;
    }
    
    public final Collection<? extends SinglePredictionRunnable> getTasks() {
    	return tasks;
    }

    /**
     * Decides whether Finish is offered. Both the filter and the predictor must be set, and then
     * the subclass's own data check must pass.
     */
    final boolean isValid() {
    	if (null == drawFilter) return false;
    	if (null == predictor) return false;
    	
    	return isDataValid();
    }
    
    protected final DrawFilter getDrawFilter() {
    	return drawFilter;
    }

    final void setDrawFilter(DrawFilter drawFilter) {
		this.drawFilter = drawFilter;
	}

    final void setPredictorFactory(PredictorFactory factory) {
    	// Picking an equal factory again keeps the existing predictor and whatever was configured
    	// on it. A different factory replaces the predictor with a new one.
    	if (factory.equals(this.factory)) return;
    	
    	this.factory = factory;
    	this.predictor = factory.createPredictor();
    }

    final PredictorFactory getPredictorFactory() {
    	return factory;
    }

    final void setTasks(Collection<? extends SinglePredictionRunnable> tasks) {
    	// The list's contents are replaced rather than the list itself, so a reference obtained
    	// earlier from getTasks sees the new tasks.
    	this.tasks.clear();
    	this.tasks.addAll(tasks);
    }
    
    protected abstract void loadData(Preferences prefs);
    protected abstract void saveData(Preferences prefs);
    protected abstract boolean isDataValid();
    protected abstract Collection<? extends SinglePredictionRunnable> createTasks();}
