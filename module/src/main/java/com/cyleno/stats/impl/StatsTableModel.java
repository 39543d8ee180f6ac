/*
 * Supplies a Swing table of statistics for the tickets of another table model, with one column per
 * evaluator built from the selector's factories. Cells are filled lazily: getValueAt reads a
 * per-ticket cache and, on a miss, queues the row for the background loop in run, showing a
 * placeholder until evaluate stores the values and fires a row update on the event thread. Changes
 * to the evaluator selection, the repository or the winning numbers drop the cache and queue,
 * rebuild the evaluators and fire a structure change. When nested, the three locks are always
 * taken in the order EVAL_LOCK, CACHE_LOCK, QUEUE_LOCK, and dispose sets the abort flag that ends
 * the worker loop.
 */
package com.cyleno.stats.impl;

import com.cyleno.core.api.TaskController;
import com.cyleno.core.api.Ticket;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.stats.api.Evaluator;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.ui.api.PresentationHints;
import com.cyleno.ui.impl.AbstractTicketTableModel;
import com.cyleno.ui.impl.ExtendedTableModel;
import com.cyleno.wn.WinningNumbersImpl;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.Mutex;
import org.openide.util.Parameters;
import org.openide.util.lookup.Lookups;

/**
 * {@link javax.swing.table.TableModel} of ticket statistics.
 */
class StatsTableModel extends ExtendedTableModel
                          implements PropertyChangeListener,
                                     TaskController,
                                     Runnable,
                                     TableModelListener
{
    /**
     * Taken from the first ticket model only; setTicketModel keeps it, so rebuilt evaluators are
     * still created for this config.
     */
    private final TicketConfig config;
    private DrawFilter drawFilter;
    /**
     * Its property changes reach propertyChange, which rebuilds evaluators and drops cached
     * values.
     */
    final EvaluatorRepository repository;

    /**
     * Source of the rows and tickets; the row count follows it one to one.
     */
    private AbstractTicketTableModel ticketModel;

    /**
     * One evaluator per column; it is only ever replaced as a whole array, never changed in place,
     * so a reference taken earlier still sees a consistent set.
     */
    private Evaluator[] evaluators = new Evaluator[0];
    /**
     * Serializes building, finishing and running the evaluators, so a row is never computed with
     * evaluators that are being finished.
     */
    private final Object EVAL_LOCK = new Object();

    /**
     * Set by dispose; it ends the worker loop and is reported by isCancelRequested.
     */
    private boolean aborted = false;

    /**
     * Returned for every cell of a row whose values are not cached yet.
     */
    private static final String VAL_WORKING = "\u00b7\u00b7\u00b7";


    private final Object CACHE_LOCK = new Object ();
    /**
     * Keyed by getCacheKey, the ticket by default; weak keys let an entry go once its key is no
     * longer referenced elsewhere.
     */
    private Map<Object, Object[]> cache = new WeakHashMap<Object, Object[]>(1000);

    private final Object QUEUE_LOCK = new Object ();
    /**
     * Rows waiting for the worker, which takes them from the end, so the most recently requested
     * row is computed first.
     */
    private List<TicketRow> queue = new ArrayList<TicketRow>(1000);


    private final EvaluatorSelector evalSelector;
    /**
     * Kept in a field so dispose can remove the same instance from the selector.
     */
    private final ChangeListener evalSelectionListener;
    /** The winning numbers this model listens to: those of the lottery open when it was made. */
    private final WinningNumbersImpl winningNumbers = WinningNumbersImpl.getInstance();

    public StatsTableModel (
        AbstractTicketTableModel ticketModel,
        DrawFilter drawFilter,
        EvaluatorSelector evalSelector
    ) {
        super(ticketModel.getTicketConfig().isDrawConfig() ? "wn" : "pkg");
        Parameters.notNull("ticketModel", ticketModel);
        Parameters.notNull("evalSelector", evalSelector);
        // In lazy mode getValueAt queues missing rows for the worker instead of computing them on
        // the calling thread.
        setLazy(true);
        
        this.ticketModel = ticketModel;
        this.config = ticketModel.getTicketConfig();
        this.drawFilter = drawFilter;
        this.evalSelector = evalSelector;

        evalSelectionListener = new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // recreate the evaluators for the new selection
                propertyChange(null);
            }
        };
        evalSelector.addChangeListener(evalSelectionListener);

        repository = evalSelector.getRepository();
        repository.addPropertyChangeListener(this);

        // Evaluators exist before the worker starts and before any listener can trigger a rebuild.
        initEvaluators(drawFilter);

        // start evaluator thread
        RequestProcessor.post(this);

        // add model events from the top model
        ticketModel.addTableModelListener(this);

        // Winning number changes also go to propertyChange, which rebuilds everything.
        winningNumbers.addPropertyChangeListener(this);
    }

    void setTicketModel(AbstractTicketTableModel model, DrawFilter drawFilter) {
        if (null != ticketModel) {
            ticketModel.removeTableModelListener(this);
        }

        this.drawFilter = drawFilter;
        // initEvaluators waits on EVAL_LOCK for any row being evaluated to finish, and the cache
        // is replaced only afterwards, so values computed with the old evaluators are dropped.
        initEvaluators(drawFilter);

        synchronized(CACHE_LOCK) {
            cache = new WeakHashMap<Object, Object[]>(1000);

            synchronized(QUEUE_LOCK) {
                queue = new ArrayList<TicketRow>(1000);
            }

            ticketModel = model;
            // The new model is registered while CACHE_LOCK is held, so getValueAt never pairs the
            // new model with the old cache.
            ticketModel.addTableModelListener(this);
        }

        // The column set may differ after the rebuild, so the whole structure is announced.
        fireTableStructureChanged();
    }

    public boolean isColumnResizable(int columnIndex) {
        return true;
    }

    public int getRowCount() {
        return ticketModel.getRowCount();
    }

    public int getColumnCount() {
        // Read without a lock; a rebuild swaps the whole array, so this sees either the old length
        // or the new one.
        return evaluators.length;
    }

    /**
     * Example: a cold row is asked for once per column; the first call queues it and every call
     * returns the placeholder, and once the worker caches the values and fires the update, the
     * repaint finds them in the cache.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        Object [] values = null;
        Ticket t = ticketModel.getTicketAt(rowIndex);
        if (null == t)
            return null;
        
        Object key = getCacheKey(rowIndex);

        synchronized (CACHE_LOCK) {
            values = cache.get(key);

            if (null == values) {
                if (isLazy()) {
                    synchronized (QUEUE_LOCK) {
                        TicketRow r = new TicketRow(t, rowIndex, key);
                        // TicketRow equality compares ticket and row index, so the per-column
                        // calls for one row queue it only once.
                        if (!queue.contains(r)) {
                            queue.add(r);
                            // Wakes the worker if it is waiting in run.
                            QUEUE_LOCK.notifyAll();
                        }
                    }
                }
            }
        }
        if (null == values && !isLazy()) {
            // eval it in the calling thread, and fill it
            // into the private cache; outside CACHE_LOCK, as evaluate takes EVAL_LOCK first, like the worker
            values = evaluate(new TicketRow(t, rowIndex, key), false);
        }
        
        if (null == values)
            return VAL_WORKING;

        // Indexes the array built by the evaluators that were current when the row was evaluated.
        return values[columnIndex];
    }

    
    public void dispose() {
        if (null != ticketModel) {
            ticketModel.removeTableModelListener(this);
        }
           
        evalSelector.removeChangeListener(evalSelectionListener);

        WinningNumbersImpl wn = winningNumbers;
        if (null != wn) {
            wn.removePropertyChangeListener(this);
        }

        // EVAL_LOCK first, as in evaluate, so the evaluators are not finished while a row is
        // being computed.
        synchronized(EVAL_LOCK) {
            synchronized(CACHE_LOCK) {
                // After this, run stops at its next loop check and isCancelRequested reports true.
                aborted = true;
                cache.clear();

                repository.removePropertyChangeListener(this);

                for (Evaluator e : evaluators) {
                    e.finish();
                }
                // An empty array makes getColumnCount zero, matching the structure change fired
                // next.
                evaluators = new Evaluator[0];

                fireTableStructureChanged();
            
                synchronized(QUEUE_LOCK) {
                    // Wakes a worker waiting for rows so it sees the abort flag and leaves its
                    // loop.
                    QUEUE_LOCK.notifyAll();
                }
            }
        }
    }

    /**
     * Also called with null by the selection listener; the event itself is not read.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        if (null == WinningNumbersImpl.getInstance()) {
            return;
        }

        synchronized(CACHE_LOCK) {
            synchronized(QUEUE_LOCK) {
                queue = new ArrayList<TicketRow>(1000);
            }

            cache = new WeakHashMap<Object, Object[]>(1000);
        }

        // Called after CACHE_LOCK is released, since taking EVAL_LOCK inside it would reverse the
        // lock order used by evaluate and dispose.
        initEvaluators(drawFilter);

        fireTableStructureChanged();
    }

    /**
     * Finishes all current evaluators, then creates and prepares new
     * evaluators for the given drawFilter.
     *
     * @param drawFilter
     */
    private void initEvaluators(DrawFilter drawFilter) {
        synchronized (EVAL_LOCK) {
            if (null != evaluators) {
                for (Evaluator e : evaluators) {
                    e.finish();
                }
            }

            EvaluatorFactory [] factories = evalSelector.getFactories();

            ArrayList<Evaluator> evals = new ArrayList<Evaluator>(factories.length * 10);
            // Every evaluator is prepared with this lookup, which offers a draw accessor for the
            // filter and this model as TaskController.
            Lookup lkp = Lookups.fixed(
                ApiAccessor.DEFAULT.createDrawAccessor(drawFilter),
                this
            );
            for (EvaluatorFactory ef : factories) {
                for (Evaluator e : ef.createEvaluators(config)){
                    try {
                        // An evaluator is kept only if prepare succeeds; one that fails is logged
                        // and gets no column.
                        e.prepare(lkp);
                        evals.add(e);
                    } catch (IOException ioE) {
                        Logger.getLogger(StatsTableModel.class.getName()).log(Level.INFO, "Error while initializing statistics.", ioE);
                    }
                }
            }
            // Published as a new array, so code holding the old one is unaffected.
            evaluators = evals.toArray(new Evaluator [evals.size()]);
        }
    }


    @Override
    public String getColumnName(int column) {
        // Column must be below getColumnCount; the name comes from that column's evaluator.
        return evaluators[column].getDisplayName();
    }

    public boolean isCancelRequested() {
        return aborted;
    }

    /**
     * Progress messages are ignored.
     */
    public void progress(String message) {
    }

    public void run() {
        try {

            while(!aborted) {
                TicketRow tr = null;
                
                synchronized (QUEUE_LOCK) {
                    if (queue.size() > 0) {
                        // Takes the last entry, giving LIFO order, which favours rows requested
                        // most recently.
                        tr = queue.remove(queue.size()-1);
                    }
                    else if (!aborted) {
                        try {
                            // Sleeps until getValueAt queues a row or dispose signals; an
                            // interrupt is only logged and the loop goes on.
                            QUEUE_LOCK.wait();
                        } catch (InterruptedException ex) {
                            Logger.getLogger(StatsTableModel.class.getName()).log(Level.FINE, null, ex);
                        }
                    }
                }

                if (null == tr)
                    continue;

                evaluate(tr, true);
            }
        } catch (ThreadDeath td) {
            // ThreadDeath is rethrown; any other throwable ends the loop after being reported.
            throw td;
        } catch (Throwable ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Use the current evaluators to evaluate the ticket of the given row.
     * @param tr
     * @param fire whether to fire a row update afterwards
     */
    private Object[] evaluate(TicketRow tr, boolean fire) {
        Object[] values = null;
        
        synchronized (EVAL_LOCK) {
            Evaluator[] evals = null;
            synchronized(CACHE_LOCK) {
                // Snapshot of the array under CACHE_LOCK, the lock that also guards the cache
                // write below.
                evals = evaluators;
            }
            
            values = new Object [evals.length];

            for (int i = 0; i < values.length; i++) {
                try {
                    values[i] = evals[i].evaluate(tr.ticket);

                    assert(null != values[i]);
                }
                catch (ThreadDeath td) {
                    throw td;
                }
                catch (Throwable ex) {
                    // A failing evaluator yields this marker in its own cell, so the other columns
                    // still get values.
                    values[i] = "<err>";
                    Logger.getLogger(StatsTableModel.class.getName()).log(Level.INFO, null, ex);
                }
            }

            synchronized (CACHE_LOCK) {
                // fill the private cache
                // only if the evaluators have not been changed yet!
                if (evals == evaluators) {
                    cache.put(tr.key, values);
                }
            }

            if (fire) {
                // Copied to a final local so the anonymous Runnable can use it.
                final int rowIndex = tr.rowIndex;

                // fire in the event thread:
                Mutex.EVENT.readAccess(new Runnable () {
                    public void run() {
                        fireTableRowsUpdated(rowIndex, rowIndex);
                    }
                });
            }
        }

        return values;
    }

    public void tableChanged(TableModelEvent e) {
        // forward the event for all columns
        TableModelEvent newEvent = new TableModelEvent(this, e.getFirstRow(), e.getLastRow(), TableModelEvent.ALL_COLUMNS, e.getType());
        fireTableChanged(newEvent);
    }

    @Override
    protected PresentationHints getPresentationHints(int columnIndex) {
        // Hints come from the evaluator of that column.
        return evaluators[columnIndex].getPresentationHints();
    }
    
    /**
     * Hook for cache key calculation.
     * Default implementation uses TableModel impl to determine the key.
     * Overwrite this to enable tweaking of cache effectiveness.
     *
     * @param rowIndex
     * @return key used as main key for caching evaluation result.
     */
    protected Object getCacheKey(int rowIndex) {
        // Keying by ticket lets rows that hold equal tickets share cached values, and a ticket
        // that moves to another row keeps its entry.
        return ticketModel.getTicketAt(rowIndex);
    }

    /**
     * Return the evaluator at the given index.
     * 
     * @param columnIndex
     * @return the evaluator at the given index
     */
    protected final Evaluator getEvaluator(int columnIndex) {
        // Waits for any rebuild in progress, so the evaluator returned belongs to a complete set.
        synchronized (EVAL_LOCK) {
            return evaluators[columnIndex];
        }
    }

    /**
     * Queue entry pairing a ticket with the row it was requested for. The row index is used when
     * firing the update; the cache key is taken when the row is queued, as the draws, and with
     * them the rows, may change before the worker gets to it.
     */
    private static class TicketRow {
        private final Ticket ticket;
        private final int rowIndex;
        private final Object key;

        public TicketRow(Ticket t, int row, Object key) {
            this.ticket = t;
            this.rowIndex = row;
            this.key = key;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            final TicketRow other = (TicketRow) obj;
            if (this.ticket != other.ticket && (this.ticket == null || !this.ticket.equals(other.ticket))) {
                return false;
            }
            if (this.rowIndex != other.rowIndex) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int hash = 7;
            // Built from the same two fields that equals compares, so equal entries hash alike.
            hash = 67 * hash + (this.ticket != null ? this.ticket.hashCode() : 0);
            hash = 67 * hash + this.rowIndex;
            return hash;
        }


    }
}
