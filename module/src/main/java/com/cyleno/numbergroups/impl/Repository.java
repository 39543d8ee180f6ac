/*
 * Holds the current lottery's number group sets in one master list and three subsets that mark
 * which sets are used for analyzers, evaluators and matrices. The lottery service lifecycle fills
 * the lists from the lottery's "numbergroups" preferences node in initialize and clears them in
 * terminate. Edit methods keep the subsets consistent with the master list, and save writes
 * everything back. Every change and save synchronizes on the master list, so it serves as the lock
 * for all four lists.
 */
package com.cyleno.numbergroups.impl;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.LotteryService;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.numbergroups.api.NumberGroup;
import com.cyleno.numbergroups.api.NumberGroupSet;
import com.cyleno.serialization.api.Serialization;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.Parameters;
import org.openide.util.lookup.ServiceProvider;
import org.openide.util.lookup.ServiceProviders;

/**
 * Repository of number group sets of the current lottery, persisted in
 * the lottery preferences.
 *  
 */
@ServiceProviders({@ServiceProvider(service = LotteryService.class), @ServiceProvider(service = Repository.class)})
public class Repository implements LotteryService {

    
    // Guards only the single-instance check in the constructor.
    private static final Object LOCK_INIT = new Object();
    private static Repository defaultInstance = null;
    // Master list of all sets; the other three lists only ever hold sets that were also added
    // here.
    private final ArrayList<NumberGroupSet> numberGroups = new ArrayList<NumberGroupSet>(30);
    private final ArrayList<NumberGroupSet> analyzerGroups = new ArrayList<NumberGroupSet>(30);
    private final ArrayList<NumberGroupSet> evaluatorGroups = new ArrayList<NumberGroupSet>(30);
    private final ArrayList<NumberGroupSet> matrixGroups = new ArrayList<NumberGroupSet>(30);
    

    
    public Repository() {
        // Allows one instance per JVM: a second construction throws, and the first instance
        // becomes the one that getDefault returns.
        synchronized (LOCK_INIT) {
            if (null != defaultInstance) {
                throw new IllegalStateException("Instance already exists");
            }
            defaultInstance = this;
        }
    }

    
    /**
     * Get default instance of number groups {@link Repository}.
     * 
     * @return Default instance of {@link Repository}.
     * 
     */
    public static Repository getDefault() {
        if (null != defaultInstance) {
            return defaultInstance;
        }
        // Reached only before the constructor has run; the lookup creates the instance, which then
        // registers itself as default.
        return Lookup.getDefault().lookup(Repository.class);
    }

    
    /**
     * Initialize number group repository and load group sets from preferences.
     * 
     */
    @Override
    public void initialize() {
        synchronized (numberGroups) {
            load();
            
            // On a first start, or if nothing could be read, one default range set is created and
            // marked for analyzers and evaluators but not for matrices.
            if (numberGroups.isEmpty()) {
                numberGroups.add(createDefaultGroupSet());
                analyzerGroups.addAll(numberGroups);
                evaluatorGroups.addAll(numberGroups);
            }
        }
    }
    
    
    @Override
    public void terminate() {
        synchronized (numberGroups) {
            numberGroups.clear();
            analyzerGroups.clear();
            evaluatorGroups.clear();
            matrixGroups.clear();
        }
    }

    
    /**
     * All system NumberGroupSets.
     *  
     * @return An array of all system NumberGroupSets.
     */
    public NumberGroupSet[] list() {
        NumberGroupSet[] sets;
        synchronized (numberGroups) {
            // Returns a copy made under the lock, so later changes to the repository do not show
            // in the returned array.
            sets = numberGroups.toArray(new NumberGroupSet[numberGroups.size()]);
        }
        return sets;
    }

    
    private void load() {
        
        Preferences prefs = getPreferences();
        // Keys are "count" plus, for each index i, "group_i" for the serialized set and
        // "analyzer_i", "evaluator_i" and "matrix_i" for the subset flags.
        int count = prefs.getInt("count", 0);
        Logger.getLogger(Repository.class.getName()).log(Level.INFO, "Number groups to load: {0}", count);

        Serialization ser = Serialization.getDefault();
        for (int i = 0; i < count; i++) {
            NumberGroupSet set = ser.readObject(NumberGroupSet.class, prefs, "group_" + i);
            // An unreadable entry is logged with its raw stored content and skipped, so the loaded
            // list can be shorter than count and later sets move up to lower indexes.
            if (null == set) {
                Logger.getLogger(Repository.class.getName()).log(Level.INFO,
                        "Error while reading number group set {0}, content={1}",
                        new Object[]{i, prefs.get("group_" + i, null)});
                continue;
            }

            numberGroups.add(set);
            if (prefs.getBoolean("analyzer_" + i, false)) {
                analyzerGroups.add(set);
            }
            if (prefs.getBoolean("evaluator_" + i, false)) {
                evaluatorGroups.add(set);
            }
            if (prefs.getBoolean("matrix_" + i, false)) {
                matrixGroups.add(set);
            }

        }
    }
    

    void save() {
        
        synchronized (numberGroups) {
            Preferences prefs = getPreferences();
            // Keys from an earlier, larger save with an index at or above the new count stay in
            // the node; load never reads them because it stops at count.
            prefs.putInt("count", numberGroups.size());

            Serialization ser = Serialization.getDefault();
            for (int i = 0; i < numberGroups.size(); i++) {
                NumberGroupSet set = numberGroups.get(i);
                ser.writeObject(set, prefs, "group_" + i);
                // Membership is tested with contains, i.e. by equals, not by identity.
                prefs.putBoolean("analyzer_" + i, analyzerGroups.contains(set));
                prefs.putBoolean("evaluator_" + i, evaluatorGroups.contains(set));
                prefs.putBoolean("matrix_" + i, matrixGroups.contains(set));
            }
        }
    }

    
    private Preferences getPreferences() {
        Preferences prefs = Lottery.getCurrent().getPreferences();
        // Each lottery keeps its own group sets, because the node sits under that lottery's
        // preferences.
        return prefs.node("numbergroups");
    }

    
    private NumberGroupSet createDefaultGroupSet() {
        return createRangeGroups(NbBundle.getMessage(Repository.class, "Lbl_DEFAULT_Name"));
    }

    
    /**
     * List NumberGroupSets which should be used in analyzers.
     * 
     * @return List of NumberGroupSets which should be used in analyzers.
     */
    public List<? extends NumberGroupSet>  getAnalyzerGroups() {
        // Returns the live list, not a copy, so callers see later changes.
        return analyzerGroups;
    }

    
    /**
     * List NumberGroupSets which should be used in evaluators.
     * 
     * @return List of NumberGroupSets which should be used in evaluators.
     */
    public List<? extends NumberGroupSet>  getEvaluatorGroups() {
        return evaluatorGroups;
    }

    
    /**
     * List NumberGroupSets which should be used in matrices.
     * 
     * @return List of NumberGroupSets which should be used in matrices.
     */
    public List<? extends NumberGroupSet>  getMatrixGroups() {
        return matrixGroups;
    }

    
    NumberGroupSet createDiscreteGroups(String displayName) {
        
        // Always five default discrete groups, labelled 1 to 5 through Lbl_GROUP.
        int groupCount = 5;
        ArrayList<NumberGroup> groups = new ArrayList<NumberGroup>(groupCount);
        for (int i = 0; i < groupCount; i++) {
            groups.add(DiscreteNumberGroup.createDefault(
                    NbBundle.getMessage(Repository.class, "Lbl_GROUP", i+1)));
        }
        return Accessor.DEFAULT.createNumberGroupSet(displayName, groups);
    }

    
    NumberGroupSet createRangeGroups(String displayName) {
        
        TicketConfig config = Lottery.getCurrent().getTicketConfig();
        int minNumber = config.getMinNumber();
        int maxNumber = config.getMaxNumber();
        // Example: min 1, max 49 and a range of 49 give a group size of 10, 49 / 10 = 4 plus one
        // for the remainder, so 5 groups: 1-10, 11-20, 21-30, 31-40 and 41-49. A range of 20 gives
        // groups of 5, and a range of 8 gives groups of 4.
        int range = config.getNumberRange();
        
        // Smaller number ranges get smaller groups
        int groupSize = 10;
        if (range < 25) {
            groupSize = 5;
        }
        if (range < 10) {
            groupSize = range / 2;
        }
        // Rounds up, so a remainder gets its own, shorter last group.
        int groupCount = range / groupSize;
        if (range % groupSize > 0) {
            groupCount++;
        }
        
        ArrayList<NumberGroup> groups = new ArrayList<NumberGroup>(groupCount);
        for (int i = 0; i < groupCount; i++) {
            int start = minNumber + i * groupSize;
            int end = start+groupSize-1;
            // Only the last group can run past maxNumber, so only its end is cut back.
            if (i == groupCount-1) {
                end = Math.min(maxNumber, end);
            }
            groups.add(new RangeNumberGroup(start+"-"+end, start, end));
        }
        
        return Accessor.DEFAULT.createNumberGroupSet(displayName, groups);
    }
    
    
    int add(NumberGroupSet newSet, boolean analyzer, boolean evaluator, boolean matrix) {
        Parameters.notNull("newSet", newSet);
        synchronized (numberGroups) {
            // Duplicates are judged by equals. In that case -1 is returned and no list is changed.
            if (numberGroups.contains(newSet)) {
                return -1;
            }
            numberGroups.add(newSet);
            if (analyzer) {
                analyzerGroups.add(newSet);
            }
            if (evaluator) {
                evaluatorGroups.add(newSet);
            }
            if (matrix) {
                matrixGroups.add(newSet);
            }
            
            return numberGroups.indexOf(newSet);
        }
    }
    
    
    boolean remove(NumberGroupSet set) {
        Parameters.notNull("newSet", set);
        
        synchronized (numberGroups) {
            // The set is removed from the subsets too, so none of them is left holding a set the
            // master list no longer has. The return value reports only whether the master list
            // held it.
            analyzerGroups.remove(set);
            evaluatorGroups.remove(set);
            matrixGroups.remove(set);
            return numberGroups.remove(set);
        }
    }
    
    
    int replace(
            NumberGroupSet oldSet,
            NumberGroupSet newSet,
            boolean analyzer, boolean evaluator, boolean matrix) {
        
        Parameters.notNull("oldSet", oldSet);
        Parameters.notNull("newSet", newSet);

        synchronized (numberGroups) {

            // newSet takes oldSet's place in the master list, or is appended if oldSet was absent.
            int index = numberGroups.indexOf(oldSet);
            numberGroups.remove(oldSet);
            if (index >= 0) {
                numberGroups.add(index, newSet);
            } else {
                numberGroups.add(newSet);
            }

            // In each subset, a false flag drops the set, while a true flag puts newSet at
            // oldSet's old place or appends it if oldSet was not in that subset.
            index = analyzerGroups.indexOf(oldSet);
            analyzerGroups.remove(oldSet);
            if (analyzer) {
                if (index >= 0) {
                    analyzerGroups.add(index, newSet);
                } else {
                    analyzerGroups.add(newSet);
                }
            }

            index = evaluatorGroups.indexOf(oldSet);
            evaluatorGroups.remove(oldSet);
            if (evaluator) {
                if (index >= 0) {
                    evaluatorGroups.add(index, newSet);
                } else {
                    evaluatorGroups.add(newSet);
                }
            }

            index = matrixGroups.indexOf(oldSet);
            matrixGroups.remove(oldSet);
            if (matrix) {
                if (index >= 0) {
                    matrixGroups.add(index, newSet);
                } else {
                    matrixGroups.add(newSet);
                }
            }

            return numberGroups.indexOf(newSet);
        }
    }
    
    
    void moveDown(NumberGroupSet set) {
        move(set, 1);
    }

    
    void moveUp(NumberGroupSet set) {
        move(set, -1);
    }
    
    
    private void move(NumberGroupSet set, int delta) {
        
        synchronized (numberGroups) {

            // Subset membership is snapshotted before the master list is reordered, so each subset
            // can be rebuilt in the new master order.
            Set<NumberGroupSet> analyzer = new HashSet<NumberGroupSet>(analyzerGroups);
            Set<NumberGroupSet> evaluator = new HashSet<NumberGroupSet>(evaluatorGroups);
            Set<NumberGroupSet> matrix = new HashSet<NumberGroupSet>(matrixGroups);

            int index = numberGroups.indexOf(set);
            numberGroups.remove(set);
            // The set must be in the list and able to move in that direction. Moving the first set
            // up or the last set down makes add throw IndexOutOfBoundsException.
            numberGroups.add(index+delta, set);
            
            analyzerGroups.clear();
            evaluatorGroups.clear();
            matrixGroups.clear();
            // Rebuilding from the master list keeps every subset in the same relative order as the
            // master list.
            for (NumberGroupSet ngs : numberGroups) {
                if (analyzer.contains(ngs)) {
                    analyzerGroups.add(ngs);
                }
                if (evaluator.contains(ngs)) {
                    evaluatorGroups.add(ngs);
                }
                if (matrix.contains(ngs)) {
                    matrixGroups.add(ngs);
                }
            }
        }
    }

}
