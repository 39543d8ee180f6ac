/*
 * Wizard intro page that shows a message about ticket index positions, filled in with how many
 * digits the largest ticket index needs, and triggers the wizard data conversion when its settings
 * are stored.
 */
package com.cyleno.newlottery.ui;

import com.cyleno.core.api.Lottery;
import com.cyleno.newlottery.LotteryData;
import com.cyleno.newlottery.TicketIndexPosWizardData;
import com.cyleno.ui.support.TicketIndexCalculator;

import java.awt.BorderLayout;

import javax.swing.JLabel;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

@SuppressWarnings("serial")
class TicketIndexPosIntroPanel extends AbstractPanel {
    private JLabel jLabel2;

    public TicketIndexPosIntroPanel(LotteryData config) {
        super(config, true, ResizeWizardIterator.HELP_ID);
        initComponents();
        // Digit count of the largest index plus one; for example, if getMaxIndex returned 999, the
        // value 1000 has 4 digits. Uses the current lottery's draw config, not the wizard's
        // config.
        int posCount = String.valueOf(TicketIndexCalculator.getMaxIndex(Lottery.getCurrent().getDrawConfig()) + 1L).length();
        // Overwrites the unformatted text set in initComponents with one that includes the count.
        jLabel2.setText(NbBundle.getMessage(TicketIndexPosIntroPanel.class, "TicketIndexPosIntroPanel.jLabel2.text", posCount) ); // NOI18N
    }

    private void initComponents() {//GEN-BEGIN:initComponents
        jLabel2 = new JLabel();

        setLayout(new BorderLayout());

        Mnemonics.setLocalizedText(jLabel2, NbBundle.getMessage(TicketIndexPosIntroPanel.class, "TicketIndexPosIntroPanel.jLabel2.text")); // NOI18N
        add(jLabel2, BorderLayout.CENTER);

    }//GEN-END:initComponents

    @Override
    protected boolean isInputValid() {
        return true;
    }

    @Override
    protected void initSettings() {
    }
    
    @Override
    protected void loadSettings() {
    }
    
    /**
     * Requires the wizard data to be a TicketIndexPosWizardData; any other LotteryData fails here
     * with a ClassCastException.
     */
    @Override
    protected void storeSettings() {
        ((TicketIndexPosWizardData) config).convert();
    }
}
