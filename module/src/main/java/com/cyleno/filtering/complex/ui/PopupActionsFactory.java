package com.cyleno.filtering.complex.ui;

import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.ui.support.content.AbstractContent;

import java.util.Collection;

import javax.swing.Action;

/**
 * Contributes actions to the popup menu of several selected filters of a complex filter; found in
 * the default lookup.
 */
public abstract class PopupActionsFactory {

    /**
     * @return the actions, or null for none
     */
    public abstract Action[] createActions(AbstractContent complexFilter, Collection<FilterSettings> selectedFilters);
}
