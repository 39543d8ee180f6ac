/*
 * Keeps a most-recent-first list of up to 20 opened lottery directories with their display names,
 * stores it in the module preferences node "recent_lottery" as a count plus folder_i and name_i
 * keys, and notifies ChangeListeners after add and remove. The single instance lives in
 * Item.instance and loads the stored list when it is created. Items are equal by directory only,
 * so re-adding a directory moves it to the front with its new name. getLotteries and getActions
 * leave out the front entry when it is the lottery currently open.
 */
package com.cyleno.core.impl.ui;

import com.cyleno.core.api.Lottery;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.event.ChangeListener;

import org.openide.util.ChangeSupport;
import org.openide.util.NbPreferences;

/**
 * A list of recently opened lotteries.
 * 
 */
public final class RecentLotteryList {
    /**
     * Upper bound both for the in-memory list and for how many stored entries load reads.
     */
    private static final int MAX_COUNT = 20;

    /**
     * Null until load finds a valid entry or the first add; every reader checks for that.
     */
    private ArrayList<Item> lotteries;

    private final ChangeSupport changeSupport = new ChangeSupport(this);

    /**
     * Creates a new instance of RecentLotteryList. Should be not be used publicly.
     */
    private RecentLotteryList() {
        load();
    }

    /**
     * The instance is created when Item is first initialized, so the constructor and its load run
     * on the first getDefault call.
     */
    public static RecentLotteryList getDefault() {
        return Item.instance;
    }

    /**
     * For example, with [A, B], adding B gives [B, A] and updates B's name; adding a new C to a
     * list of 20 puts C first and drops the last entry.
     */
    public void add(File lotteryDir, String displayName) {
        if (null == lotteries) {
            lotteries = new ArrayList<Item>(MAX_COUNT);
        }
        
        Item rl = new Item(lotteryDir, displayName);
        int curIndex = lotteries.indexOf(rl);
        if (curIndex < 0) {
            lotteries.add(0, rl);
            // Remove last item if count exceed limit.
            if (lotteries.size() > MAX_COUNT) {
                lotteries.remove(lotteries.size() - 1);
            }
        } else {
            lotteries.remove(curIndex);
            // The new Item replaces the old one, so the display name is refreshed along with the
            // order.
            lotteries.add(0, rl);
        }
        // The list is stored before listeners are notified, so listeners that read preferences see
        // the new state.
        store();
        changeSupport.fireChange();
    }

    public void remove(File lotteryDir) {
        if (null == lotteries) {
            return;
        }
        
        // The placeholder name does not matter, because equals compares only the directory.
        Item rl = new Item(lotteryDir, "unknown");
        if (lotteries.remove(rl)) {
            store();
        }
        // Listeners are notified even when the directory was not in the list.
        changeSupport.fireChange();
    }
    
    /**
     * Requires Lottery.getCurrent() to be non-null whenever the list has entries, since isEmpty
     * and this method dereference it. When the front entry is the open lottery, it returns a
     * subList view of the rest; otherwise it returns a copy.
     */
    List<Item> getLotteries(){        
        if (isEmpty()){
            return Collections.emptyList();
        } else {
            Item latest = lotteries.get(0);
            if (Lottery.getCurrent().getLotteryDir().equals(latest.lotteryDir)){
                return lotteries.subList(1, lotteries.size());
            } else {
                return new ArrayList<Item>(lotteries);
            }
        }
    }

    /**
     * Returns actions representing the recentlly opened lotteries
     * @return List of actions
     */
    public List<Action> getActions(){
        // Each action reopens its folder; if the open fails, the entry is removed from the list.
        List<Item> items = getLotteries();
        ArrayList<Action> res = new ArrayList<Action>(items.size());
        for (Item it : items){
            final File folder = it.lotteryDir;
            AbstractAction a = new AbstractAction (it.displayName){
                public void actionPerformed(ActionEvent e) {
                    if (!OpenLotteryAction.openLottery(folder, false)){
                        RecentLotteryList.getDefault().remove(folder);
                    }
                }
            };
            res.add (a);
        }        
        return res;
    }
    
    /**
     * True when the list is null or empty, or when its only entry is the lottery currently open,
     * so a menu has nothing to offer.
     */
    boolean isEmpty() {
        boolean res = true;
        if (null != lotteries && lotteries.size() > 0){
            if (lotteries.size() == 1){
                Item latest = lotteries.get(0);
                res = Lottery.getCurrent().getLotteryDir().equals(latest.lotteryDir);
            } else {
                res = false;
            }
        }
        return res;
    }

    /**
     * The stored count is capped at 20; entries with a missing or empty name or path, or whose
     * folder no longer exists, are skipped, so the list can be shorter than count and is
     * renumbered on the next store.
     */
    private void load() {
        Preferences prefs = NbPreferences.forModule(RecentLotteryList.class).node("recent_lottery");//NOI18N
        int count = Math.min(prefs.getInt("count", 0), MAX_COUNT);//NOI18N
        if (count == 0){
            return;
        }
        lotteries = new ArrayList<Item>(MAX_COUNT);
        for (int i = 0; i < count; i++){
            String folderPath = prefs.get("folder_" + i, null);//NOI18N
            String displayName = prefs.get("name_" + i, null);//NOI18N
            if (null == displayName || null == folderPath || displayName.isEmpty() || folderPath.isEmpty()){
                continue;
            }
            File folder = new File(folderPath);
            if (!folder.exists() || !folder.isDirectory()){
                continue;
            }
            lotteries.add(new Item(folder, displayName));
        }
    }

    /**
     * Removing the whole node first clears stale keys; for example, after shrinking from 6 entries
     * to 5, folder_5 and name_5 would otherwise stay behind. A failed removal is only logged, and
     * writing continues.
     */
    private void store() {
        Preferences prefs = NbPreferences.forModule(RecentLotteryList.class).node("recent_lottery");//NOI18N
        try {
            prefs.removeNode();
        } catch (BackingStoreException ex) {
            Logger.getLogger(RecentLotteryList.class.getName()).log(Level.FINER, "Failed to remove recent lottery list", ex); //NOI18N
        }
        if (null == lotteries || lotteries.isEmpty()){
            return;
        }

        // The node is fetched again because a removed Preferences node cannot be written; an empty
        // list leaves no node at all.
        prefs = NbPreferences.forModule(RecentLotteryList.class).node("recent_lottery");//NOI18N
        prefs.putInt("count", lotteries.size());//NOI18N
        for (int i = 0; i < lotteries.size(); i++) {
            Item rl = lotteries.get(i);
            prefs.put("folder_" + i, rl.lotteryDir.getAbsolutePath()); // NOI18N
            prefs.put("name_" + i, rl.displayName); // NOI18N
        }
    }

    /** Adds a ChangeListener to the listener list.
     * @param l  a ChangeListener to be added
     */
    public void addChangeListener(ChangeListener l) {
        changeSupport.addChangeListener(l);
    }

    /** Removes a ChangeListener from the listener list.
     * @param l  a ChangeListener to be removed
     */
    public void removeChangeListener(ChangeListener l) {
        changeSupport.removeChangeListener(l);
    }
    
    /**
     * Structure representing one item in History menu of recentlly selected lotteries.
     * We need display name and folder in order to provide a menu entry and be able to open it.
     */
    static class Item {
        /**
         * Holds the list's only instance; RecentLotteryList.getDefault() returns it.
         */
        private static final RecentLotteryList instance = new RecentLotteryList();
        final File lotteryDir;
        final String displayName;
        
        public Item (File lotteryDir, String displayName){
            this.lotteryDir = lotteryDir;
            this.displayName = displayName;
        }

        /**
         * Equality ignores displayName, so add and remove match entries by folder alone.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            final Item other = (Item) obj;
            if (this.lotteryDir != other.lotteryDir && (this.lotteryDir == null || !this.lotteryDir.equals(other.lotteryDir))) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // The hash uses only lotteryDir, which keeps it consistent with equals.
            int hash = 5;
            hash = 31 * hash + (this.lotteryDir != null ? this.lotteryDir.hashCode() : 0);            
            return hash;
        }

    }
}
