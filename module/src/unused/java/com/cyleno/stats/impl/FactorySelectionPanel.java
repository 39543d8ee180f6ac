package com.cyleno.stats.impl;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.license.LicenseManager;
import com.cyleno.stats.api.AbstractFactory;

import java.awt.BorderLayout;
import java.awt.Color;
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

/**
 * Shows all available {@link AbstractFactory factories} in a
 * tree view and allows the user to select one or more of them.
 *
 */
public class FactorySelectionPanel<T extends AbstractFactory> extends JPanel {

    /** List of listeners on {@code this}. */
    private final ChangeSupport changeSupport = new ChangeSupport( this );

    /** The current configuration. */
    private final TicketConfig config;

    /** Folder containing all factories. */
    private final String rootFolderName;

    /** Type the fetched {@code DataObject}s must be able to be instantiated as. */
    private final Class<? extends T> clazz;

    /** All selected factories. */
    private final Collection<T> selection;

    /** {@code true} if loading of factories is finished. */
    private boolean loaded = false;

    /** Tree view model. */
    private DefaultTreeModel treeModel;

    /** Core data provider. */
    private DataProvider dataProvider;

    /**
     * Logs files that cannot be resolved or instantiated; those files are skipped and loading goes
     * on.
     */
    private static final Logger LOG = Logger.getLogger( FactorySelectionPanel.class.getName() );

    /** Processor the factories are loaded in. */
    private static final org.openide.util.RequestProcessor RP = new org.openide.util.RequestProcessor( FactorySelectionPanel.class );

    /* **************************** Initialization **************************** */

    /**
     * Creates a new instance of {@code FactorySelectionPanel}.<p>
     * A busy label is displayed until the factories in
     * {@code rootFolderName} have been loaded.
     * </p>
     *
     * @param config The currently active config.
     * @param rootFolderName The name of the folder containing all factories.
     * Files in this folder and subfolders are shown if they can be
     * instantiated as {@code clazz} and the created factory supports
     * {@code config}.
     * @param clazz The desired class of factories to create.
     *
     * @throws NullPointerException if {@code rootFolderName} is {@code null}.
     * @throws IllegalArgumentException if {@code rootFolderName} is empty.
     */
    private FactorySelectionPanel( TicketConfig config, String rootFolderName, Class<? extends T> clazz ) {
        super( new BorderLayout() );

        // Throws NullPointerException on null and IllegalArgumentException on empty. A non-null
        // name is also required because it is the lock guarding loaded.
        Parameters.notEmpty( "rootFolderName", rootFolderName ); //NOI18N

        this.config = config;
        this.rootFolderName = rootFolderName;
        this.clazz = clazz;
        // Holds the checked factories in insertion order. selectNode keeps it free of duplicates;
        // select() replaces it wholesale.
        this.selection = new ArrayList<T>( 100 );

        setOpaque(false);
    }

    @SuppressWarnings( "PublicInnerClass" )
    public static <T extends AbstractFactory> FactorySelectionPanel<T> create(TicketConfig config, String rootFolderName, Class<? extends T> clazz) {
        return new FactorySelectionPanel<T>(config, rootFolderName, clazz);
    }

    /* ************************* "Get" Methods ************************* */

    public Collection<T> getAllFactories() {
        // Stays empty until loading has finished, because treeModel is only set by loadFactories.
        ArrayList<T> res = new ArrayList<T>(100);

        if (null != treeModel) {
            DefaultMutableTreeNode root = (DefaultMutableTreeNode)treeModel.getRoot();

            for (Enumeration e = root.breadthFirstEnumeration(); e.hasMoreElements(); ) {
                DefaultMutableTreeNode child = (DefaultMutableTreeNode) e.nextElement();
                // the root holds a label, not a factory, even when it has no children
                if (!child.isLeaf() || child == root) continue;

                // Every non-root leaf holds a factory, because loadFolder never adds empty
                // category nodes.
                res.add(clazz.cast(child.getUserObject()));
            }
        }

        return res;
    }

    public Collection<T> getSelection() {
        // Returns a copy, so callers cannot change the selection behind the tree's back.
        return new ArrayList<T>(selection);
    }

    /* ************************** "Set" Methods **************************** */

    public void select( Collection<? extends T> factoriesToSelect ) {
        selection.clear();
        selection.addAll( factoriesToSelect );
        // Repaints the whole panel and fires no change event, unlike a checkbox click.
        repaint();
    }

    /* *********************** Look & Feel & Listeners ********************* */

    @Override
    public void addNotify() {
        super.addNotify();

        // The busy label fills the centre until onLoadingFinished removes all children and puts
        // the tree there.
        if (!isLoaded()) {
            JXBusyLabel label = new JXBusyLabel(new Dimension(42, 42));
            label.setHorizontalAlignment( SwingConstants.CENTER );
            label.setBusy( true );
            add( label, BorderLayout.CENTER );

            // Loading may block on the file system, so it runs on the panel's own processor and
            // not on the EDT.
            RP.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        loadFactories();
                    } catch (ThreadDeath td) {
                        // ThreadDeath is rethrown so thread stopping keeps working. Any other
                        // failure is only reported, so loaded stays false and the busy label
                        // stays.
                        throw td;
                    } catch (Throwable ex) {
                        Exceptions.printStackTrace(ex);
                    }
                }
            });
        }
    }

    public void addChangeListener( ChangeListener l ) {
        changeSupport.addChangeListener( l );

        // just in case this window appeared after the fetching has finished
        if (isLoaded()) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    changeSupport.fireChange();
                }
            });
        }
    }

    public void removeChangeListener( ChangeListener l ) {
        changeSupport.removeChangeListener( l );
    }

    /* ************************* State *************************** */

    public boolean isLoaded() {
        // loaded is written on the EDT and may be read from other threads, so both sides lock on
        // the same object.
        synchronized (rootFolderName) {
            return loaded;
        }
    }

    /* **************************** Loading ************************* */

    @SuppressWarnings( "LazyInit" )
    public static final Comparator<AbstractFactory> FACTORY_COMPARATOR =
            new Comparator<AbstractFactory>() {
                // Orders by collated display name, then by description when names tie, using the
                // collator of the default locale.
                public int compare( AbstractFactory o1, AbstractFactory o2 ) {
                    Collator collator = Collator.getInstance();
                    int res = collator.compare( o1.getDisplayName(), o2.getDisplayName() );
                    if ( 0 == res ) {
                        res = collator.compare( o1.getDescription(), o2.getDescription() );
                    }

                    return res;
                }
            };

    /**
     * Loads all available {@link AbstractFactory factories} from
     * {@link #rootFolderName} and creates a tree model for them.<p>
     * This method may access and block on the file system
     * and should be called in a separate thread.</p><p>
     * The result will be presented via a call to {@code onLoadingFinished()}
     * ON the EDT.
     */
    private void loadFactories() {

        // The root holds a localized label string, not a factory.
        DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode( NbBundle.getMessage( FactorySelectionPanel.class, "Lbl_ALL" ) ); //NOI18N

        final FileObject rootFolder = FileUtil.getConfigFile( rootFolderName );
        // A missing or non-folder path gives a tree with only the root.
        if ( null != rootFolder && rootFolder.isFolder() ) {

            loadFolder( rootFolder, rootNode );
        }

        // Assigned off the EDT. onLoadingFinished reads it only after the invokeLater below, so
        // the new model is visible there.
        treeModel = new DefaultTreeModel( rootNode );

        SwingUtilities.invokeLater( new Runnable() {

            @Override
            public void run() {
                onLoadingFinished();
            }
        } );
    }

    /**
     * Loads all available {@link AbstractFactory factories} from
     * the specified {@code folder} and adds them to {@code folderNode}.
     */
    @SuppressWarnings( "unchecked" )
    private void loadFolder( FileObject folder, DefaultMutableTreeNode folderNode ) {
        FileObject[] childrenFiles = folder.getChildren();
        // Sorts children by their declared position order; false turns off warnings about
        // unordered files.
        List<FileObject> sortedFiles = FileUtil.getOrder( Arrays.asList( childrenFiles ), false );
        for ( FileObject file : sortedFiles ) {

            DataObject dob = null;
            if ( file.isFolder() ) {

                final DataFolder df = DataFolder.findFolder( file );
                if ( null == df ) continue;

                final DefaultMutableTreeNode categoryNode = new DefaultMutableTreeNode( df.getNodeDelegate().getDisplayName() );
                loadFolder( file, categoryNode );
                // Empty categories are dropped, which keeps "non-root leaf means factory" true for
                // getAllFactories and getIcon.
                if ( categoryNode.getChildCount() > 0 ) {
                    folderNode.add( categoryNode );
                }

            } else {

                // resolve factories
                try {
                    dob = DataObject.find( file );
                } catch ( DataObjectNotFoundException ex ) {
                    LOG.log( Level.INFO, null, ex );
                    continue;
                }
                if ( null == dob ) continue;

                InstanceCookie.Of ic = dob.getCookie( InstanceCookie.Of.class );
                // The type is checked before instanceCreate, so files of other types are never
                // instantiated.
                if ( null != ic && ic.instanceOf( clazz ) ) {
                    // check support
                    AbstractFactory factory = null;
                    try {
                        // A creation failure is logged at INFO, and the file is left out.
                        factory = ( AbstractFactory ) ic.instanceCreate();
                    } catch ( IOException ex ) {
                        LOG.log( Level.INFO, null, ex );
                    } catch ( ClassNotFoundException ex ) {
                        LOG.log( Level.INFO, null, ex );
                    }
                    // Only factories that support the current config are shown.
                    if ( null != factory && factory.isSupported( config ) ) {
                        folderNode.add( new DefaultMutableTreeNode( factory ) );
                    }
                }
            }

        }
    }

    /* ************************* Presentation **************************** */

    /**
     * Called by {@link #loadFactories()} after all {@link AbstractFactory factories}
     * have been loaded.<p>The busy label is removed and all factories
     * are presented in a simple tree view.</p>
     */
    private void onLoadingFinished() {
        dataProvider = new DataProvider<T>();

        // Removes the busy label added in addNotify.
        removeAll();

        // The string is the header of the tree column; FactoryRowModel adds no further columns.
        OutlineModel oModel = DefaultOutlineModel.createOutlineModel(
                treeModel, new FactoryRowModel(), false,
                NbBundle.getMessage( FactorySelectionPanel.class, "Lbl_AVAILABLE_STATISTICS" ) );
        Outline outline = new Outline( oModel );

        outline.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        // Small preferred viewport so the scroll pane, not the tree size, decides the panel's
        // size.
        outline.setPreferredScrollableViewportSize( new Dimension( 100, 100 ) );
        outline.setRenderDataProvider( dataProvider );
        outline.setColumnHidingAllowed( false );

        add( new JScrollPane( outline ), BorderLayout.CENTER );

        // Set before fireChange, so listeners that call isLoaded() during the event already see
        // true.
        synchronized ( rootFolderName ) {
            loaded = true;
        }

        // Opens only the direct non-leaf children of the root; deeper folders stay collapsed.
        expandTopLevelFolders( outline );

        changeSupport.fireChange();

        // The content was swapped after the panel was shown, so layout must be redone.
        invalidate();
        revalidate();
        repaint();
    }

    /* ************************** Tree View ************************* */

    /** Expands all folders under root. */
    private void expandTopLevelFolders( Outline outline ) {
        TreeNode root = ( TreeNode ) treeModel.getRoot();
        for ( Enumeration e = root.children(); e.hasMoreElements(); ) {
            TreeNode child = ( TreeNode ) e.nextElement();
            if ( child.isLeaf() ) continue;
            TreePath path = new TreePath( treeModel.getPathToRoot( child ) );
            outline.expandPath( path );
        }
    }

    /* *************************** Impl Details ************************ */

    /**
     * No detail columns in the tree model.
     */
    private static class FactoryRowModel implements RowModel {

        public Class getColumnClass( int column ) {
            return String.class;
        }

        public int getColumnCount() {
            return 0;
        }

        public String getColumnName( int column ) {
            return null;
        }

        public Object getValueFor( Object node, int column ) {
            return null;
        }

        public boolean isCellEditable( Object node, int column ) {
            return false;
        }

        public void setValueFor( Object node, int column, Object value ) {
        }
    }

    private static final Icon ICON_ANALYZER = ImageUtilities.loadImageIcon("com/cyleno/stats/resources/analyzer.png", true);

    /**
     * Provides data to the grid.
     */
    private class DataProvider<T extends AbstractFactory> implements CheckRenderDataProvider {

        public Color getBackground( Object node ) {
            return null;
        }

        public String getDisplayName( Object node ) {
            // The outline may pass null; returning null then avoids the cast.
            if ( node == null ) return null;
            Object userObject = ( ( DefaultMutableTreeNode )node ).getUserObject();
            if ( userObject instanceof AbstractFactory ) {
                return ( ( AbstractFactory )userObject ).getDisplayName();
            } else {
                return node.toString();
            }
        }

        public Color getForeground( Object node ) {
            return null;
        }

        public Icon getIcon( Object o ) {
            // Any leaf gets the analyzer icon, including a root with no factories.
            if ( ( ( TreeNode )o ).isLeaf() ) {
                return ICON_ANALYZER;
            } else {
                return null;
            }
        }

        public String getTooltipText( Object o ) {
            if ( ( ( DefaultMutableTreeNode )o ).getUserObject() instanceof AbstractFactory ) {
                return ( ( DefaultMutableTreeNode )o ).getUserObject() != null ? ( ( AbstractFactory )( ( DefaultMutableTreeNode )o ).getUserObject() ).getDescription() : null;
            } else {
                return null;
            }
        }

        public boolean isHtmlDisplayName( Object o ) {
            return false;
        }

        public boolean isCheckable( Object node ) {
            return true;
        }

        public boolean isCheckEnabled( Object node ) {
            return true;
        }

        public Boolean isSelected( Object node ) {
            if ( node == null ) {
                return Boolean.FALSE;
            }

            DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) node;
            Object userObject = treeNode.getUserObject();

            // A factory node is checked exactly when its factory is in selection.
            if ( clazz.isInstance(userObject) ) {
                return selection.contains( clazz.cast(userObject) );
            }

            // else -- folder -> return null if not all checked and not all unchecked
            boolean someChildrenSelected = false;
            boolean someChildrenUnselected = false;

            // A folder is checked if all descendant factories are checked, unchecked if none are,
            // and null (mixed) otherwise. A mixed subfolder makes the whole folder mixed at once.
            // A folder with no factories reads as unchecked.
            Enumeration e = treeNode.depthFirstEnumeration();
            while ( e.hasMoreElements() ) {
                Object next = e.nextElement();
                if (next == node) continue;

                // Recurses for every descendant, so nested folders are evaluated again on each
                // level.
                Boolean selected = isSelected( next );
                if ( null == selected ) {
                    return null;
                }

                if ( selected ) {
                    someChildrenSelected = true;
                } else {
                    someChildrenUnselected = true;
                }
                if ( someChildrenSelected && someChildrenUnselected ) {
                    break;
                }
            }

            if ( someChildrenSelected && someChildrenUnselected ) {
                return null;
            } else {
                return someChildrenSelected;
            }
        }

        @SuppressWarnings( "unchecked" )
        public void setSelected( Object node, Boolean selected ) {
            DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)node;
            // A single factory click goes through the license check and can show the register
            // dialog.
            if ( treeNode.getUserObject() instanceof AbstractFactory ) {
                // checkbox for the T object clicked

                selectNode(treeNode, selected, true);
                changeSupport.fireChange();

            } else {
                // check all T children
                ArrayList<TreeNode> childrenToRefresh = new ArrayList<TreeNode>( 100 );
                childrenToRefresh.add(treeNode);
                for (TreeNode parent = treeNode.getParent(); parent != null; parent = parent.getParent()) {
                    childrenToRefresh.add(parent);
                }

                // A folder click applies the state to every descendant factory without dialogs.
                // Unlicensed factories are silently left unchecked.
                Enumeration e = treeNode.depthFirstEnumeration();
                while ( e.hasMoreElements() ) {
                    DefaultMutableTreeNode child = ( DefaultMutableTreeNode ) e.nextElement();
                    if (child == treeNode) continue;

                    if ( child.getUserObject() instanceof AbstractFactory ) {
                        selectNode(child, selected, false);
                    }

                    childrenToRefresh.add(child);
                }

                // The folder, its ancestors and all its descendants are repainted, since their
                // check states may have changed.
                for (TreeNode child : childrenToRefresh) {
                    treeModel.nodeChanged(child);
                }

                changeSupport.fireChange();
            }
        } // setSelected

        private void selectNode(DefaultMutableTreeNode treeNode, boolean selected, boolean notifyParents) {
            final AbstractFactory factory = (AbstractFactory) treeNode.getUserObject();

            if ( selected ) {

                // check license
                if ( !factory.checkLicense() ) {
                    if (notifyParents) {
                        // The dialog appears only for single clicks, so a folder click does not
                        // open one dialog per factory.
                        LicenseManager.showRegisterNowDialog();
                    }
                    return;
                }

                // avoid duplicates
                if (!selection.contains(clazz.cast(factory))) {
                    selection.add(clazz.cast(factory));
                }

            } else {
                selection.remove(clazz.cast(factory));
            }

            if (notifyParents) {
                treeModel.nodeChanged(treeNode);
                // Every ancestor is refreshed, because a folder's tri-state depends on this child.
                for (TreeNode parent = treeNode.getParent(); parent != null; parent = parent.getParent()) {
                    treeModel.nodeChanged( parent );
                }
            }
        }

    }

}
