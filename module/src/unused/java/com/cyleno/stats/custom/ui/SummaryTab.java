/*
 * Runs a two-stage analysis for the custom analyzer and shows the result as a table.
 * createExecutor builds the first, default draw executor over the draws that the draw selector's
 * filter picks. When that stage finishes without being aborted, its listener posts a second
 * executor for draw interval details, and that executor's listener links the two analyzers and
 * shows the summary. Each createExecutor call makes a fresh token object, so a second stage that
 * finishes after a newer run has started sees a different currentToken and drops its result.
 * Results reach the panels only on the Swing event thread.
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
     * Identity of the latest run started by createExecutor; it is compared by reference only, so
     * any new Object serves.
     */
    private Object currentToken;
    
    
    
    public SummaryTab(CustomAnalyzer analyzer, Lookup lkp) {
        super(NbBundle.getMessage(DesignerTab.class, "Title_Summary"),
              analyzer, lkp);
    }
    
    @Override
    protected TaskRunnable createExecutor() {
        AnalyzerInput input = FilterAnalyzerInput.create(customAnalyzer,
                                                         drawSelector.getDrawFilter());
        // Must be replaced before the listener is created, since the listener captures this token
        // and later compares it with the field.
        currentToken = new Object();
        AbstractAnalyzerExecutor<TaskAccessor> exec = DrawExecutor.createDefault(input, panelOptions);
        TaskListener listener = createTaskListener(input, exec, currentToken);
        
        return TaskRunnable.create(exec, listener);
    }
    
    private TaskListener createTaskListener(final AnalyzerInput input,
                                            final AbstractAnalyzerExecutor<TaskAccessor> executor,
                                            final Object token) {
        return new TaskListener() {
            @Override
            public void taskStarted() {
                onTaskStarted();
            }
            
            @Override
            public void taskFinished(boolean aborted) {
                // An aborted first stage ends the task here; otherwise onTaskFinished waits until
                // the details stage ends, so the tab stays in its running state across both
                // stages.
                if (aborted) {
                    onTaskFinished(aborted);
                } else {
                    assert 1 == executor.getAnalyzers().size();
                    assert executor.getAnalyzers().get(0) instanceof IndexAnalyzer;
                    // The default executor is expected to hold exactly one analyzer, the summary
                    // IndexAnalyzer, which the second stage attaches its details to.
                    IndexAnalyzer summaryAnalyzer = (IndexAnalyzer) executor.getAnalyzers().get(0);
                    analyzeDrawIntervals(input, summaryAnalyzer, token);
                }
            }
            
            
            
        };
    }
    
    private void analyzeDrawIntervals(AnalyzerInput input,
                                      final IndexAnalyzer summaryAnalyzer,
                                      final Object token) {
        AbstractAnalyzerExecutor<TaskAccessor> exec = DrawExecutor.createDrawIntervalDetails(input, panelOptions);
        TaskListener listener = createDetailsTaskListener(exec, summaryAnalyzer, token);
        // Replacing currentTask makes the details stage the task the base class knows about, in
        // place of the finished first stage.
        currentTask = TaskRunnable.create(exec, listener);
        RequestProcessor.post(currentTask);
    }
    
    private TaskListener createDetailsTaskListener(final AbstractAnalyzerExecutor<TaskAccessor> executor,
                                                   final IndexAnalyzer summaryAnalyzer,
                                                   final Object token) {
        return new TaskListener() {
            @Override
            public void taskStarted() {
            }
            
            @Override
            public void taskFinished(boolean aborted) {
                // Called for every outcome, including stale runs, so the running state is cleared
                // even when the result is thrown away.
                onTaskFinished(aborted);
                
                if (! aborted && token == currentToken) {
                    assert 1 == executor.getAnalyzers().size();
                    assert executor.getAnalyzers().get(0) instanceof IndexAnalyzer;
                    IndexAnalyzer detailsAnalyzer = (IndexAnalyzer) executor.getAnalyzers().get(0);
                    // The summary is the outer analyzer and the details are the inner one; linking
                    // before showResults means the table is built with the details attached.
                    ApiAccessor.DEFAULT.link(summaryAnalyzer, detailsAnalyzer);
                    showResults(summaryAnalyzer);
                }
            }
        };
    }
    
    private void showResults(final IndexAnalyzer analyzer) {
        // Task listeners may run on a worker thread; in that case the call re-posts itself to the
        // event thread and returns, so the Swing work below runs only there.
        if (! SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    showResults(analyzer);
                }
            });
            return;
        }
        
        clearDirty();
        
        try {
            Presenter p = PresenterFactory.createTable(
                    NbBundle.getMessage(SummaryTab.class, "Lbl_CUSTOM_ANALYZER_SUMMARY"),
                    analyzer, 0, false);
            panelCenter.removeAll();
            panelCenter.add(p.getComponent(), BorderLayout.CENTER);
            // A presenter may have no options component; then panelOptions is left as it is.
            Component options = p.getOptions();
            if (null != options) {
                panelOptions.add(options, BorderLayout.WEST);
            }
        } catch (IOException ex) {
            // If building the table fails, the error is reported and panelCenter keeps its
            // previous content, but the panel is still revalidated and repainted below.
            Exceptions.printStackTrace(ex);
        }
        
        invalidate();
        revalidate();
        repaint();
    }
}
