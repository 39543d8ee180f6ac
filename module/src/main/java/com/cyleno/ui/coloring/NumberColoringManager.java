/*
 * Keeps one active number coloring for the window system and repaints registered components when
 * it changes. The available colorings come from the global lookup and are kept sorted. Each window
 * can carry its own coloring in a client property, which is applied when that window is activated
 * unless the manager is disabled or locked. Selection and list changes are announced to
 * ChangeListeners, and repaints are queued on the event thread. While disabled, getCurrentColoring
 * reports NONE whatever is selected.
 */
package com.cyleno.ui.coloring;

import com.cyleno.ui.api.NumberColoring;
import com.cyleno.ui.impl.Accessor;
import com.cyleno.ui.impl.NumberArray;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;

import org.openide.util.ChangeSupport;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;
import org.openide.util.NbBundle;
import org.openide.util.Parameters;
import org.openide.util.WeakSet;
import org.openide.windows.TopComponent;

public class NumberColoringManager {

    /**
     * Client property key under which a TopComponent stores its chosen coloring.
     */
    private static final String PROP_COLORING = "__number_coloring__";
    protected final ChangeSupport changeSupport = new ChangeSupport(this);
    private final Lookup.Result<NumberColoring> lookupRes;
    /**
     * Last coloring found on an activated or targeted window, with its source text in
     * tcDescription; it is recorded even while locked so setLocked can apply it on unlock.
     */
    private NumberColoring tcColoring;
    private String tcDescription;
    private NumberColoring selectedColoring = NumberColoring.NONE;
    /**
     * A weak set, so a registered component that is no longer referenced elsewhere can be
     * collected without unregister.
     */
    private final Set<Component> registeredComponents = new WeakSet<Component>(50);
    private final ArrayList<NumberColoring> colorings = new ArrayList<NumberColoring>(20);
    private boolean enabled = false;
    private boolean locked = false;
    private String coloringSourceDescription;
    private static final Collator collator = Collator.getInstance();
    /**
     * Sort order: plain colorings come first, ordered by locale-aware display name; array
     * colorings follow, by ascending array size, so pairs (2) come before quads (4) and pentads
     * (5).
     */
    private static Comparator<NumberColoring> comparator = new Comparator<NumberColoring>() {

        public int compare(NumberColoring o1, NumberColoring o2) {
            if (o1 instanceof NumberArrayColoring && !(o2 instanceof NumberArrayColoring)) {
                return 1;
            } else if (!(o1 instanceof NumberArrayColoring) && o2 instanceof NumberArrayColoring) {
                return -1;
            } else if (o1 instanceof NumberArrayColoring && o2 instanceof NumberArrayColoring) {
                return ((NumberArrayColoring) o1).getArraySize() - ((NumberArrayColoring) o2).getArraySize();
            }

            return collator.compare(o1.getDisplayName(), o2.getDisplayName());
        }
    };

    private NumberColoringManager() {
        TopComponent.getRegistry().addPropertyChangeListener(createTopComponentListener());

        lookupRes = Lookup.getDefault().lookupResult(NumberColoring.class);

        colorings.addAll(lookupRes.allInstances());
        Collections.sort(colorings, comparator);

        lookupRes.addLookupListener(new LookupListener() {

            public void resultChanged(LookupEvent ev) {
                synchronized (colorings) {
                    colorings.clear();
                    colorings.addAll(lookupRes.allInstances());
                    Collections.sort(colorings, comparator);

                    // The change event and repaint are deferred to the event thread; components
                    // repaint only if the selected coloring is still in the refreshed list.
                    SwingUtilities.invokeLater(new Runnable() {

                        public void run() {
                            changeSupport.fireChange();

                            if (colorings.contains(selectedColoring)) {
                                notifyComponents();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * The nested Holder class creates the singleton on first use, and JVM class initialization
     * makes that creation happen once.
     */
    public static NumberColoringManager getDefault() {
        return Holder.theInstance;
    }

    public interface NumberArrayColoring {

        public void onArraySelectionChange(Collection<NumberArray> arraysSelection);

        public int getArraySize();
    }

    private static class Holder {

        private static NumberColoringManager theInstance = new NumberColoringManager();
    }

    public NumberColoring getCurrentColoring() {
        return enabled ? selectedColoring : NumberColoring.NONE;
    }

    public void notifyColoringChanged(NumberColoring nc) {
        // Changes reported by colorings other than the selected one are ignored.
        if (nc == selectedColoring) {
            notifyComponents();
            changeSupport.fireChange();
        }
    }

    public void useColoringFrom(Component source, NumberColoring coloring) {
        // Takes effect only when source is, or lies inside, a TopComponent; otherwise the call
        // does nothing.
        TopComponent tc = findOwner(source);

        if (null != tc) {
            tc.putClientProperty(PROP_COLORING, coloring);
            useColoringFromWindow(tc);
        }
    }

    public void register(Component componentToNotify) {
        Parameters.notNull("componentToNotify", componentToNotify);
        synchronized (registeredComponents) {
            if (registeredComponents.contains(componentToNotify)) {
                return;
            }

            registeredComponents.add(componentToNotify);
        }
    }

    public void unregister(Component componentToNotify) {
        Parameters.notNull("componentToNotify", componentToNotify);
        synchronized (registeredComponents) {
            registeredComponents.remove(componentToNotify);
        }
    }

    public void setSelectedArrays(Collection<NumberArray> arraysSelection) {
        // While locked, the array colorings keep their previous selection.
        if (isLocked()) {
            return;
        }

        synchronized (colorings) {
            for (NumberColoring nc : colorings) {
                if (nc instanceof NumberArrayColoring) {
                    ((NumberArrayColoring) nc).onArraySelectionChange(arraysSelection);
                }
            }
            changeSupport.fireChange();
        }
    }

    void setEnabled(boolean enable) {
        if (enabled == enable) {
            return;
        }
        enabled = enable;
        notifyComponents();
    }

    void setLocked(boolean locked) {
        if (this.locked == locked) {
            return;
        }
        this.locked = locked;

        // On unlock, switch to the coloring last seen on a window, provided it is a real coloring
        // that differs from the current one.
        if (!this.locked && selectedColoring != tcColoring && tcColoring != NumberColoring.NONE && null != tcColoring) {
            setColoring(tcColoring);
            changeSupport.fireChange();
        }
    }

    boolean setColoring(NumberColoring newColoring) {
        if (selectedColoring == newColoring) {
            return true;
        }

        // If activation fails, the previous coloring stays selected and false is returned.
        if (!Accessor.DEFAULT.onActivate(newColoring)) {
            return false;
        }
        // While disabled this yields NONE, so NONE rather than the previous selection receives
        // onDeactivate.
        NumberColoring oldColoring = getCurrentColoring();

        if (newColoring == tcColoring) {
            coloringSourceDescription = tcDescription;
        }
        setCurrentColoring(newColoring);

        // The old coloring is deactivated only after the selection has been replaced.
        Accessor.DEFAULT.onDeactivate(oldColoring);

        return true;
    }

    List<? extends NumberColoring> getColorings() {
        ArrayList<NumberColoring> res;

        synchronized (colorings) {
            res = new ArrayList<NumberColoring>(colorings.size() + 1);
            res.addAll(colorings);

            // The selected coloring may have come from a window rather than the lookup, so it is
            // put first to keep it in the list.
            if (!res.contains(selectedColoring)) {
                res.add(0, selectedColoring);
            }
        }

        return res;
    }

    private void setCurrentColoring(NumberColoring nc) {
        Parameters.notNull("number coloring", nc);

        if (nc == selectedColoring) {
            return;
        }

        selectedColoring = nc;

        notifyComponents();
    }

    private PropertyChangeListener createTopComponentListener() {
        return new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                if (!isEnabled()) {
                    return;
                }

                if (TopComponent.Registry.PROP_ACTIVATED.equals(evt.getPropertyName())) {
                    useColoringFromActiveWindow();
                }
            }
        };
    }

    private void useColoringFromActiveWindow() {
        useColoringFromWindow(TopComponent.getRegistry().getActivated());
    }

    private void useColoringFromWindow(TopComponent tc) {
        if (null == tc) {
            return;
        }

        NumberColoring nc = getColoringFrom(tc);

        // A missing property or NONE leaves the recorded window coloring unchanged and fires
        // nothing.
        if (null != nc && NumberColoring.NONE != nc) {
            tcColoring = nc;
            tcDescription = NbBundle.getMessage(NumberColoringManager.class, "TC_Coloring_Descr", tc.getName());

            if (isEnabled() && !isLocked()) {
                setCurrentColoring(nc);
                coloringSourceDescription = tcDescription;
            }

            changeSupport.fireChange();
        }
    }

    private NumberColoring getColoringFrom(TopComponent tc) {
        Object value = tc.getClientProperty(PROP_COLORING);

        if (value instanceof NumberColoring) {
            return (NumberColoring) value;
        }

        return null;
    }

    boolean isLocked() {
        return locked;
    }

    boolean isEnabled() {
        return enabled;
    }

    final void addChangeListener(ChangeListener l) {
        changeSupport.addChangeListener(l);
    }

    final void removeChangeListener(ChangeListener l) {
        changeSupport.removeChangeListener(l);
    }

    private void notifyComponents() {
        // Queued on the event thread, so callers on any thread can request a repaint.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                ArrayList<Component> toNotify = null;

                synchronized (registeredComponents) {
                    // Copy the set first so the components are repainted
                    // outside of the lock.
                    toNotify = new ArrayList<Component>(registeredComponents);
                }

                for (Component c : toNotify) {
                    // Components that are not showing are skipped.
                    if (c.isShowing() && c.isVisible()) {
                        c.repaint();

                        // A table header is a separate component and would not be repainted with
                        // the table.
                        if (c instanceof JTable) {
                            JTable table = (JTable) c;
                            if (null != table.getTableHeader()) {
                                table.getTableHeader().repaint();
                            }
                        }
                    }
                }
            }
        });
    }

    private TopComponent findOwner(Component c) {
        if (null == c) {
            return null;
        } else if (c instanceof TopComponent) {
            return (TopComponent) c;
        } else {
            // Walks up the parent chain to the nearest enclosing TopComponent, returning null if
            // there is none.
            return (TopComponent) SwingUtilities.getAncestorOfClass(TopComponent.class, c);
        }
    }

    String getColoringSourceDescription() {
        // Priority: null when disabled, then the current coloring's own description, then the
        // recorded source text.
        if (!enabled) {
            return null;
        } else if (null != getCurrentColoring().getDescription()) {
            return getCurrentColoring().getDescription();
        } else {
            return coloringSourceDescription;
        }
    }
}
