/*
 * Row sorter that sorts every column with one comparator. That comparator treats null as NA,
 * places NA before every other value, compares Comparable values with compareTo and otherwise
 * compares their toString forms. Because getComparator returns it for any column, including
 * columns added after construction, TableRowSorter passes raw cell values to it rather than
 * strings.
 */
package com.cyleno.stats.impl.analyzer;

import com.cyleno.ui.api.ValueSupport;
import com.cyleno.ui.impl.ExtendedTableModel;

import java.util.Comparator;

import javax.swing.table.TableRowSorter;

public class StatsTableSorter extends TableRowSorter<ExtendedTableModel> {
    public StatsTableSorter(ExtendedTableModel model) {
        super(model);
        setStringConverter(null);
        // Installs the shared comparator for every column that exists now; the getComparator
        // override covers the rest.
        for (int i = 0; i < model.getColumnCount(); i++) {
            setComparator(i, COMPARABLE_COMPARATOR);
        }
    }

    public Comparator getComparator(int column) {
        return COMPARABLE_COMPARATOR;
    }

    private static final Comparator COMPARABLE_COMPARATOR = new ComparableComparator();

    private static class ComparableComparator implements Comparator<Object> {
        /**
         * Example in ascending order: 5, NA, null and 2 sort as NA and null first (they compare as
         * equal), then 2, then 5.
         */
        public int compare(Object o1, Object o2) {
            if (null == o1) {
                o1 = ValueSupport.NA;
            }
            if (null == o2) {
                o2 = ValueSupport.NA;
            }
            if (o1 == ValueSupport.NA && o2 == ValueSupport.NA) {
                return 0;
            } else if (o1 == ValueSupport.NA) {
                return -1;
            } else if (o2 == ValueSupport.NA) {
                return 1;
            } else if (o1 instanceof Comparable) {
                return ((Comparable) o1).compareTo(o2);
            }
            else {
                // The fallback for values that are not Comparable compares their text.
                String str = o1.toString();
                return str.compareTo(o2.toString());
            }
        }
    }
}
