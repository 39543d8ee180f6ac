/*
 * Filters the current ticket package in place. The action creates settings from a provider,
 * optionally lets the user edit them, then hands a task to the package's write access. The task
 * streams every ticket through one filter, writes the accepted ones to a temporary file and,
 * unless cancelled, makes that file the package content.
 */
package com.cyleno.filtering.impl;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TaskExecutor;
import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.io.TicketFileDescriptor;
import com.cyleno.core.api.io.TicketFileManager;
import com.cyleno.core.api.io.TicketInputStream;
import com.cyleno.core.api.io.TicketOutputStream;
import com.cyleno.core.api.ticketpackage.TicketPackage;
import com.cyleno.core.api.ticketpackage.WritePackageAccessor;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.ui.api.TaskInputSelector;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.netbeans.api.progress.ProgressHandle;
import org.openide.util.NbBundle;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;

/**
 * Keeps in the current package only the tickets that a new filter of the provider accepts,
 * optionally customized by the user first.
 */
public final class FilterPackageAction extends AbstractAction {

    private final FilterProvider provider;
    private final boolean customize;

    private FilterPackageAction(FilterProvider provider, boolean customize) {
        super(NbBundle.getMessage(FilterPackageAction.class, "Lbl_FilterPackage"));
        this.provider = provider;
        this.customize = customize;
    }

    public static Action create(FilterProvider provider, boolean customize) {
        return new FilterPackageAction(provider, customize);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Without a current package the action does nothing.
        TicketPackage pkg = TicketPackage.getCurrent();
        if (null == pkg) {
            return;
        }
        FilterSettings filter = Utils.createFilterSettings(provider);
        if (null == filter) {
            return;
        }
        // A cancelled or invalid customizer dialog stops the action before any task is started.
        if (customize && !new CustomizeFilterPanel(filter,
                TaskInputSelector.createDefault(provider.getDisplayName()),
                Lottery.getCurrent().getTicketFactory()).showDialog()) {
            return;
        }
        pkg.writeAccess(new Executor(filter));
    }

    private static final class Executor extends TaskExecutor<WritePackageAccessor> {

        private final FilterSettings settings;

        Executor(FilterSettings settings) {
            super(NbBundle.getMessage(FilterPackageAction.class, "Task_FilterPackage", settings.getDisplayName()));
            this.settings = settings;
        }

        @Override
        public void execute(WritePackageAccessor accessor, ProgressHandle progress) throws IOException {
            Lottery lottery = Lottery.getCurrent();
            // One filter instance is enough because this task reads the stream on a single thread.
            TicketFilter filter = settings.createFilters(1)[0];
            TicketInputStream in = null;
            TicketOutputStream out = null;
            try {
                // The lookup adds the write accessor to the lottery's lookup, so the filter can
                // find the package being filtered while it prepares and runs.
                filter.prepare(lottery.getTicketConfig(), new ProxyLookup(lottery.getLookup(), Lookups.fixed(accessor)));
                TicketFileDescriptor result = lottery.getLookup().lookup(TicketFileManager.class).createTempFile();
                out = result.getOutputStream();
                in = accessor.createStream(accessor);
                TicketBuffer buffer = lottery.getTicketFactory().createTicketBuffer();
                // The maximum is clamped to Integer.MAX_VALUE because the progress handle takes an
                // int and the ticket count is a long.
                progress.switchToDeterminate((int) Math.min(Integer.MAX_VALUE, accessor.getTicketCount()));
                int count = 0;
                // Cancellation is checked before each read, so a cancel stops after the current
                // ticket.
                while (!accessor.isCancelRequested() && in.read(buffer)) {
                    if (filter.accept(buffer)) {
                        out.write(buffer);
                    }
                    progress.progress(Math.min(++count, Integer.MAX_VALUE));
                }
                // Closed here, before the file becomes the package content, and set to null so the
                // finally block does not close it a second time.
                out.close();
                out = null;
                // On a cancelled run the temporary file is not set as the package content.
                if (!accessor.isCancelRequested()) {
                    accessor.setPackageContent(result, "Filtered by " + settings.getDisplayName() + ": " + settings.describe());
                }
            } finally {
                // Runs whether the loop finished, was cancelled or threw, and then any stream
                // still open is closed.
                filter.finish();
                if (null != in) {
                    in.close();
                }
                if (null != out) {
                    out.close();
                }
            }
        }
    }
}
