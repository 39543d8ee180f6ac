/*
 * Provides the menu action that opens the editor on a new complex filter. The action is created
 * once and then shared, and running it hands the work to the FilterRegistry.
 */
package com.cyleno.filtering.complex.ui;

import com.cyleno.filtering.complex.FilterRegistry;
import com.cyleno.ui.api.ActionFactory;

import javax.swing.Action;

import org.openide.util.NbBundle;

/**
 * Opens the editor on a new complex filter.
 */
public final class NewComplexFilterAction implements Runnable {

    private static Action theInstance;

    private NewComplexFilterAction() {
    }

    /**
     * Synchronized lazy creation, so every caller gets the same action instance with its name and
     * description set.
     */
    public static synchronized Action create() {
        if (null == theInstance) {
            theInstance = ActionFactory.getDefault().createPackageAvailableAction(new NewComplexFilterAction());
            theInstance.putValue(Action.NAME, NbBundle.getMessage(NewComplexFilterAction.class, "Lbl_New_Complex_Filter"));
            theInstance.putValue(Action.SHORT_DESCRIPTION, NbBundle.getMessage(NewComplexFilterAction.class, "Descr_New_Complex_Filter"));
        }
        return theInstance;
    }

    @Override
    public void run() {
        FilterRegistry.getDefault().openNew();
    }
}
