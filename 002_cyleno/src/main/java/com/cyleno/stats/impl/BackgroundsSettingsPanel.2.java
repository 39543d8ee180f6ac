package com.cyleno.stats.impl;

import com.cyleno.ui.api.AbstractOptionsPanel;
import com.cyleno.ui.api.ControlsFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.swingx.JXColorSelectionButton;
import org.netbeans.spi.options.OptionsPanelController;
import org.openide.awt.Mnemonics;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * The BackgroundsSettingsPanel class lets the user select the background
 * color settings.
 * 
 */
public final class BackgroundsSettingsPanel extends AbstractOptionsPanel {

    /**
     * Color buttons in display order. Index i pairs with Settings background color i in load() and
     * store().
     */
    private JButton[] buttons;
    /**
     * True while the panel sets button backgrounds itself, so those changes are not reported as
     * user edits.
     */
    private boolean ignoreChanges;
    
    private BackgroundsSettingsPanel() {
        // Starts true: nothing counts as a change before the first load().
        ignoreChanges = true;
        // The length fixes both the number of buttons and the number of colors read and stored.
        buttons = new JButton[10];
        initComponents();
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
            btn.setPreferredSize(new Dimension(30, 30));
        }
        // Shared by all ten buttons. Only "background" changes mark the panel as changed, and only
        // outside load().
        PropertyChangeListener l = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                if (ignoreChanges) { 
                    return; 
                }
                if ("background".equals(evt.getPropertyName())) {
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
   
    
    /**
     * Layout grid: enable checkbox in row 0, the button strip in row 1, the same-value checkbox in
     * row 2. An empty label at column 3, row 3 has weight 1 and absorbs spare space, which keeps
     * the controls at the top left.
     */
    private void initComponents() {

        checkEnabled = new JCheckBox();
        jPanel1 = new JPanel();
        jButton1 = new JXColorSelectionButton();
        jButton2 = new JXColorSelectionButton();
        jButton3 = new JXColorSelectionButton();
        jButton4 = new JXColorSelectionButton();
        jButton5 = new JXColorSelectionButton();
        jButton6 = new JXColorSelectionButton();
        jButton7 = new JXColorSelectionButton();
        jButton8 = new JXColorSelectionButton();
        jButton9 = new JXColorSelectionButton();
        jButton10 = new JXColorSelectionButton();
        checkSameValue = new JCheckBox();
        jLabel1 = new JLabel();

        setLayout(new GridBagLayout());

        Mnemonics.setLocalizedText(
            checkEnabled,
            NbBundle.getMessage(BackgroundsSettingsPanel.class, "BackgroundsSettingsPanel.checkEnabled.text", new Object[0])); // NOI18N
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(7, 10, 0, 0);
        add(checkEnabled, gridBagConstraints);

        // One row, as many columns as buttons, with 10 px gaps.
        jPanel1.setLayout(new GridLayout(1, 0, 10, 10));

        jButton1.setToolTipText(
            NbBundle.getMessage(BackgroundsSettingsPanel.class, "BackgroundsSettingsPanel.jButton1.toolTipText")); // NOI18N
        jPanel1.add(jButton1);

        jButton2.setToolTipText(
            NbBundle.getMessage(BackgroundsSettingsPanel.class, "BackgroundsSettingsPanel.jButton2.toolTipText")); // NOI18N
        jPanel1.add(jButton2);

        jButton3.setToolTipText(
            NbBundle.getMessage(BackgroundsSettingsPanel.class, "BackgroundsSettingsPanel.jButton3.toolTipText")); // NOI18N
        jPanel1.add(jButton3);

        jButton4.setToolTipText(
            NbBundle.getMessage(BackgroundsSettingsPanel.class, "BackgroundsSettingsPanel.jButton4.toolTipText")); // NOI18N
        jPanel1.add(jButton4);

        jButton5.setToolTipText(
            NbBundle.getMessage(BackgroundsSettingsPanel.class, "BackgroundsSettingsPanel.jButton5.toolTipText")); // NOI18N
        jPanel1.add(jButton5);

        jButton6.setToolTipText(
            NbBundle.getMessage(BackgroundsSettingsPanel.class, "BackgroundsSettingsPanel.jButton6.toolTipText")); // NOI18N
        jPanel1.add(jButton6);

        jButton7.setToolTipText(
            NbBundle.getMessage(BackgroundsSettingsPanel.class, "BackgroundsSettingsPanel.jButton7.toolTipText")); // NOI18N
        jPanel1.add(jButton7);

        jButton8.setToolTipText(
            NbBundle.getMessage(BackgroundsSettingsPanel.class, "BackgroundsSettingsPanel.jButton8.toolTipText")); // NOI18N
        jPanel1.add(jButton8);

        jButton9.setToolTipText(
            NbBundle.getMessage(BackgroundsSettingsPanel.class, "BackgroundsSettingsPanel.jButton9.toolTipText")); // NOI18N
        jPanel1.add(jButton9);

        jButton10.setToolTipText(
            NbBundle.getMessage(BackgroundsSettingsPanel.class, "BackgroundsSettingsPanel.jButton10.toolTipText")); // NOI18N
        jPanel1.add(jButton10);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        // Adds 51 px to the strip's minimum height.
        gridBagConstraints.ipady = 51;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(2, 10, 0, 10);
        add(jPanel1, gridBagConstraints);

        Mnemonics.setLocalizedText(
            checkSameValue,
            NbBundle.getMessage(BackgroundsSettingsPanel.class, "BackgroundsSettingsPanel.checkSameValue.text", new Object[0])); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(2, 10, 7, 0);
        add(checkSameValue, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(jLabel1, gridBagConstraints);
    }

    @Override
    public void load() {
        // Suppresses change notifications while stored values are applied to the buttons.
        ignoreChanges = true;
        Settings settings = Settings.getDefault();
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].setBackground(settings.getBackgroundColorAt(i));
        }
        checkEnabled.setSelected(settings.isShowBackgroundColors());
        checkSameValue.setSelected(settings.isHighLightSameValues());
        // From here on, a user color pick calls changed().
        ignoreChanges = false;
    }

    @Override
    public void store() {
        Settings settings = Settings.getDefault();
        // One color per button, copied in button order.
        Color[] colors = new Color[buttons.length];
        for (int i = 0; i < buttons.length; i++) {
            colors[i] = buttons[i].getBackground();
        }
        settings.setBackgroundColors(colors);
        settings.setShowBackgroundColors(checkEnabled.isSelected());
        settings.setHighlightSameValues(checkSameValue.isSelected());
    }

    @Override
    public boolean valid() {
        // No combination of these inputs is invalid.
        return true;
    }

  
    
    
    // Variables declaration - do not modify
    private JCheckBox checkEnabled;
    private JCheckBox checkSameValue;
    private JButton jButton1;
    private JButton jButton10;
    private JButton jButton2;
    private JButton jButton3;
    private JButton jButton4;
    private JButton jButton5;
    private JButton jButton6;
    private JButton jButton7;
    private JButton jButton8;
    private JButton jButton9;
    private JLabel jLabel1;
    private JPanel jPanel1;
    // End of variables declaration



    /**
     * Creates a controller.
     *
     * @return an instance of OptionsPanelController
     */
    public static OptionsPanelController createController() {
        // Each request builds a new panel through the private constructor. This factory is the
        // only way to create one.
        return ControlsFactory.createOptionsController(new AbstractOptionsPanel.Factory() {
            @Override
            public AbstractOptionsPanel createSettingsPanel() {
                return new BackgroundsSettingsPanel();
            }

            @Override
            public HelpCtx getHelpCtx() {
                // The help ID is the fully qualified class name.
                return new HelpCtx("com.cyleno.stats.impl.BackgroundsSettingsPanel");
            }
        });
    }
}
