package com.cyleno.filter.compound;

import ver4.com.cyleno.FeatureManager;
import com.cyleno.Lottery;
import com.cyleno.LotteryParameters;
import com.cyleno.Messages;
import com.cyleno.WorkerController;
import com.cyleno.exception.ApplicationException;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.AbstractFilterParameters;
import com.cyleno.filter.FilterNature;
import com.cyleno.filter.FilterParameters;
import com.cyleno.filter.TicketFilter;
import com.cyleno.ticket.Ticket;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A compound filter parameters. Compound filters may contain any TicketFilters
 * and define a single filter that filters according to its sub-filters. Each filter may also
 * define a logical condition - - either AND (default) or OR. The beginning of every OR subgroup
 * of filters is marked.
 * 
 * Also, lottery parameters may be specified for this filter. 
 */
public class CompoundFilterParameters extends AbstractFilterParameters implements Comparable {

    
    public interface Listener {
        public void filterChanged();
    }
    
    /* these constants are returned by getCompoundType() method. */
    public static final int PLAIN_COMPOUND_FILTER    = 1;
    public static final int GROUP_COMPOUND_FILTER    = 2;
    
    /* list of filter objects */
    ArrayList filterParams = new ArrayList();
    
    /** A list of boolean values of the same size as the filterParams list. Every value in this
     * list corresponds to a filter in the filterParams list at the same index. This value defines
     * a the following adonality of this filter: TRUE means: AND, FALSE: OR */
    ArrayList andConditions = new ArrayList();
    
    /** current description */
    String description;
    
    /** calculation lottery parameters. */
    LotteryParameters lotteryParams;
    
    /** a global change listeners registered. */
    ArrayList listeners = new ArrayList();
    
    /** an id of the filter (see getFilterId method). */
    String filterId;

    public void useNewFilterId() {
        filterId = String.valueOf(System.currentTimeMillis() + hashCode());
    }
    
    /** Returns an id of this filter. Filter id is a unique string identifier of this filter parameters object especially introduced
     * for using in filters groups. */
    public String getFilterId() {
        return filterId;
    }
    
    public void addListener(Listener l) {
        synchronized(listeners) {
            listeners.add(new WeakReference(l));
        }
    }
    public void removeListener(Listener l) {
        synchronized(listeners) {
            for(int i = 0 ; i < listeners.size() ; i++) {
                WeakReference ref = (WeakReference) listeners.get(i);
                if(ref.get() == l) {
                    listeners.remove(ref);
                    break;
                }
            }
        }
    }
    protected void fireFilterChanged() {
        
        WeakReference[] ll = null;
        
        // now check for a garbage collected listeners.
        synchronized(listeners) {
            ArrayList refsToRemove = new ArrayList(listeners.size());
            for(Iterator iter = listeners.iterator(); iter.hasNext();) {
                WeakReference ref = (WeakReference) iter.next();
                if(ref.get() != null) {
                    refsToRemove.add(ref);
                }
            }
            listeners.clear();
            listeners.addAll(refsToRemove);
            ll = new WeakReference[listeners.size()];
            listeners.toArray(ll);
        }
        
        // now call
        for(int i = 0 ; i < ll.length ; i++) {
            Listener l = (Listener) ll[i].get();
            if(l != null) {
                l.filterChanged();
            }
        }        
    }
    
    /** Adds filters to this group. By default, every filter is AND-ed to the existing */
    public void add(FilterParameters param) {
        if(param instanceof CompoundFilterParameters) {
            // special case -- fill the lottery parameters in the compound filter automatically.
            ((CompoundFilterParameters)param).setLotteryParams(Lottery.get().getParameters());
        }
        this.filterParams.add(param);
        this.andConditions.add(Boolean.TRUE);
        
        fireFilterChanged();
    }
    
    /** Replaces a filter inside this filter group. */
    public void replace(FilterParameters originalOne, FilterParameters replacement) {
        int index = 0;
        if (this.filterParams.contains(originalOne)) {
            index = this.filterParams.indexOf(originalOne);
        } else {
            throw new IllegalArgumentException();
        }

        if(replacement instanceof CompoundFilterParameters) {
            ((CompoundFilterParameters)replacement).setLotteryParams(Lottery.get().getParameters());
        }
        
        this.filterParams.set(index, replacement);
        
        fireFilterChanged();
    }

    /** Removes the filter together with its condition at the same time */
    public void remove(FilterParameters param) {
        if(doRemove(param)) {
            fireFilterChanged();
        }
    }
    
    /** Removes all from the list parameters in one shot. */
    public void remove(List lst) {
        boolean changed = false;
        for(Iterator it = lst.iterator(); it.hasNext();) {
            FilterParameters param = (FilterParameters)it.next(); 
            if(doRemove(param)) {
                changed = true;
            }
        }
        if(changed) {
            fireFilterChanged();
        }
    }

    /**
     * Removes the filter and its condition without notifying listeners.
     * Returns true if the filter was present.
     */
    protected boolean doRemove(FilterParameters param) {
        int index = this.filterParams.indexOf(param);
        if (index >= 0) {
            this.filterParams.remove(index);
            this.andConditions.remove(index);
            return true;
        } else {
            return false; 
        }
    }

    /** Moves the specified filter up in the list */
    public void moveUp(FilterParameters param) {
        int index = this.filterParams.indexOf(param);
        if (index > 0) {
            Object o = this.filterParams.get(index - 1);
            this.filterParams.set(index - 1, param);
            this.filterParams.set(index, o);

            o = this.andConditions.get(index - 1);
            this.andConditions.set(index - 1, this.andConditions.get(index));
            this.andConditions.set(index, o);
            
            fireFilterChanged();
        }

    }

    /** Moves the specified filter down in the list */
    public void moveDown(FilterParameters param) {
        int index = this.filterParams.indexOf(param);
        if (index < this.filterParams.size() - 1) {
            Object o = this.filterParams.get(index + 1);
            this.filterParams.set(index + 1, param);
            this.filterParams.set(index, o);
            
            o = this.andConditions.get(index + 1);
            this.andConditions.set(index + 1, this.andConditions.get(index));
            this.andConditions.set(index, o);

            fireFilterChanged();
        }
    }

    protected TicketFilter doGetFilter() {

        int groupsCount = 1;

        for (int i = 1; i < this.andConditions.size(); i++) {
            if (Boolean.FALSE.equals(this.andConditions.get(i))) {
                groupsCount++;
            }
        }


        TicketFilter[][] result = new TicketFilter[groupsCount][];

        int groupIndex = -1;
        int segmentStart = 0;
        for (int i = 1; i < this.andConditions.size(); i++) {
            if (Boolean.FALSE.equals(this.andConditions.get(i))) {
                groupIndex++;
                addOrGroup(result, segmentStart, i, groupIndex);
                segmentStart = i;
            }
        }

        if (segmentStart < this.andConditions.size()) {
            addOrGroup(result, segmentStart, this.andConditions.size(), ++groupIndex);
        }
        return new CompoundTicketFilter2(result);
    }
    
    /**
     * Adds a new OR group, ranging from start index (including) to end index (exl).
     */
    protected void addOrGroup(TicketFilter[][] result, int start, int end, int index) {
        
        result[index] = new TicketFilter[end - start];
        
        for(int i = 0; i < result[index].length; i++) {
            FilterParameters param = (FilterParameters) this.filterParams.get(start + i);
            result[index][i] = param.getFilter(); 
        }
    }

    /** Returns the standard compound filter customizer panel. */
    public AbstractFilterPanel createCustomizerPanel() {
        return new EditCompoundFilterPanel(this);
    }

    /**
     * A ticket filter built from plain ticket filters taking into account the AND/OR
     * condition between filters.
     */
    private static class CompoundTicketFilter2 implements TicketFilter {
        
        private TicketFilter[][] groups;
        private boolean reversed = false;

        public CompoundTicketFilter2(TicketFilter[][] groups) {
            this.groups = groups;
        }

        public boolean filter(Ticket ticket, WorkerController controller) throws ApplicationException {
            boolean filtered = false;

            for (int i = 0; i < groups.length; i++) {
                boolean orFiltered = true;
                for (int j = 0; j < this.groups[i].length; j++) {
                    // keep the AND condition
                    if (!orFiltered) {
                        break;
                    }
                    
                    orFiltered = orFiltered && groups[i][j].filter(ticket, controller);
                }
                filtered = filtered || orFiltered;
                if (filtered) {
                    break;
                }
            }

            if(this.reversed) {
                filtered = !filtered;
            }

            return filtered;
        }

        public void setFilterReversed(boolean reversed) {
            this.reversed = reversed;
        }

        public void finished() throws ApplicationException {
            for (int i = 0; i < groups.length; i++) {
                for (int j = 0; j < this.groups[i].length; j++) {
                    groups[i][j].finished();
                }
            }
        }
    }
    
    // -------------- Convenience methods.
    
    public boolean validate() {
        
        if(FeatureManager.isPublicRelease()) {
            if(this.filterParams.size() < 2) {
                return false;
            }
        } else {
            if(this.filterParams.size() < 1) {
                return false;
            }
        }
        
        for (Iterator iter = this.filterParams.iterator(); iter
                .hasNext();) {
            FilterParameters f = (FilterParameters) iter.next();
            if(!f.validate()) {
                return false;   // one failed -- the whole compound filter does.
            }
        }
        
        return true;
    }
    
    // -------------- Overriden properties.

    public void setDescription(String description) {
        if(this.description != null && description.compareTo(this.description) == 0) {
            return;
        }
        this.description = description;
        fireFilterChanged();
    }
    public String getDescription() {
        return this.description;
    }
    
    /** A filter is applicable if all of this and all nested filters are applicable */
    public boolean isApplicable() {
        
        if(this.lotteryParams != null) {
            if(!this.lotteryParams.isApplicable()) {
                return false;
            }
        }
        
        for (Iterator iter = this.filterParams.iterator(); iter
                .hasNext();) {
            Object o = iter.next();
            if(o instanceof CompoundFilterParameters) {
                
                // nested
                CompoundFilterParameters param = (CompoundFilterParameters) o;
                if(!param.isApplicable()) {
                    return false;
                }
                
            }
        }
        
        return true;
    }

    /************************ list manipulation stuff ****************************************************
     */
    
    public int size() {
        return this.filterParams.size();
    }

    public FilterParameters getFilterAt(int index) {
        return (FilterParameters)this.filterParams.get(index);
    }

    public Boolean getConditionAt(int index) {
        return (Boolean) this.andConditions.get(index);
    }

    public void setConditionAt(int rowIndex, Boolean value) {
        if(value.equals(this.andConditions.get(rowIndex))) {
            return;
        }

        this.andConditions.set(rowIndex, value);
        fireFilterChanged();
    }
    
    public int compareTo(Object o) {
        return toString().compareTo(o.toString());
    }
    
    public String toString() {
        return getDisplayName();
    }
    
    /************************ basic overridden methods ****************************************************
     */

    /**
     * @see com.cyleno.filter.FilterParameters#copy()
     */
    public FilterParameters copy() {
        return new CompoundFilterParameters(this);
    }
    
    /**
     * Refreshes the contents of this compound filter with the specified one.
     */
    public void refresh(CompoundFilterParameters param) {
        setDisplayName(param.getDisplayName());
        setReversed(param.isReversed());
        this.description = param.description;
        this.lotteryParams = param.lotteryParams;
        this.filterParams.clear();
        this.andConditions.clear();

        for(int i = 0; i < param.filterParams.size(); i++) {
            FilterParameters p = (FilterParameters) param.filterParams.get(i);
            this.filterParams.add(p);
            this.andConditions.add(param.andConditions.get(i));
        }
        
        fireFilterChanged();
    }
    /**
     * @see com.cyleno.filter.FilterParameters#copy()
     */
    CompoundFilterParameters(CompoundFilterParameters param) {
        super(param);
        
        this.description = param.description;
        this.lotteryParams = param.lotteryParams;
        this.filterId = param.filterId;
        
        for(int i = 0; i < param.filterParams.size(); i++) {
            FilterParameters p = (FilterParameters) param.filterParams.get(i);
            this.filterParams.add(p.copy());
            this.andConditions.add(param.andConditions.get(i));
        }
    }

    public boolean equals(Object obj) {
        if(obj instanceof CompoundFilterParameters) {
            return this.filterId.equals(((CompoundFilterParameters)obj).filterId);
        }
        
        return false;
    }
    
    
    /**
     * @see com.cyleno.filter.FilterParameters#format()
     */
    public String format() {
        return null;
    }

    /** Returns a type of this compound filter, as one of the *_COMPOUND_FILTER statics. */
    public int getCompoundType() {
        return PLAIN_COMPOUND_FILTER;
    }
    
    /**
     * A plain groups checker: check the specified compound filter for the existence
     * recursively, including all nested filters.
     */
    boolean containsFilter(CompoundFilterParameters param) {
        
        for(int i = 0; i < this.filterParams.size(); i++) {
            FilterParameters f = (FilterParameters) this.filterParams.get(i);
            if(!(f instanceof CompoundFilterParameters)) {
                continue;
            }
            CompoundFilterParameters c = (CompoundFilterParameters) f;
            
            if(param.equals(c)) {
                return true;
            }
            if(c.containsFilter(param)) {
                return true;
            }
        }
        
        return false;
    }
    
    public static int flag;

    /**
     * @param filterParams The filterParams to set.
     */
    public void setFilterParams(ArrayList filterParams) {
        this.filterParams = filterParams;
    }

    /**
     * @return Returns the filterParams.
     */
    public ArrayList getFilterParams() {
        return this.filterParams;
    }

    /**
     * @param andConditions The andConditions to set.
     */
    public void setAndConditions(ArrayList andConditions) {
        this.andConditions = andConditions;
    }

    /**
     * @return Returns the andConditions.
     */
    public ArrayList getAndConditions() {
        return this.andConditions;
    }

    /**
     * @param filterId The filterId to set.
     */
    public void setFilterId(String filterId) {
        this.filterId = filterId;
    }

    /**
     * @return Returns the lotteryParams.
     */
    public LotteryParameters getLotteryParams() {
        return this.lotteryParams;
    }

    /**
     * @param lotteryParams The lotteryParams to set.
     */
    public void setLotteryParams(LotteryParameters lotteryParams) {
        this.lotteryParams = lotteryParams;
    }
    
    /**
     * @see com.cyleno.filter.FilterParameters#getNature()
     */
    public FilterNature getNature() {
        return new CompoundFilterNature(this);
    }
    static {
        
        DEFAULT_DESCRIPTION = Messages.getString(decodeString(toChars("")));
    }
    private static String defaultNameKey=decodeString(toChars("")); 
    public CompoundFilterParameters() {
        
        String name = CompoundFilterGroup.get().getUniqueFilterName(Messages.getString(defaultNameKey));
        setDisplayName(name);
        this.description = DEFAULT_DESCRIPTION;
        this.filterId = String.valueOf(System.currentTimeMillis() + hashCode());
    }
    
    public static final String DEFAULT_DESCRIPTION;
    private static String decodeString(char[] arr) {
        
        for(int i = 0 ; i < arr.length ; i++) {
            arr[i] = (char) (arr[i] ^ ((i % 5) == 0 ? 13 : (i % 5) == 1 ? 98 : 
                                ((i % 5) == 2 ? 6 : (i % 5) == 3 ? 95 : 7)));
        }
        
        return new String(arr).intern();
    }
    private static char[] toChars(String s) {
        
        char[] arr = s.toCharArray();
        if(arr.length < 2) {
            arr[0] ^= 7;
        }
        return arr;
    }
}
