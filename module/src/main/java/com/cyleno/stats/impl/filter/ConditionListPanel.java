/*
 * Edits a list of filter conditions together with a choice between matching all conditions or any
 * of them. The constructor loads both from a StatsFilterSettings. It creates one ConditionPanel
 * row per stored condition, or one default row when there are none. Rows are stacked in a
 * GridBagLayout inside a scroll pane. Add appends a row and Remove drops the last one, but never
 * below one row. Every change from a radio button or a row is republished as a "filterSettings"
 * property change. Callers read the result back through isMatchAll, getConditions and validate.
 */
package com.cyleno.stats.impl.filter;

import com.cyleno.filtering.api.FilterValidationResult;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

public class ConditionListPanel extends JPanel
        implements PropertyChangeListener {

    public ConditionListPanel(StatsFilterSettings settings) {
        initComponents();
        // Re-applies the bundle texts so that an '&' marker becomes the button's mnemonic instead
        // of visible text.
        Mnemonics.setLocalizedText(radioMatchAll, radioMatchAll.getText());
        Mnemonics.setLocalizedText(radioMatchAny, radioMatchAny.getText());
        Mnemonics.setLocalizedText(btnAdd, btnAdd.getText());
        Mnemonics.setLocalizedText(btnRemove, btnRemove.getText());

        // inner list layout initialization
        panelList.setLayout(new GridBagLayout());
        panelList.setOpaque(false);

        // The scroll pane and the wrapper panel below both take the look-and-feel's table
        // background, so the list area looks like a table while the row panels stay transparent.
        scrollList.setBackground(UIManager.getColor("Table.background")); // NOI18N
        // A throwaway row is built only to measure one row's preferred size, so the viewport can
        // be sized to show four rows.
        Dimension condPrefSize = new ConditionPanel(null).getPreferredSize();
        scrollList.getViewport().setPreferredSize(new Dimension(condPrefSize.width,
                condPrefSize.height * 4));
        JPanel panelScroll = new JPanel(new BorderLayout());

        panelScroll.setOpaque(true);
        panelScroll.setBackground(UIManager.getColor("Table.background")); // NOI18N

        // Placing the list in the NORTH slot of a BorderLayout keeps rows packed at the top when
        // there are too few to fill the viewport. Without it they would be centered vertically.
        panelScroll.add(panelList, BorderLayout.NORTH);
        scrollList.setViewportView(panelScroll);

        // initialization of settings
        radioMatchAll.setSelected(settings.isMatchAll());
        radioMatchAny.setSelected(!settings.isMatchAll());
        // A ChangeListener on a button hears every button-model change, including press and
        // rollover, not only selection. A single click may therefore produce several events. The
        // old value false and new value true differ, so PropertyChangeSupport never drops the
        // event as a no-change.
        ChangeListener l = new ChangeListener() {
            public @Override void stateChanged(ChangeEvent e) {
                firePropertyChange("filterSettings", false, true);
            }
        };
        radioMatchAll.addChangeListener(l);
        radioMatchAny.addChangeListener(l);

        // conditions
        Condition[] conditions = settings.getConditions();
        // Null or empty settings still yield one default row, so the editor never starts empty.
        // Rows are added without revalidation because the panel is not yet shown.
        if (null == conditions || conditions.length == 0) {
            addCondition(false, null);
        } else {
            for (Condition c : settings.getConditions()) {
                addCondition(false, c);
            }
        }
        // This must run after the rows are added. With a single row, Remove starts disabled.
        updateSensitivity();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        groupMatch = new javax.swing.ButtonGroup();
        radioMatchAll = new javax.swing.JRadioButton();
        radioMatchAny = new javax.swing.JRadioButton();
        scrollList = new javax.swing.JScrollPane();
        panelList = new javax.swing.JPanel();
        panelButtons = new javax.swing.JPanel();
        btnAdd = new javax.swing.JButton();
        btnRemove = new javax.swing.JButton();

        setOpaque(false);
        setLayout(new java.awt.GridBagLayout());

        groupMatch.add(radioMatchAll);
        // This is only a default. The constructor then sets both radios from the settings, and
        // groupMatch keeps them mutually exclusive.
        radioMatchAll.setSelected(true);
        radioMatchAll.setText(org.openide.util.NbBundle.getMessage(ConditionListPanel.class, "ConditionListPanel.radioMatchAll.text")); // NOI18N
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 3, 3);
        add(radioMatchAll, gridBagConstraints);

        groupMatch.add(radioMatchAny);
        radioMatchAny.setText(org.openide.util.NbBundle.getMessage(ConditionListPanel.class, "ConditionListPanel.radioMatchAny.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 3, 0);
        add(radioMatchAny, gridBagConstraints);

        scrollList.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        scrollList.setOpaque(false);

        panelList.setOpaque(false);

        javax.swing.GroupLayout panelListLayout = new javax.swing.GroupLayout(panelList);
        panelList.setLayout(panelListLayout);
        panelListLayout.setHorizontalGroup(
            panelListLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 443, Short.MAX_VALUE)
        );
        panelListLayout.setVerticalGroup(
            panelListLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 252, Short.MAX_VALUE)
        );

        scrollList.setViewportView(panelList);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(scrollList, gridBagConstraints);

        panelButtons.setOpaque(false);
        panelButtons.setLayout(new java.awt.GridBagLayout());

        btnAdd.setText(org.openide.util.NbBundle.getMessage(ConditionListPanel.class, "ConditionListPanel.btnAdd.text")); // NOI18N
        btnAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnAddActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 3);
        panelButtons.add(btnAdd, gridBagConstraints);

        btnRemove.setText(org.openide.util.NbBundle.getMessage(ConditionListPanel.class, "ConditionListPanel.btnRemove.text")); // NOI18N
        btnRemove.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnRemoveActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        panelButtons.add(btnRemove, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(3, 0, 0, 0);
        add(panelButtons, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    private void btnAddActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnAddActionPerformed
        // The new row is appended at the end, so the list scrolls to the bottom and focus moves to
        // the row's parameter combo.
        ConditionPanel comp = addCondition(true, null);
        JScrollBar vsb = scrollList.getVerticalScrollBar();
        vsb.setValue(vsb.getMaximum());
        comp.requestFocusInWindow();
        updateSensitivity();
        firePropertyChange("filterSettings", false, true);
    }//GEN-LAST:event_btnAddActionPerformed

    private void btnRemoveActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnRemoveActionPerformed
        // Always removes the last row. The button is disabled at one row, so this handler never
        // empties the list.
        panelList.remove(panelList.getComponentCount() - 1);
        invalidate();
        // The parent is validated too, so the containers above this panel can shrink once the row
        // is gone.
        getParent().validate();
        repaint();
        updateSensitivity();
        firePropertyChange("filterSettings", false, true);
    }//GEN-LAST:event_btnRemoveActionPerformed

    /**
     * Appends a row for the given condition, where null gives a default row. The row takes its own
     * grid line (REMAINDER), fills the width and is anchored to the top. This panel listens to the
     * row's filterSettings events in order to relay them. Pass revalidate=true once the panel is
     * displayed, so the new row is laid out and painted at once.
     */
    private ConditionPanel addCondition(boolean revalidate, Condition condition) {
        java.awt.GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 1.0;
        ConditionPanel panel = new ConditionPanel(condition);
        panel.addPropertyChangeListener("filterSettings", this);
        panel.setOpaque(false);
        panelList.add(panel, gridBagConstraints);
        if (revalidate) {
            invalidate();
            validate();
            repaint();
        }
        return panel;
    }

    private void updateSensitivity() {
        int n = panelList.getComponentCount();
        // Remove stays enabled only while more than one row exists, so at least one condition
        // always remains.
        btnRemove.setEnabled(n > 1);
    }

    public @Override void propertyChange(PropertyChangeEvent evt) {
        // Row changes are re-fired as this panel's own event, so owners only need to listen here.
        if ("filterSettings".equals(evt.getPropertyName())) {
            firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
        }
    }

    boolean isMatchAll() {
        return radioMatchAll.isSelected();
    }

    /**
     * Builds a new Condition from each row in display order. Each result is a fresh object,
     * separate from its row.
     */
    Condition[] getConditions() {
        ArrayList<Condition> conditions = new ArrayList<Condition>(panelList.getComponentCount());
        Component[] cps = panelList.getComponents();
        for (int i = 0; i < cps.length; ++i) {
            ConditionPanel condition = (ConditionPanel) cps[i];
            if (condition != null) {
                conditions.add(condition.getCondition());
            }
        }
        return conditions.toArray(new Condition[conditions.size()]);
    }

    /**
     * Every row adds its own errors to the shared result. Only when no row exists does this panel
     * itself mark the result invalid and add a warning.
     */
    public void validate(FilterValidationResult fvr) {
        boolean atLeatOneCondition = false;
        Component[] cps = panelList.getComponents();
        for (int i = 0; i < cps.length; ++i) {
            ConditionPanel condition = (ConditionPanel) cps[i];
            if (condition != null) {
                condition.validate(fvr);
                atLeatOneCondition = true;
            }
        }
        if (!atLeatOneCondition) {
            fvr.invalidate();
            fvr.addWarning(NbBundle.getMessage(ConditionListPanel.class, "Err_SelectAParam"));
        }
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnAdd;
    private javax.swing.JButton btnRemove;
    private javax.swing.ButtonGroup groupMatch;
    private javax.swing.JPanel panelButtons;
    private javax.swing.JPanel panelList;
    private javax.swing.JRadioButton radioMatchAll;
    private javax.swing.JRadioButton radioMatchAny;
    private javax.swing.JScrollPane scrollList;
    // End of variables declaration//GEN-END:variables
}
