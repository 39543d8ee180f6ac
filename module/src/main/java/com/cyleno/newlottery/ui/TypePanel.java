/*
 * Lets the user pick one of three lottery kinds with radio buttons, stored on the shared
 * LotteryData as jackpot 0, powerball 1 and pick 2. loadSettings fills the hint label with the
 * lottery's name and selects the button that matches the stored kind. storeSettings writes the
 * number of the selected button back. initSettings only refreshes the label, so the jackpot
 * selection made in initComponents stays as the default.
 */
package com.cyleno.newlottery.ui;

import com.cyleno.newlottery.LotteryData;

import java.text.MessageFormat;

import org.openide.util.NbBundle;

class TypePanel extends AbstractPanel {

    public TypePanel(LotteryData config, boolean isEditor) {
        super(config, isEditor);
        initComponents();
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Putting the three radios in one ButtonGroup lets at most one of them be selected at a
        // time.
        buttonGroup = new javax.swing.ButtonGroup();
        lbl = new javax.swing.JLabel();
        radioJackpot = new javax.swing.JRadioButton();
        radioPowerball = new javax.swing.JRadioButton();
        radioPick = new javax.swing.JRadioButton();

        setLayout(new java.awt.GridBagLayout());

        lbl.setText(org.openide.util.NbBundle.getMessage(TypePanel.class, "TypePanel.lbl.text")); // NOI18N
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        // The 10-pixel right inset separates the label in column 0 from the buttons in column 1.
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 10);
        add(lbl, gridBagConstraints);

        buttonGroup.add(radioJackpot);
        // Jackpot starts selected, so a panel set up through initSettings stores kind 0 unless the
        // user changes it.
        radioJackpot.setSelected(true);
        radioJackpot.setText(org.openide.util.NbBundle.getMessage(TypePanel.class, "TypePanel.radioJackpot.text")); // NOI18N
        radioJackpot.setToolTipText(org.openide.util.NbBundle.getMessage(TypePanel.class, "TypePanel.radioJackpot.toolTipText")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 3, 0, 0);
        add(radioJackpot, gridBagConstraints);

        buttonGroup.add(radioPowerball);
        radioPowerball.setText(org.openide.util.NbBundle.getMessage(TypePanel.class, "TypePanel.radioPowerball.text")); // NOI18N
        radioPowerball.setToolTipText(org.openide.util.NbBundle.getMessage(TypePanel.class, "TypePanel.radioPowerball.toolTipText")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        // Powerball and pick sit in rows 1 and 2 of column 1, under jackpot, each with a 10-pixel
        // gap above it.
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(10, 0, 0, 0);
        add(radioPowerball, gridBagConstraints);

        buttonGroup.add(radioPick);
        radioPick.setText(org.openide.util.NbBundle.getMessage(TypePanel.class, "TypePanel.radioPick.text")); // NOI18N
        radioPick.setToolTipText(org.openide.util.NbBundle.getMessage(TypePanel.class, "TypePanel.radioPick.toolTipText")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(10, 0, 0, 0);
        add(radioPick, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup buttonGroup;
    private javax.swing.JLabel lbl;
    private javax.swing.JRadioButton radioJackpot;
    private javax.swing.JRadioButton radioPick;
    private javax.swing.JRadioButton radioPowerball;
    // End of variables declaration//GEN-END:variables

    @Override
    protected boolean isInputValid() {
        // This returns true without any checks, so this page never blocks the wizard.
        return true;
    }

    @Override
    protected void loadSettings() {
        // MessageFormat fills the bundle pattern with the name from the lottery description, so
        // the description must already be set when this runs.
        lbl.setText(MessageFormat.format(NbBundle.getMessage(TypePanel.class, "Hint_LotteryDraws"), config.getDescription().getName()));
        // Each button is compared with the stored kind; for example, kind 1 selects powerball and
        // passes false to the other two.
        radioJackpot.setSelected(config.getKind() == 0);
        radioPowerball.setSelected(config.getKind() == 1);
        radioPick.setSelected(config.getKind() == 2);
    }

    @Override
    protected void storeSettings() {
        if (radioJackpot.isSelected()) {
            config.setKind(0);
        } else if (radioPowerball.isSelected()) {
            config.setKind(1);
        } else {
            // The else branch covers the pick button, so kind 2 is written whenever neither of the
            // first two buttons is selected.
            config.setKind(2);
        }
    }

    @Override
    protected void initSettings() {
        // The kind selection is left unchanged here, so the jackpot default set in initComponents
        // stays in place.
        lbl.setText(MessageFormat.format(NbBundle.getMessage(TypePanel.class, "Hint_LotteryDraws"), config.getDescription().getName()));
    }
}
