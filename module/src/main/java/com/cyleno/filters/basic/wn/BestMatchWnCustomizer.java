/*
 * Swing panel that lets the user tick which match results the best-match filter accepts. The
 * constructor lists every result of the settings' draw matcher in a checks table, pre-ticks those
 * already stored in the settings, and calls fireFilterChanged on any table model change. validate,
 * createFilters and applyChanges all read the ticked values straight from the table. This lets the
 * unsaved selection be checked and tried before applyChanges writes it into the settings.
 */
package com.cyleno.filters.basic.wn;

import com.cyleno.core.api.MatchResult;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawMatcher;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.filtering.api.WnFilterCustomizer;
import com.cyleno.ui.impl.Utilities;
import com.cyleno.ui.support.ChecksTable;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

class BestMatchWnCustomizer extends WnFilterCustomizer<BestMatchWnSettings, BestMatchWnFilter> {
    private final List<MatchResult> allMatchResults;
    private final ChecksTable<MatchResult> checksTable;
    private JScrollPane scrollTable;
    private JTable tableMatch;


    @SuppressWarnings("LeakingThisInConstructor")
    public BestMatchWnCustomizer(BestMatchWnSettings filterSettings) {
        super(filterSettings);
        DrawMatcher dm = filterSettings.createDrawMatcher();
        // The results are copied into a list so they can be indexed alongside the selection array
        // and turned into an array for the table.
        this.allMatchResults = new ArrayList<MatchResult>(dm.getAllMatchResults());
        List<MatchResult> selMatches = filterSettings.getMatchResults();
        
        boolean[] selection = new boolean[this.allMatchResults.size()];
        Arrays.fill(selection, false);
        // selection[i] is aligned with allMatchResults[i]. A result is ticked when the stored list
        // contains an equal MatchResult.
        for(int i = 0; i < selection.length; i++) {
            selection[i] = selMatches.contains(this.allMatchResults.get(i));
        }
        
        this.checksTable = ChecksTable.create(this.allMatchResults.toArray(new MatchResult[this.allMatchResults.size()]), selection);
        // Any change to the table model, such as ticking a box, is passed on as a filter change.
        this.checksTable.getModel().addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                BestMatchWnCustomizer.this.fireFilterChanged();
            }
        });
        initComponents();
        // The row count passed is capped at 15. For example, 40 results pass 15 and 4 results pass
        // 4.
        Utilities.adjustPreferredSize(scrollTable, tableMatch, Math.min(15, this.allMatchResults.size()));
    }

    private void initComponents() {//GEN-BEGIN:initComponents
        scrollTable = new JScrollPane();
        // This reuses the table built in the constructor, so checksTable must be assigned before
        // initComponents runs, or the view would get null.
        tableMatch = this.checksTable;

        setLayout(new BorderLayout());

        scrollTable.setViewportView(tableMatch);

        add(scrollTable, BorderLayout.WEST);
    }

    @Override
    protected void onDrawSelectionChange(List<? extends Draw> selectedDraws) {
        //do nothing
    }

    
    @Override
    public BestMatchWnFilter[] createFilters(int count) {
        return BestMatchWnSettings.createFilters(count, getDrawFilter(), this.checksTable.getCheckedValues());
    }
    
    
    @Override
    public void validate(FilterValidationResult fvr) {
        BestMatchWnSettings.validate(fvr, this.checksTable.getCheckedValues());
    }
    
    
    @Override
    public void applyChanges() {
        getFilterSettings().set(this.checksTable.getCheckedValues());
    }
}
