package com.cyleno.ui.support;

import javax.swing.JComponent;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;

/**
 * A failure caused by the user's input or settings, shown to the user as a message or as a
 * component (e.g. a registration prompt) rather than as an error report.
 */
public class UserException extends java.io.IOException {

    private final JComponent presenter;

    public UserException(String message) {
        super(message);
        this.presenter = null;
    }

    public UserException(JComponent presenter) {
        this.presenter = presenter;
    }

    /** Shows the message or the component in a dialog. */
    public void showPresenter() {
        DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
                null == presenter ? getLocalizedMessage() : presenter, NotifyDescriptor.WARNING_MESSAGE));
    }
}
