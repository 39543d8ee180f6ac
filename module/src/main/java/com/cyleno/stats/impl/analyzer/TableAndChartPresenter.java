/*
 * Presenter that shows either a table or a chart in one content panel, switched by two grouped
 * toggle buttons on a toolbar in the options panel. Each item change calls switchContent. It
 * removes the previous component and its options, adds the selected one's, revalidates and
 * repaints both panels, and fires fireActivatedNodesChanged. The table is shown first, and dispose
 * releases both components whichever is visible.
 */
package com.cyleno.stats.impl.analyzer;

import com.cyleno.stats.api.Presenter;
import com.cyleno.ui.impl.Utilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

import org.openide.util.HelpCtx;
import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;

class TableAndChartPresenter extends Presenter {

    private final AbstractPresenterComponent table;
    private final AbstractPresenterComponent chart;

    private final JPanel panelOptions;
    private final JPanel panelContent;
    private final JToggleButton toggleTable;
    private final JToggleButton toggleChart;
    private final ButtonGroup buttonGroup;
    /**
     * Null until the constructor's first switchContent; afterwards it is the component whose
     * options currently sit in panelOptions.
     */
    private AbstractPresenterComponent currentPresenter = null;

    public TableAndChartPresenter(String displayName, HelpCtx helpCtx, 
                                  AbstractPresenterComponent table, AbstractPresenterComponent chart) {
        super(displayName, helpCtx);
        this.table = table;
        this.chart = chart;

        panelOptions = new JPanel(new BorderLayout(10, 0));
        panelContent = new JPanel(new BorderLayout());

        toggleTable = new JToggleButton(ImageUtilities.loadImageIcon(
                "com/cyleno/stats/resources/presenter_table.png", true));
        toggleTable.setToolTipText(NbBundle.getMessage(TableAndChartPresenter.class, "Hint_ShowTable"));
        toggleChart = new JToggleButton(ImageUtilities.loadImageIcon(
                "com/cyleno/stats/resources/presenter_chart.png", true));
        toggleChart.setToolTipText(NbBundle.getMessage(TableAndChartPresenter.class, "Hint_ShowChart"));
        // With focus disabled, clicking a toggle does not move keyboard focus away from the
        // content.
        toggleChart.setFocusable(false);
        toggleChart.setFocusPainted(false);
        toggleTable.setFocusable(false);
        toggleTable.setFocusPainted(false);
        // The table is selected before the listeners are attached, so the constructor's own
        // switchContent call shows the table.
        toggleTable.setSelected(true);

        // The group keeps exactly one of the two buttons selected, which is what switchContent
        // relies on when it reads only toggleTable.
        buttonGroup = new ButtonGroup();
        buttonGroup.add(toggleTable);
        buttonGroup.add(toggleChart);

        // One listener serves both buttons. A click deselects one button and selects the other, so
        // switchContent may run more than once. Each run only reads the current selection, so
        // repeated runs rebuild the same view.
        ItemListener itemListener = new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                switchContent();
            }
        };
        toggleChart.addItemListener(itemListener);
        toggleTable.addItemListener(itemListener);

        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        toolbar.setFocusable(false);
        toolbar.add(toggleTable);
        toolbar.add(toggleChart);
        // The toolbar sits on the left, and the active component's options fill CENTER beside it.
        panelOptions.add(toolbar, BorderLayout.WEST);
        panelOptions.setOpaque(false);
        toolbar.setOpaque(false);

        if (Utilities.isAquaLaF()) {
            panelContent.setBackground(Utilities.getControlBackground());
        }

        switchContent();
    }


    private void switchContent() {
        // The old options must be removed before currentPresenter is reassigned. Removal relies on
        // getOptions returning the same instance it returned when the options were added.
        if (null != currentPresenter) {
            Component oldOptions = currentPresenter.getOptions();
            if (null != oldOptions) {
                panelOptions.remove(oldOptions);
            }
        }

        panelContent.removeAll();
        // Clicking the chart toggle deselects toggleTable, so the chart is chosen; the table is
        // chosen only while toggleTable is selected.
        currentPresenter = toggleTable.isSelected() ? table : chart;

        panelContent.add(currentPresenter, BorderLayout.CENTER);
        Component newOptions = currentPresenter.getOptions();
        if (null != newOptions) {
            panelOptions.add(newOptions, BorderLayout.CENTER);
        }
        // Both panels change, so both are revalidated and repainted for the swap to show.
        panelContent.invalidate();
        panelContent.revalidate();
        panelContent.repaint();
        panelOptions.invalidate();
        panelOptions.revalidate();
        panelOptions.repaint();
        fireActivatedNodesChanged();
    }

    public Component getComponent() {
        return panelContent;
    }

    /**
     * Disposes both components, not only the one on display.
     */
    public void dispose() {
        table.dispose();
        chart.dispose();
    }

    /**
     * Returns the panel holding the toolbar and the active component's options.
     */
    public Component getOptions() {
        return panelOptions;
    }
}
