package com.cyleno.ui.api;

import com.cyleno.core.api.TaskAccessor;
import com.cyleno.core.api.TaskExecutor;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.netbeans.api.progress.ProgressHandle;
import org.openide.util.NbBundle;

/**
 * A task executor that shows its progress (and a Cancel button) in a panel of the window that
 * started it, and tells the subclass on the event thread when it starts and stops running.
 */
public abstract class ExtendedTaskExecutor<T extends TaskAccessor> extends TaskExecutor<T> {

    private static final int STEPS = 1000;
    private final JComponent progressPanel;
    private final JProgressBar bar = new JProgressBar(0, STEPS);
    private final JLabel label = new JLabel();
    private final JButton btnCancel = new JButton(NbBundle.getMessage(ExtendedTaskExecutor.class, "Btn_Cancel"));
    private final boolean cancellable;
    private volatile T accessor;
    private ProgressHandle handle;
    private long total;
    private long done;
    private String successMessage;

    /**
     * @param progressPanel panel that shows the progress while the task runs
     * @param cancellable whether a Cancel button is shown
     * @param progressMessage text shown beside the progress bar, null for the display name
     * @param abortOnRemoveNotify abort the task when progressPanel is removed from its window
     */
    public ExtendedTaskExecutor(String displayName, JComponent progressPanel, boolean cancellable,
            String progressMessage, boolean abortOnRemoveNotify) {
        super(displayName);
        this.progressPanel = progressPanel;
        this.cancellable = cancellable;
        label.setText(null == progressMessage ? displayName : progressMessage);
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                abort();
            }
        });
        if (abortOnRemoveNotify) {
            progressPanel.addHierarchyListener(new HierarchyListener() {
                public void hierarchyChanged(HierarchyEvent e) {
                    if ((e.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED) != 0
                            && !ExtendedTaskExecutor.this.progressPanel.isDisplayable()) {
                        abort();
                    }
                }
            });
        }
    }

    public ExtendedTaskExecutor(String displayName, JComponent progressPanel, boolean cancellable, String progressMessage) {
        this(displayName, progressPanel, cancellable, progressMessage, false);
    }

    /** Runs {@link #execute(TaskAccessor)} with the progress shown in the panel. */
    @Override
    public final void execute(T accessor, ProgressHandle progress) throws IOException {
        this.accessor = accessor;
        this.handle = progress;
        total = 0;
        done = 0;
        successMessage = null;
        showRunning(true);
        try {
            execute(accessor);
        } finally {
            this.accessor = null;
            showRunning(false);
        }
    }

    protected abstract void execute(T accessor) throws IOException;

    /** Called on the event thread when the task starts and when it has finished. */
    protected void stateChanged(boolean isRunning) {
    }

    /** Switches the progress to total steps. */
    protected final void initProgress(long total) {
        this.total = total;
        this.done = 0;
        if (null != handle) {
            handle.switchToDeterminate(STEPS);
        }
        updateBar();
    }

    /** Counts one step of the total given to {@link #initProgress}. */
    protected final void incrementProgress() {
        incrementProgress(1, null);
    }

    /** Counts steps steps; a message that is not null replaces the text beside the bar. Worker threads of one task may call it together. */
    protected final synchronized void incrementProgress(int steps, final String message) {
        if (null != message) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    label.setText(message);
                }
            });
        }
        done += steps;
        if (total > 0 && (done * STEPS / total) != ((done - steps) * STEPS / total)) {
            if (null != handle) {
                handle.progress((int) Math.min(STEPS, done * STEPS / total));
            }
            updateBar();
        }
    }

    /** Marks the task as done; the message, if not null, stays in the panel. */
    protected final void success(String message) {
        successMessage = message;
    }

    private void abort() {
        T a = accessor;
        if (null != a) {
            a.abort();
        }
    }

    private void updateBar() {
        final int value = total > 0 ? (int) Math.min(STEPS, done * STEPS / total) : 0;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                bar.setIndeterminate(total <= 0);
                bar.setValue(value);
            }
        });
    }

    private void showRunning(final boolean running) {
        final String message = successMessage;
        Runnable r = new Runnable() {
            public void run() {
                progressPanel.removeAll();
                if (running) {
                    progressPanel.setLayout(new BorderLayout(5, 5));
                    bar.setIndeterminate(true);
                    progressPanel.add(label, BorderLayout.WEST);
                    progressPanel.add(bar, BorderLayout.CENTER);
                    if (cancellable) {
                        progressPanel.add(btnCancel, BorderLayout.EAST);
                    }
                } else if (null != message) {
                    progressPanel.add(new JLabel(message), BorderLayout.CENTER);
                }
                progressPanel.revalidate();
                progressPanel.repaint();
                stateChanged(running);
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            SwingUtilities.invokeLater(r);
        }
    }
}
