/*
 * Builds and shows a two-step wizard for exporting an interval report, then runs the chosen report
 * in the background. start creates the two panels and tags each Swing component with its step
 * index and the shared array of step names. It also builds an analyzer from the draw configuration
 * to size a Data object, which the wizard passes to both panels to read and write. If the dialog
 * closes with Finish and License.isValid() is true, runTask picks a summary or per-draw executor
 * from the fields the panels stored in Data and posts it on a private request processor. Data is
 * the only state the wizard and its panels share.
 */
package com.cyleno.stats.impl.analyzer;

import com.cyleno.core.api.TaskAccessor;
import com.cyleno.core.api.TaskExecutor;
import com.cyleno.core.api.TaskRunnable;
import com.cyleno.license.License;
import com.cyleno.license.LicenseManager;
import com.cyleno.stats.api.DrawAccessor;
import com.cyleno.stats.api.IndexAnalyzer;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.stats.impl.ApiAccessor;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import org.openide.DialogDisplayer;
import org.openide.WizardDescriptor;
import org.openide.util.NbBundle;
import org.openide.util.RequestProcessor;

final class ExportIntervalsWizard {

    private final IndexAnalyzerFactory analyzerFactory;
    private final int counterIndex;
    private final DrawAccessor drawAccessor;

    /**
     * The mutable object the wizard passes to each panel's readSettings and storeSettings.
     * propertySize and drawCount are fixed at construction, while summaryReport, factory and
     * consumer are filled in by the first panel's storeSettings.
     */
    static class Data {

        final int propertySize;
        final int drawCount;
        IntervalsReportConsumerFactory factory;
        IntervalsReportConsumer consumer;

        private Data(int propertySize, int drawCount) {
            this.propertySize = propertySize;
            this.drawCount = drawCount;
        }
        /**
         * Defaults to true, so on first display the first panel selects its summary option.
         */
        boolean summaryReport = true;
    }
    /**
     * Static, so exports started from any number of wizards are all posted to this single
     * processor.
     */
    private static final RequestProcessor RP = new RequestProcessor("IntervalDetails");

    private ExportIntervalsWizard(IndexAnalyzerFactory analyzerFactory, int counterIndex, DrawAccessor drawAccessor) {
        this.analyzerFactory = analyzerFactory;
        this.counterIndex = counterIndex;
        this.drawAccessor = drawAccessor;
    }

    static ExportIntervalsWizard create(IndexAnalyzerFactory analyzerFactory, int counterIndex, DrawAccessor drawAccessor) {
        return new ExportIntervalsWizard(analyzerFactory, counterIndex, drawAccessor);
    }

    void start() {
        List<WizardDescriptor.Panel<Data>> panels = new ArrayList<WizardDescriptor.Panel<Data>>(2);
        panels.add(new ExportIntervalsWizardPanel1());
        panels.add(new ExportIntervalsWizardPanel2());

        // Each step name comes from the panel component's getName(), which both visual panels
        // override to return a localized step title.
        String[] steps = new String[panels.size()];
        for (int i = 0; i < panels.size(); i++) {
            Component c = panels.get(i).getComponent();
            // Default step name to component name of panel.
            steps[i] = c.getName();
            if (c instanceof JComponent) { // assume Swing components
                JComponent jc = (JComponent) c;
                // Sets step number of a component
                jc.putClientProperty("WizardPanel_contentSelectedIndex", i);
                // Sets steps names for a panel
                jc.putClientProperty("WizardPanel_contentData", steps);
                // Turn on subtitle creation on each step
                jc.putClientProperty("WizardPanel_autoWizardStyle", true);
                // Show steps on the left side with the image on the background
                jc.putClientProperty("WizardPanel_contentDisplayed", true);
                // Turn on numbering of all steps
                jc.putClientProperty("WizardPanel_contentNumbered", true);
            }
        }
        // The analyzer is built here only to get the counter's property size; together with the
        // draw count, that lets the first panel list only the consumer factories that support
        // these sizes.
        IndexAnalyzer analyzer = analyzerFactory.createAnalyzer(drawAccessor.getDrawConfig());
        Data data = new Data(ApiAccessor.DEFAULT.getPropertySize(analyzer, counterIndex), drawAccessor.getDraws().size());
        WizardDescriptor wizard = new WizardDescriptor(new WizardDescriptor.ArrayIterator<Data>(panels), data);
        // {0} will be replaced by WizardDesriptor.Panel.getComponent().getName()
        wizard.setTitleFormat(new MessageFormat("{0}"));
        wizard.setTitle(NbBundle.getMessage(ExportIntervalsWizard.class, "Title_EXPORT_INTERVALS"));
        // notify blocks until the dialog closes; only the Finish option leads to an export, so
        // Cancel or closing the window returns without any effect.
        Object result = DialogDisplayer.getDefault().notify(wizard);
        if (result == WizardDescriptor.FINISH_OPTION) {
            // Checked after Finish, so the user fills in the whole wizard first; if the check
            // fails, the register dialog is shown and no task runs.
            if (!License.isValid()) {
                LicenseManager.showRegisterNowDialog();
                return;
            }
            runTask(data);
        }
    }

    private void runTask(Data data) {
        TaskExecutor<TaskAccessor> exec;
        // data.consumer was created by the first panel's storeSettings and configured through its
        // customizer on the second page; whichever executor is chosen receives that same consumer.
        if (data.summaryReport) {
            exec = IntervalsReportExecutor.createSummaryExecutor(analyzerFactory, counterIndex, drawAccessor, data.consumer);
        } else {
            exec = IntervalsReportExecutor.createPerDrawExecutor(analyzerFactory, counterIndex, drawAccessor, data.consumer);
        }
        Runnable task = TaskRunnable.create(exec, null);
        // Posting rather than running lets start return to the caller at once while the report is
        // produced on RP.
        RP.post(task);
    }
}
