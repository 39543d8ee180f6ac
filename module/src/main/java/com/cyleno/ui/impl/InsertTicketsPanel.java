/*
 * Lets the user choose how a ticket stream is applied to the current package: insert, append,
 * merge or remove. The panel shows one radio button per mode, with indices that match the mode
 * constants. showDialog shows the panel in a dialog and, on OK, passes the selected mode to run.
 * run creates one package task controller, opens the provider's stream with it, builds the
 * executor for the mode with localized task names and hands it to the package's write access.
 */
package com.cyleno.ui.impl;

import com.cyleno.core.api.TaskExecutor;
import com.cyleno.core.api.TaskListener;
import com.cyleno.core.api.io.TicketInputStream;
import com.cyleno.core.api.io.TicketInputStreamProvider;
import com.cyleno.core.api.ticketpackage.PackageExecutorFactory;
import com.cyleno.core.api.ticketpackage.PackageTaskController;
import com.cyleno.core.api.ticketpackage.TicketPackage;
import com.cyleno.core.api.ticketpackage.WritePackageAccessor;

import java.awt.Dialog;
import java.awt.GridLayout;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.awt.Mnemonics;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

/**
 * Asks how a ticket stream goes into the current package (insert in place of the package, append,
 * merge or remove) and runs the chosen package task.
 */
public class InsertTicketsPanel extends JPanel {

    /**
     * The mode constants index both MODES and buttons, so their order must match MODES.
     */
    static final int INSERT = 0;
    static final int APPEND = 1;
    static final int MERGE = 2;
    static final int REMOVE = 3;
    /**
     * Each name builds message keys: "Lbl_" for the button text, and "Task_" with the optional
     * "_Done" for the task name and its completion text.
     */
    private static final String[] MODES = {"Insert", "Append", "Merge", "Remove"};
    private final JRadioButton[] buttons = new JRadioButton[MODES.length];

    InsertTicketsPanel() {
        super(new GridLayout(0, 1));
        setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        ButtonGroup group = new ButtonGroup();
        for (int i = 0; i < MODES.length; i++) {
            buttons[i] = new JRadioButton();
            Mnemonics.setLocalizedText(buttons[i], NbBundle.getMessage(InsertTicketsPanel.class, "Lbl_" + MODES[i]));
            group.add(buttons[i]);
            add(buttons[i]);
        }
        // Insert is preselected, so the group always holds one selected mode.
        buttons[INSERT].setSelected(true);
    }

    /**
     * Shows the choice and runs it on the current package; the callback may be null.
     */
    public static void showDialog(TicketInputStreamProvider provider, TaskListener callback) {
        InsertTicketsPanel panel = new InsertTicketsPanel();
        DialogDescriptor dd = new DialogDescriptor(panel, NbBundle.getMessage(InsertTicketsPanel.class,
                "Title_InsertTickets", provider.getDescription()));
        // A created dialog, not notify: notify would take the generator dialog that just closed on Insert, and
        // still holds the focus, as its owner and show it again, which resets the generator's settings.
        Dialog d = DialogDisplayer.getDefault().createDialog(dd);
        d.setVisible(true);
        // Closing or cancelling the dialog runs nothing and does not notify the callback.
        if (DialogDescriptor.OK_OPTION == dd.getValue()) {
            // The loop keeps the index of the selected button and falls back to INSERT.
            int mode = INSERT;
            for (int i = 0; i < MODES.length; i++)
                if (panel.buttons[i].isSelected())
                    mode = i;
            run(provider, mode, callback);
        }
    }

    static void run(TicketInputStreamProvider provider, int mode, TaskListener callback) {
        PackageTaskController controller = PackageTaskController.create();
        TicketInputStream stream;
        try {
            // The same controller goes to the stream and to the executor, so both share it.
            stream = provider.createStream(controller);
        } catch (IOException ioE) {
            Exceptions.printStackTrace(ioE);
            // When the stream cannot be opened, the error is logged, no task runs and the callback
            // is never called.
            return;
        }
        String name = NbBundle.getMessage(InsertTicketsPanel.class, "Task_" + MODES[mode]);
        String done = NbBundle.getMessage(InsertTicketsPanel.class, "Task_" + MODES[mode] + "_Done");
        long count = provider.getTicketCount();
        TaskExecutor<WritePackageAccessor> exec;
        switch (mode) {
            case APPEND:
                exec = PackageExecutorFactory.createAppendExecutor(stream, count, provider.getTicketFilterFactory(), name, provider.getDescription(), done, controller);
                break;
            case MERGE:
                exec = PackageExecutorFactory.createMergeExecutor(stream, count, provider.getTicketFilterFactory(), name, provider.getDescription(), done, controller);
                break;
            case REMOVE:
                exec = PackageExecutorFactory.createRemoveExecutor(stream, count, provider.getTicketFilterFactory(), name, provider.getDescription(), done, controller);
                break;
            // INSERT, and any other value not matched above, gets the insert executor.
            default:
                exec = PackageExecutorFactory.createInsertExecutor(stream, count, provider.getTicketFilterFactory(), name, provider.getDescription(), done, controller);
        }
        // Runs the executor with write access to the current package; the callback may be null.
        TicketPackage.getCurrent().writeAccess(exec, callback);
    }
}
