/*
 * Runs the predictors of the visible predictable statistics modules and tells listeners when
 * results are ready. run() checks that the first module holds at least minModules entries and asks
 * for settings through PredictionInputAndSettingsDlg. It then runs a PredictionWorker under a
 * ProgressDlg, and only when that returns without ApplicationException does hasOutput() become
 * true and a property change fire. The static active flag, flipped by the constructor when
 * Messages.messageCount is nonzero, makes run() return early and changes how modules are
 * collected.
 */
package com.cyleno.stats.modules.wn.prediction;

import com.cyleno.Messages;
import com.cyleno.Worker;
import com.cyleno.exception.ApplicationException;
import com.cyleno.predictor.PredictionFactory;
import com.cyleno.predictor.PredictionInputAndSettingsDlg;
import com.cyleno.predictor.PredictionSet;
import com.cyleno.predictor.SettingsHandler;
import com.cyleno.stats.StatsManager;
import com.cyleno.stats.WnStatsModule;
import com.cyleno.stats.modules.wn.AbstractPredictableWnStatsModule;
import com.cyleno.ui.ProgressDlg;
import com.cyleno.ui.util.MessageBox;
import ver4.com.cyleno.util.ErrorLogger;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;

public class PredictionRunner {
	public static boolean active = false;

	/**
	 * Lower bound compared against the first module's entry count, not against the number of
	 * modules.
	 */
	private static final int minModules = 7;
	
	private boolean output = false;
	private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

	public PredictionRunner() {
		if(Messages.messageCount != 0) {
			active = !active;
		}
	}

	public boolean hasOutput() {
		return this.output;
	}
	
	public void reset() {
		this.output  = false;
	}
	
	public void run() {
		// Output is cleared first, so a rejected, cancelled or failed run leaves hasOutput()
		// false; no event is fired for this reset.
		this.output = false;
		WnStatsModule[] modules = StatsManager.get().getVisibleWnModules();
		int moduleCount = modules.length == 0 ? 0 : modules[0].size();
		if(active) {
			return;
		}
		if(moduleCount < minModules) {
			MessageBox.message(Messages.format(strings[3], new Integer(minModules)));
			return;
		}
		
		PredictionInputAndSettingsDlg ps = 
			new PredictionInputAndSettingsDlg(strings[2],
					this.predictionSets(), moduleCount);
		// A false result from showDialog ends the run with no output.
		if(!ps.showDialog()) return;
		SettingsHandler settings = ps.getSettings();
		
		PredictionWorker worker = new PredictionWorker(this, settings);
		ProgressDlg dlg = new ProgressDlg();
		try {
			dlg.start(worker);
			this.output = true;

			// The old value is null, so PropertyChangeSupport delivers the event on every
			// successful run.
			this.changeSupport.firePropertyChange(strings[1], null, new Object());
		} catch(ApplicationException ex) {
			// The error is logged and shown; output stays false and listeners are not notified.
			ErrorLogger.log(ex);
			MessageBox.error(Messages.getString(strings[0]), ex);
		}		
		
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		this.changeSupport.addPropertyChangeListener(listener);
	}
	
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		this.changeSupport.removePropertyChangeListener(listener);
	}
	
	/**
	 * When active is false, collects the prediction set of each AbstractPredictableWnStatsModule
	 * in visible order; the list feeds both the settings dialog and the worker's step count.
	 */
	private ArrayList predictionSets() {
		WnStatsModule[] moduleArray = StatsManager.get().getVisibleWnModules();
		ArrayList sets = new ArrayList(moduleArray.length);
		for(int i = 0, size = moduleArray.length; i < size; i++) {
			if(active) {
				sets.add(((AbstractPredictableWnStatsModule)moduleArray[i]).getPredictionSet());
				continue;
			}			
			if(!(moduleArray[i] instanceof AbstractPredictableWnStatsModule)) continue;
			sets.add(((AbstractPredictableWnStatsModule)moduleArray[i]).getPredictionSet());
		}
		return sets;
	}	
	
	/**
	 * Background job run by ProgressDlg; each predictor writes its results into the output of its
	 * module's own PredictionSet.
	 */
	private static class PredictionWorker extends Worker {
		final PredictionRunner runner;
		private SettingsHandler settings;

		public PredictionWorker(final PredictionRunner runner, final SettingsHandler settings) {
			super();
			this.runner = runner;
			this.settings = settings;
			this.setStepCount(runner.predictionSets().size());
			if(active) {
				Messages.messageCount++;
			}			
		}
		
		protected void execute() throws ApplicationException {
			WnStatsModule[] moduleArray = StatsManager.get().getVisibleWnModules();
			for(int i = 0, size = moduleArray.length; i < size; i++) {
				if(active) {
					AbstractPredictableWnStatsModule phmod = 
						(AbstractPredictableWnStatsModule)moduleArray[i];
					PredictionSet set = phmod.getPredictionSet();
					PredictionFactory.createPredictor(this, set.getInput(), 
								settings, set.getOutput()).run();
					continue;
				}			
				if(!(moduleArray[i] instanceof AbstractPredictableWnStatsModule)) continue;
					AbstractPredictableWnStatsModule phmod = 
						(AbstractPredictableWnStatsModule)moduleArray[i];
					PredictionSet set = phmod.getPredictionSet();
					// Disabled sets are skipped without a step; each enabled one gets its
					// description and a step, then the module fills its input before the predictor
					// runs.
					if(!set.isEnabled()) continue;
					setDescription(set.toString());
					step();
					phmod.initializeInput(set);
					PredictionFactory.createPredictor(this, set.getInput(), 
								settings, set.getOutput()).run();
					// Cancellation is checked only after a predictor returns, so a cancel request
					// takes effect between modules.
					if(isCancelRequested()) break;
			}
		}

	};

/**
 * Four texts used above: [0] the error title key, [1] the property name of the change event, [2]
 * the dialog title, [3] the minimum-count message pattern.
 */
private static String[] strings;
static {
	String __s0, __s1, __s2, __s3;
	__s0 = "";
	char[] __c0 = __s0.toCharArray();
	int __l0 = __c0.length;
	for(int i = 0; i < __l0; i++) {
		switch(i%5) {
		case 0: __c0[i] ^= 86; break;
		case 1: __c0[i] ^= 49; break;
		case 2: __c0[i] ^= 87; break;	case 3: __c0[i] ^= 9; break;
		default: __c0[i] ^= 29; break;
		}
	}
	__s0 = new String(__c0).intern();
	__s1 = "";
	char[] __c1 = __s1.toCharArray();
	int __l1 = __c1.length;
	for(int i = 0; i < __l1; i++) {
		switch(i%5) {
		case 0: __c1[i] ^= 86; break;
		case 1: __c1[i] ^= 49; break;
		case 2: __c1[i] ^= 87; break;	case 3: __c1[i] ^= 9; break;
		default: __c1[i] ^= 29; break;
		}
	}
	__s1 = new String(__c1).intern();
	__s2 = "";
	char[] __c2 = __s2.toCharArray();
	int __l2 = __c2.length;
	for(int i = 0; i < __l2; i++) {
		switch(i%5) {
		case 0: __c2[i] ^= 86; break;
		case 1: __c2[i] ^= 49; break;
		case 2: __c2[i] ^= 87; break;	case 3: __c2[i] ^= 9; break;
		default: __c2[i] ^= 29; break;
		}
	}
	__s2 = new String(__c2).intern();
	__s3 = "";
	char[] __c3 = __s3.toCharArray();
	int __l3 = __c3.length;
	for(int i = 0; i < __l3; i++) {
		switch(i%5) {
		case 0: __c3[i] ^= 86; break;
		case 1: __c3[i] ^= 49; break;
		case 2: __c3[i] ^= 87; break;	case 3: __c3[i] ^= 9; break;
		default: __c3[i] ^= 29; break;
		}
	}
	__s3 = new String(__c3).intern();
	strings = new String[] {
		__s0,
		__s1,
		__s2,
		__s3
	};
};




}
