/*
 * Holds a named choice of evaluator factories: an ordered list of all factories plus the subset
 * that is enabled. A filter can be built from a checks table, from the repository's categories, or
 * by loading from Preferences, and `createModel` turns it back into a checks-table model. `save`
 * stores each factory id with its position, plus a comma-separated list of enabled positions.
 * `load` reads these back, reorders the loaded factories by the stored positions and then picks
 * the enabled ones by position. All entries sit under a Preferences node keyed by repository kind
 * and config hash, and filters sort by name.
 */
package com.cyleno.stats.impl;

import com.cyleno.core.api.Lottery;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.ui.impl.Utilities;
import com.cyleno.ui.support.ChecksTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

/**
 * Equality and hash cover the order of both lists and the name, but not the default flag.
 */
final class FactoryFilter implements Comparable<FactoryFilter> {
    private static final String DEFAULT_FILTER_PREFIX = "default"; //NOI18N
    private final List<EvaluatorFactory> factories;
    private final List<EvaluatorFactory> enabledFactories;
    private final String name;
    private final boolean isDefaultFilter;
    private static final Logger LOG =  Logger.getLogger(FactoryFilter.class.getName());

    /**
     * Creates the filter
     * 
     * @param factories complete set of factories
     * @param enabledFactories list of enabled factories
     */
    private FactoryFilter(String name, List<EvaluatorFactory> factories, Collection<EvaluatorFactory> enabledFactories, boolean isDefault) {
        this.name = name;
        // Both lists are copied, so later changes to the caller's collections do not alter the
        // filter.
        this.factories = new ArrayList(factories);
        this.enabledFactories = new ArrayList(enabledFactories);
        this.isDefaultFilter = isDefault;
    }
    
    ChecksTable.Model<EvaluatorFactory> createModel() {
        return createModel(factories, enabledFactories);
    }
    
    /**
     * Creates a table model from a set of factories and their selection
     * 
     * @param allFactories list of all factories
     * @param selectedFactories list of enabled factories
     * @return ChecksTable model
     */
    static ChecksTable.Model<EvaluatorFactory> createModel(List<EvaluatorFactory> allFactories, Collection<EvaluatorFactory> selectedFactories) {
        // Maps each selected factory to its position in `allFactories`, or to -1 if it is absent.
        // Example: all [A,B,C] with selected [C,A] gives indexes [2,0].
        int[] indexes = new int[selectedFactories.size()];
        int index  = 0;
        for(EvaluatorFactory f : selectedFactories) {
            indexes[index++] = allFactories.indexOf(f);
        }
        EvaluatorFactory[] factories = allFactories.toArray(new EvaluatorFactory[allFactories.size()]);
        ChecksTable.Model<EvaluatorFactory> res = ChecksTable.createModel(factories, indexes, CONVERTOR);
        return res;
    }
    
    static FactoryFilter createFromTable(String name, ChecksTable<EvaluatorFactory> table) {
        List<EvaluatorFactory> allFactories = table.getValues();
        int[] selected = table.getCheckedIndexes();
        List<EvaluatorFactory> enabledFactories = new ArrayList(selected.length);
        for(int index : selected) {
            // Checked indexes outside the value list are dropped rather than failing.
            if(index >= 0 && index < allFactories.size()) {
                enabledFactories.add(allFactories.get(index));
            }
        }
        // The table's row order becomes the filter's factory order.
        return new FactoryFilter(name, allFactories, enabledFactories, false);
    }
    
    private void save(Preferences prefs, String prefix) {
        // The name goes on the parent node as prefix+"name", and the ids go in a child node named
        // prefix. A null name is written as "-" because `load` treats a missing name as "no
        // filter".
        prefs.put(prefix + "name", name == null ? "-" : name);
        // Clearing the child node drops ids of factories that are no longer in the list.
        try { prefs = prefs.node(prefix); prefs.clear(); } catch (BackingStoreException ex) { Exceptions.printStackTrace(ex); }
        int index = 0;
        StringBuilder enabled = new StringBuilder();
        for(EvaluatorFactory f : factories) {
            String factoryId = ApiAccessor.DEFAULT.getId(f);
            // Example: factories [A,B,C] with A and C enabled stores A=0, B=1, C=2 and enabled
            // "0,2,". `split` in `load` ignores the trailing empty piece.
            if(enabledFactories.contains(f)) {
                enabled.append(index).append(',');
            }
            prefs.putInt(factoryId, index++);
        }
        prefs.put("enabled", enabled.toString());
    }

    private static FactoryFilter load(EvaluatorRepository repository, String prefix) {
        // This is a mutable copy because it is re-sorted below.
        List<EvaluatorFactory> allFactories = new ArrayList(Arrays.asList(repository.getLoadedFactories()));
        Preferences prefs = getPreferences(repository);
        String name = prefs.get(prefix + "name", null);
        // Returns null when nothing was saved under this prefix or no factories are loaded.
        if(null != name && !allFactories.isEmpty()) {
            prefs = prefs.node(prefix);
            final Map<String, Integer> id2index = new HashMap(100);
            try {
                for(String key : prefs.keys()) {
                    if("enabled".equals(key)) continue; //NOI18N
                    // Every key except "enabled" is a factory id mapped to its saved position. An
                    // unreadable value becomes `Integer.MAX_VALUE`.
                    id2index.put(key, prefs.getInt(key, Integer.MAX_VALUE));
                }
            } catch (BackingStoreException ex) {
                LOG.log(Level.INFO, "Error while loading column filter.", ex);
            }
            // An empty string splits to a single empty piece, which fails to parse and is logged
            // at FINE, so no factory is enabled.
            String strEnabledIndexes = prefs.get("enabled", ""); //NOI18N
            Set<Integer> enabledIndexes = new HashSet(id2index.size());
            for(String s : strEnabledIndexes.split(",")) {
                try {
                    int index = Integer.parseInt(s);
                    // A position is kept only if it is below the number of stored ids.
                    if(index >= 0 && index < id2index.size())  {
                        enabledIndexes.add(index);
                    }
                } catch (NumberFormatException e) {
                    LOG.log(Level.FINE, null, e);
                }
            }
            // order columns based on information from preferences
            Collections.sort(allFactories, new Comparator<EvaluatorFactory>() {
                @Override
                public int compare(EvaluatorFactory o1, EvaluatorFactory o2) {
                    String id1 = ApiAccessor.DEFAULT.getId(o1);
                    String id2 = ApiAccessor.DEFAULT.getId(o2);
                    
                    Integer index1 = id2index.get(id1);
                    Integer index2 = id2index.get(id2);
                    
                    if(null == index1 && null != index2) return 1;
                    if(null != index1 && null == index2) return -1;
                    if(null == index1 && null == index2) return 0;
                    
                    assert null != index1;
                    assert null != index2;
                    return index1 - index2;
                }
            });
            // Enabled positions index the list after sorting. Because they come from a `HashSet`,
            // the enabled list follows the set's iteration order.
            ArrayList<EvaluatorFactory> enabledFactories = new ArrayList(allFactories.size());
            for(int index : enabledIndexes) {
                assert index >= 0;
                if(index < allFactories.size()) {
                    EvaluatorFactory f = allFactories.get(index);
                    enabledFactories.add(f);
                }
            }
            // Filters read from Preferences are never marked as default.
            return new FactoryFilter(name, allFactories, enabledFactories, false);
        } else {
            return null;
        }
    }
    
    static FactoryFilter loadDefault(EvaluatorRepository repository) {
        FactoryFilter res = load(repository, DEFAULT_FILTER_PREFIX);
        return res;
    }
    
    static FactoryFilter create(EvaluatorRepository repository, Collection<? extends EvaluatorFactory> factories) {
        // Uses all factories, not just the loaded ones, and gives the placeholder name "---".
        return new FactoryFilter("---", Arrays.asList(repository.getAllFactories()), new ArrayList(factories), false); //NOI18N 
    }
    
    static void saveAsDefault(EvaluatorRepository repository, FactoryFilter filter) {
        filter.save(getPreferences(repository), DEFAULT_FILTER_PREFIX);
    }
    
    /**
     * Checks-table rows show the factory display name, with its description as tooltip.
     */
    private static final ChecksTable.Convertor<EvaluatorFactory> CONVERTOR = new ChecksTable.Convertor<EvaluatorFactory>() {
        @Override
        public String toString(EvaluatorFactory factory) {
            return factory.getDisplayName();
        }

        @Override
        public String getTooltip(EvaluatorFactory factory) {
            return factory.getDescription();
        }
    };
    
    @Override
    public String toString() {
        return name; 
    }

    boolean isDefault() {
        return isDefaultFilter;
    }

    static List<FactoryFilter> createDefaultFilters(EvaluatorRepository repository) {
        List<EvaluatorFactory> factories = Arrays.asList(repository.getLoadedFactories());
        ArrayList<FactoryFilter> res = new ArrayList(10);
        // The first built-in filter enables every loaded factory. Each category then adds a filter
        // named "<category>" that enables only that category's factories. A category that matches
        // no factory still yields a filter, with nothing enabled.
        res.add(new FactoryFilter(NbBundle.getMessage(FactoryFilter.class, "Lbl_DefaultFilter"), factories, factories, true)); //NOI18N
        String[] categories = repository.getCategories();
        for(String category : categories) {
            ArrayList<EvaluatorFactory> categoryFactories = new ArrayList(factories.size());
            for(EvaluatorFactory factory : factories) {
                String evalCategory = repository.getCategoryFor(factory);
                if(category.equals(evalCategory)) {
                    categoryFactories.add(factory);
                }
            }
            res.add(new FactoryFilter("<" + category + ">", factories, categoryFactories, true)); //NOI18N
        }
        return res;
    }

    static List<FactoryFilter> loadFilters(EvaluatorRepository repository) {
        Preferences prefs = getPreferences(repository);
        // Reads the count written by `saveFilters`. Prefixes that have no stored name come back
        // null and are skipped, and the rest are sorted by name.
        int count = prefs.getInt("count", 0); //NOI18N
        ArrayList<FactoryFilter> res = new ArrayList(count);
        for(int i = 0; i < count; i++) {
            FactoryFilter filter = load(repository, "filter-" + i);
            if(null != filter) {
                res.add(filter);
            }
        }
        Collections.sort(res);
        return res;
    }

    static void saveFilters(EvaluatorRepository repository, List<FactoryFilter> filters) {
        Preferences prefs = getPreferences(repository);
        // Filters are stored under "filter-0", "filter-1", and so on. Nodes left over from a
        // longer earlier list are not removed, but `loadFilters` reads only up to `count`.
        prefs.putInt("count", filters.size()); //NOI18N
        for(int i = 0; i < filters.size(); i++) {
            filters.get(i).save(prefs, "filter-" + i); //NOI18N
        }
    }

    private static Preferences getPreferences(EvaluatorRepository repository) {
        Preferences res = Utilities.nodeForClass(Lottery.getCurrent().getPreferences(), EvaluatorSelector.class);
        res = res.node("evaluators"); //NOI18N
        // Keeps separate stores per repository kind ("wn-" or "pkg-") and per hash of the
        // repository's config.
        return res.node((repository.isWnRepository() ? "wn-" : "pkg-") + String.valueOf(repository.getTicketConfig().hashCode())); //NOI18N
    }

    EvaluatorFactory[] getEnabledFactories() {
        return enabledFactories.toArray(new EvaluatorFactory[enabledFactories.size()]);
    }

    @Override
    public int hashCode() {
        int hash = 3;
        // Built from the same fields that `equals` compares.
        hash = 73 * hash + (this.factories != null ? this.factories.hashCode() : 0);
        hash = 73 * hash + (this.enabledFactories != null ? this.enabledFactories.hashCode() : 0);
        hash = 73 * hash + (this.name != null ? this.name.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final FactoryFilter other = (FactoryFilter) obj;
        if (this.factories != other.factories && (this.factories == null || !this.factories.equals(other.factories))) {
            return false;
        }
        if (this.enabledFactories != other.enabledFactories && (this.enabledFactories == null || !this.enabledFactories.equals(other.enabledFactories))) {
            return false;
        }
        if ((this.name == null) ? (other.name != null) : !this.name.equals(other.name)) {
            return false;
        }
        return true;
    }

    @Override
    public int compareTo(FactoryFilter o) {
        // Ordering dereferences `name`, so filters that are sorted need a non-null name.
        return name.compareTo(o.name);
    }
}
