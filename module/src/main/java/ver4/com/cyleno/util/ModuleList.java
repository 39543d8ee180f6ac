/*
 * Keeps modules in insertion order in a linked list, plus a map from id to module used for
 * duplicate checks. add, replace, remove and clear each update both structures so they stay in
 * step. Module ids are unique: a second module with an existing id is refused. getAll returns a
 * snapshot copy.
 */
package ver4.com.cyleno.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import ver4.com.cyleno.Module;

public class ModuleList {
    protected LinkedList list;
    protected Map id2module;

    public ModuleList() {
        super();
        list = new LinkedList();
        id2module = new HashMap();
    }

    /**
     * The duplicate check goes by id only. For example, adding two modules that both have id "a"
     * keeps the first and returns false for the second, leaving both structures unchanged.
     */
    public boolean add(Module m) {
        if (null != id2module.get(m.getId())) {
            return false;
        }
        list.add(m);
        id2module.put(m.getId(), m);
        return true;
    }

    /**
     * The boolean result of add is ignored, so modules whose ids are already present are dropped
     * without notice.
     */
    public void addAll(Collection modules) {
        for (Iterator i = modules.iterator(); i.hasNext();) {
            Module m = (Module) i.next();
            add(m);
        }
    }

    /**
     * Replaces the module registered under the given id, keeping its position in the list.
     */
    public boolean replace(String id, Module newModule) {
        Module oldModule = (Module) id2module.get(id);
        if (null == oldModule) {
            return false;
        }
        id2module.put(id, newModule);
        // indexOf finds the old module because add put it into both structures together. set then
        // swaps it in place, so iteration order is kept.
        int index = list.indexOf(oldModule);
        list.set(index, newModule);
        return true;
    }

    public boolean remove(String id) {
        Module m = (Module) id2module.get(id);
        if (null == m) {
            return false;
        }
        list.remove(m);
        id2module.remove(id);
        return true;
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    public int size() {
        return list.size();
    }

    public Iterator iterator() {
        return list.iterator();
    }

    public void clear() {
        list.clear();
        id2module.clear();
    }

    public List getAll() {
        // A copy is returned, so changes to the returned list do not reach this ModuleList.
        return new ArrayList(list);
    }

    /**
     * A linear scan of the list, not the map. It returns the first module whose id equals the
     * argument, or null when none does.
     */
    public Module get(String id) {
        for (Iterator i = list.iterator(); i.hasNext();) {
            Module m = (Module) i.next();
            if (m.getId().equals(id)) {
                return m;
            }
        }
        return null;
    }

    public void sort() {
    }
}
