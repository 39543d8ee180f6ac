/*
 * Every override is a no-op, so calls that set or add a selection interval, or set the anchor or
 * lead, change nothing.
 */
package com.cyleno.ui.impl;

import javax.swing.DefaultListSelectionModel;

/**
 * A selection model that never selects anything.
 */
public class NoSelectionListSelectionModel extends DefaultListSelectionModel {

    @Override
    public void setSelectionInterval(int index0, int index1) {
    }

    @Override
    public void addSelectionInterval(int index0, int index1) {
    }

    @Override
    public void setLeadSelectionIndex(int leadIndex) {
    }

    @Override
    public void setAnchorSelectionIndex(int anchorIndex) {
    }
}
