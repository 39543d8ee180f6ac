/*
 * Checks that selecting a ticket through WnComboBoxModel fires exactly one action event on a
 * JComboBox that uses this model.
 */
package com.cyleno.wn.ui;

import com.cyleno.wn.WnTicket;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import javax.swing.JComboBox;

import org.junit.Test;

import static org.junit.Assert.*;

public class WnComboBoxModelTest {

    /** A ticket or date of no numbers and empty texts. */
    private static Object stub(Class<?> type) {
        // A dynamic proxy: equals compares identity, int methods return 0, String methods return
        // empty text, and other methods return a further stub of their return type.
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, a) ->
                m.getName().equals("equals") ? p == a[0] : m.getReturnType() == int.class ? 0
                : m.getReturnType() == String.class ? "" : stub(m.getReturnType()));
    }

    @Test
    public void selectingATicketOnTheModelUpdatesTheComboBox() {
        WnTicket ticket = (WnTicket) stub(WnTicket.class);
        WnComboBoxModel model = new WnComboBoxModel(Arrays.asList(ticket));
        JComboBox box = new JComboBox(model);
        int[] events = {0};
        box.addActionListener(e -> events[0]++);
        model.setSelectedTicket(ticket);
        assertEquals(1, events[0]);
    }
}
