/*
 * Hosts the editor window of one content document, joining its DataObject, the content found in
 * the DataObject's lookup by class, and the ContentRegistry the subclass supplies. The constructor
 * listens on the DataObject, and the first componentOpened runs onEditorInit and then also listens
 * on the content. From then on, display-name and modified changes refresh the tab title. canClose
 * lets the subclass veto and then offers to save a modified document. componentClosed runs
 * onEditorCleanup, detaches the listener from both sources and reports the close to the registry
 * through editorClosed.
 */
package com.cyleno.ui.support.content;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.explorer.ExplorerManager;
import org.openide.loaders.DataObject;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;

/**
 * Editor window of one content document. Subclasses build their UI in {@link #onEditorInit()};
 * closing a modified document asks to save it.
 */
public abstract class ContentEditorTopComponent<T extends AbstractContent> extends TopComponent
        implements ExplorerManager.Provider {

    protected final ExplorerManager em = new ExplorerManager();
    /** The document's lookup: content, save cookie, data object. */
    protected final Lookup lkp;
    private final DataObject dob;
    private final Class<T> contentClass;
    /**
     * Set on the first componentOpened, so onEditorInit and adding the content listener happen
     * once per instance even if the window is opened again.
     */
    private boolean initialized = false;
    /**
     * One listener instance is added to both the DataObject and the content, so componentClosed
     * must remove this same instance from both.
     */
    private final PropertyChangeListener nameListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            if (AbstractContent.PROP_DISPLAY_NAME.equals(evt.getPropertyName())
                    || DataObject.PROP_MODIFIED.equals(evt.getPropertyName())) {
                updateName();
            }
            // A name change of the DataObject is taken as new content having been saved to its own
            // file, so the registry records it among the recent and open files.
            if (DataObject.PROP_NAME.equals(evt.getPropertyName())) {
                // new content saved to a file of its own
                getContentRegistry().fileOpened(dob);
            }
        }
    };

    protected ContentEditorTopComponent(DataObject dob, Class<T> contentClass) {
        this.dob = dob;
        this.contentClass = contentClass;
        this.lkp = dob.getLookup();
        // The node delegate becomes the activated node, so node-based actions see this document
        // while the window is active.
        setActivatedNodes(new Node[]{dob.getNodeDelegate()});
        dob.addPropertyChangeListener(nameListener);
    }

    public final T getContent() {
        // Null when the lookup holds no instance of contentClass; every caller in this class
        // checks for that.
        return lkp.lookup(contentClass);
    }

    public final DataObject getDataObject() {
        return dob;
    }

    protected abstract ContentRegistry getContentRegistry();

    protected abstract void onEditorInit();

    protected void onContentLoaded() {
    }

    protected boolean canEditorClose() {
        return true;
    }

    protected void onEditorCleanup() {
    }

    @Override
    public ExplorerManager getExplorerManager() {
        return em;
    }

    @Override
    public int getPersistenceType() {
        // The window is not stored between sessions; the registry's openRecentFiles reopens
        // documents from its saved list instead.
        return PERSISTENCE_NEVER;
    }

    @Override
    protected void componentOpened() {
        if (!initialized) {
            initialized = true;
            onEditorInit();
            T content = getContent();
            if (null != content) {
                content.addPropertyChangeListener(nameListener);
            }
        }
        updateName();
    }

    @Override
    public boolean canClose() {
        if (!canEditorClose()) {
            return false;
        }
        // Without content there is no display name for the question, so such a document closes
        // without asking.
        if (dob.isModified() && null != getContent()) {
            Object res = DialogDisplayer.getDefault().notify(new NotifyDescriptor.Confirmation(
                    NbBundle.getMessage(ContentEditorTopComponent.class, "Ask_SaveChanges", getContent().getDisplayName()),
                    NotifyDescriptor.YES_NO_CANCEL_OPTION));
            // Yes closes only if the save succeeds. No closes and drops the changes, because
            // editorClosed clears the data object. Cancel or dismissing the dialog matches neither
            // option and keeps the window open.
            if (NotifyDescriptor.YES_OPTION.equals(res)) {
                return getContentRegistry().getRepository().save(dob);
            }
            return NotifyDescriptor.NO_OPTION.equals(res);
        }
        return true;
    }

    @Override
    protected void componentClosed() {
        // Cleanup runs first, while the content is still reachable; editorClosed comes last
        // because it clears the data object.
        onEditorCleanup();
        T content = getContent();
        if (null != content) {
            content.removePropertyChangeListener(nameListener);
        }
        dob.removePropertyChangeListener(nameListener);
        getContentRegistry().editorClosed(dob);
    }

    private void updateName() {
        T content = getContent();
        if (null != content) {
            // For content named "Draw A" with unsaved changes, the title becomes "Draw A *"; the
            // tooltip shows the file path.
            setDisplayName(content.getDisplayName() + (dob.isModified() ? " *" : ""));
            setToolTipText(dob.getPrimaryFile().getPath());
        }
    }
}
