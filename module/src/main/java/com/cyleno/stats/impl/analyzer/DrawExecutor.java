/*
 * Runs a set of analyzers over a list of draws in parallel and reports progress as it goes.
 * execute picks the draws, splits the analyzers into contiguous groups and starts one thread per
 * group. Each Runner converts every draw to ticket numbers and feeds them to its own group, so a
 * given analyzer is only called from one thread. The first failure from any runner is kept in a
 * shared field and rethrown by execute once every thread has been joined. The static factories
 * change which analyzers, counter factory, draws and draw accessor are used by overriding the hook
 * methods.
 */
package com.cyleno.stats.impl.analyzer;

import com.cyleno.core.api.TaskAccessor;
import com.cyleno.core.api.TaskController;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.impl.WnAccessor;
import com.cyleno.stats.api.Analyzer;
import com.cyleno.stats.api.DrawAccessor;
import com.cyleno.stats.api.IndexAnalyzer;
import com.cyleno.stats.impl.ApiAccessor;
import com.cyleno.stats.impl.counter.Counter;
import com.cyleno.stats.impl.counter.IntervalCounter;
import com.cyleno.ui.impl.Utilities;

import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;

import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.lookup.Lookups;

public class DrawExecutor extends AbstractAnalyzerExecutor<TaskAccessor> {
    
    /**
     * First failure raised by any Runner; written only while synchronized on this executor, and
     * read by execute after all runner threads have been joined.
     */
    private IOException exception;
    
    public static AbstractAnalyzerExecutor<TaskAccessor> createDefault(AnalyzerInput input, JPanel progressHolder) {
        return new DrawExecutor(input, progressHolder, NbBundle.getMessage(DrawExecutor.class,"Progress_ANALYZING_DRAWS"));
    }
    
    /**
     * Builds an executor that runs the setup's index analyzers with interval counters over all
     * draws from the accessor, instead of the draws chosen by ApiAccessor.
     */
    public static AbstractAnalyzerExecutor<TaskAccessor> createDrawIntervalDetails(AnalyzerInput input, JPanel progressHolder) {
        return new DrawExecutor(input, progressHolder, NbBundle.getMessage(DrawExecutor.class,"Tasl_ANALYZING_DRAW_INTERVALS")) {

            protected @Override Analyzer[] createAnalyzers() {
                return setup.createIndexAnalyzers();
            }

            protected @Override Counter.Factory getCounterFactory() {
                return IntervalCounter.getIntervalFactory();
            }
            
            protected @Override List<? extends Draw> getDraws(DrawAccessor drawAccessor) {
                return drawAccessor.getDraws();
            }
            
        };
    }
    
    /**
     * Builds an executor with no AnalyzerInput that runs only the given analyzer with the given
     * counter factory and draw accessor, and supplies a PropertyFilter for propertyIndex through
     * the prepare lookup.
     */
    static AbstractAnalyzerExecutor<TaskAccessor> createDrawIntervalSequence(final IndexAnalyzer analyzer, final int propertyIndex, final Counter.Factory cf, final DrawAccessor drawAccessor, JPanel progressHolder) {
        return new DrawExecutor(null, progressHolder,NbBundle.getMessage(DrawExecutor.class,"Tasl_ANALYZING_DRAW_INTERVALS")) {
            
            protected @Override Analyzer[] createAnalyzers(){
                return new Analyzer[]{analyzer};
            }

            protected @Override Counter.Factory getCounterFactory() {
                return cf;
            }
            
            protected @Override DrawAccessor createDrawAccessor(TaskAccessor accessor) {
                return drawAccessor;
            }
            
            protected @Override Lookup getPrepareLookup() {
                return Lookups.fixed(PropertyFilter.create(propertyIndex));
            }
            
            protected @Override List<? extends Draw> getDraws(DrawAccessor drawAccessor) {
                return drawAccessor.getDraws();
            }
            
        };
    }
    
    //determines the type of draws to analyze
    protected List<? extends Draw> getDraws(DrawAccessor drawAccessor) {
        return ApiAccessor.DEFAULT.getDrawsToAnalyze(drawAccessor);
    }
    
    private DrawExecutor(AnalyzerInput input, JPanel progressHolder, String workingText) {
        super(input,progressHolder,workingText);
    }

    protected @Override void execute(List<Analyzer> analyzers, DrawAccessor drawAccessor, TaskAccessor accessor) throws IOException {
        if(accessor.isCancelRequested()) {
            return;
        }
        final List<? extends Draw> draws = getDraws(drawAccessor);
        // Progress is counted in analyzer-draw pairs; each runner adds its group size once per
        // draw, so the runners' increments add up to this total when all of them finish every
        // draw.
        initProgress(draws.size() * analyzers.size());
        Thread[] runners = new Thread[Math.min(analyzers.size(), Utilities.getExecutionThreadCount())];
        // Example: 10 analyzers and 4 threads give groupSize 2, so the threads take analyzers 0-1,
        // 2-3 and 4-5, and the last thread, widened below, takes 6-9.
        int groupSize = Math.max(1,analyzers.size() / runners.length);
        for(int i=0; i<runners.length; i++) {
            int start = i * groupSize, end = Math.min((i+1)*groupSize,analyzers.size());
            // The last group absorbs the remainder left by the integer division.
            if(i == runners.length - 1) end = analyzers.size();
            runners[i] = new Thread(new Runner(analyzers.subList(start, end),draws,accessor));
            runners[i].start();
        }
        boolean interrupted = false;
        for(Thread t : runners) {
            // Joining is retried until it succeeds, so execute never returns while a runner may
            // still be writing the exception field or calling its analyzers.
            while(true) {
                try {
                    t.join();
                    break;
                } catch (InterruptedException ex) {
                    // An interrupt while waiting is logged and the same thread is joined again;
                    // the interrupt is restored afterwards.
                    Logger.getLogger(DrawExecutor.class.getName()).log(Level.FINE, null, ex);
                    interrupted = true;
                }
            }
        }
        if(interrupted) Thread.currentThread().interrupt();
        // Holds only the first failure; any later ones were logged by their runners.
        if(null != exception) throw exception;
    }
    
    private class Runner implements Runnable {
        private final List<Analyzer> analyzers;
        private final List<? extends Draw> draws;
        private final TaskController controller;
        public Runner(List<Analyzer> analyzers, List<? extends Draw> draws, TaskController controller) {
            this.analyzers = analyzers;
            this.draws = draws;
            this.controller = controller;
        }
        public @Override void run() {
            try {
                for(Draw d : draws) {
                    if(controller.isCancelRequested()) return;
                    TicketNumbers tn = WnAccessor.DEFAULT.draw2ticket(d);
                    for(Analyzer a : analyzers) {
                        a.analyze(tn);
                        // Stops the remaining analyzers for this draw; progress for the draw is
                        // still added, and the check at the top of the outer loop then ends the
                        // runner.
                        if(controller.isCancelRequested()) break;
                    }
                    incrementProgress(analyzers.size(),null);
                }
            } catch (ThreadDeath td) {
                throw td;    
            } catch (Throwable ex) {
                synchronized(DrawExecutor.this) {
                    if(null == exception) {
                        if(ex instanceof IOException) {
                            exception = (IOException)ex;
                        } else {
                            exception = new IOException();
                            exception.initCause(ex);
                        }
                    } else {
                        Logger.getLogger(DefaultExecutor.class.getName()).log(Level.INFO, "Error while analyzing draws", ex);
                    }
                }
            }
        }
    }
    
}
