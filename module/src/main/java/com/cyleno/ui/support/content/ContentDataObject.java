/*
 * Ties a content file to one loaded AbstractContent. assign() puts the content into the object's
 * lookup and listens to it. Property changes that count as modifications mark the object modified,
 * and that adds a SaveCookie which saves through the repository. clear() detaches the content and
 * resets the modified state. Opening goes through the registry. Renaming the object removes the
 * file's "TempContentFile" attribute and renames content that still has a default display name.
 */
package com.cyleno.ui.support.content;

import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;

import org.openide.cookies.OpenCookie;
import org.openide.cookies.SaveCookie;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataNode;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.MultiFileLoader;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;
import org.openide.util.lookup.ProxyLookup;

/**
 * Data object of a content file. Its lookup holds the loaded content (see
 * {@link ContentRepository#loadFrom}); it opens in the registry's editor and is saved through the
 * repository.
 */
public abstract class ContentDataObject extends MultiDataObject {

    /**
     * This is the changing part of the lookup, and it holds at most the one current content.
     */
    private final InstanceContent ic = new InstanceContent();
    private final Lookup lookup;
    /**
     * The field is null before assign() and after clear().
     */
    private AbstractContent content;
    private final PropertyChangeListener contentListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // The subclass decides which of its own events count as content changes; name and
            // description changes always count.
            if (isContentModificationEvent(evt)
                    || AbstractContent.PROP_DISPLAY_NAME.equals(evt.getPropertyName())
                    || AbstractContent.PROP_DESCRIPTION.equals(evt.getPropertyName())) {
                setModified(true);
            }
        }
    };
    private final SaveCookie saveCookie = new SaveCookie() {
        @Override
        public void save() throws IOException {
            getContentRepository().save(ContentDataObject.this);
        }
    };

    public ContentDataObject(FileObject fo, MultiFileLoader loader) throws DataObjectExistsException, IOException {
        super(fo, loader);
        // The merged lookup shows both the cookies (open, and save while modified) and the current
        // content, and it follows changes to either.
        lookup = new ProxyLookup(getCookieSet().getLookup(), new AbstractLookup(ic));
        getCookieSet().add(new OpenCookie() {
            @Override
            public void open() {
                getContentRegistry().open(ContentDataObject.this);
            }
        });
        // new content gets its name when saved: the file is no longer temporary, and content
        // still named by default takes the file's name
        addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Only a rename of this data object matters here; all other properties are
                // ignored.
                if (!PROP_NAME.equals(evt.getPropertyName())) {
                    return;
                }
                try {
                    // Setting the attribute to null removes it. A failure is only logged, and the
                    // rename still goes on.
                    getPrimaryFile().setAttribute("TempContentFile", null);
                } catch (IOException ioE) {
                    java.util.logging.Logger.getLogger(ContentDataObject.class.getName()).log(java.util.logging.Level.INFO, null, ioE);
                }
                // Renaming default-named content fires a display-name change, which the content
                // listener counts as a modification, so the object becomes modified.
                if (null != content && content.isDefaultDisplayName(content.getDisplayName())) {
                    content.setDisplayName(getName());
                }
            }
        });
    }

    @Override
    public Lookup getLookup() {
        return lookup;
    }

    @Override
    protected Node createNodeDelegate() {
        // The node has no children, shares this object's lookup, and shows the same subclass icon
        // whether closed or open.
        return new DataNode(this, Children.LEAF, getLookup()) {
            @Override
            public Image getIcon(int type) {
                return getFileIcon();
            }

            @Override
            public Image getOpenedIcon(int type) {
                return getFileIcon();
            }
        };
    }

    @Override
    public void setModified(boolean modif) {
        super.setModified(modif);
        if (modif) {
            // The save cookie exists only while the object is modified, which enables saving just
            // then.
            getCookieSet().assign(SaveCookie.class, saveCookie);
        } else {
            // Assigning with no instances removes the SaveCookie from the cookie set.
            getCookieSet().assign(SaveCookie.class);
        }
    }

    protected abstract ContentRegistry getContentRegistry();

    protected abstract ContentRepository getContentRepository();

    protected abstract AbstractContent createNewContent();

    protected abstract Image getFileIcon();

    protected abstract boolean isContentModificationEvent(PropertyChangeEvent evt);

    protected final void assign(AbstractContent newContent) {
        // Clearing first detaches any previous content and sets the object unmodified, so new
        // content always starts unmodified.
        clear();
        content = newContent;
        ic.add(newContent);
        // The listener is attached last, so adding the content to the lookup never counts as an
        // edit.
        newContent.addPropertyChangeListener(contentListener);
    }

    protected final void clear() {
        if (null != content) {
            content.removePropertyChangeListener(contentListener);
            ic.remove(content);
            content = null;
        }
        setModified(false);
    }

    protected static File getTempDir() {
        // The method returns a fixed subfolder of the system temp directory, creating it with its
        // parents when it is missing.
        File dir = new File(System.getProperty("java.io.tmpdir"), "lottery-content");
        dir.mkdirs();
        return dir;
    }
}
