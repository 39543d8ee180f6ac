package com.cyleno.ui.api;

import com.cyleno.core.api.io.TicketInputStreamProvider;

import javax.swing.JPanel;

/**
 * A ticket stream provider that is also its own customizer panel. It fires
 * "validTicketInputStream" when {@link #isValidStream()} changes.
 */
public abstract class CustomizableStreamProvider extends JPanel implements TicketInputStreamProvider {

    /** Creates stream providers, e.g. ticket generators, under a display name. */
    public interface Factory {

        String getDisplayName();

        CustomizableStreamProvider createStreamProvider();
    }

    /** @return true if the settings made in this panel give a stream */
    public abstract boolean isValidStream();
}
