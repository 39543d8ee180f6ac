package com.cyleno.stats.impl.analyzer;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TaskAccessor;
import com.cyleno.stats.api.Analyzer;
import com.cyleno.stats.api.DrawAccessor;
import com.cyleno.stats.impl.ApiAccessor;
import com.cyleno.stats.impl.counter.Counter;
import com.cyleno.ui.api.ExtendedTaskExecutor;
import com.cyleno.util.LowMemory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;

import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;

/**
 * The <code>AbstractAnalyzerExecutor</code> class encapsulates the
 * initialization of {@link Analyzer} instances. Subclasses can implement
 * an execution mechanism that dynamically executes analyzers.
 * <p>
 */
public abstract class AbstractAnalyzerExecutor<T extends TaskAccessor>
                extends ExtendedTaskExecutor<T> {

    /** setup passed while constructing this executor */
    protected final AnalyzerInput setup;

    /** analyzers created on demand, upon execution */
    private Analyzer[] analyzers;

    /** analyzers used during execution */
    private List<? extends Analyzer> usedAnalyzers = Collections.emptyList();

    /** draw accessor setup while executing this component */
    private DrawAccessor drawAccessor;

    /** text shown in the progressbar (while executing the analyzation) */
    private final String workingText;
    
    /** true if the analysis was aborted (due to an error or stopped by user interaction) */
    private boolean aborted = true;

    /**
     * The aborted field starts as true and becomes false only when execution finishes without a
     * cancel request or an unexpected error.
     */
    private static final Logger LOG = Logger.getLogger(AbstractAnalyzerExecutor.class.getName());
    
    /**
     * Creates an executor that initializes the specified analyzers that will
     * later be used for statistical analysis.
     *
     * @param setup the setup with the analyzers to be created
     * @param progressPanel the panel showing the progress
     * @param workingText the text shown while analyzing
     */
    protected AbstractAnalyzerExecutor(AnalyzerInput setup,
                                      JPanel progressPanel,String workingText){

        super(NbBundle.getMessage(AbstractAnalyzerExecutor.class,"Task_STATISTICAL_ANALYSIS"),
                progressPanel, true, workingText, false);
        this.setup = setup;
        this.workingText = workingText;
    }

    /**
     * Steps run in order: create analyzers, create the draw accessor, prepare each analyzer, run,
     * then finish. Null analyzers are skipped. An analyzer that fails to prepare is logged and
     * dropped. An IOException is thrown only when analyzers exist and none could be prepared; an
     * empty array runs nothing.
     */
    @Override
    protected final void execute(final T accessor) throws IOException {
        final List<Analyzer> preparedAnalyzers;
        
        analyzers = createAnalyzers();
        accessor.progress(NbBundle.getMessage(AbstractAnalyzerExecutor.class,"Progress_COUNTING_DRAWS"));
        drawAccessor = createDrawAccessor(accessor);
        
        accessor.progress(NbBundle.getMessage(AbstractAnalyzerExecutor.class,"Progress_INITIALIZING"));

        preparedAnalyzers = new ArrayList<Analyzer>(analyzers.length);
        
        // ProxyLookup searches in order, so the draw accessor, task accessor and counter factory
        // take precedence over the lottery lookup and the subclass lookup.
        Lookup lkp = new ProxyLookup(
                Lookups.fixed(drawAccessor,accessor,getCounterFactory()),
                Lottery.getCurrent().getLookup(),
                getPrepareLookup());
        
        for( Analyzer a : analyzers ){
            if( null != a ){
                try {
                    a.prepare(lkp);
                    preparedAnalyzers.add(a);
                } catch( IOException ioE ){
                    // An OutOfMemoryError wrapped in an IOException still triggers the low-memory
                    // warning.
                    if( ioE.getCause() instanceof OutOfMemoryError ){
                        LowMemory.warn((OutOfMemoryError) ioE.getCause());
                    }
                    LOG.log(Level.INFO, "Analyzer failed to initialize: " + ApiAccessor.DEFAULT.getDisplayName(a), ioE);
                }catch( OutOfMemoryError e ){
                    LowMemory.warn(e);
                    LOG.log(Level.INFO, "Not enough memory to initialize analyzer: " + ApiAccessor.DEFAULT.getDisplayName(a), e);
                }
            }
        }
        // Set before the failure check, so getAnalyzers returns the prepared set even when it is
        // empty.
        usedAnalyzers = preparedAnalyzers;
        if( preparedAnalyzers.isEmpty() &&
                analyzers.length > 0 ){
            throw new IOException("Analyzer initialization failed, see application log for more details.");
        }
        
        accessor.progress(workingText);
        try {
            if( !preparedAnalyzers.isEmpty() ){
                // Receives a copy, so changes made by the subclass do not affect the finish loop
                // below.
                execute(new ArrayList<Analyzer>(preparedAnalyzers),drawAccessor, accessor);
            }
            aborted = accessor.isCancelRequested();
        }catch( IOException ioE ){
            // make sure we catch any IOEs first - don't log them now, that one
            // might be caught by the super-class, which might want
            // to show them to the user
            throw ioE;
        }catch( ThreadDeath td ){
            // must be separately caught, but not logged
            throw td;
        }catch(Throwable e){
            // unknown error: log it and mark the analysis as aborted
            aborted = true;
            LOG.log(Level.WARNING, "Error while analyzing tickets.", e);
        }finally{
            // Every prepared analyzer is finished, even after an error. An OutOfMemoryError in
            // finish is logged and the loop goes on; other errors propagate and skip the remaining
            // analyzers.
            for( Analyzer a : preparedAnalyzers ){
                try {
                    a.finish();
                }catch( OutOfMemoryError oomE ){
                    LOG.log(Level.INFO, "Analyzer cleanup failed: " + ApiAccessor.DEFAULT.getDisplayName(a), oomE);
                }
            }
        }
        // Also reached after an unexpected error that was logged. It is not reached after an
        // IOException or ThreadDeath.
        success(null);
    }

    protected abstract void execute(final List<Analyzer> analyzers,
                                    final DrawAccessor drawAccessor,
                                    final T accessor) throws IOException;

    @Override
    protected void stateChanged(boolean isRunning) {}
    
    /** @return analyzers used during execution (not null) */
    public final List<? extends Analyzer> getAnalyzers(){
        return usedAnalyzers;
    }

    /** @return draw accessor used by this executor */
    protected final DrawAccessor getDrawAccessor(){
        return drawAccessor;
    }
    
    /** @return true if the analysis was aborted */
    public final boolean isAborted(){
        return aborted;
    }

    /** Overridable method for specialized subclasses. */
    protected Analyzer[] createAnalyzers(){
        return setup.createAnalyzers();
    }

    /**
     * Hook for subclasses; by default the counter factory used is Counter.getDefaultFactory().
     */
    protected Counter.Factory getCounterFactory(){
        return Counter.getDefaultFactory();
    }
    
    protected DrawAccessor createDrawAccessor(TaskAccessor accessor) {
        return setup.createDrawAccessor(accessor);
    }
    
    /**
     * Hook for subclasses; the lookup it returns is searched last when analyzers are prepared.
     */
    protected Lookup getPrepareLookup(){
        return Lookup.EMPTY;
    }
    
}
