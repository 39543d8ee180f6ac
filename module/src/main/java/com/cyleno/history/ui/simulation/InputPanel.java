/*
 * Asks how many of the most recent draws to simulate, then computes the results on a background
 * thread and hands them back to the simulator on the event thread. The simulator supplies the draw
 * history, the progress panel that shows an indeterminate bar meanwhile, and the callbacks around
 * the run.
 */
package com.cyleno.history.ui.simulation;

import com.cyleno.ui.api.ControlsFactory;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.NbBundle;
import org.openide.util.RequestProcessor;

/** Asks how many of the latest draws the simulation covers, then runs it. */
class InputPanel extends JPanel {

    private final SimulatorSubComponent simulator;
    private final JSpinner spinCount;

    InputPanel(SimulatorSubComponent simulator) {
        super(new FlowLayout(FlowLayout.LEFT));
        this.simulator = simulator;
        // At least 1 keeps the spinner range valid even with no draws; with 40 draws the spinner
        // allows 1..40 and starts at 40, and with 500 it starts at 100.
        int drawCount = Math.max(1, simulator.getHistoryCalculator().getDrawCount());
        spinCount = ControlsFactory.createSpinner(new SpinnerNumberModel(Math.min(100, drawCount), 1, drawCount, 1));
        add(new JLabel(NbBundle.getMessage(InputPanel.class, "Lbl_DRAW_COUNT")));
        add(spinCount);
    }

    void showDialog() {
        DialogDescriptor dd = new DialogDescriptor(this, NbBundle.getMessage(InputPanel.class, "Title_SIMULATION"));
        if (DialogDescriptor.OK_OPTION != DialogDisplayer.getDefault().notify(dd)) {
            return;
        }
        // The count is read here on the event thread, before the background task starts.
        final int count = ((Number) spinCount.getValue()).intValue();
        simulator.simulationStarted();
        JProgressBar progress = new JProgressBar();
        progress.setIndeterminate(true);
        simulator.getProgressPanel().removeAll();
        simulator.getProgressPanel().setLayout(new BorderLayout());
        simulator.getProgressPanel().add(progress, BorderLayout.CENTER);
        RequestProcessor.getDefault().post(new Runnable() {
            public void run() {
                final Results results = Results.create(simulator.getHistoryCalculator(), count);
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        simulator.showResults(results);
                    }
                });
            }
        });
    }
}
