/*
 * Saves a table's sort keys as one string preference and applies them back. prepare() encodes each
 * key as "column:ORDER;" in order of priority; for example, column 2 ascending and then column 0
 * descending gives "2:ASCENDING;0:DESCENDING;". store() writes that string. restore() parses it
 * and skips columns beyond the model's current count. It applies the keys only when every item
 * parses.
 */
package com.cyleno.ui.prefs;

import com.cyleno.ui.api.PreferencesStorage;

import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;

/**
 * Store and restore prefs for the sort keys of a table, as "column:ORDER" items split by ";"
 */
public class TableSortOrderStorage implements PreferencesStorage<JTable> {

    private final Preferences node;

    private final String pref;

    private String val;

    public TableSortOrderStorage(Preferences node, String prefName) {
        this.node = node;
        this.pref = prefName;
    }

    public boolean prepare(JTable comp) {
        StringBuilder sb = new StringBuilder();
        if (null != comp.getRowSorter()) {
            for (RowSorter.SortKey key : comp.getRowSorter().getSortKeys()) {
                // The sort order is written by its enum constant name, which SortOrder.valueOf
                // reads back in restore().
                sb.append(key.getColumn()).append(':').append(key.getSortOrder()).append(';');
            }
        }
        // A table without a row sorter stores an empty string.
        val = sb.toString();
        return true;
    }

    public boolean store(JTable comp) {
        node.put(pref, val);
        return true;
    }

    public void restore(JTable comp) {
        String value = node.get(pref, "");
        // Without a sorter, or with no stored keys, the table's current sort stays as it is.
        if (null == comp.getRowSorter() || value.isEmpty()) {
            return;
        }
        List<RowSorter.SortKey> keys = new ArrayList<RowSorter.SortKey>();
        try {
            // String.split drops the trailing empty item, so the final ";" yields no extra item.
            for (String item : value.split(";")) {
                String[] parts = item.split(":");
                int column = Integer.parseInt(parts[0]);
                // Columns are model indices. A key for a column the model no longer has is
                // skipped, so "7:ASCENDING" is skipped on a table with five columns.
                if (column < comp.getModel().getColumnCount()) {
                    keys.add(new RowSorter.SortKey(column, SortOrder.valueOf(parts[1])));
                }
            }
        } catch (RuntimeException e) {
            // A malformed item aborts the whole restore without touching the sort. Examples are a
            // missing ":", a non-numeric column or an unknown order name.
            return;
        }
        comp.getRowSorter().setSortKeys(keys);
    }

}
