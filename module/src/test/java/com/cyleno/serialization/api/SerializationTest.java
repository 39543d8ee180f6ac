/*
 * Restores the module Installer, writes an object with an int array and a string into this
 * module's preferences through Serialization, reads it back into a new instance and compares both
 * fields.
 */
package com.cyleno.serialization.api;

import java.util.prefs.Preferences;

import org.junit.Test;
import org.openide.util.NbPreferences;

import static org.junit.Assert.*;

public class SerializationTest {

    public static class Settings {
        int[] numbers;
        String name;
    }

    @Test
    public void readsBackWhatItWrote() {
        new Installer().restored();
        Settings s = new Settings();
        s.numbers = new int[] {3, 14, 15};
        // The name holds spaces and an ampersand, which must survive the round trip.
        s.name = "sum & range";
        Preferences prefs = NbPreferences.forModule(SerializationTest.class);

        Serialization.getDefault().writeObject(s, prefs, "settings");
        Settings back = Serialization.getDefault().readObject(Settings.class, prefs, "settings");

        assertNotNull(back);
        assertArrayEquals(s.numbers, back.numbers);
        assertEquals(s.name, back.name);
    }
}
