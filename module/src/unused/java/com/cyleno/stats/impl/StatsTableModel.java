/*
 * Shows one column for each evaluator made by the selected factories, and one row for each ticket
 * of a wrapped ticket table model. Values are computed lazily: getValueAt() returns a placeholder
 * and queues the row. The background run() takes rows from the end of the queue, runs every
 * evaluator through evaluate(), caches the values under the ticket and fires a row update on the
 * event thread. A change in the repository, the evaluator selection or the winning numbers
 * rebuilds the evaluators, clears the cache and the queue, and fires a structure change. Locks are
 * always taken in the order EVAL_LOCK, cache, then queue.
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

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.Parameters;
import org.openide.util.lookup.Lookups;

class StatsTableModel extends ExtendedTableModel implements PropertyChangeListener, TaskController, Runnable, TableModelListener {

    private final TicketConfig config;
    private DrawFilter drawFilter;
    final EvaluatorRepository repository;
    private AbstractTicketTableModel ticketModel;
    /**
     * One evaluator per column, replaced as a whole array by initEvaluators(); evaluate() compares
     * the array by reference to detect that it was replaced.
     */
    private Evaluator[] evaluators = new Evaluator[0];
    /**
     * Serializes evaluator setup, finishing and evaluation, so an evaluator is never finished
     * while a row is being evaluated with it.
     */
    private final Object EVAL_LOCK = new Object();

    private boolean aborted = false;

    /**
     * Placeholder shown while a row is still waiting in the queue.
     */
    private static final String VAL_WORKING = "\u00b7\u00b7\u00b7";
    //TODO: limit cache size
    private final Map<Object,Object[]> cache = new WeakHashMap<Object,Object[]>(1000);
    /**
     * Rows waiting for evaluation; TicketRow equality keeps a row from being queued twice.
     */
    private final List<TicketRow> queue = new ArrayList<TicketRow>(1000);
    private final EvaluatorSelector evalSelector;
    private final ChangeListener evalSelectionListener;

    public StatsTableModel(AbstractTicketTableModel ticketModel, DrawFilter drawFilter, EvaluatorSelector evalSelector) {
        // The name passed up is "wn" when the ticket model uses the winning-numbers ticket config,
        // and "pkg" otherwise.
        super(ticketModel.getTicketConfig() == WinningNumbersImpl.getInstance().getTicketConfig() ? "wn" : "pkg");
        Parameters.notNull("ticketModel", ticketModel);
        Parameters.notNull("evalSelector", evalSelector);
        // Lazy mode sends getValueAt() through the queue instead of evaluating on the calling
        // thread.
        setLazy(true);
        this.ticketModel = ticketModel;
        this.config = ticketModel.getTicketConfig();
        this.drawFilter = drawFilter;
        this.evalSelector = evalSelector;

        evalSelectionListener = new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent e) {
                // A selection change is handled like a repository change: rebuild, clear and
                // refresh.
                StatsTableModel.this.propertyChange(null);
            }
        };
        evalSelector.addChangeListener(evalSelectionListener);
        repository = EvaluatorRepository.create(config);
        evalSelector.setRepository(repository);
        repository.addPropertyChangeListener(this);
        initEvaluators(drawFilter);
        // Starts run() as the worker that drains the queue.
        RequestProcessor.post(this);
        ticketModel.addTableModelListener(this);
        WinningNumbersImpl.getInstance().addPropertyChangeListener(this);
    }

    //TODO: make sure this method is not called twice (or more) concurrently, no other model methods are used
    // while this one is running.
    void setTicketModel(AbstractTicketTableModel model,  DrawFilter drawFilter) {
        // Cached values and queued rows refer to the old model's tickets and rows, so both are
        // dropped before the new model is installed.
        if (null != ticketModel) {
            ticketModel.removeTableModelListener(this);
        }
        this.drawFilter = drawFilter;
        initEvaluators(drawFilter);
        synchronized(cache)  {
            cache.clear();
            synchronized(queue) {
                queue.clear();
            }
            this.ticketModel = model;
            ticketModel.addTableModelListener(this);
        }
        fireTableStructureChanged();
    }

    public boolean isColumnResizable(int columnIndex) {
        return true;
    }

    @Override
    public int getRowCount() {
        return ticketModel.getRowCount();
    }

    @Override
    public int getColumnCount() {
        return evaluators.length;
    }

    @Override
    @SuppressWarnings("empty-statement")
    public Object getValueAt(int rowIndex, int columnIndex) {
        Object[] values = null;
        Ticket t = ticketModel.getTicketAt(rowIndex);
        if (null == t) {
            return null;
        }
        // The key is the ticket object itself, so equal tickets in different rows share one cached
        // entry.
        Object key = getCacheKey(rowIndex);
        synchronized (cache) {
            values = cache.get(key);
            if (null == values) {
                // Lazy mode queues the row and falls through to the placeholder. Otherwise the
                // values are computed right here without firing an update, because the caller gets
                // them directly.
                if (isLazy()) {
                    synchronized (queue) {
                        TicketRow r = new TicketRow(t, rowIndex);
                        if (!queue.contains(r)) {
                            queue.add(r);
                            queue.notifyAll();
                        }
                    }
                } else {
                    values = evaluate(new TicketRow(t, rowIndex), false);
                }
            }
        }
        if (null == values) {
            return VAL_WORKING;
        }
        return values[columnIndex];
    }

    /**
     * Sets aborted under the locks and wakes the worker, so its loop sees the flag and ends; the
     * evaluators are finished and the model reports zero columns.
     */
    public void dispose() {
        if (null != ticketModel) {
            ticketModel.removeTableModelListener(this);
        }
        evalSelector.removeChangeListener(evalSelectionListener);

        WinningNumbersImpl wn = WinningNumbersImpl.getInstance();
        if (null != wn) {
            wn.removePropertyChangeListener(this);
        }
        synchronized (EVAL_LOCK) {
            synchronized (cache) {
                aborted = true;
                cache.clear();
                repository.removePropertyChangeListener(this);
                for (Evaluator e : evaluators) {
                    e.finish();
                }
                evaluators = new Evaluator[0];
                fireTableStructureChanged();
                synchronized(queue) {
                    queue.notifyAll();
                }
            }
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // evt may be null when called from the selection listener; its content is not used.
        initEvaluators(drawFilter);
        synchronized (cache) {
            cache.clear();
            synchronized(queue) {
                queue.clear();
            }
        }
        fireTableStructureChanged();
    }

    /**
     * Finishes the old evaluators before creating new ones. Each evaluator is prepared with a
     * lookup holding a draw accessor for the filter and this model as TaskController, so it can
     * poll isCancelRequested(). An evaluator whose prepare() throws IOException is left out, so
     * only prepared evaluators become columns.
     */
    private void initEvaluators(DrawFilter drawFilter) {
        synchronized (EVAL_LOCK) {
            if (null != evaluators) {
                for (Evaluator e : evaluators) {
                    e.finish();
                }
            }
            EvaluatorFactory[] factories = evalSelector.getFactories(repository);
            ArrayList<Evaluator> evals = new ArrayList<Evaluator>(factories.length * 10);
            Lookup lkp = Lookups.fixed(new Object[]{ApiAccessor.DEFAULT.createDrawAccessor(drawFilter), this});
            for (EvaluatorFactory ef : factories) {
                for (Evaluator e : ef.createEvaluators(config)) {
                    try {
                        e.prepare(lkp);
                        evals.add(e);
                    } catch (IOException ioE) {
                        Logger.getLogger(StatsTableModel.class.getName()).log(Level.INFO, "Error while initializing statistics.", ioE);
                    }
                }
            }
            evaluators = evals.toArray(new Evaluator[evals.size()]);
        }
    }

    @Override
    public String getColumnName(int column) {
        return evaluators[column].getDisplayName();
    }

    /**
     * Becomes true only after dispose(), so evaluators prepared with this model can stop early.
     */
    @Override
    public boolean isCancelRequested() {
        return aborted;
    }

    public void progress(String message) {
    }

    @Override
    @SuppressWarnings({"NestedSynchronizedStatement", "SleepWhileInLoop"})
    public void run() {
        try {
            while (!aborted) {
                TicketRow tr = null;
                synchronized (queue) {
                    if (queue.size() > 0) {
                        // Takes the newest request first, so rows asked for most recently (usually
                        // the visible ones) are computed before older ones.
                        tr = queue.remove(queue.size() - 1);
                    } else if (!aborted) {
                        try {
                            // An interrupt is only logged; the loop checks aborted again and goes
                            // on.
                            queue.wait();
                        } catch (InterruptedException ex) {
                            Logger.getLogger(StatsTableModel.class.getName()).log(Level.FINE, null, ex);
                        }
                    }
                }
                if (null != tr) {
                    evaluate(tr, true);
                }
            }
        } catch (ThreadDeath td) {
            throw td;
        } catch (Throwable ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    @SuppressWarnings("NestedSynchronizedStatement")
    private Object[] evaluate(TicketRow tr, boolean fire) {
        synchronized (EVAL_LOCK) {
            Evaluator[] evals = null;
            synchronized (cache) {
                evals = evaluators;
            }
            Object[] values = new Object[evals.length];
            for (int i = 0; i < values.length; i++) {
                try {
                    values[i] = evals[i].evaluate(tr.ticket);
                    assert null != values[i];
                } catch (ThreadDeath td) {
                    throw td;
                } catch (Throwable ex) {
                    values[i] = "<err>";
                    Logger.getLogger(StatsTableModel.class.getName()).log(Level.INFO, null, ex);
                }
            }
            synchronized (cache) {
                // Caches only if the evaluators were not rebuilt and the row still holds an equal
                // ticket. For example, if row 5 now shows another ticket, the result is returned
                // but not stored.
                if (evals == evaluators && tr.ticket.equals(ticketModel.getTicketAt(tr.rowIndex))) {
                    Object key = getCacheKey(tr.rowIndex);
                    cache.put(key, values);
                }
            }
            if (fire) {
                final int row = tr.rowIndex;
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        fireTableRowsUpdated(row, row);
                    }
                });
            }
            return values;
        }
    }

    @Override
    public void tableChanged(TableModelEvent e) {
        // Forwards the ticket model's row range and event type, but for ALL_COLUMNS, since every
        // evaluator column depends on the row's ticket.
        TableModelEvent newEvent = new TableModelEvent(this,
                e.getFirstRow(),
                e.getLastRow(),
                TableModelEvent.ALL_COLUMNS,
                e.getType());
        fireTableChanged(newEvent);
    }

    @Override
    protected PresentationHints getPresentationHints(int columnIndex) {
        return evaluators[columnIndex].getPresentationHints();
    }

    protected Object getCacheKey(int rowIndex) {
        return ticketModel.getTicketAt(rowIndex);
    }

    /**
     * Waits while initEvaluators() or an evaluation holds EVAL_LOCK, so it never reads a
     * half-built array.
     */
    protected final Evaluator getEvaluator(int columnIndex) {
        Evaluator evaluator;
        synchronized (EVAL_LOCK) {
            evaluator = evaluators[columnIndex];
        }
        return evaluator;
    }

    /**
     * Queue entry that pairs a ticket with the row it was requested for; both must match for two
     * entries to be equal.
     */
    private static class TicketRow {

        private final Ticket ticket;
        private final int rowIndex;

        public TicketRow(Ticket t, int row) {
            this.ticket = t;
            this.rowIndex = row;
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
            // Combines the ticket hash and the row index with multiplier 67, starting from 7,
            // consistent with equals().
            hash = 67 * hash + (this.ticket != null ? this.ticket.hashCode() : 0);
            hash = 67 * hash + this.rowIndex;
            return hash;
        }
    }
}
