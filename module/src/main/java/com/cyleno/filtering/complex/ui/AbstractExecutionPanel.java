/*
 * Lays out a ticket-input selector, accepted, rejected and total counts with percentages, a
 * progress area and a run button, and starts a filter task on the chosen input. The button and any
 * action from createExecutionAction both go through execute. execute checks that running is
 * allowed, asks the subclass for an executor, optionally locks the filter for editing and hands
 * the executor to the input selector. The owning tab reports the end of a task through
 * setTaskRunning, which re-enables the button, drops the task handle and unlocks the filter; abort
 * cancels the handle while it is held.
 */
package com.cyleno.filtering.complex.ui;

import com.cyleno.core.api.StreamTaskAccessor;
import com.cyleno.core.api.TaskExecutor;
import com.cyleno.filtering.complex.ComplexFilter;
import com.cyleno.ui.api.TaskInputSelector;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.openide.nodes.Node;
import org.openide.util.Cancellable;
import org.openide.util.NbBundle;

/**
 * Ticket input, run button, progress and accepted/rejected/total counts of a filter run on a
 * ticket stream; the run's task comes from {@link #createExecutor(Node)}.
 */
abstract class AbstractExecutionPanel extends JPanel {

    /**
     * These labels and the progress panel are protected so subclass executors can write the run's
     * counts and progress into them.
     */
    protected final JPanel panelProgress = new JPanel();
    protected final JLabel lblCountAccepted = new JLabel("-");
    protected final JLabel lblCountRejected = new JLabel("-");
    protected final JLabel lblCountTotal = new JLabel("-");
    protected final JLabel lblPercentageAccepted = new JLabel();
    protected final JLabel lblPercentageRejected = new JLabel();
    protected final TaskInputSelector inputSelector;
    protected final ComplexFilter filter;
    private final AbstractFilterTab parent;
    private final boolean lockFilterWhileRunning;
    private final JButton btnExecute;
    /**
     * Handle returned by inputSelector.run; it is null when no task started from this panel is
     * running.
     */
    private Cancellable currentTask;
    private boolean executionEnabled = true;

    AbstractExecutionPanel(String title, ComplexFilter filter, AbstractFilterTab parent, boolean lockFilterWhileRunning) {
        super(new GridBagLayout());
        setOpaque(false);
        this.filter = filter;
        this.parent = parent;
        this.lockFilterWhileRunning = lockFilterWhileRunning;
        inputSelector = TaskInputSelector.createDefault(NbBundle.getMessage(AbstractExecutionPanel.class, "LBL_FilterInput"));
        btnExecute = new ExecuteButton(parent);
        btnExecute.setText(title);
        btnExecute.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The button always runs the whole filter, which is the explorer manager's root
                // context.
                execute(parent.findExplorerManager().getRootContext());
            }
        });
        panelProgress.setOpaque(false);
        // Row 0 holds the input selector across all six columns, and rows 1 to 3 hold caption,
        // count and percentage. The progress panel spans columns 3 and 4 over those rows and takes
        // the spare space, and the button sits at the bottom right in column 5.
        add(inputSelector.getComponent(), new GridBagConstraints(0, 0, 6, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
        add(new JLabel(NbBundle.getMessage(AbstractExecutionPanel.class, "Lbl_Accepted")), new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        add(lblCountAccepted, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        add(lblPercentageAccepted, new GridBagConstraints(2, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
        add(new JLabel(NbBundle.getMessage(AbstractExecutionPanel.class, "Lbl_Rejected")), new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        add(lblCountRejected, new GridBagConstraints(1, 2, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        add(lblPercentageRejected, new GridBagConstraints(2, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
        add(new JLabel(NbBundle.getMessage(AbstractExecutionPanel.class, "Lbl_Total")), new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        add(lblCountTotal, new GridBagConstraints(1, 3, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        add(panelProgress, new GridBagConstraints(3, 1, 2, 3, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
        add(btnExecute, new GridBagConstraints(5, 1, 1, 3, 0, 0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * The task running the filter of the node, or null when the node has none.
     */
    protected abstract TaskExecutor<StreamTaskAccessor> createExecutor(Node filterNode);

    Action createExecutionAction(final Node filterNode) {
        Action res = new AbstractAction(btnExecute.getText()) {
            @Override
            public void actionPerformed(ActionEvent e) {
                execute(filterNode);
            }
        };
        // The enabled state is copied once, when the action is made, and is not updated
        // afterwards; execute still checks the same guards when the action fires.
        res.setEnabled(btnExecute.isEnabled());
        return res;
    }

    private void execute(Node filterNode) {
        // Nothing starts with no node, when execution is switched off, while any task of the
        // parent tab runs, or when the selector has no usable input.
        if (null == filterNode || !executionEnabled || parent.isTaskRunning() || !inputSelector.isInputEnabled()) {
            return;
        }
        TaskExecutor<StreamTaskAccessor> executor = createExecutor(filterNode);
        // A null executor means the subclass declined to run, and the filter is then not locked.
        if (null == executor) {
            return;
        }
        if (lockFilterWhileRunning) {
            // The filter is locked before running so it cannot change under the task;
            // setTaskRunning(false) unlocks it.
            filter.lockEditing();
        }
        currentTask = inputSelector.run(executor, parent);
    }

    void setExecutionEnabled(boolean enabled) {
        // The flag is remembered so that setTaskRunning(false) re-enables the button only if
        // execution is still allowed.
        executionEnabled = enabled;
        btnExecute.setEnabled(enabled && !parent.isTaskRunning());
    }

    void setTaskRunning(boolean running) {
        btnExecute.setEnabled(executionEnabled && !running);
        if (!running) {
            currentTask = null;
            if (lockFilterWhileRunning) {
                filter.unlockEditing();
            }
        }
    }

    void abort() {
        // Does nothing when no task is held.
        if (null != currentTask) {
            currentTask.cancel();
        }
    }
}
