/*
 * Supplies one shared TaskController, NONE, that never reports a cancel request and ignores
 * progress messages.
 */
package com.cyleno.history.impl;

import com.cyleno.core.api.TaskController;

public class TaskControllerImpl implements TaskController{

    private TaskControllerImpl(){
    }
    public static final TaskController NONE = new TaskControllerImpl();
    public boolean isCancelRequested(){
        return false;
    }

    public void progress(String msg){
    }

}
