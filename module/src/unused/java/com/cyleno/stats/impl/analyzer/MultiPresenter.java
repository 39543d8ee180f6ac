/*
 * Combines several presenters behind a combo box of their display names, in list order, and shows
 * only the selected one. Switching empties both holder panels, then adds the chosen presenter's
 * component to the content panel and its options, if any, beside the combo. The options panel and
 * content panel returned to callers stay the same objects while their children change.
 */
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
 * Presenter that allows switching between underlying presenters.
 *
 */
public class MultiPresenter extends Presenter {

    private final ArrayList<Presenter> presenters;
    private final JPanel panelOptions;
    private final JPanel panelInnerOptions;
    private final JPanel panelContent;
    private final JComboBox combo;
    private Presenter currentPresenter = null;

    MultiPresenter(String displayName, HelpCtx helpCtx, List<? extends Presenter> presenters) {
        super(displayName, helpCtx);
        // The list is copied, so later changes to the caller's list do not affect the combo
        // indices.
        this.presenters = new ArrayList<Presenter>(presenters);

        panelOptions = new JPanel(new GridBagLayout());
        panelInnerOptions = new JPanel(new BorderLayout());
        panelContent = new JPanel(new BorderLayout());
        ArrayList<String> names = new ArrayList<String>(presenters.size());
        for (Presenter p : presenters) {
            names.add(p.getDisplayName());
        }
        combo = new JComboBox(names.toArray());
        ItemListener il = new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                switchContent();
            }
        };
        // Selecting index 0 before the listener is attached fires no switch; the explicit
        // switchContent call at the end of the constructor does the initial fill.
        combo.setSelectedIndex(0);
        combo.addItemListener(il);



        // The combo keeps its preferred width with a 10-pixel right gap, and the inner options
        // panel takes all extra horizontal space.
        panelOptions.add(combo,
                new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, 0, new Insets(0, 0, 0, 10), 0, 0));
        panelOptions.add(panelInnerOptions,
                new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, 0, new Insets(0, 0, 0, 0), 0, 0));

        switchContent();
    }

    @Override
    public Component getComponent() {
        return panelContent;
    }

    @Override
    public void dispose() {
        // Every presenter is disposed, not only the visible one.
        for (Presenter p : presenters) {
            p.dispose();
        }
    }

    @Override
    public Component getOptions() {
        return panelOptions;
    }

    /**
     * Item events arrive for both the deselected and the selected entry, so this can run twice per
     * change. It rebuilds from the current index each time, so repeated runs give the same result.
     */
    private void switchContent() {

        panelInnerOptions.removeAll();
        panelContent.removeAll();

        int selIndex = combo.getSelectedIndex();
        // An index outside the list leaves both panels empty and the previous presenter recorded
        // as current.
        if (selIndex < 0 || selIndex >= presenters.size()) {
            return;
        }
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
