/*
 * Editor for the winning-number position match filter. Its only control of its own is a checkbox,
 * shown as the top panel, meaning that matches must come from the same draw. The checkbox holds
 * the inverse of the settings' any-draw flag: it starts as the negation of
 * isMatchingPositionsCanComeFromAnyDraw, and onApplyChanges and doCreateFilters both pass its
 * negation back. Each per-position panel is an empty FlowLayout panel.
 */
package com.cyleno.filters.basic.positional;

import com.cyleno.core.api.wn.Draw;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.filtering.api.PositionalWnFilterCustomizer;
import com.cyleno.filtering.api.PositionalWnTicketFilter;

import java.awt.Component;
import java.awt.FlowLayout;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import org.openide.util.NbBundle;

class MatchWnPositionsCustomizer extends PositionalWnFilterCustomizer<MatchWnPositionsSettings, PositionalWnTicketFilter> {

    private final JCheckBox checkMatchFromTheSameDraw =
            new JCheckBox(NbBundle.getMessage(MatchWnPositionsCustomizer.class, "Check_MatchFromTheSameDraw"));

    public MatchWnPositionsCustomizer(MatchWnPositionsSettings settings) {
        super(settings);
        // Checked means same draw, so a settings value of true for any-draw shows an unchecked
        // box.
        checkMatchFromTheSameDraw.setSelected(!settings.isMatchingPositionsCanComeFromAnyDraw());

        trackChangesIn(checkMatchFromTheSameDraw);

    }

    @Override
    protected void onApplyChanges() {
        getFilterSettings().setMatchingPositionsCanComeFromAnyDraw(!checkMatchFromTheSameDraw.isSelected());
    }

    @Override
    protected void validatePosition(int position, FilterValidationResult fvr) {
    }

    @Override
    protected Component createCustomizer(int position) {
        return new JPanel(new FlowLayout());
    }

    @Override
    protected void onPositionsChanged(int position) {
    }

    @Override
    protected PositionalWnTicketFilter[] doCreateFilters(int filterCount) {
        // Filters are built from the current checkbox rather than from the stored settings, and
        // false is passed for allDrawsMustPass.
        return MatchWnPositionsSettings.createFilters(filterCount, getDrawFilter(), false, !checkMatchFromTheSameDraw.isSelected());
    }

    @Override
    protected void onDrawSelectionChange(List<? extends Draw> selectedDraws) {
    }

    @Override
    protected Component createTopPanel() {
        return checkMatchFromTheSameDraw;
    }

}
