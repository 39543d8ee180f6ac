/*
 * Action that opens a fixed address in the desktop browser and reports any failure in an error box
 * naming the address.
 */
package com.cyleno.ui;

import com.cyleno.Messages;
import com.cyleno.ui.util.MessageBox;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.net.URI;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class WebAction extends AbstractAction {
    String url;

    public WebAction(String name, String url) {
        super(name);
        this.url = url;
    }

    public void actionPerformed(ActionEvent e) {
        // The launch runs in a later event-dispatch turn; any exception, such as a malformed URI
        // or an unsupported desktop, ends in the error message.
        SwingUtilities.invokeLater(new Runnable() {
            private static String pattern = "".intern();

            public void run() {
                try {
                    Desktop.getDesktop().browse(new URI(url));
                } catch (Exception e) {
                    MessageBox.error(Messages.format(pattern, url));
                }
            }
        });
    }
}
