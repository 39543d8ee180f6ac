/*
 * Shows the factories of one type as a checkbox tree, grouped by the config-filesystem folders
 * under a root folder, and tracks which ones the user checked. On the first `addNotify` a busy
 * label appears and loading runs on a background RequestProcessor. The loader builds a tree of
 * folder nodes and factory leaves that match `clazz` and support the config. Then, on the event
 * thread, it swaps in an `Outline` whose `DataProvider` reads and writes the shared `selection`
 * list. Listeners are notified when loading ends, when checks change, and on registration if
 * loading already ended. The `loaded` flag is guarded by locking on `rootFolderName`.
 */
package com.cyleno.stats.impl;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.license.LicenseManager;
import com.cyleno.stats.api.AbstractFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXBusyLabel;
import org.netbeans.swing.outline.CheckRenderDataProvider;
import org.netbeans.swing.outline.DefaultOutlineModel;
import org.netbeans.swing.outline.Outline;
import org.netbeans.swing.outline.OutlineModel;
import org.netbeans.swing.outline.RowModel;
import org.openide.cookies.InstanceCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataFolder;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.util.ChangeSupport;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;
import org.openide.util.Parameters;
import org.openide.util.RequestProcessor;

/**
 * Panel responsible for selection of factories
 * 
 */
public class FactorySelectionPanel<T extends AbstractFactory> extends JPanel {
    private final ChangeSupport changeSupport = new ChangeSupport(this);
    private final TicketConfig config;
    private final String rootFolderName;
    private final Class<? extends T> clazz;
    private DataProvider dataProvider;
    private boolean loaded = false;
    /**
     * The checked factories in the order they were checked; the check handlers avoid adding
     * duplicates.
     */
    private final Collection<T> selection;
    /**
     * This stays null until the background load finishes, and until then `getAllFactories` returns
     * an empty list.
     */
    private DefaultTreeModel treeModel;
    private static final Logger LOG =  Logger.getLogger(FactorySelectionPanel.class.getName());
    private static final RequestProcessor RP = new RequestProcessor(FactorySelectionPanel.class);
    
    private FactorySelectionPanel(TicketConfig config, String rootFolderName, Class<? extends T> clazz) {
        super(new BorderLayout());
        // The folder name also serves as the monitor for `loaded`, so it must be non-empty.
        Parameters.notEmpty("rootFolderName", rootFolderName); //NOI18N
        this.config = config;
        this.rootFolderName = rootFolderName;
        this.clazz = clazz;
        this.selection = new ArrayList(100);
        setOpaque(false);
    }

    public static <T extends AbstractFactory> FactorySelectionPanel<T> create(TicketConfig config, String rootFolderName, Class<? extends T> clazz) {
        return new FactorySelectionPanel(config, rootFolderName, clazz);
    }

    /**
     * Retrieves all factories supported by this panel
     * 
     * @return all analyzer factories
     */
    public Collection<T> getAllFactories() {
        ArrayList<T> res = new ArrayList(100);
        if(null != treeModel) {
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) treeModel.getRoot();
            Enumeration e = root.breadthFirstEnumeration();
            while (e.hasMoreElements()) {
                DefaultMutableTreeNode child = (DefaultMutableTreeNode) e.nextElement();
                // The breadth-first walk puts factories directly under the root before those
                // nested in folders. It skips folder nodes, the root label and objects of other
                // types.
                if(!child.isLeaf() || !clazz.isInstance(child.getUserObject())) {
                    continue;
                }
                res.add(clazz.cast(child.getUserObject()));
            }
        }
        return res;
    }
    
    /**
     * Factories selected by user
     * 
     * @return list of instances
     */
    public Collection<T> getSelection() {
        // Returns a copy, so callers cannot change the panel's selection through it.
        return new ArrayList(selection);
    }
    
    /**
     * Changes the selection
     * 
     * @param factoriesToSelect new selection
     */
    public void select(Collection<? extends T> factoriesToSelect) {
        // Replaces the selection and repaints so the checkboxes reflect it. No change event is
        // fired.
        selection.clear();
        selection.addAll(factoriesToSelect);
        repaint();
    }

    @Override
    public void addNotify() {
        super.addNotify();
        // Until `onLoadingFinished` sets the flag, the busy label fills the panel and the tree is
        // built off the event thread.
        if(!isLoaded()) {
            JXBusyLabel label = new JXBusyLabel(new Dimension(42, 42));
            label.setHorizontalAlignment(SwingConstants.CENTER);
            label.setBusy(true);
            add(label, BorderLayout.CENTER);
            RP.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        loadFactories();
                    } catch (ThreadDeath td) {
                        throw td;
                    } catch (Throwable ex) {
                        Exceptions.printStackTrace(ex);
                    }
                }
            });
        }
    }
    
    public void addChangeListener(ChangeListener l) {
        changeSupport.addChangeListener(l);
        // A listener added after loading gets a change event on the event thread, so it does not
        // miss the load-finished event.
        if(isLoaded()) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    changeSupport.fireChange();
                }
            });
        }
    }
    
    public void removeChangeListener(ChangeListener l) {
        changeSupport.removeChangeListener(l);
    }

    public boolean isLoaded() {
        synchronized(rootFolderName) {
            return loaded;
        }
    }

    public static final Comparator<AbstractFactory> FACTORY_COMPARATOR = new Comparator<AbstractFactory>() {
        @Override
        public int compare(AbstractFactory o1, AbstractFactory o2) {
            // Comparison is locale-aware by display name, with the description breaking ties.
            Collator collator = Collator.getInstance();
            int res = collator.compare(o1.getDisplayName(), o2.getDisplayName());
            if(0 == res) {
                res = collator.compare(o1.getDescription(), o2.getDescription());
            }
            return res;
        }
    };
    
    private void loadFactories() {
        DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(
                 NbBundle.getMessage(FactorySelectionPanel.class, "Lbl_ALL"));
        FileObject rootFolder = FileUtil.getConfigFile(rootFolderName);
        // If the root folder is missing or is a plain file, the tree holds only the root label.
        if (null != rootFolder && rootFolder.isFolder()) {
            loadFolder(rootFolder, rootNode);
         }
        // The model is built on the background thread and only handed to Swing through
        // `invokeLater` below.
        treeModel = new DefaultTreeModel(rootNode);
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                onLoadingFinished();
            }
        });
     }
    
     private void loadFolder(FileObject folder, DefaultMutableTreeNode folderNode) {
        FileObject[] childrenFiles = folder.getChildren();
        // Children are visited in the filesystem's configured position order.
        List<FileObject> sortedFiles = FileUtil.getOrder(Arrays.asList(childrenFiles), false);
        for(FileObject file : sortedFiles) {
            if (file.isFolder()) {
                DataFolder df = DataFolder.findFolder(file);
                if(null == df) continue;
                DefaultMutableTreeNode categoryNode = new DefaultMutableTreeNode(df.getNodeDelegate().getDisplayName());
                loadFolder(file, categoryNode);
                // Folders with no accepted factory, counted recursively, are left out of the tree.
                if(categoryNode.getChildCount() > 0) {
                    folderNode.add(categoryNode);
                }
                continue;
            } 
            DataObject dob = null;
            try {
                dob = DataObject.find(file);
            } catch (DataObjectNotFoundException ex) {
                LOG.log(Level.INFO, null, ex);
                continue;
            }
            if(null == dob) continue;
            InstanceCookie ic = dob.getCookie(InstanceCookie.class);
            if(null == ic) continue;
            AbstractFactory factory = null;
            try {
                // Instances whose class is not `clazz` or a subtype are skipped. If creation
                // fails, the error is logged and `factory` stays null, so the file is skipped.
                factory = (AbstractFactory) ic.instanceCreate();
                if(null != factory && !clazz.isAssignableFrom(factory.getClass())) continue;
            } catch (IOException ex) {
                LOG.log(Level.INFO, null, ex);
            } catch (ClassNotFoundException ex) {
                LOG.log(Level.INFO, null, ex);
            }
            // Only factories that report support for this panel's config become leaves.
            if(null != factory && factory.isSupported(config)) {
                folderNode.add(new DefaultMutableTreeNode(factory));
            }
        }
    }
     
    private void onLoadingFinished() {
        dataProvider = new DataProvider();
        removeAll();
        // `FactoryRowModel` has no columns, so the outline shows just the tree column with its
        // checkboxes.
        OutlineModel oModel = DefaultOutlineModel.createOutlineModel(treeModel, new FactoryRowModel(), false, 
                NbBundle.getMessage(FactorySelectionPanel.class, "Lbl_AVAILABLE_STATISTICS"));
        Outline outline = new Outline(oModel);
        outline.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        outline.setPreferredScrollableViewportSize(new Dimension(100, 100));
        outline.setRenderDataProvider(dataProvider);
        outline.setColumnHidingAllowed(false);
        add(new JScrollPane(outline), BorderLayout.CENTER);
        // The flag is set before the change event, so listeners already see `isLoaded()` as true.
        synchronized(rootFolderName) {
            loaded = true;
        }
        expandTopLevelFolders(outline);
        changeSupport.fireChange();
        invalidate();
        revalidate();
        repaint();
    }
    
    /**
     * Only folders directly under the root are expanded, while deeper folders stay collapsed.
     */
    private void expandTopLevelFolders(Outline outline) {
        TreeNode root = (TreeNode) treeModel.getRoot();
        Enumeration e = root.children();
        while (e.hasMoreElements()) {
            TreeNode child = (TreeNode) e.nextElement();
            if(child.isLeaf()) {
                continue;
            }
            TreePath path = new TreePath(treeModel.getPathToRoot(child));
            outline.expandPath(path);
        }
    }
    
    /**
     * Supplies zero extra columns, so its per-column methods are not expected to be called.
     */
    private static class FactoryRowModel implements RowModel {
        @Override
        public Class getColumnClass(int column) {
            return String.class;
        }

        @Override
        public int getColumnCount() {
            return 0;
        }

        @Override
        public String getColumnName(int column) {
            return null;
        }

        @Override
        public Object getValueFor(Object node, int column) {
            return null;
        }

        @Override
        public boolean isCellEditable(Object node, int column) {
            return false;
        }

        @Override
        public void setValueFor(Object node, int column, Object value) {
        }
    }

    private static final Icon ICON_ANALYZER = ImageUtilities.loadImageIcon("com/cyleno/stats/resources/analyzer.png", true); //NOI18N
    
    private class DataProvider<T extends AbstractFactory> implements CheckRenderDataProvider {
        @Override
        public java.awt.Color getBackground(java.lang.Object node) {
            return null;
        }
        @Override
        public String getDisplayName(java.lang.Object node) {
            if(node == null) return null;
            Object userObject = ((DefaultMutableTreeNode)node).getUserObject();
            if (userObject instanceof AbstractFactory) {
                return ((AbstractFactory)userObject).getDisplayName();
            }
            return node.toString();
        }
        @Override
        public java.awt.Color getForeground(java.lang.Object node) {
            return null;
        }
        @Override
        public javax.swing.Icon getIcon(java.lang.Object o) {
            // Leaves get the analyzer icon, and folders use the outline's default.
            if (((TreeNode)o).isLeaf()) {
                return ICON_ANALYZER;
            }
            return null;
        }
        @Override
        public String getTooltipText(java.lang.Object o) {
            if (((DefaultMutableTreeNode)o).getUserObject() instanceof AbstractFactory) {
                return ((AbstractFactory)((DefaultMutableTreeNode)o).getUserObject()).getDescription();
            }
            return null;
        }
        @Override
        public boolean isHtmlDisplayName(java.lang.Object o) {
            return false; 
        }
        @Override
        public boolean isCheckable(java.lang.Object node) {
            return true; 
        }
        @Override
        public boolean isCheckEnabled(java.lang.Object node) {
            return true;
        }
        @Override
        public Boolean isSelected(java.lang.Object node) {
            // Leaves of type `clazz` answer by membership in `selection`. Folders answer true if
            // all descendants are checked, false if none are, and null if mixed. Example: a folder
            // with A checked and B unchecked gives null. A folder with no factory below it gives
            // false.
            if(node == null) return false;
            DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) node;
            Object userObject = treeNode.getUserObject();
            if (clazz.isInstance(userObject)) {
                return selection.contains(clazz.cast(userObject));
            }
            boolean someChildrenSelected = false;
            boolean someChildrenUnselected = false;
            Enumeration e = treeNode.depthFirstEnumeration();
            while (e.hasMoreElements()) {
                Object next = e.nextElement();
                // The depth-first walk also returns the node itself, which is skipped to avoid
                // infinite recursion.
                if(next == node) continue;
                Boolean selected = isSelected(next);
                // A mixed subfolder makes this folder mixed as well.
                if(null == selected) return null;
                if(selected) {
                    someChildrenSelected = true;
                } else {
                    someChildrenUnselected = true;
                }
                // Once both states are seen the answer is null, so the walk stops early.
                if(someChildrenSelected && someChildrenUnselected) {
                    break;
                }
            }
            if(someChildrenSelected && someChildrenUnselected) return null;
            return someChildrenSelected;
        }
        @Override
        public void setSelected(java.lang.Object node, Boolean selected) {
            DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) node;
            // For a single factory, `selectNode` refreshes the leaf and its ancestors itself.
            if (treeNode.getUserObject() instanceof AbstractFactory) {
                selectNode(treeNode, selected, true);
                changeSupport.fireChange();
                return;
            } 
            // node is a folder, propagate state to all its children
            ArrayList<TreeNode> childrenToRefresh = new ArrayList(100);
            // The folder and all its descendants are refreshed so their checkboxes redraw.
            childrenToRefresh.add(treeNode); 
            // Ancestors are refreshed too, because their tri-state check depends on this folder.
            for (TreeNode parent = treeNode.getParent(); null != parent; parent = parent.getParent()) {
                childrenToRefresh.add(parent);
            }
            Enumeration e = treeNode.depthFirstEnumeration();
            while (e.hasMoreElements()) {
                DefaultMutableTreeNode child = (DefaultMutableTreeNode) e.nextElement();
                if(child == treeNode) continue;
                if(child.getUserObject() instanceof AbstractFactory) {
                    // Bulk selection passes false, so a factory that fails the license check is
                    // skipped without a dialog, and the folder may then show as mixed.
                    selectNode(child, selected, false);
                }
                childrenToRefresh.add(child);
            }
            for(TreeNode child : childrenToRefresh) {
                treeModel.nodeChanged(child);
            }
            changeSupport.fireChange();
        }
        
        private void selectNode(DefaultMutableTreeNode treeNode, boolean selected, boolean notifyParents) {
            AbstractFactory factory = (AbstractFactory) treeNode.getUserObject();
            if(selected) {
                // The license is checked only when selecting. The register dialog appears only for
                // a direct click on a single factory.
                if(!factory.checkLicense()) {
                    if(notifyParents) {
                        LicenseManager.showRegisterNowDialog();
                    }
                    // A refused factory returns before any refresh, so its checkbox stays
                    // unchecked.
                    return;
                }
                // Prevents duplicates, since a folder can be checked again over factories that are
                // already selected.
                if (!selection.contains(clazz.cast(factory))) {
                    selection.add(clazz.cast(factory));
                }
            } else {
                selection.remove(clazz.cast(factory));
            }
            // Ancestors are refreshed too, because each folder's tri-state check depends on this
            // leaf.
            if(notifyParents) {
                treeModel.nodeChanged(treeNode);
                TreeNode parent = treeNode.getParent();
                while (null != parent) {
                    treeModel.nodeChanged(parent);
                    parent = parent.getParent();
                }
            }
        }
    }
}
