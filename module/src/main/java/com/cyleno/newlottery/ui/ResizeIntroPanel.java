/*
 * Shows the resize wizard's opening page: one localized label filling the panel, with no input to
 * check and no settings to read or write.
 */
package com.cyleno.newlottery.ui;

import com.cyleno.newlottery.LotteryData;

import java.awt.BorderLayout;

import javax.swing.JLabel;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

class ResizeIntroPanel extends AbstractPanel
{
    private JLabel jLabel2;

    public ResizeIntroPanel(LotteryData config)
    {
        // Passes the resize wizard's help id along with the config.
        super(config, true, ResizeWizardIterator.HELP_ID);


        initComponents();
    }

    private void initComponents()//GEN-BEGIN:initComponents
    {
        jLabel2 = new JLabel();

        setLayout(new BorderLayout());

        Mnemonics.setLocalizedText(jLabel2, NbBundle.getMessage(ResizeIntroPanel.class, "ResizeIntroPanel.jLabel2.text")); // NOI18N
        add(jLabel2, BorderLayout.CENTER);

    }//GEN-END:initComponents

    @Override
    protected boolean isInputValid()
    {
        // Always valid, since the page has no fields.
        return true;
    }
    
    @Override
    protected void initSettings() {
    }

    @Override
    protected void loadSettings() {
    }

    @Override
    protected void storeSettings() {
    }
}
