/*
 * Builds an options page holding ten colour buttons, a checkbox to show background colours and a
 * checkbox to highlight equal values. load copies the shared Settings into the controls and store
 * writes them back in the same button order, so button i always maps to background colour index i.
 * Every button shares one listener, which reports a "background" property change as an edit. The
 * ignoreChanges flag suppresses that report until load has finished filling the controls. The
 * panel is only built through the options controller returned by createController, because the
 * constructor is private.
 */
package com.cyleno.stats.impl;

import com.cyleno.ui.api.AbstractOptionsPanel;
import com.cyleno.ui.api.ControlsFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;

import org.netbeans.spi.options.OptionsPanelController;
import org.openide.util.HelpCtx;

public final class BackgroundsSettingsPanel extends AbstractOptionsPanel {

    /**
     * Its length of 10 drives the load and store loops, and each position fixes which settings
     * colour index that button edits.
     */
    private JButton[] buttons = new JButton[10];
    /**
     * Starts true so that background changes made while the panel is being built are not reported.
     * Only the end of load turns reporting on.
     */
    private boolean ignoreChanges = true;

    /** Creates new form BackgroundsSettingsPanel */
    private BackgroundsSettingsPanel() {
        initComponents();
        // Filled only after initComponents, because the button fields are null until the generated
        // code creates them.
        buttons[0] = jButton1;
        buttons[1] = jButton2;
        buttons[2] = jButton3;
        buttons[3] = jButton4;
        buttons[4] = jButton5;
        buttons[5] = jButton6;
        buttons[6] = jButton7;
        buttons[7] = jButton8;
        buttons[8] = jButton9;
        buttons[9] = jButton10;
        for (JButton btn : buttons) {
            // The strip's GridLayout sizes its cells from the largest preferred size, so the row's
            // preferred width is 10 × 30 + 9 gaps × 10 = 390 pixels.
            btn.setPreferredSize(new Dimension(30, 30));
        }
        // A single instance serves all ten buttons. Component.setBackground fires a bound
        // "background" property change, both when the user picks a colour and when load sets one.
        PropertyChangeListener l = new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                // This is true throughout load, so setting stored colours is not counted as a user
                // edit.
                if (ignoreChanges) {
                    return;
                }
                if ("background".equals(evt.getPropertyName())) {
                    // Only the background property counts; other property changes on the buttons,
                    // such as tooltip or enabled state, are ignored.
                    changed();
                }
            }
        };
        for (JButton btn : buttons) {
            btn.addPropertyChangeListener(l);
        }
        checkEnabled.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent e) {
                enableButtons(checkEnabled.isSelected());
            }
        });
    }

    private void enableButtons(boolean enable) {
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;

        checkEnabled = new javax.swing.JCheckBox();
        jPanel1 = new javax.swing.JPanel();
        jButton1 = new org.jdesktop.swingx.JXColorSelectionButton();
        jButton2 = new org.jdesktop.swingx.JXColorSelectionButton();
        jButton3 = new org.jdesktop.swingx.JXColorSelectionButton();
        jButton4 = new org.jdesktop.swingx.JXColorSelectionButton();
        jButton5 = new org.jdesktop.swingx.JXColorSelectionButton();
        jButton6 = new org.jdesktop.swingx.JXColorSelectionButton();
        jButton7 = new org.jdesktop.swingx.JXColorSelectionButton();
        jButton8 = new org.jdesktop.swingx.JXColorSelectionButton();
        jButton9 = new org.jdesktop.swingx.JXColorSelectionButton();
        jButton10 = new org.jdesktop.swingx.JXColorSelectionButton();
        checkSameValue = new javax.swing.JCheckBox();
        jLabel1 = new javax.swing.JLabel();

        // The grid puts the enable checkbox in row 0, the button strip in row 1 and the same-value
        // checkbox in row 2. An empty label at column 3, row 3 takes the spare space.
        setLayout(new java.awt.GridBagLayout());

        org.openide.awt.Mnemonics.setLocalizedText(checkEnabled, org.openide.util.NbBundle.getMessage(BackgroundsSettingsPanel.class, "BackgroundsSettingsPanel.checkEnabled.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(7, 10, 0, 0);
        add(checkEnabled, gridBagConstraints);

        // One row with zero columns lets the layout add a column for every button, with 10-pixel
        // gaps.
        jPanel1.setLayout(new java.awt.GridLayout(1, 0, 10, 10));

        // Tooltips come from resource bundle keys, one per button, so their texts can be
        // localized.
        jButton1.setToolTipText(org.openide.util.NbBundle.getMessage(BackgroundsSettingsPanel.class, "BackgroundsSettingsPanel.jButton1.toolTipText")); // NOI18N
        jPanel1.add(jButton1);

        jButton2.setToolTipText(org.openide.util.NbBundle.getMessage(BackgroundsSettingsPanel.class, "BackgroundsSettingsPanel.jButton2.toolTipText")); // NOI18N
        jPanel1.add(jButton2);

        jButton3.setToolTipText(org.openide.util.NbBundle.getMessage(BackgroundsSettingsPanel.class, "BackgroundsSettingsPanel.jButton3.toolTipText")); // NOI18N
        jPanel1.add(jButton3);

        jButton4.setToolTipText(org.openide.util.NbBundle.getMessage(BackgroundsSettingsPanel.class, "BackgroundsSettingsPanel.jButton4.toolTipText")); // NOI18N
        jPanel1.add(jButton4);

        jButton5.setToolTipText(org.openide.util.NbBundle.getMessage(BackgroundsSettingsPanel.class, "BackgroundsSettingsPanel.jButton5.toolTipText")); // NOI18N
        jPanel1.add(jButton5);

        jButton6.setToolTipText(org.openide.util.NbBundle.getMessage(BackgroundsSettingsPanel.class, "BackgroundsSettingsPanel.jButton6.toolTipText")); // NOI18N
        jPanel1.add(jButton6);

        jButton7.setToolTipText(org.openide.util.NbBundle.getMessage(BackgroundsSettingsPanel.class, "BackgroundsSettingsPanel.jButton7.toolTipText")); // NOI18N
        jPanel1.add(jButton7);

        jButton8.setToolTipText(org.openide.util.NbBundle.getMessage(BackgroundsSettingsPanel.class, "BackgroundsSettingsPanel.jButton8.toolTipText")); // NOI18N
        jPanel1.add(jButton8);

        jButton9.setToolTipText(org.openide.util.NbBundle.getMessage(BackgroundsSettingsPanel.class, "BackgroundsSettingsPanel.jButton9.toolTipText")); // NOI18N
        jPanel1.add(jButton9);

        jButton10.setToolTipText(org.openide.util.NbBundle.getMessage(BackgroundsSettingsPanel.class, "BackgroundsSettingsPanel.jButton10.toolTipText")); // NOI18N
        jPanel1.add(jButton10);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        // Adds 51 pixels of internal height to the strip, so the buttons are taller than their
        // 30-pixel preferred height.
        gridBagConstraints.ipady = 51;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 10, 0, 10);
        add(jPanel1, gridBagConstraints);

        org.openide.awt.Mnemonics.setLocalizedText(checkSameValue, org.openide.util.NbBundle.getMessage(BackgroundsSettingsPanel.class, "BackgroundsSettingsPanel.checkSameValue.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 10, 7, 0);
        add(checkSameValue, gridBagConstraints);

        // Weights of 1.0 on this empty label absorb all extra width and height, which keeps the
        // real controls packed into the top-left corner.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(jLabel1, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    public void load() {
        // Set before the colours are applied so that their background property events are not
        // reported as changes.
        ignoreChanges = true;
        Settings settings = Settings.getDefault();
        for (int i = 0; i < buttons.length; i++) {
            // Colour index i goes to buttons[i]; store reads them back in the same order.
            buttons[i].setBackground(settings.getBackgroundColorAt(i));
        }
        checkEnabled.setSelected(settings.isShowBackgroundColors());
        checkSameValue.setSelected(settings.isHighLightSameValues());
        // From here on, any background change on a button counts as an edit.
        ignoreChanges = false;
    }

    /**
     * Writes all three values unconditionally, whether or not anything was edited.
     */
    public void store() {
        Settings settings = Settings.getDefault();
        // The array has exactly the button count, in button order, matching the indexes that load
        // reads.
        Color[] colors = new Color[buttons.length];
        for (int i = 0; i < buttons.length; i++) {
            colors[i] = buttons[i].getBackground();
        }
        settings.setBackgroundColors(colors);
        settings.setShowBackgroundColors(checkEnabled.isSelected());
        settings.setHighlightSameValues(checkSameValue.isSelected());
    }

    /**
     * Every combination of colours and checkbox states is accepted.
     */
    public boolean valid() {
        return true;
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JCheckBox checkEnabled;
    private javax.swing.JCheckBox checkSameValue;
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton10;
    private javax.swing.JButton jButton2;
    private javax.swing.JButton jButton3;
    private javax.swing.JButton jButton4;
    private javax.swing.JButton jButton5;
    private javax.swing.JButton jButton6;
    private javax.swing.JButton jButton7;
    private javax.swing.JButton jButton8;
    private javax.swing.JButton jButton9;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel1;
    // End of variables declaration//GEN-END:variables

    public static OptionsPanelController createController() {
        // Each call to createSettingsPanel builds a new panel, and this is the only route to the
        // private constructor.
        return ControlsFactory.createOptionsController(new Factory() {

            @Override
            public AbstractOptionsPanel createSettingsPanel() {
                return new BackgroundsSettingsPanel();
            }

            public HelpCtx getHelpCtx() {
                // The help context id is this panel's fully qualified class name.
                return new HelpCtx(BackgroundsSettingsPanel.class.getName());
            }
        });
    }
}
