/*
 * Runs a two-stage analysis over a custom analyzer's filtered draws and shows the result as a
 * table. createExecutor builds the summary run and stamps it with a fresh token. When that run
 * finishes without being aborted, its listener chains a draw-interval-details run, posted through
 * RequestProcessor. The details listener links the two analyzers and shows the table only if its
 * token is still currentToken, so results from a run replaced by a later createExecutor call are
 * dropped. showResults moves itself onto the Swing event thread before touching any panel.
 */
package com.cyleno.stats.custom.ui;

import com.cyleno.core.api.TaskAccessor;
import com.cyleno.core.api.TaskListener;
import com.cyleno.core.api.TaskRunnable;
import com.cyleno.stats.api.IndexAnalyzer;
import com.cyleno.stats.api.Presenter;
import com.cyleno.stats.custom.CustomAnalyzer;
import com.cyleno.stats.impl.ApiAccessor;
import com.cyleno.stats.impl.RequestProcessor;
import com.cyleno.stats.impl.analyzer.AbstractAnalyzerExecutor;
import com.cyleno.stats.impl.analyzer.AnalyzerInput;
import com.cyleno.stats.impl.analyzer.DrawExecutor;
import com.cyleno.stats.impl.analyzer.PresenterFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.IOException;

import javax.swing.SwingUtilities;

import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;

class SummaryTab extends AbstractExecutorTab {
    
    /**
     * Identifies the most recent run and is compared by reference only; it is replaced on each
     * createExecutor call.
     */
    private Object currentToken;
    
    public SummaryTab(CustomAnalyzer analyzer, Lookup lkp) {
        super(NbBundle.getMessage(DesignerTab.class, "Title_Summary"), analyzer, lkp);
    }

    @Override
    protected TaskRunnable createExecutor() {
        AnalyzerInput input = FilterAnalyzerInput.create(customAnalyzer, 
            drawSelector.getDrawFilter());
        // A new Object per run gives a unique identity, so its reference is enough to tell runs
        // apart.
        currentToken = new Object();
        AbstractAnalyzerExecutor<TaskAccessor> exec = DrawExecutor.createDefault(input, panelOptions);
        TaskListener listener = createTaskListener(input, exec, currentToken);
        return TaskRunnable.create(exec, listener);
    }
    
    private TaskListener createTaskListener(final AnalyzerInput input, final AbstractAnalyzerExecutor<TaskAccessor> executor, final Object token) {
        return new TaskListener() {
            public void taskStarted() {
                onTaskStarted();
            }
            
            public void taskFinished(boolean aborted) {
                // An aborted summary ends the chain here. Otherwise onTaskFinished is left to the
                // details listener, so it is called once per chain.
                if (aborted) {
                    onTaskFinished(aborted);
                } else {
                    // Each executor here is expected to hold exactly one IndexAnalyzer, which the
                    // cast below takes as the summary result.
                    assert executor.getAnalyzers().size() == 1;
                    assert executor.getAnalyzers().get(0) instanceof IndexAnalyzer;
                    IndexAnalyzer summaryAnalyzer = (IndexAnalyzer) executor.getAnalyzers().get(0);
                    analyzeDrawIntervals(input, summaryAnalyzer, token);
                }
            }
        };
    }
    
    
    private void analyzeDrawIntervals(AnalyzerInput input, IndexAnalyzer summaryAnalyzer, Object token) {
        AbstractAnalyzerExecutor<TaskAccessor> exec = DrawExecutor.createDrawIntervalDetails(input, panelOptions);
        TaskListener listener = createDetailsTaskListener(exec, summaryAnalyzer, token);
        // currentTask now refers to the details stage instead of the finished summary stage.
        currentTask = TaskRunnable.create(exec, listener);
        RequestProcessor.post(currentTask);
    }
    
    private TaskListener createDetailsTaskListener(final AbstractAnalyzerExecutor<TaskAccessor> executor, final IndexAnalyzer summaryAnalyzer, final Object token) {
        return new TaskListener() {
            public void taskStarted() {
            }
            
            public void taskFinished(boolean aborted) {
                // Called even when the token is stale; only the display of results below depends
                // on the token.
                onTaskFinished(aborted);
                if (!aborted) {
                    // For example, if run A is started and run B starts before A's details finish,
                    // A's token no longer matches currentToken, so A's results are never shown.
                    if (token == currentToken) {
                        assert executor.getAnalyzers().size() == 1;
                        assert executor.getAnalyzers().get(0) instanceof IndexAnalyzer;
                        IndexAnalyzer detailsAnalyzer = (IndexAnalyzer) executor.getAnalyzers().get(0);
                        // Links the details to the summary before the summary table is built from
                        // it.
                        ApiAccessor.DEFAULT.link(summaryAnalyzer, detailsAnalyzer);
                        showResults(summaryAnalyzer);
                    }
                }
            }
        };
    }
    
    private void showResults(final IndexAnalyzer analyzer) {
        // Re-posts the same call onto the event thread and returns, so the code below runs only
        // there.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    showResults(analyzer);
                }
            });
            return;
        }
        clearDirty();
        // If the table cannot be built, the exception is logged and the old contents stay in
        // place, but the layout calls below still run.
        try {
            Presenter p = PresenterFactory.createTable(NbBundle.getMessage(SummaryTab.class, "Lbl_CUSTOM_ANALYZER_SUMMARY"), 
                analyzer, 0, false);
            // Clears the previous table first so that only the latest one is shown.
            panelCenter.removeAll();
            panelCenter.add(p.getComponent(), BorderLayout.CENTER);
            Component options = p.getOptions();
            // A presenter may have no options component; in that case panelOptions is left
            // unchanged.
            if (null != options) {
                panelOptions.add(options, BorderLayout.WEST);
            }
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
        // The panels were changed after layout, so they are laid out and repainted again.
        invalidate();
        revalidate();
        repaint();
    }
}
