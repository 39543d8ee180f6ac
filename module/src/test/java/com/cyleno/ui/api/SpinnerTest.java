package com.cyleno.ui.api;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SpinnerTest {

    /** Screens give the spinners their own models after creating them; the editor shows that model. */
    @Test
    public void spinnerShowsTheModelSetLater() {
        JSpinner spinner = ControlsFactory.createSpinner();
        spinner.setModel(new SpinnerNumberModel(1234, 2, 5000, 1));
        assertEquals("1234", ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField().getText());
    }
}
