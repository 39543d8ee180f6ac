/*
 * A wizard step base class: a GridBagLayout panel whose subclasses supply the controls, the next
 * step, a help id and an optional note text. Each display builds the controls once and then calls
 * onDisplay.
 */
package com.cyleno.wizard;

import java.awt.GridBagLayout;

import javax.swing.JPanel;

public abstract class WizardPanel extends JPanel {
    public abstract boolean isLast();
    public abstract boolean canDoNext();

    public abstract WizardPanel getNext();
    protected abstract void createControls();
    protected abstract void onDisplay();
    protected abstract String getHelpId();

    private boolean controlsCreated = false;

    private String noteLabelText;

    /**
     * This is static, so one value is shared by every panel. While it is nonzero, display skips
     * createControls and only runs onDisplay.
     */
    public static int mode;

    public WizardPanel() {
        setLayout(new GridBagLayout());
    }

    public void display() {
        // controls are built lazily, only on the first display
        if (mode == 0) {
            if (!controlsCreated) {
                createControls();

                controlsCreated = true;
            }
        }

        onDisplay();
    }

    public String getNoteLabelText() {
        return noteLabelText;
    }

    public void setNoteLabelText(String noteLabelText) {
        this.noteLabelText = noteLabelText;
    }
}
