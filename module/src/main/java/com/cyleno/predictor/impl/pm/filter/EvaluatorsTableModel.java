/*
 * Shows every number-evaluator pair from the registered evaluator factories as a three-column row
 * with a checkbox, and converts between checked rows and per-factory lists of pair indexes. The
 * constructor builds each factory's pairs, marks the rows named by a saved index map, and joins
 * all pairs into one row list. getSelection turns checked pairs back into positions in the same
 * per-factory lists, so both directions use the same indexes.
 */
package com.cyleno.predictor.impl.pm.filter;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.NumberEvaluator;
import com.cyleno.stats.impl.ApiAccessor;
import com.cyleno.stats.impl.EvaluatorPair;
import com.cyleno.ui.impl.ExtendedTableModel;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JTable;

import org.openide.util.NbBundle;
import org.openide.util.lookup.Lookups;

class EvaluatorsTableModel extends ExtendedTableModel {
    /**
     * Row order: factories sorted by display name, each factory's pairs in the order createPairs
     * returned them, joined end to end.
     */
    private final ArrayList<EvaluatorPair<NumberEvaluator>> pairs;
    /**
     * Each factory's own pair list; a pair's position in this list is the index used in selection
     * maps.
     */
    private final Map<EvaluatorFactory, List<EvaluatorPair<NumberEvaluator>>> factory2pairs;
    /**
     * Checked pairs per factory; every factory found at construction has an entry, possibly empty,
     * so lookups for those factories never return null.
     */
    private final Map<EvaluatorFactory, Set<EvaluatorPair<NumberEvaluator>>> factory2selectedPairs;

    @SuppressWarnings("unchecked")
    public EvaluatorsTableModel(TicketConfig config, TicketConfig drawConfig,
        Map<EvaluatorFactory, Collection<Integer>> selIndexes) {
        ArrayList<EvaluatorFactory> factories = new ArrayList<EvaluatorFactory>(
                Lookups.forPath("Statistics/Evaluators").lookupAll(EvaluatorFactory.class));
        // The locale's collator orders names the way the user's language sorts them, not by raw
        // character codes.
        Collections.sort(factories, new Comparator<EvaluatorFactory>() {
                @Override
                public int compare(EvaluatorFactory o1, EvaluatorFactory o2) {
                    return Collator.getInstance().compare(o1.getDisplayName(), o2.getDisplayName());
                }
            });
        this.pairs = new ArrayList<EvaluatorPair<NumberEvaluator>>(factories.size());
        this.factory2pairs = new HashMap<EvaluatorFactory, List<EvaluatorPair<NumberEvaluator>>>(factories.size());
        this.factory2selectedPairs = new HashMap<EvaluatorFactory, Set<EvaluatorPair<NumberEvaluator>>>(factories
                .size());
        for (EvaluatorFactory factory : factories) {
            List<EvaluatorPair<NumberEvaluator>> tmp = EvaluatorPair.createPairs(factory, config, drawConfig,
                    NumberEvaluator.class);
            factory2pairs.put(factory, tmp);
            HashSet<EvaluatorPair<NumberEvaluator>> selection = new HashSet<EvaluatorPair<NumberEvaluator>>(tmp.size());
            factory2selectedPairs.put(factory, selection);
            // Saved indexes at or beyond this factory's pair count are skipped; with three pairs,
            // index 5 is dropped and index 2 is kept.
            Collection<Integer> indexes = selIndexes.get(factory);
            if (null != indexes) {
                for (int i : indexes) {
                    if (i < tmp.size()) {
                        selection.add(tmp.get(i));
                    }
                }
            }
            pairs.addAll(tmp);
        }
    }
    
    @Override
    public int getRowCount() {
        return pairs.size();
    }

    @Override
    public int getColumnCount() {
        return 3;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        EvaluatorPair pair = pairs.get(rowIndex);
        // The owning factory is found from the pair's evaluator, because the selection sets are
        // keyed by factory.
        EvaluatorFactory factory = ApiAccessor.DEFAULT.getFactory(pair.getPkgEvaluator());
        if (columnIndex == 0) {
            return factory2selectedPairs.get(factory).contains(pair);
        }
        String col1 = null;
        String col2 = null;
        String displayName = pair.getPkgEvaluator().getDisplayName();
        Object colName = pair.getPkgEvaluator().getPresentationHints().getHint("hint_title");
        // Without a distinct title hint, the evaluator's own name fills column 1 and column 2
        // stays empty; with a title "Odd" under a factory named "Sum", the row shows "Sum" and
        // "Odd".
        if (null == colName || colName.toString().equals(displayName)) {
            col1 = displayName;
            col2 = null;
        } else {
            col1 = factory.getDisplayName();
            col2 = colName.toString();
        }

        if (columnIndex == 1) {
            return col1;
        } else if (columnIndex == 2) {
            return col2;
        }

        return null;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        if (0 == columnIndex)
            return Boolean.class;

        return super.getColumnClass(columnIndex);
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return columnIndex == 0;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        // Non-Boolean values and other columns are ignored; isCellEditable allows edits only in
        // column 0.
        if (aValue instanceof Boolean && columnIndex == 0) {
            EvaluatorPair pair = pairs.get(rowIndex);
            EvaluatorFactory factory = ApiAccessor.DEFAULT.getFactory(pair.getPkgEvaluator());
            boolean selected = (Boolean) aValue;
            if (selected) {
                factory2selectedPairs.get(factory).add(pair);
            } else {
                factory2selectedPairs.get(factory).remove(pair);
            }

            // Listeners such as PredictorCustomizer react to this event by recomputing the spinner
            // limits.
            fireTableCellUpdated(rowIndex, columnIndex);
        }
    }

    @Override
    public String getColumnName(int column) {
        switch (column) {
        case 1:
            // Only column 1 has header text; the checkbox column and column 2 have blank headers.
            return NbBundle.getMessage(EvaluatorsTableModel.class, "Col_PROPERTY");
        default:
            return "";
        }
    }

    public boolean isColumnResizable(int columnIndex) {
        return (0 == columnIndex) ? false : true;
    }

    @Override
    public int getColumnWidth(int columnIndex) {
        if (columnIndex == 0) {
            // A fresh JTable's default row height is used as the width, so the checkbox column is
            // about square.
            return new JTable().getRowHeight();
        }
        return super.getColumnWidth(columnIndex);
    }

    Map<EvaluatorFactory, Collection<Integer>> getSelection() {
        HashMap<EvaluatorFactory, Collection<Integer>> res = new HashMap<EvaluatorFactory, Collection<Integer>>(
                factory2pairs.size());
        // Factories with nothing checked are left out, and indexes come in hash-set iteration
        // order, not sorted.
        for (EvaluatorFactory factory : factory2selectedPairs.keySet()) {
            Set<EvaluatorPair<NumberEvaluator>> selection = factory2selectedPairs.get(factory);
            if (selection.isEmpty())
                continue;
            ArrayList<Integer> indexes = new ArrayList<Integer>(selection.size());
            for (EvaluatorPair<NumberEvaluator> pair : selection) {
                indexes.add(factory2pairs.get(factory).indexOf(pair));
            }

            res.put(factory, indexes);
        }

        return res;
    }
}
