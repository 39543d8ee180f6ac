/*
 * Backs ComplexFilter content with a file, supplying the filter registry, repository, icon and a
 * fresh ComplexFilter when new content is needed. Property changes count as content modifications
 * only when their name is PROP_FILTER_CONDITION. createNew builds a filter backed by a temporary
 * file, and the underscore methods let this package reach the inherited assign, clear, dispose and
 * handleDelete.
 */
package com.cyleno.filtering.complex;

import com.cyleno.filtering.impl.Utils;
import com.cyleno.ui.support.content.AbstractContent;
import com.cyleno.ui.support.content.ContentDataObject;
import com.cyleno.ui.support.content.ContentRegistry;
import com.cyleno.ui.support.content.ContentRepository;

import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.IOException;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.MultiFileLoader;

class ComplexFilterDataObject extends ContentDataObject {

    static final String EXTENSION = ".filter";

    public ComplexFilterDataObject(FileObject fo, MultiFileLoader loader) throws DataObjectExistsException, IOException {
        super(fo, loader);
    }

    @Override
    protected ContentRegistry getContentRegistry() {
        return FilterRegistry.getDefault();
    }

    @Override
    protected ContentRepository getContentRepository() {
        return FilterRepository.getDefault();
    }

    @Override
    protected AbstractContent createNewContent() {
        return new ComplexFilter();
    }

    @Override
    protected Image getFileIcon() {
        return Utils.IMG_DEFAULT_FILTER;
    }

    @Override
    protected boolean isContentModificationEvent(PropertyChangeEvent evt) {
        return ComplexFilter.PROP_FILTER_CONDITION.equals(evt.getPropertyName());
    }

    /**
     * Creates an empty temp file in the content temp dir, marks it for deletion at JVM exit, tags
     * it with the TempContentFile attribute and returns its DataObject. A null result from either
     * lookup step becomes an IOException naming the file.
     */
    static DataObject createNew() throws IOException {
        File tmpDir = getTempDir();
        File tmpFile = File.createTempFile("tmp", EXTENSION, tmpDir);
        tmpFile.deleteOnExit();
        FileObject fo = FileUtil.toFileObject(tmpFile);
        if (null == fo) {
            throw new IOException("Cannot find temporary file: " + tmpFile);
        }
        fo.setAttribute("TempContentFile", Boolean.TRUE);
        DataObject dob = DataObject.find(fo);
        if (null == dob) {
            throw new IOException("Cannot resolve temporary file: " + tmpFile);
        }
        return dob;
    }

    /**
     * Package-level wrappers that only delegate to the inherited methods.
     */
    void _assign(ComplexFilter filter) {
        assign(filter);
    }

    void _clear() {
        clear();
    }

    void _dispose() {
        dispose();
    }

    void _handleDelete() throws IOException {
        handleDelete();
    }
}
