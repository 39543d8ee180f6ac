package com.cyleno.numbergroups.impl;

import com.cyleno.ui.api.ActionFactory;

import javax.swing.Action;

import org.openide.util.NbBundle;

/**
 * Action that opens the number groups manager
 */
public final class GroupsManagerAction implements Runnable {
    /**
     * Displays the number groups manager
     */
    @Override
    public void run() {
        // Blocks until the modal manager dialog is closed.
        ManagerPanel.showManager();
    }

    /**
     * Creates action
     *
     * @return Action
     */
    public static Action create() {
        // The factory wraps this Runnable in its package-available action. The name comes from the
        // bundle.
        Action action = ActionFactory.getDefault().createPackageAvailableAction(new GroupsManagerAction());
        action.putValue(Action.NAME, NbBundle.getMessage(GroupsManagerAction.class, "Action_NUMBER_GROUPS_MANAGER")); // NOI18N
        return action;
    }
}
