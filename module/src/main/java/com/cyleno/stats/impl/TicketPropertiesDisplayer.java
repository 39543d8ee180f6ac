/*
 * Shows statistics for one ticket in an Outline tree table. On the first run the evaluators come
 * from factories under the configuration folder "Statistics/Evaluators", grouped into a tree by
 * subfolder and factory, and each one is prepared. Each call to setTicket aborts the previous
 * background runner, clears the shown values and posts a new runner. That runner evaluates every
 * prepared evaluator against the ticket and, on the EDT, swaps the results into the shared values
 * map, which the row model reads on repaint. The evaluators list and the values map are each
 * guarded by their own monitor.
 */
package com.cyleno.stats.impl;

import com.cyleno.core.api.TaskController;
import com.cyleno.core.api.Ticket;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.ticketpackage.TicketPackage;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.stats.api.DrawAccessor;
import com.cyleno.stats.api.Evaluator;
import com.cyleno.stats.api.EvaluatorFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.netbeans.swing.outline.DefaultOutlineModel;
import org.netbeans.swing.outline.Outline;
import org.netbeans.swing.outline.OutlineModel;
import org.netbeans.swing.outline.RenderDataProvider;
import org.netbeans.swing.outline.RowModel;
import org.openide.cookies.InstanceCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataFolder;
import org.openide.loaders.DataObject;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;

/**
 * The panel for displaying the statistics for a selected ticket. The statistics
 * are calculated by groups.
 *
 */
class TicketPropertiesDisplayer {
    
    /** the configuration for drawn tickets. */
    private final TicketConfig config;
    
    /** the filter for previous draws. */
    private final DrawFilter drawFilter;
    
    /**
     * The ticket last passed to setTicket. The value column's header shows its text, and results
     * from a runner are displayed only while this is still that runner's ticket (identity
     * comparison).
     */
    private Ticket currentTicket;
    
    /** the current job of loading or evaluating the statistics. */
    private EvaluationRunner runner;
    
    /** all evaluators that are used. */
    private final ArrayList<Evaluator> evaluators = new ArrayList<>(300);

    /**
     * the evaluation results. all entries are changed in one operation in an
     * (almost) atomic manner.
     */
    private final Map<Evaluator, Comparable> values = new HashMap<>(300);
    
    /**
     * Built by loadTree on the runner's thread and replaced on every reload; the EDT code in
     * onLoadingFinished and expandTopLevelFolders reads it afterwards.
     */
    private DefaultTreeModel treeModel;
    private final Outline outline;
    private final JScrollPane scroll;
    /**
     * Supplies the single value column; its cells are looked up in the values map.
     */
    private final ValuesModel valuesModel;
    
    private static final Logger LOG =
            Logger.getLogger(FactorySelectionPanel.class.getName());
    
    private TicketPropertiesDisplayer(final TicketConfig config,
            final DrawFilter drawFilter) {
        this.config = config;
        this.drawFilter = drawFilter;
        
        outline = new Outline() {
            @Override
            public String getColumnDisplayName(final String columnName) {
                // The tree column is created with the label "" in onLoadingFinished, so an empty
                // name means the tree column and its header stays blank. The value column instead
                // shows the current ticket's text, or "" when no ticket is set.
                if (columnName.isEmpty()) {
                    return columnName;
                }
                return (null == currentTicket) ? ""
                        : currentTicket.toString();
            }
        };
        scroll = new JScrollPane(outline);
        //TODO: should border be displayed?
        scroll.setBorder(BorderFactory.createEmptyBorder());
        valuesModel = new ValuesModel();
        outline.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        outline.setPreferredScrollableViewportSize(new Dimension(100, 100));
        // The synthetic "root" node is hidden, so the sorted top-level categories appear as the
        // first level of rows.
        outline.setRootVisible(false);
        // Supplies row labels, tooltips and the blank leaf icon.
        outline.setRenderDataProvider(new MyDataProvider());
        outline.setColumnHidingAllowed(false);
        //a small improvement on Windows:
        if ("Windows".equals(UIManager.getLookAndFeel().getID())) {
            outline.setGridColor(outline.getGridColor().brighter());
        }
    }
    
    /**
     * factory method.
     */
    public static TicketPropertiesDisplayer create(final TicketConfig config,
            final DrawFilter drawFilter) {
        return new TicketPropertiesDisplayer(config, drawFilter);
    }
    
    public JComponent getComponent() {
        return scroll;
    }
    
    /**
     * The whole switch runs under the values monitor, so an EDT callback from an older runner
     * cannot write its results between the clear and the new runner's start. The rows show no
     * values until the new runner's results arrive. A null ticket gives an empty header.
     */
    public void setTicket(final Ticket t) {
        synchronized (values) {
            this.currentTicket = t;
            
            if (null != runner) {
                // Stops the old runner's evaluation loop at its next check and makes its EDT
                // callback drop whatever it computed.
                runner.aborted.set(true);
            }
            values.clear();
            outline.repaint();
            // The header text comes from currentTicket through getColumnDisplayName, so it is
            // repainted to show the new ticket.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    outline.getTableHeader().repaint();
                }
            });
            runner = new EvaluationRunner(t);
            RequestProcessor.post(runner);
        }
    }
    
    TicketConfig getTicketConfig() {
        return config;
    }
    
    DrawFilter getDrawFilter() {
        return drawFilter;
    }
    
    /**
     * Runs under the evaluators monitor, so it waits for any runner that is loading or evaluating.
     * Because the list is left empty, a later run loads the tree and prepares the evaluators
     * again.
     */
    void destroy() {
        synchronized (evaluators) {
            for (Evaluator e : evaluators) {
                e.finish();
            }
            evaluators.clear();
        }
    }
    
    /**
     * a task that calculates the values of all evaluators for one ticket, then
     * it schedules a Runnable that displays the values.
     */
    private class EvaluationRunner implements Runnable, TaskController {
        /** if this is set to true, no results will be displayed. */
        private AtomicBoolean aborted = new AtomicBoolean(false);
        
        /** the current ticket to display. */
        private final Ticket ticket;
        
        public EvaluationRunner(final Ticket t) {
            this.ticket = t;
        }
        
        /**
         * Runs in two phases: a one-time load and preparation, then an evaluation whose results
         * are handed to the EDT.
         */
        @Override
        public void run() {
            // Without a current ticket package nothing is loaded or evaluated, and the rows stay
            // empty after the clear in setTicket.
            if (null == TicketPackage.getCurrent()) {
                return;
            }
            //1: initialization, only if needed
            try {
                synchronized (evaluators) {
                    // True on the first run, after destroy, and also whenever every earlier
                    // preparation failed or no factory produced evaluators. In those cases the
                    // tree is rebuilt on each run.
                    if (evaluators.isEmpty()) {
                        loadTree();
                        final DrawAccessor drawAccessor =
                                ApiAccessor.DEFAULT.createDrawAccessor(drawFilter);
                        // The lookup passes this runner as the TaskController, so evaluators can
                        // poll isCancelRequested. It also passes a draw accessor built from the
                        // panel's draw filter.
                        final Lookup lkp =
                                Lookups.fixed(new Object[]{
                            EvaluationRunner.this,
                            drawAccessor
                        });
                        ///XXX: i don't see how these preparations should be
                        //done in parallel.
                        ArrayList<Evaluator> preparedEvaluators =
                                new ArrayList<>(evaluators.size());
                        // Evaluators whose prepare throws IOException or a runtime exception are
                        // removed from the list,
                        // but their rows stay in the tree and always show an empty value.
                        for (Evaluator e : evaluators) {
                            try {
                                e.prepare(lkp);
                                //remember the good evaluators only:
                                preparedEvaluators.add(e);
                            } catch (IOException | RuntimeException ioE) {
                                //ignore this, just omit it
                                LOG.log(Level.INFO,
                                        "Failed to initialize evaluator "
                                        + e.getClass(), ioE);
                            }
                        }
                        //rebuild the array with evaluators:
                        evaluators.clear();
                        // The list now holds only the successfully prepared evaluators, in their
                        // original tree order.
                        evaluators.addAll(preparedEvaluators);
                    }
                }
            } catch (ThreadDeath td) {
                // ThreadDeath is rethrown so that stopping the thread still works. Any other
                // failure is printed, and evaluation still runs over whatever the list holds.
                throw td;
            } catch (Throwable ex) {
                Exceptions.printStackTrace(ex);
            }
            
            //2: evaluation
            synchronized (evaluators) {
                //XXX: this may be good for parallelization.
                final Map<Evaluator, Comparable>
                        newValues =
                        new HashMap<>(evaluators.size());
                // The evaluators monitor is held for the whole loop, so destroy and the next
                // runner wait until this one stops. The abort flag is checked before each
                // evaluator.
                for (Evaluator eval : evaluators) {
                    if (aborted.get()) {
                        break;
                    }
                    try {
                        // If evaluate throws, the evaluator gets no entry in newValues, and its
                        // cell reads null from the map.
                        final Comparable value = eval.evaluate(ticket);
                        newValues.put(eval, value);
                    } catch (ThreadDeath td) {
                        throw td;
                    } catch (Throwable ex) {
                        Exceptions.printStackTrace(ex);
                    }
                }

                //display the values in EDT:
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        // For example, setTicket(A) followed by setTicket(B) aborts A's runner and
                        // makes currentTicket B, so either check alone discards A's results.
                        if (aborted.get() || currentTicket != ticket) {
                            return; //dislay nothing
                        }
                        // The clear and putAll happen under the same monitor that setTicket uses,
                        // so the map holds one ticket's full result set at a time.
                        synchronized (values) {
                            values.clear();
                            values.putAll(newValues);
                        }
                        outline.repaint();
                    }
                });
            }
        }
        
        @Override
        public boolean isCancelRequested() {
            return aborted.get();
        }
        
        public void progress(final String message) {
            //no progress reporting
        }
    }
    
    /**
     * Runs on the runner's thread while it holds the evaluators monitor. It appends evaluators to
     * the list in the same order as the tree rows. If the folder is absent, the tree has only the
     * hidden root. The model is installed later on the EDT.
     */
    private void loadTree() {
        DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("root");
        FileObject rootFolder =
                FileUtil.getConfigFile("Statistics/Evaluators");
        if (null != rootFolder && rootFolder.isFolder()) {
            loadFolder(rootFolder, rootNode);
        }
        treeModel = new DefaultTreeModel(rootNode);
        
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                onLoadingFinished();
            }
        });
    }
    
    /**
     * Recursive: each subfolder becomes a category node, and each supported factory file adds its
     * evaluators under folderNode.
     */
    private void loadFolder(final FileObject folder,
            final DefaultMutableTreeNode folderNode) {
        final DataFolder parentFolder = DataFolder.findFolder(folder);
        if (null == parentFolder) {
            return;
        }
        //collect all files in a list, because we want to sort them
        final List<DataObject> children =
                Arrays.asList(parentFolder.getChildren());
        // Sorting uses the default locale's collator on display names, so rows follow a
        // locale-aware alphabetical order rather than the folder's own order.
        final Collator collator = Collator.getInstance();
        Collections.sort(children, new Comparator<DataObject>() {
            @Override
            public int compare(final DataObject o1, final DataObject o2) {
                return collator.compare(o1.getNodeDelegate().getDisplayName(),
                        o2.getNodeDelegate().getDisplayName());
            }
        });
        //now process them
        for (final DataObject dob : children) {
            if (dob instanceof DataFolder) {
                //process subfolders
                final DefaultMutableTreeNode categoryNode =
                        new DefaultMutableTreeNode(
                        dob.getNodeDelegate().getDisplayName());
                loadFolder(dob.getPrimaryFile(), categoryNode);
                // A subfolder is dropped when nothing below it produced a node, for example when
                // every factory in it is unsupported for this config.
                if (categoryNode.getChildCount() > 0) {
                    folderNode.add(categoryNode);
                }
            } else {
                //create an instance, if it is EvaluatorFactory:
                final InstanceCookie.Of ic =
                        dob.getCookie(InstanceCookie.Of.class);
                // Files that do not provide an EvaluatorFactory instance are skipped.
                if (null == ic || !ic.instanceOf(EvaluatorFactory.class)) {
                    continue;
                }
                EvaluatorFactory factory = null;
                try {
                    factory = (EvaluatorFactory) ic.instanceCreate();
                } catch (IOException ex) {
                    LOG.log(Level.INFO, null, ex);
                } catch (ClassNotFoundException ex) {
                    LOG.log(Level.INFO, null, ex);
                }
                // Factories that fail to instantiate (the failure is logged) or that do not
                // support this ticket config add nothing.
                if (null != factory && factory.isSupported(config)) {
                    final String description = factory.getDescription();
                    final Evaluator[] evals = factory.createEvaluators(config);
                    // A factory with one evaluator adds a leaf directly under the folder. With
                    // three evaluators it adds a factory node with three leaves, each showing the
                    // factory's description as its tooltip. With zero evaluators it adds a factory
                    // node that has no children.
                    if (evals.length == 1) {
                        folderNode.add(new DefaultMutableTreeNode(
                                new LeafNode(evals[0], description)));
                        evaluators.add(evals[0]);
                    } else {
                        final DefaultMutableTreeNode factoryNode =
                                new DefaultMutableTreeNode(factory);
                        folderNode.add(factoryNode);
                        for (Evaluator e : evals) {
                            factoryNode.add(new DefaultMutableTreeNode(
                                    new LeafNode(e, description)));
                            evaluators.add(e);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Runs on the EDT. The tree column label "" is what makes getColumnDisplayName keep that
     * header blank.
     */
    private void onLoadingFinished() {
        final OutlineModel oModel =
                DefaultOutlineModel.createOutlineModel(treeModel,
                valuesModel, false, "");
        outline.setModel(oModel);
        expandTopLevelFolders(outline);
    }
    
    /** expands all top level folders. */
    private void expandTopLevelFolders(final Outline outline) {
        TreeNode root = (TreeNode) treeModel.getRoot();
        final Enumeration e = root.children();
        while (e.hasMoreElements()) {
            final TreeNode child = (TreeNode) e.nextElement();
            if (child.isLeaf()) {
                continue;
            }
            final javax.swing.tree.TreePath path =
                    new javax.swing.tree.TreePath(treeModel.getPathToRoot(
                    child));
            outline.expandPath(path);
        }
    }
    
    /** the model for the values. */
    private class ValuesModel implements RowModel {
        
        @Override
        public int getColumnCount() {
            return 1;
        }
        
        /**
         * Unwraps the tree node's user object. Only evaluator rows have values, looked up by
         * evaluator in the values map. Category and factory rows, and evaluators without a current
         * result, return null.
         */
        @Override
        public Object getValueFor(Object node, final int column) {
            if (node instanceof DefaultMutableTreeNode) {
                node = ((DefaultMutableTreeNode) node).getUserObject();
            }
            if (node instanceof LeafNode) {
                return values.get(((LeafNode) node).e);
            }
            return null;
        }
        
        @Override
        public Class getColumnClass(final int column) {
            return String.class;
        }
        
        @Override
        public boolean isCellEditable(final Object node, final int column) {
            return false;
        }
        
        @Override
        public void setValueFor(final Object node, final int column,
                final Object value) {
            //no need for implementation
        }
        
        @Override
        public String getColumnName(final int column) {
            // This name is not what the header shows: the Outline override replaces it with the
            // current ticket's text.
            return "ticket";
        }
    }
    
    private static class MyDataProvider implements RenderDataProvider {
        
        @Override
        public String getDisplayName(final Object o) {
            return o.toString();
        }
        
        @Override
        public boolean isHtmlDisplayName(final Object o) {
            return false;
        }
        
        @Override
        public Color getBackground(final Object o) {
            return null; //use default
        }
        
        @Override
        public Color getForeground(final Object o) {
            return null;
        }
        
        @Override
        public String getTooltipText(Object o) {
            if (o instanceof DefaultMutableTreeNode) {
                o = ((DefaultMutableTreeNode) o).getUserObject();
            }
            if (o instanceof LeafNode) {
                return ((LeafNode) o).description;
            }
            return null;
        }
        
        @Override
        public Icon getIcon(final Object o) {
            //workaround: leaf icons are not rendered correct, because the first
            //column is used for it.
            if (o instanceof DefaultMutableTreeNode
                    && ((DefaultMutableTreeNode) o).isLeaf()) {
                // Applies to every tree leaf, including a factory node that has no evaluators.
                return EMPTY_ICON;
            }
            return null;
        }
    }
    
    /** the class that is used as an user object for the tree nodes. */
    private static class LeafNode {
        /**
         * The evaluator is the key into the values map; the description is shown as this row's
         * tooltip.
         */
        private final Evaluator e;
        private final String description;
        
        public LeafNode(final Evaluator e, final String description) {
            this.e = e;
            this.description = description;
        }
        
        @Override
        public String toString() {
            return e.toString();
        }
    }
    
    /**
     * an empty icon. normally, the tree is rendered not in one but in three
     * columns (icon, label, values), but the labels have too much free space
     * for numbers, so the icons and the labels get into one column (the first),
     * thats why we provide icons for the leaf nodes, so the labels are left
     * - aligned.
     *
     */
    private static final Icon EMPTY_ICON = new Icon() {
        
        @Override
        public void paintIcon(final Component c, final Graphics g, final int x,
                final int y) {
            //dummy
        }
        
        @Override
        public int getIconWidth() {
            // The 16-pixel width keeps leaf labels in line with labels that have a standard-size
            // icon. The 1-pixel height adds nothing to the row height.
            return 16;
        }
        
        @Override
        public int getIconHeight() {
            return 1;
        }
    };
    
}
