/*
 * Combines several presenters behind one combo box, showing the selected presenter's component in
 * the content panel and its options beside the combo. A selection change empties both panels and
 * refills them from the newly selected presenter, then fires an activated-nodes change. dispose()
 * is passed on to every wrapped presenter, not only the one on screen.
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

public class MultiPresenter extends Presenter {

    private final ArrayList<Presenter> presenters;
    private final JPanel panelOptions;
    private final JPanel panelInnerOptions;
    private final JPanel panelContent;
    private final JComboBox combo;

    private Presenter currentPresenter = null;

    MultiPresenter(String displayName, HelpCtx helpCtx, List<? extends Presenter> presenters) {
        super(displayName, helpCtx);
        // The list is copied, so combo positions and list positions stay aligned even if the
        // caller's list changes later.
        this.presenters = new ArrayList<Presenter>(presenters);
        this.panelOptions = new JPanel(new GridBagLayout());
        this.panelInnerOptions = new JPanel(new BorderLayout());
        this.panelContent = new JPanel(new BorderLayout());

        ArrayList<String> names = new ArrayList<String>(presenters.size());
        for (Presenter p : presenters) {
            names.add(p.getDisplayName());
        }
        // Names are added in list order, so a combo index is also an index into presenters.
        combo = new JComboBox(names.toArray());
        ItemListener il = new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // A selection change fires both a deselect and a select event, so this runs twice;
                // each run rebuilds from the current selection, so the result is the same.
                switchContent();
            }
        };
        // Needs at least one presenter, because an empty combo rejects index 0; since the listener
        // is added afterwards, the initial content comes from the explicit switchContent call
        // below.
        combo.setSelectedIndex(0);
        combo.addItemListener(il);
        panelOptions.add(combo, new GridBagConstraints(
                0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 10), 0, 0));
        panelOptions.add(panelInnerOptions, new GridBagConstraints(
                1, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));

        switchContent();

    }

    @Override
    public Component getComponent() {
        return panelContent;
    }

    @Override
    public void dispose() {
        for (Presenter p : presenters) {
            p.dispose();
        }
    }

    @Override
    public Component getOptions() {
        return panelOptions;
    }

    private void switchContent() {
        // Both panels are cleared before the bounds check, so an invalid selection leaves them
        // empty.
        panelInnerOptions.removeAll();
        panelContent.removeAll();
        int selIndex = combo.getSelectedIndex();
        if (selIndex < 0 || selIndex >= presenters.size()) {
            return;
        }

        currentPresenter = presenters.get(selIndex);
        panelContent.add(currentPresenter.getComponent(), BorderLayout.CENTER);
        Component newOptions = currentPresenter.getOptions();
        if (null != newOptions) {
            panelInnerOptions.add(newOptions, BorderLayout.CENTER);
        }
        // The children changed after layout, so both panels must be revalidated and repainted to
        // show the new content.
        panelContent.invalidate();
        panelContent.revalidate();
        panelContent.repaint();
        panelInnerOptions.invalidate();
        panelInnerOptions.revalidate();
        panelInnerOptions.repaint();
        fireActivatedNodesChanged();
    }

    public int getSelectedIndex() {
        return combo.getSelectedIndex();
    }

    /**
     * Out-of-range indexes are ignored; selecting a different index goes through the combo, so the
     * item listener switches the content.
     */
    public void setSelectedIndex(int selIndex) {
        if (selIndex < 0 || selIndex >= combo.getItemCount()) {
            return;
        }
        combo.setSelectedIndex(selIndex);
    }
}
