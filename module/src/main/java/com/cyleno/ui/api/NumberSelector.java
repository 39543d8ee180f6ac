package com.cyleno.ui.api;

import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

/**
 * Lets the user pick numbers of the lottery's pools ("main", "main0"... for a pool per position,
 * bonus pool ids). Each change of the selection fires the property "selectedNumbers".
 */
public interface NumberSelector {

    JComponent getComponent();

    /** @return the selected numbers of the pool, ascending */
    int[] getSelectedNumbers(String poolId);

    /** Replaces the selection of the pool with the numbers given. */
    void setSelectedNumbers(String poolId, int[] numbers);

    /** Enables or disables all numbers of the pool. */
    void setEnabled(String poolId, boolean enabled);

    /** Enables or disables the numbers given of the pool. */
    void setEnabled(String poolId, boolean enabled, int[] numbers);

    void addPropertyChangeListener(PropertyChangeListener l);

    void removePropertyChangeListener(PropertyChangeListener l);
}
