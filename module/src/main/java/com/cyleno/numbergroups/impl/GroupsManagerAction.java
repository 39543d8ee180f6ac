/*
 * Creates an action that opens and focuses the window registered under the ID
 * "NumberGroupsManagerTopComponent", with the action's name taken from the bundle.
 */
package com.cyleno.numbergroups.impl;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Action responsible for numbers groups management.
 */
public final class GroupsManagerAction {

    public static Action create() {
        Action action = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                TopComponent tc = WindowManager.getDefault().findTopComponent("NumberGroupsManagerTopComponent");
                // If no window with that ID is found, the action does nothing.
                if (null != tc) {
                    tc.open();
                    tc.requestActive();
                }
            }
        };

        action.putValue(Action.NAME, NbBundle.getMessage(GroupsManagerAction.class, "Action_NUMBER_GROUPS_MANAGER"));

        return action;
    }
}
