/*
 * Builds one action of each kind from the default factory while no lottery is open. It checks that
 * each action is disabled and that firing it runs none of the callbacks.
 */
package com.cyleno.ui.api;

import java.awt.event.ActionEvent;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.Action;
import javax.swing.SwingUtilities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import org.junit.Test;

public class ActionFactoryTest {

    /** Without an open lottery there is no package and no draws: every action is off and does nothing. */
    @Test
    public void actionsAreDisabledWithoutLottery() throws Exception {
        // Every callback shares this counter, so one count covers all five actions.
        final AtomicInteger runs = new AtomicInteger();
        Runnable r = new Runnable() {
            public void run() {
                runs.incrementAndGet();
            }
        };
        ActionFactory f = ActionFactory.getDefault();
        Action[] actions = {
            f.createPackageAvailableAction(r),
            f.createTicketsAvailableAction(r, 1),
            f.createTicketsAvailableWriteAction(r, 0),
            f.createTicketsAvailableWriteAction(r, 2, 10L),
            f.createDrawsAvailableAction(e -> runs.incrementAndGet())
        };
        // Flushes the event queue so that any enabled state set there is in place before it is
        // checked.
        SwingUtilities.invokeAndWait(() -> { });
        for (Action a : actions) {
            assertFalse(a.isEnabled());
            // Calling actionPerformed directly goes through no component, so only the action's own
            // check can keep the callback from running.
            a.actionPerformed(new ActionEvent(this, 0, null));
        }
        assertEquals(0, runs.get());
    }
}
