/*
 * Supplies one shared Swing action that opens a new custom analyzer through the analyzer registry.
 * create builds the action on first use by wrapping this listener with ActionFactory's
 * draws-available action, then sets its name, description and icon. Every later call returns that
 * same instance.
 */
package com.cyleno.stats.custom.ui;

import com.cyleno.stats.custom.AnalyzerRegistry;
import com.cyleno.ui.api.ActionFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.ImageIcon;

import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;

public final class NewCustomAnalyzerAction implements ActionListener {

    private static Action theInstance;

    private NewCustomAnalyzerAction() {
    }

    public static Action create() {
        // Locking on the class makes concurrent first calls build exactly one action, and the
        // values are set before any caller can see the instance.
        synchronized (NewCustomAnalyzerAction.class) {
            if (null == theInstance) {
                theInstance = ActionFactory.getDefault().
                        createDrawsAvailableAction(new NewCustomAnalyzerAction());
                theInstance.putValue(Action.NAME, NbBundle.getMessage(
                        NewCustomAnalyzerAction.class,
                        "Lbl_New_Custom_Analyzer"));
                theInstance.putValue(Action.SHORT_DESCRIPTION, NbBundle.
                        getMessage(NewCustomAnalyzerAction.class,
                        "Descr_New_Custom_Analyzer"));
                theInstance.putValue(Action.SMALL_ICON, new ImageIcon(
                        ImageUtilities.loadImage(
                        "com/cyleno/stats/resources/new_custom_analyzer.png")));
                // The same resource path as the small icon is stored under the iconBase key for
                // consumers that look up the icon by its path.
                theInstance.putValue("iconBase",
                        "com/cyleno/stats/resources/new_custom_analyzer.png");
            }
        }
        return theInstance;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Each invocation asks the default registry to open a new analyzer; this listener keeps no
        // state of its own.
        AnalyzerRegistry.getDefault().openNew();
    }
}
