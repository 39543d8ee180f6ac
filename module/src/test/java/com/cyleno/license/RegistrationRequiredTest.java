/*
 * Checks that, with no valid license, the registration-required label opens the register prompt
 * when it is clicked. A DialogDisplayer registered at position 1 records each descriptor passed to
 * notify and answers OK without showing anything. The record is cleared just before the click, so
 * only that click's prompt is counted.
 */
package com.cyleno.license;

import java.awt.Dialog;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JComponent;
import javax.swing.JLabel;

import org.junit.Test;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.lookup.ServiceProvider;

import static org.junit.Assert.*;

/**
 * The registration-required component that gated windows show: unlicensed, a click on it opens the register prompt.
 */
public class RegistrationRequiredTest {

    @Test
    public void clickOnRegistrationRequiredComponentShowsRegisterPrompt() {
        // Precondition: no valid license at the current time, so the click has to prompt.
        assertFalse(License.isValid(System.currentTimeMillis()));
        JComponent c = LicenseManager.createRegistrationRequiredComponent("Upgrade to see more data");
        assertEquals("Upgrade to see more data", ((JLabel) c).getText());

        Displayer.shown.clear();
        // A single left-button click at (1, 1), dispatched straight to the component.
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1));

        assertEquals(1, Displayer.shown.size());
        assertEquals("This feature is available only in the registered version.", Displayer.shown.get(0).getMessage());
    }

    @ServiceProvider(service = DialogDisplayer.class, position = 1)
    public static final class Displayer extends DialogDisplayer {
        /**
         * Static and shared, so it is cleared before each use.
         */
        public static final List<NotifyDescriptor> shown = new ArrayList<>();

        @Override
        public Object notify(NotifyDescriptor descriptor) {
            shown.add(descriptor);
            return NotifyDescriptor.OK_OPTION;
        }

        /** A dialog that, when shown, is answered with OK. */
        @Override
        public Dialog createDialog(final DialogDescriptor descriptor) {
            return new Dialog((java.awt.Frame) null) {
                @Override
                public void setVisible(boolean b) {
                    // Any call to setVisible, even setVisible(false), only sets the answer to OK
                    // because b is ignored.
                    descriptor.setValue(NotifyDescriptor.OK_OPTION);
                }
            };
        }
    }
}
