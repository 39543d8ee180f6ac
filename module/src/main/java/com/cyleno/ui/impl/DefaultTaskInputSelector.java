/*
 * Panel with a title label, a read-only description and a select button for choosing the tickets a
 * task runs on. It starts on the current package. The button opens a menu with the package and one
 * entry per factory. A factory's provider is shown in a dialog and adopted only on OK.
 * setStreamProvider moves the validity listener to the new provider and fires "inputIsEnabled" on
 * the shared property support, once that support is set. run requires enabled input: package input
 * runs under the package's read access, and any other input runs as a TaskRunnable on the default
 * RequestProcessor.
 */
package com.cyleno.ui.impl;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.StreamTaskAccessor;
import com.cyleno.core.api.TaskController;
import com.cyleno.core.api.TaskExecutor;
import com.cyleno.core.api.TaskListener;
import com.cyleno.core.api.TaskRunnable;
import com.cyleno.core.api.TicketFilterFactory;
import com.cyleno.core.api.io.BatchTicketInputStream;
import com.cyleno.core.api.io.TicketInputStream;
import com.cyleno.core.api.ticketpackage.PackageAccessor;
import com.cyleno.core.api.ticketpackage.TicketPackage;
import com.cyleno.ui.api.CustomizableStreamProvider;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.netbeans.api.progress.ProgressHandle;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.Cancellable;
import org.openide.util.NbBundle;
import org.openide.util.RequestProcessor;

/**
 * Lets the user pick the tickets a task runs on: the current package or one of the given
 * generators, and runs the task on them. Fires "inputIsEnabled" through the property support.
 */
public class DefaultTaskInputSelector extends JPanel {

    /**
     * A copy of the caller's list, so later changes to that list do not reach the menu; the list
     * order is the menu order.
     */
    private final List<CustomizableStreamProvider.Factory> factories;
    private final JLabel lblTitle;
    private final JTextField txtDescription;
    private final JButton btnSelect;
    private CustomizableStreamProvider streamProvider;
    /**
     * Null until setPropertySupport is called, and while it is null no "inputIsEnabled" events are
     * fired.
     */
    private PropertyChangeSupport propSupport;
    /** Passes the provider's "validTicketInputStream" changes on as "inputIsEnabled". */
    private final PropertyChangeListener validityListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
            if (null != propSupport) {
                // The old value is the negation of the current one, so PropertyChangeSupport,
                // which skips events whose old and new values are equal, always fires.
                propSupport.firePropertyChange("inputIsEnabled", !isInputEnabled(), isInputEnabled());
            }
        }
    };

    private DefaultTaskInputSelector(String title, List<? extends CustomizableStreamProvider.Factory> factories) {
        super(new BorderLayout(5, 0));
        setOpaque(false);
        this.factories = new ArrayList<CustomizableStreamProvider.Factory>(factories);
        lblTitle = new JLabel(title);
        txtDescription = new JTextField();
        txtDescription.setEditable(false);
        btnSelect = new JButton(NbBundle.getMessage(DefaultTaskInputSelector.class, "Btn_Select"));
        btnSelect.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showSelectMenu();
            }
        });
        add(lblTitle, BorderLayout.WEST);
        add(txtDescription, BorderLayout.CENTER);
        add(btnSelect, BorderLayout.EAST);
        // propSupport is still null here, so no event announces the first provider.
        setStreamProvider(createPackageProvider());
    }

    /** @return a selector of the current package or the current lottery's generators */
    public static DefaultTaskInputSelector create(String title) {
        return create(title, defaultFactories());
    }

    /** @return a selector of the current package, the current lottery's generators or extra */
    public static DefaultTaskInputSelector create(String title, CustomizableStreamProvider.Factory extra) {
        // defaultFactories returns a new ArrayList on each call, so extra is appended after the
        // two generators.
        List<CustomizableStreamProvider.Factory> res = defaultFactories();
        res.add(extra);
        return create(title, res);
    }

    /** @return a selector of the current package or the given generators */
    public static DefaultTaskInputSelector create(String title, List<? extends CustomizableStreamProvider.Factory> factories) {
        return new DefaultTaskInputSelector(title, factories);
    }

    private static List<CustomizableStreamProvider.Factory> defaultFactories() {
        // A capacity of 3 leaves room for the extra factory that one create overload appends.
        List<CustomizableStreamProvider.Factory> res = new ArrayList<CustomizableStreamProvider.Factory>(3);
        res.add(TicketGenerators.randomNumbersFactory(Lottery.getCurrent().getTicketFactory()));
        res.add(TicketGenerators.fullWheelFactory(Lottery.getCurrent().getTicketFactory()));
        return res;
    }

    /** @return a provider standing for the tickets of the current package */
    public static CustomizableStreamProvider createPackageProvider() {
        return new PackageProvider();
    }

    public static boolean isPackageProvider(CustomizableStreamProvider provider) {
        return provider instanceof PackageProvider;
    }

    public JLabel getTitleLabel() {
        return lblTitle;
    }

    public JTextComponent getDescriptionField() {
        return txtDescription;
    }

    public JButton getSelectButton() {
        return btnSelect;
    }

    public void setPropertySupport(PropertyChangeSupport propSupport) {
        this.propSupport = propSupport;
    }

    public boolean isInputEnabled() {
        // False when no provider is set or it reports an invalid stream. For the package provider,
        // that means there is no current package or it is empty.
        return null != streamProvider && streamProvider.isValidStream();
    }

    public CustomizableStreamProvider getStreamProvider() {
        return streamProvider;
    }

    public void setStreamProvider(CustomizableStreamProvider provider) throws NullPointerException {
        if (null == provider) {
            throw new NullPointerException();
        }
        // The enabled state is read before the swap, so the event carries the old value and then
        // the new one.
        boolean wasEnabled = isInputEnabled();
        if (null != streamProvider) {
            // Unhooking the old provider stops its later validity changes from firing events for
            // this selector.
            streamProvider.removePropertyChangeListener("validTicketInputStream", validityListener);
        }
        streamProvider = provider;
        provider.addPropertyChangeListener("validTicketInputStream", validityListener);
        // The description is read only here, so later changes in the provider do not show until
        // another provider is set.
        txtDescription.setText(provider.getDescription());
        if (null != propSupport) {
            propSupport.firePropertyChange("inputIsEnabled", wasEnabled, isInputEnabled());
        }
    }

    /**
     * Runs task on the selected tickets: the package's under its read access, a generator's in
     * the background.
     */
    public Cancellable run(final TaskExecutor<StreamTaskAccessor> task, TaskListener callback) throws IllegalStateException {
        // Callers check isInputEnabled first; otherwise this throws.
        if (!isInputEnabled()) {
            throw new IllegalStateException();
        }
        if (isPackageProvider(streamProvider)) {
            // The package provider cannot create streams, so the task is wrapped as a package
            // executor and run under read access, and whatever readAccess returns is returned.
            return TicketPackage.getCurrent().readAccess(new TaskExecutor<PackageAccessor>(task.getDisplayName()) {
                public void execute(PackageAccessor accessor, ProgressHandle progress) throws IOException {
                    task.execute(accessor, progress);
                }
            }, callback);
        }
        // The TaskRunnable that runs the task on the provider's stream is also the Cancellable
        // handed back.
        TaskRunnable res = TaskRunnable.create(task, streamProvider, callback);
        RequestProcessor.getDefault().post(res);
        return res;
    }

    private void showSelectMenu() {
        JPopupMenu menu = new JPopupMenu();
        menu.add(new AbstractAction(NbBundle.getMessage(DefaultTaskInputSelector.class, "Lbl_Package")) {
            public void actionPerformed(ActionEvent e) {
                setStreamProvider(createPackageProvider());
            }
        });
        for (final CustomizableStreamProvider.Factory f : factories) {
            menu.add(new AbstractAction(f.getDisplayName()) {
                public void actionPerformed(ActionEvent e) {
                    // Each choice creates a new provider and shows it as the dialog's content.
                    // Cancelling discards it and keeps the current provider.
                    CustomizableStreamProvider provider = f.createStreamProvider();
                    DialogDescriptor dd = new DialogDescriptor(provider, f.getDisplayName());
                    if (DialogDescriptor.OK_OPTION == DialogDisplayer.getDefault().notify(dd)) {
                        setStreamProvider(provider);
                    }
                }
            });
        }
        // Places the menu just below the button.
        menu.show(btnSelect, 0, btnSelect.getHeight());
    }

    /**
     * Stands for the current package; its tickets are read through the package's read access in
     * {@link #run}, not through the stream methods.
     */
    private static class PackageProvider extends CustomizableStreamProvider {

        public boolean isValidStream() {
            TicketPackage pkg = TicketPackage.getCurrent();
            return null != pkg && !pkg.isEmpty();
        }

        /**
         * run never asks the package provider for a stream, because it goes through the package's
         * read access.
         */
        public TicketInputStream createStream(TaskController controller) throws IOException {
            throw new UnsupportedOperationException();
        }

        public boolean isBatchInputSupported() {
            return false;
        }

        public BatchTicketInputStream createBatchStream(TaskController controller) throws IOException {
            throw new UnsupportedOperationException();
        }

        public TicketFilterFactory getTicketFilterFactory() {
            // Returns null because the package provider has no ticket filter factory.
            return null;
        }

        public long getTicketCount() {
            return TicketPackage.getCurrent().getTicketCount();
        }

        public String getDescription() {
            return NbBundle.getMessage(DefaultTaskInputSelector.class, "Lbl_Package");
        }
    }
}
