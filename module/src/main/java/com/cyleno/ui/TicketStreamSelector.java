/*
 * Swing panel that lets the user choose the ticket source for filtering. The source is either a
 * stream passed in through setTicketStream or the whole current ticket package. A read-only text
 * field shows the chosen source, and a drop button opens a popup with the generator and package
 * choices. The fields stream and usePackage are shared with the nested actions, and choosing one
 * source clears the other. Each change is reported to ComponentDependencyManager so dependent
 * components can recheck isReady, and package change events keep the description and readiness
 * current.
 */
package com.cyleno.ui;

import com.cyleno.Messages;
import com.cyleno.exception.ApplicationException;
import com.cyleno.filter.FilterPerformer;
import com.cyleno.filter.TicketFilter;
import com.cyleno.filter.TicketStreamFilterPerformer;
import com.cyleno.generator.ui.GeneratorTicketStreamProviderDlg;
import com.cyleno.pkg.PackageActionResults;
import com.cyleno.pkg.PackageContentListener;
import com.cyleno.pkg.TicketPackage;
import com.cyleno.stream.CollectionTicketStream;
import com.cyleno.stream.TicketStream;
import com.cyleno.ui.util.ComponentDependencyManager;
import com.cyleno.ui.util.DataComponent;
import com.cyleno.ui.util.TransparentPanel;
import ver4.com.cyleno.util.ErrorLogger;
import com.cyleno.util.UpgradeDlg;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Collections;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

public class TicketStreamSelector extends TransparentPanel implements DataComponent, TicketStreamAcceptor, PackageContentListener {
    private JButton dropButton;
    private JTextField descriptionField;

    private TicketStream stream;
    private boolean usePackage = false;
    /**
     * Index 0 is the message key for the package description in packageContentChanged; indexes 1
     * and 2 are the BorderLayout constraints for the drop button and the text field.
     */
    private static String[] labels = new String[]{ "".intern(), "".intern(), "".intern() };

    /**
     * The constructor is private, so instances are only made here.
     */
    public static TicketStreamSelector createDefault() {
        return new TicketStreamSelector();
    }

    private TicketStreamSelector() {
        super(new BorderLayout());

        dropButton = new JButton("");
        dropButton.setMargin(new Insets(1, 1, 1, 1));
        // A new popup is built on each click, so its menu items read the actions' enabled state at
        // that moment and the package option follows the current ticket count; the popup opens at
        // the button's right edge, level with its top.
        dropButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JPopupMenu popup = new JPopupMenu();
                popup.add(new GeneratorAction(TicketStreamSelector.this));
                popup.add(new UseAllTicketsAction(TicketStreamSelector.this));
                popup.show(dropButton, dropButton.getWidth(), 0);
            }
        });

        descriptionField = new JTextField(20);
        // The field is only written through setTicketStreamDescription.
        descriptionField.setEditable(false);

        add(descriptionField, labels[2]);
        add(dropButton, labels[1]);

        // Registered with the package singleton for the panel's life and removed again in
        // removeNotify.
        TicketPackage.get().addPackageContentListener(this);
    }

    public FilterPerformer getFilterPerformer() {
        return new SelectorFilterPerformer();
    }

    /**
     * Ready with an explicit stream, or in package mode only when the package holds at least one
     * ticket; package mode with 0 tickets is not ready.
     */
    public boolean isReady() {
        return stream != null || (usePackage && TicketPackage.get().getTicketCount() > 0);
    }

    public void fireDataContentChanged() {
        ComponentDependencyManager.get().dataContentChanged(this);
    }

    /**
     * The previous stream is closed before being replaced; a close failure is only logged, so the
     * new stream is still stored and package mode is left.
     */
    public void setTicketStream(TicketStream stream) {
        if (this.stream != null) {
            try {
                this.stream.close();
            } catch (ApplicationException e) {
                ErrorLogger.log(e);
            }
        }
        this.stream = stream;
        this.usePackage = false;
        fireDataContentChanged();
    }

    public void setTicketStreamDescription(String text) {
        descriptionField.setText(text);
        // Caret 0 keeps the start of a long description visible, while the tooltip shows the full
        // text.
        descriptionField.setCaretPosition(0);
        descriptionField.setToolTipText(text);
    }

    private static class GeneratorAction extends AbstractAction {
        final TicketStreamSelector owner;
        private static String label = "".intern();

        public GeneratorAction(TicketStreamSelector owner) {
            super(Messages.getString(label));
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent e) {
            // feature not licensed: offer an upgrade instead
            if (!LicenseGate.isAllowed(2)) {
                new UpgradeDlg(true).create();
                return;
            }

            // The selector is passed as the acceptor the dialog works with.
            new GeneratorTicketStreamProviderDlg(owner).create();
        }
    }

    private static class UseAllTicketsAction extends AbstractAction {
        final TicketStreamSelector owner;
        private static String[] labels = new String[]{ "".intern(), "".intern() };

        public UseAllTicketsAction(TicketStreamSelector owner) {
            super(Messages.getString(labels[0]));
            this.owner = owner;
        }

        /**
         * Switches the owner to package mode, closing and dropping any explicit stream so
         * getStream reads from the package instead.
         */
        public void actionPerformed(ActionEvent e) {
            // feature not licensed: offer an upgrade instead
            if (!LicenseGate.isAllowed(324)) {
                new UpgradeDlg(true).create();
                return;
            }

            if (owner.stream != null) {
                try {
                    owner.stream.close();
                } catch (ApplicationException ex) {
                    ErrorLogger.log(ex);
                }
            }
            owner.stream = null;
            owner.usePackage = true;
            // The description is the labels[1] message formatted with the current package ticket
            // count.
            owner.setTicketStreamDescription(MessageFormat.format(
                    Messages.getString(labels[1]),
                    new Long(TicketPackage.get().getTicketCount())));

            owner.fireDataContentChanged();
        }

        /**
         * Disabled while the package is empty, so package mode cannot be chosen with nothing to
         * read.
         */
        public boolean isEnabled() {
            return TicketPackage.get().getTicketCount() > 0;
        }
    }

    /**
     * Adapts the selector's current source to TicketStreamFilterPerformer.
     */
    private class SelectorFilterPerformer extends TicketStreamFilterPerformer {
        protected TicketStream getStream() throws ApplicationException {
            TicketStream selectedStream = TicketStreamSelector.this.getStream();
            // Rewinding on every request makes repeated filter runs start from the first ticket.
            selectedStream.seekToBegin();
            return selectedStream;
        }

        protected PackageActionResults applyFilter(TicketStream resultStream, TicketFilter filter) {
            throw new IllegalStateException();
        }

        public long getTotalCount() {
            // Stays -1 when the count cannot be read.
            long ret = -1l;
            try {
                ret = TicketStreamSelector.this.getStream().getCount();
            } catch (ApplicationException e) {
                ErrorLogger.log(e);
            }
            return ret;
        }
    }

    public void packageContentChanged(long ticketCount) {
        // The description is refreshed only in package mode, but the change is always fired
        // because the package count also decides isReady.
        if (usePackage) {
            setTicketStreamDescription(MessageFormat.format(
                    Messages.getString(labels[0]),
                    new Long(TicketPackage.get().getTicketCount())));
        }
        fireDataContentChanged();
    }

    public void removeNotify() {
        super.removeNotify();
        TicketPackage.get().removePackageContentListener(this);
    }

    /**
     * The drop button is switched with the panel so a disabled selector cannot open the popup.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        dropButton.setEnabled(enabled);
    }

    public TicketStream getStream() {
        // In package mode a stream is fetched from the package on each call; if that fails, the
        // error is logged and an empty collection stream is returned, so callers see zero tickets.
        if (usePackage) {
            try {
                return TicketPackage.get().getTickets();
            } catch (ApplicationException e) {
                ErrorLogger.log(e);
                return new CollectionTicketStream(Collections.EMPTY_LIST);
            }
        } else {
            return stream;
        }
    }
}
