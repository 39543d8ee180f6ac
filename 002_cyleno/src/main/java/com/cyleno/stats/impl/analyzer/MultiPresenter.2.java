package com.cyleno.stats.impl.analyzer;

import com.cyleno.stats.api.Presenter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import org.openide.util.HelpCtx;

/**
 * Gives possibility to switch between multiple presenter views.
 */
public class MultiPresenter extends Presenter {

    private final ArrayList<Presenter> presenters;
    private final JPanel panelOptions;
    private final JPanel panelInnerOptions;
    private final JPanel panelContent;
    private final JComboBox combo;
    private Presenter currentPresenter = null;

    MultiPresenter(String displayName, HelpCtx helpCtx,
                   List<? extends Presenter> presenters) {
        super(displayName, helpCtx);
        // Copied so that the combo index always maps to the same presenter, even if the caller's
        // list changes.
        this.presenters = new ArrayList<>(presenters);
        panelOptions = new JPanel(new GridBagLayout());
        panelInnerOptions = new JPanel(new BorderLayout());
        panelContent = new JPanel(new BorderLayout());
        ArrayList<String> names = new ArrayList<>(presenters.size());
        for (Presenter p : presenters) {
            names.add(p.getDisplayName());
        }
        combo = new JComboBox(names.toArray());
        ItemListener il = new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // Fires for both deselection and selection. Running twice is harmless because the
                // content is rebuilt from the current selection.
                switchContent();
            }
        };
        // Needs at least one presenter, since setSelectedIndex(0) throws IllegalArgumentException
        // on an empty combo. The listener is added afterwards, and the first view is shown by the
        // explicit call below.
        combo.setSelectedIndex(0);
        combo.addItemListener(il);
        panelOptions.add(combo, new GridBagConstraints(0, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
        panelOptions.add(panelInnerOptions, new GridBagConstraints(1, 0, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        switchContent();
    }

    @Override
    public Component getComponent() {
        return panelContent;
    }

    @Override
    public void dispose() {
        // Disposes every presenter, not only the one on screen.
        for (Presenter p : presenters) {
            p.dispose();
        }
    }

    @Override
    public Component getOptions() {
        return panelOptions;
    }

    private void switchContent() {
        panelInnerOptions.removeAll();
        panelContent.removeAll();
        int selIndex = combo.getSelectedIndex();
        // With no selection (index -1) both panels are left empty after the removeAll calls above.
        if (selIndex >= 0 && selIndex < presenters.size()) {
            currentPresenter = presenters.get(selIndex);
            panelContent.add(currentPresenter.getComponent(), BorderLayout.CENTER);
            Component newOptions = currentPresenter.getOptions();
            if (null != newOptions) {
                panelInnerOptions.add(newOptions, BorderLayout.CENTER);
            }
            panelContent.invalidate();
            panelContent.revalidate();
            panelContent.repaint();
            panelInnerOptions.invalidate();
            panelInnerOptions.revalidate();
            panelInnerOptions.repaint();
            fireActivatedNodesChanged();
        }
    }

    public int getSelectedIndex() {
        return combo.getSelectedIndex();
    }

    public void setSelectedIndex(int selIndex) {
        // Out-of-range indexes are ignored, so the current view stays.
        if (selIndex >= 0 && selIndex < combo.getItemCount()) {
            combo.setSelectedIndex(selIndex);
        }
    }
}
