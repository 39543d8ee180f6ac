package com.cyleno.util;

import com.cyleno.Module;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**

 A list of Module objects.

 */

public class ModuleList
  {

  protected LinkedList list = new LinkedList();
  protected Map id2module = new HashMap();


  /**

   Adds the module, unless a module with the same id already in this list.

   @return true, if module was added, otherwise false

   */

  public boolean add(Module module)
    {
    Object previousModule = id2module.get(module.getId());
    if(previousModule != null)
      return false;

    list.add(module);
    id2module.put(module.getId(), module);
    return true;
    }

  /**

   Adds all modules in the given collection (using add(Module)).

   */

  public void addAll(Collection collection)
    {
    for(Iterator iter = collection.iterator(); iter.hasNext();)

      add((Module)iter.next());
    }

  /**

   Replaces existing module with the same id, or does nothing if doesn't exist.

   @return true, if module was replaced, otherwise false

   */

  public boolean replace(String id, Module module)
    {
    Module previousModule = (Module)id2module.get(id);
    if(previousModule == null)
      return false;

    id2module.put(id, module);
    int indexOfPrev = list.indexOf(previousModule);
    list.set(indexOfPrev, module);
    return true;
    }

  /**

   Removes any module with the given id.

   @return true, if module was removed, otherwise false

   */

  public boolean remove(String id)
    {
    Module module = (Module)id2module.get(id);
    if(module == null)
      return false;

    list.remove(module);
    id2module.remove(id);
    return true;
    }

  /**

   Returns true, if this list contains no elements.

   @return true if this list contains no elements

   */

  public boolean isEmpty(){return list.isEmpty();}

  /**

   Returns the number of elements in this list.

   @return the number of elements in this list.

   */

  public int size(){return list.size();}

  public Iterator iterator(){return list.iterator();}

  public void clear()
    {
    list.clear();
    id2module.clear();
    }

  public List getAll()
    {
    return new ArrayList(list);
    }

  /**

   Returns the first module with the given id, or null, if not found.

   */

  public Module get(String id)
    {
    for(Iterator iter = list.iterator(); iter.hasNext();)
      {
      Module module = (Module)iter.next();
      if(module.getId().equals(id))
        return module;
      }
    return null;
    }

  public void sort()
    {
    Collections.sort(list);
    }

  }
